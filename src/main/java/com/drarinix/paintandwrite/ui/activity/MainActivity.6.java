package com.drarinix.paintandwrite.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.binding.MainActivityBinding;
import app.db.MemoDatabaseHelper;
import app.selection.DocumentAdapter;
import app.markup.ImageTagPatterns;
import app.model.Document;
import app.ui.support.ImageSaver;
import app.ui.support.UiHelper;
import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.etc.PenSettings;
import com.drarinix.paintandwrite.ui.custom_view.CanvasSizeView;
import com.drarinix.paintandwrite.ui.custom_view.SavingDialog;
import com.drarinix.paintandwrite.ui.custom_view.ViewControl;
import com.google.android.gms.ads.f_2;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity implements TextView.OnEditorActionListener, com.jaredrummler.android.colorpicker.d_2 {
    public MainActivityBinding binding;
    public boolean inTextEditing;
    public Animation fadeInAnimation;
    Animation fadeInAnim;
    Animation slideInAnimation;
    Animation slideOutAnimation;
    private CanvasSizeView canvasHelper;
    private int currentMode = 0;
    private boolean isLoading;
    private Document memo;
    private Document memoBackup;
    boolean hasChanges;
    boolean isDirty;
    AlertDialog.Builder dialogBuilder;
    AlertDialog clearDialog;
    AlertDialog confirmDialog;
    PenSettings penSettings;
    private UiHelper.EditCallback editCallback;

    private int canvasOrientation;
    private boolean shouldRestore = true;
    private boolean isCropping = false;

    private final int defaultHeight;

    androidx.activity.result.c_2<Intent> pickImageLauncher;
    private DocumentAdapter memoAdapter;

    private final Map<Integer, String> colorPickerTags;
    private String pendingText;

    private f_2 adView;
    private boolean hasPendingChange;

    // Copies the image files referenced by the image tags in the memo text to the gallery.
    private class SaveImagesTask extends UiHelper.CancellableRunnable {
        boolean success;

        @Override
        public void run() {
            File directory = ImageSaver.getInstance().getImageDirectory(getApplicationContext());
            if (!directory.exists()) {
                runOnUiThread(this::showNoFileMessage);
                return;
            }
            Matcher matcher = Pattern.compile(ImageTagPatterns.imageTagRegex).matcher(binding.memoEditText.getText());
            b.e.b_2<Integer> imageIndices = new b.e.b_2<>();
            while (matcher.find() && !isCancelled()) {
                imageIndices.add(!matcher.group().equals(ImageTagPatterns.emptyImageTag)
                        ? Integer.parseInt(matcher.group().split(";")[2])
                        : -1);
            }
            if (imageIndices.isEmpty()) {
                success = false;
                runOnUiThread(this::showNoMatchMessage);
                return;
            }
            long category = memo.getCategory();
            File[] matchedFiles = directory.listFiles(f -> {
                String name = f.getName();
                return name.equals(category + ".png")
                        || name.equals(category + ".gif")
                        || name.startsWith(category + "_");
            });
            if (matchedFiles == null) {
                runOnUiThread(this::showNoListedFilesMessage);
                success = false;
                return;
            }
            ImageSaver saver = ImageSaver.getInstance();
            for (File file : matchedFiles) {
                String fileName = file.getName();
                for (int tagIndex : imageIndices) {
                    boolean isPng = fileName.equals(tagIndex == -1 ? category + ".png" : category + "_" + tagIndex + ".png");
                    boolean isGif = fileName.equals(tagIndex == -1 ? category + ".gif" : category + "_" + tagIndex + ".gif");
                    if (isPng | isGif) {
                        try {
                            String extension = isPng ? "png" : "gif";
                            saver.copyToGallery(MainActivity.this, saver.getImageExtension(extension), file);
                        } catch (Exception e) {
                            UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
                        }
                        break;
                    }
                }
            }
            refreshOnUiThread();
            success = true;
        }

        private void showNoFileMessage() {
            Toast.makeText(getApplicationContext(), getString(R.string.no_nb_files), Toast.LENGTH_SHORT).show();
        }

        private void showNoMatchMessage() {
            Toast.makeText(getApplicationContext(), getString(R.string.no_nb_files), Toast.LENGTH_SHORT).show();
        }

        private void showNoListedFilesMessage() {
            Toast.makeText(getApplicationContext(), getString(R.string.no_nb_files), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveImagesToStorage() {
        SaveImagesTask saveImagesTask = new SaveImagesTask();
        Runnable onComplete = () -> handleSaveResult(saveImagesTask);
        UiHelper helper = UiHelper.getInstance();

        helper.requestPermissionThen(this,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                2008,
                R.string.whyStoragePermissionNeeded,
                () -> runSaveWithProgress(helper, saveImagesTask, onComplete));
    }

    private void onCloseClick2(View v) {
        postRefreshCanvas();
    }

    private void showBitmapBackground(Bitmap bitmap) {
        binding.viewControl.setCanvasSize(binding.canvasFrame.getWidth(), binding.canvasFrame.getHeight());
        binding.viewControl.setVisibility(View.VISIBLE);
        binding.viewControl.invalidate();
        binding.viewControl.setMode(ViewControl.MODE_BACKGROUND);
        try {
            binding.viewControl.setBackground(bitmap);
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
            return;
        }
        binding.imageButtonsL.setVisibility(View.GONE);
        binding.imageButtonsL2.setVisibility(View.GONE);
        binding.textButtonsL.setAnimation(slideInAnimation);
        binding.textButtonsL.setVisibility(View.VISIBLE);
        binding.copyB.setVisibility(View.VISIBLE);
        binding.cropB.setVisibility(View.VISIBLE);
        binding.insertedTextSizeSeekBar.setVisibility(View.GONE);
        binding.insertedTextSizeTextView.setVisibility(View.GONE);
        binding.textColorConfigBInPaint.setVisibility(View.GONE);
    }

    private void recreateActivity() {
        UiHelper.showSavedMessage(this);
    }

    private void replaceTextSpan(int start, int end, Editable editable, SpannableString spannable) {
        try {
            hasChanges = true;
            editable.replace(Math.min(start, end), Math.max(start, end), spannable, 0, spannable.length());
            hasChanges = false;
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
            if (editCallback != null) editCallback.cancelIfRunning();
            hasChanges = false;
        }
    }

    private void resetPressedState(View v) {
        try {
            binding.widthLayout.setPressed(binding.widthLayout.isPressed());
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    private void onTextEntered(EditText input, DialogInterface dialog, int which) {
        pendingText = UiHelper.getInstance().getTextValue(input);
        if (pendingText.trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.spaceIsInvalided), Toast.LENGTH_SHORT).show();
            inTextEditing = false;
        } else if (pendingText.length() >= 1) {
            binding.imageButtonsL.setVisibility(View.GONE);
            binding.imageButtonsL2.setVisibility(View.GONE);
            binding.textButtonsL.setAnimation(slideInAnimation);
            binding.textButtonsL.setVisibility(View.VISIBLE);
            binding.copyB.setVisibility(View.GONE);
            binding.cropB.setVisibility(View.GONE);
            binding.insertedTextSizeSeekBar.setVisibility(View.VISIBLE);
            binding.insertedTextSizeTextView.setVisibility(View.VISIBLE);
            binding.textColorConfigBInPaint.setVisibility(View.VISIBLE);
            inTextEditing = true;
            binding.viewControl.setVisibility(View.VISIBLE);
            if (!binding.viewControl.hasText) binding.viewControl.setText(pendingText);
            new Handler().postDelayed(this::restorePendingText, 0);
            binding.zoomView.animateZoom(1, 0, 0, false);
            binding.zoomView.setMiniMapEnabled(false);
            binding.zoomView.invalidate();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.plsEnterText), Toast.LENGTH_SHORT).show();
            inTextEditing = false;
        }
    }

    private void saveMemoToFile() {
        File file = ImageSaver.getInstance().createMemoFile(getApplicationContext(), memoBackup);
        memoBackup.setFile(file);
        memo.copyFrom(memoBackup);
        List<Document> allMemos = memoAdapter.getAllItems();
        if (!allMemos.contains(memo)) allMemos.add(0, memo);
        saveMemoToDatabase();
    }

    private void onShareClick(View v) {
        showPaintCanvas();
    }

    private void postBackground(Bitmap bitmap) {
        binding.viewControl.post(() -> showBitmapBackground(bitmap));
    }

    private void saveMemoToDatabase() {
        String contentText, contentSummary, thumbnailPath = "";
        MemoDatabaseHelper db = MemoDatabaseHelper.getInstance(getApplicationContext());
        int id = memo.getCategory();
        UiHelper utils = UiHelper.getInstance();
        contentText = memo.getTitle().replace("'", "''");
        contentSummary = utils.shortenText(memo.getTitle()).replace("'", "''");
        int scrollY = memo.getPageCount();
        File file = memo.getFile();
        int bgColor = memo.getColor();
        long modifiedTime = memo.getTimestamp();
        int nextId = getNextId();

        if (file != null) thumbnailPath = file.getName().replace("'", "''");
        if (nextId == id) {
            db.executeSql("insert into MEMO values('" + id +
                    "', '" + contentText +
                    "', '" + scrollY +
                    "', '" + bgColor +
                    "', '" + thumbnailPath +
                    "', '" + modifiedTime +
                    "', '" + modifiedTime +
                    "', '" + contentSummary + "');");
        } else {
            db.runSql("update MEMO set contentText = '" + contentText + "' where id = '" + id + "';");
            db.runSql("update MEMO set textSize = " + scrollY + " where id = '" + id + "';");
            db.runSql("update MEMO set backgroundColor = '" + bgColor + "' where id = '" + id + "';");
            db.runSql("update MEMO set thumbnailString = '" + thumbnailPath + "' where id = '" + id + "';");
            db.runSql("update MEMO set modifiedDate = '" + modifiedTime + "' where id = '" + id + "';");
            db.runSql("update MEMO set contentSummary =  '" + contentSummary + "' where id = '" + id + "';");
        }
    }

    private void runWithProgress(UiHelper utils, Runnable action, Runnable onComplete) {
        SavingDialog dialog = new SavingDialog(this, R.string.capturing2);
        utils.createTask(new UiHelper.TaskParams(dialog, null, action, onComplete));
    }

    private void insertImageSpan(int start, int end, String spanString, Drawable drawable, Editable editable) {
        try {
            start = Math.max(start, 0);
            end = Math.max(end, 0);
            SpannableString spannable = new SpannableString(spanString);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannable.setSpan(new ImageSpan(drawable, 0), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                }
            }, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int safeStart = start, safeEnd = end;
            binding.memoEditText.postDelayed(() -> replaceTextSpan(safeStart, safeEnd, editable, spannable), 0);
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
            hasChanges = false;
        }
    }

    private void applyBitmapInfo() {
        ViewControl.BitmapInfo info = binding.viewControl.getBitmapInfo();
        binding.paintBoard.recordHistory(info, true);
        binding.viewControl.suppressUpdates = true;
        binding.viewControl.refresh();
        setCanvasBitmap(info.bitmap);
        binding.viewControl.suppressUpdates = false;
        binding.viewControl.setZoom(10.0f);
    }

    private void saveImageToUri(Uri uri, String mimeType) {
        if (uri == null) return;
        ImageSaver saver = ImageSaver.getInstance();
        UiHelper utils = UiHelper.getInstance();
        Runnable action = () -> exportToUri(saver, uri, mimeType);
        Runnable onComplete = () -> showSaveTextSuccess();
        SavingDialog dialog = new SavingDialog(this, R.string.saving);
        utils.createTask(new UiHelper.TaskParams(dialog, null, action, onComplete));
    }

    private void openWebsite(DialogInterface dialog, int which) {
        try {
            startActivity(Intent.createChooser(
                    new Intent("android.intent.action.VIEW", Uri.parse("https://help-site.example/drawing")), ""));
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    private void onHelpClick(View v) {
        showEditLayout();
    }

    private void launchImagePicker(UiHelper utils) {
        try {
            utils.launchImagePicker(pickImageLauncher);
            Toast.makeText(getApplicationContext(), getString(R.string.selectImageFile), Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    private void saveImageFromIntent(Intent data) {
        UiHelper utils = UiHelper.getInstance();
        Runnable action = () -> handleCropResult(data);
        Runnable cleanup = () -> deleteTempImage();
        Runnable onComplete = () -> onExitConfirmed();
        SavingDialog dialog = new SavingDialog(this, R.string.saving);
        utils.createTask(new UiHelper.TaskParams(dialog, null, action, onComplete, cleanup));
    }

    private void queueLoadTask() {
        UiHelper.getTaskQueue().add(new ExportTask(this));
    }

    private void beginSaving(UiHelper utils) {
        binding.newMemoB.performClick();
        binding.encodeB.setVisibility(View.VISIBLE);
        utils.hideKeyboard(this);
        isCropping = true;
    }

    private void resetToCanvasMode() {
        binding.paintBoard.recordHistory(binding.viewControl.getBitmapInfo(), true);
        binding.textOrImageConfigL.setVisibility(View.GONE);
        currentMode = defaultHeight;
        binding.textButtonsL.setVisibility(View.GONE);
        binding.textButtonsL.setAnimation(slideOutAnimation);
        if (binding.showB.getVisibility() == View.GONE) {
            binding.imageButtonsL.startAnimation(slideInAnimation);
            binding.imageButtonsL.setVisibility(View.VISIBLE);
            binding.imageButtonsL2.startAnimation(fadeInAnimation);
            binding.imageButtonsL2.setVisibility(View.VISIBLE);
        }
        binding.viewControl.setVisibility(View.GONE);
        inTextEditing = false;
    }

    private void savePreferences() {
        try {
            SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
            if (penSettings != null) {
                int[] widths = penSettings.getPenWidths();
                StringBuilder builder = new StringBuilder();
                for (int width : widths) builder.append(width).append(".");
                builder.deleteCharAt(builder.length() - 1);
                editor.putString("penWidths", builder.toString());
                editor.apply();
            }
            editor.putInt("mainPaintColor", binding.paintBoard.colorPreview.getColor());
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    private void showDialog(AlertDialog dialog, View v) {
        try {
            dialog.show();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    private void onShareOptionSelected(DialogInterface dialog, int which) {
        switch (which) {
            case 0: exportImage(false); break;
            case 1: exportImage(true); break;
            case 2: requestStoragePermission(); break;
        }
        dialog.dismiss();
    }

    private void loadMemoList(String searchQuery) {
        boolean isFirstLoad = memoAdapter == null;
        final class LoadMemosTask2 extends UiHelper.CancellableRunnable {
            boolean success;
            List<Document> results;

            @Override
            public void run() {
                try {
                    results = MemoDatabaseHelper.getInstance(getApplicationContext()).searchMemos(searchQuery);
                    if (results != null) success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                    UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
                }
            }
        }

        LoadMemosTask2 memosTask = new LoadMemosTask2();
        boolean finalIsFirstLoad = isFirstLoad;
        Runnable onComplete = () -> postAdResult(memosTask, finalIsFirstLoad);
        UiHelper.getInstance().createTask(new UiHelper.TaskParams(null, null, memosTask, onComplete));
    }

    private void scheduleLoadTask() {
        binding.memoScroll.postDelayed(this::queueLoadTask, 0);
    }

    private void setEditorText(StringBuilder text) {
        try {
            binding.memoEditText.setText(text.toString());
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
        isCropping = false;
        text.setLength(0);
    }

    private void handleSaveResult(SaveImagesTask task) {
        if (task.success) UiHelper.showSavedMessage(this);
    }

    private void updateCanvasSize2() {
        canvasHelper.setCanvasWidth(binding.canvasLayout.getWidth());
        canvasHelper.setCanvasHeight(binding.canvasLayout.getHeight());
    }

    private void selectShadowPen(View v) {
        binding.figureSpinner.setSelection(0, true);
        penSettings.selectPen("shadowPen");
        resetToolBackgrounds();
        binding.shadowPenS.setBackgroundResource(R.drawable.shadowpen_checked);
        binding.penSortB.setBackgroundResource(R.drawable.shadowpen_checked);
        StringBuilder sb = new StringBuilder(getString(R.string.width)).append(" ").append(penSettings.getShadowPenWidth());
        binding.widthSeekBarTextView.setText(sb);
    }

    private void showShareDialog(String[] options, View v) {
        clearDialog = new AlertDialog.Builder(this, R.style.AlertDialogPaintMode)
                .t(getString(R.string.saveImage) + ", " + getString(R.string.share))
                .setItems(options, (dialog, which) -> onShareOptionSelected(dialog, which))
                .k(getString(R.string.cancel), null)
                .a();
        try {
            if (!isFinishing()) clearDialog.show();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    private void resetToolBackgrounds() {
        binding.widthSeekBar.setEnabled(true);
        binding.currentColorViewL.setVisibility(View.VISIBLE);
        binding.shadowPenS.setBackgroundResource(R.drawable.shadowpen);
        binding.pencilS.setBackgroundResource(R.drawable.pencil);
        binding.penS.setBackgroundResource(R.drawable.pen);
        binding.highlighterS.setBackgroundResource(R.drawable.highlighter);
        binding.neonPenS.setBackgroundResource(R.drawable.neonpen);
        binding.paintS.setBackgroundResource(R.drawable.floodfill);
        binding.sprayS.setBackgroundResource(R.drawable.spray);
        binding.squiggleS.setBackgroundResource(R.drawable.squggle);
        binding.outerPenS.setBackgroundResource(R.drawable.outerpen);
    }

    private void setCanvasOffset(int width, int height) {
        binding.paintBoard.setOffset(width, height);
    }

    private void clearPendingSave() {
        isCropping = false;
    }

    private void runSaveWithProgress(UiHelper utils, SaveImagesTask action, Runnable onComplete) {
        SavingDialog dialog = new SavingDialog(this, R.string.saving);
        utils.createTask(new UiHelper.TaskParams(dialog, null, action, onComplete));
    }

    private void applyOrientation(DialogInterface dialog) {
        setRequestedOrientation(UiHelper.getInstance().getOrientation(getApplicationContext()));
        if (canvasHelper != null) binding.canvasLayout.postDelayed(this::updateCanvasSize2, 0);
        binding.paintBoard.setInteractive(true);
    }

    private void selectPencil(View v) {
        binding.figureSpinner.setSelection(0, true);
        penSettings.selectPen("pencil");
        resetToolBackgrounds();
        binding.pencilS.setBackgroundResource(R.drawable.pencil_checked);
        binding.penSortB.setBackgroundResource(R.drawable.pencil_checked);
        StringBuilder sb = new StringBuilder(getString(R.string.width)).append(" ").append(penSettings.getPencilWidth());
        binding.widthSeekBarTextView.setText(sb);
    }

    private void selectMovableMode(View v) {
        binding.imageButtonsL.startAnimation(slideOutAnimation);
        binding.imageButtonsL.setVisibility(View.GONE);
        binding.imageButtonsL2.startAnimation(fadeInAnim);
        binding.imageButtonsL2.setVisibility(View.GONE);
        binding.showB.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), getString(R.string.movable), Toast.LENGTH_SHORT).show();
    }

    private void showConfirmDialog(DialogInterface dialog, int which) {
        confirmDialog.show();
    }

    private void clearTextSelection(Editable editable) {
        hasChanges = false;
        try {
            Selection.removeSelection(editable);
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    private void setCanvasBackground(boolean hasBackground) {
        binding.paintBoard.setBackgroundColor(Color.WHITE * (hasBackground ? 0 : 1));
    }

}
