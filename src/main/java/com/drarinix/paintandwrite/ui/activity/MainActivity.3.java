package com.drarinix.paintandwrite.ui.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.binding.MainActivityBinding;
import app.db.MemoDatabaseHelper;
import app.model.Document;
import app.selection.DocumentAdapter;
import app.ui.support.ImageSaver;
import app.ui.support.UiHelper;
import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.etc.PenSettings;
import com.drarinix.paintandwrite.ui.custom_view.CanvasSizeView;
import com.drarinix.paintandwrite.ui.custom_view.PrivacyPolicyView;
import com.drarinix.paintandwrite.ui.custom_view.SavingDialog;
import com.drarinix.paintandwrite.ui.custom_view.ViewControl;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.n;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.yalantis.ucrop.UCrop;

import lib.showcase.view.core.ShowcaseView;
import lib.showcase.view.core.target.Targets;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity
        implements TextView.OnEditorActionListener, ColorPickerDialogListener {
    /// adapter
    private DocumentAdapter memoAdapter;
    private ShowcaseView colorAdapter;

    /// ads
    private f_2 adView;

    /// AlertDialog
    private AlertDialog alertDialog;
    AlertDialog clearDialog;
    private AlertDialog permissionDialog;

    /// animation
    public Animation fadeInAnimation;
    Animation fadeOutAnimation, bottomInAnimation;
    private Animation fadeOut;

    /// variables
    private int tutorialStep;
    public int activeIndex = -1;
    public int canvasHeight = -1;
    private boolean isFirstRun = true;
    public boolean inTextEditing;
    public boolean isCanvasShown = false;
    boolean isDirty;
    private int currentPage = 0;
    private boolean isCropping = false;
    private String pendingText;
    private boolean hasPendingChange;
    private boolean hasPendingShare;
    private Uri pendingImageUri;
    private ActionReceiver receiver;
    private final int fixedValue;

    /// custom_view
    private CanvasSizeView canvasHelper;

    /// binding
    public MainActivityBinding binding;

    /// etc
    PenSettings penSettings;

    /// from UCROP
    private void startCrop(Uri uri, Uri destinationUri, int aspectType) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setLogoColor(Color.parseColor("#55000000"));
        options.setRootViewBackgroundColor(Color.parseColor("#55000000"));
        // Free style cropping lets the user choose any aspect ratio; the output is always PNG.
        options.setFreeStyleCropEnabled(true); // 자유 비율 크롭 활성화
        UCrop.of(uri, destinationUri)
                .withOptions(options)
                .start(this, aspectType);
    }

    // 개인정보 처리방침 여부 다이얼로그 (동의 여부 반환)
    private boolean showPrivacyDialogIfNeeded(AlertDialog mainDialog) {
        // Agreement is kept in its own "privacy" preferences file under "privacyAgreed", and
        // defaults to false when missing.
        SharedPreferences preferences = MainActivity.this.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        boolean isPrivacyPolicyAgreed = preferences.getBoolean("privacyAgreed", false);
        if (!isPrivacyPolicyAgreed) {
            AlertDialog.Builder privacyAD = new AlertDialog.Builder(
                    MainActivity.this);

            PrivacyPolicyView privacy = new PrivacyPolicyView(getApplicationContext());
            privacy.setGravity(Gravity.CENTER);

            privacyAD.setView(privacy);
            privacyAD.setCancelable(false);

            Dialog privacyDialog = privacyAD.create();
            privacy.setDialog(privacyDialog);
            // The back key dismisses the privacy view itself rather than being ignored, which
            // still leads to the main dialog through the dismiss listener.
            privacyDialog.setOnKeyListener((dialog1, keyCode, event1) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    privacy.dismiss();

                    return true;
                }
                return false;
            });
            // The main dialog only opens once the privacy dialog is gone, so the two never
            // overlap.
            privacyDialog.setOnDismissListener(dialog1 ->
                    showDialogSafely(mainDialog, dialog1));
            try {
                privacyDialog.show();
            } catch (Exception e) {
                UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
            }
        }
        // This returns the stored flag as it was before the dialog showed, so on the first run it
        // is false even if the user agrees; the main dialog then opens from the dismiss listener
        // instead.
        return isPrivacyPolicyAgreed;
    }

    // 선택한 파일을 UTF-8로 읽기
    private void onImagePicked(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            return;
        }

        Intent gIntent = result.getData();
        if (gIntent == null) {
            return;
        }

        Uri uri = gIntent.getData();
        // The uri is kept even when it is null, replacing any earlier pending one.
        this.pendingImageUri = uri;

        if (uri != null) {
            // The encoding spinner is reset to its first entry so it matches the UTF-8 used for
            // this first read.
            binding.encodingSpinner.setSelection(0);
            readFileContent(uri, "UTF-8");
        }
    }

    // Croppper's result
    private void handleCropResult(Intent data) {
        final ImageSaver imageSaver = ImageSaver.getInstance();
        File tempFile = new File(getFilesDir(), "tempImage.png");
        File tempFile2 = new File(getFilesDir(), "tempImage2.png");
        String fileName = imageSaver.buildFileName("png");

        try {
            // The cropped image is saved under a new name built from the png extension; the temp
            // files are deleted in finally whether saving worked or not.
            imageSaver.saveCroppedImage(MainActivity.this, fileName, UCrop.getOutput(data));
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        } finally {
            // 임시 파일 삭제
            try {
                if (tempFile.exists())
                    tempFile.delete();
                if (tempFile2.exists())
                    tempFile2.delete();
            } catch (Exception e) {
                UiHelper.showErrorOnUi(this, e.getMessage());
            }
        }
    }

    // 저장소 권한 요청 후 실행
    private void requestStoragePermission2() {
        final ImageSaver imageSaver = ImageSaver.getInstance();

        // Creating the text file waits for the write storage permission, asked with request code
        // 2009.
        UiHelper.getInstance().requestPermissionThen(this, "android.permission.WRITE_EXTERNAL_STORAGE", 2009,
                R.string.whyStoragePermissionNeeded, () -> createTextFile(imageSaver));
    }

    // 선택 모드 종료
    private void resetSelection() {
        // The choice state only exists once the adapter is attached; the buttons and search are
        // reset either way.
        if (memoAdapter != null) {
            binding.memoListView.clearChoices();
            binding.memoListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            memoAdapter.setSelectionMode(false);
        }
        binding.deleteCheckedMemoB.setVisibility(View.GONE); // 선택한 메모 삭제
        binding.checkAllNoteButton.setVisibility(View.GONE); // 전체 선택

        // The query is cleared without submitting, then the full list is loaded.
        binding.noteSearchView.setQueryText("", false);
        binding.noteSearchView.clearFocus();
        loadMemos();
    }

    /// 다이얼로그 콜백

    // 그림판 지움
    private void onClearConfirmed(DialogInterface dialog2, int which2) {
        binding.paintBoard.clear();
        // The temp file is removed with the board so a cleared drawing is not restored from it.
        deleteTempFile();
    }

    private void onCloseClick(View v) {
        showTextInputDialog(false);
    }

    private void postShowTutorialStep() {
        binding.viewControl.post(
                this::applyBitmapInfo
        );
    }

    private void postRefreshCanvas() {
        binding.viewControl.post(
                this::applyCropSelection
        );
    }

    // 파일 선택 콜백 처리
    private void onFileSelected(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent gIntent = result.getData();
            if (gIntent != null) {
                Uri uri = gIntent.getData();
                if (uri != null) {
                    saveImageToUri(uri, getSanitizedText());
                }
            }
        }
    }

    // 임시 파일만 삭제
    private void deleteTempImage() {
        File tempFile = new File(getFilesDir(), "tempImage.png");
        if (tempFile.exists())
            tempFile.delete();
    }

    private void postUiRefresh() {
        binding.viewControl.post(() -> {
            resetToCanvasMode();
        });
    }

    // 선택한 메모들을 삭제
    private void deleteSelectedMemos() {
        final MemoDatabaseHelper db = MemoDatabaseHelper.getInstance(getApplicationContext());
        SparseBooleanArray checkedItems = binding.memoListView.getCheckedItemPositions();

        // 선택한 아이템 삭제
        final UiHelper.CancellableRunnable taskTask = new UiHelper.CancellableRunnable() {
            @Override
            public void run() {
                try {
                    List<Document> memoList = memoAdapter.getAllItems();
                    if (memoList == null)
                        return;

                    final ImageSaver imageSaver = ImageSaver.getInstance();
                    Context application = MainActivity.this.getApplicationContext();
                    int index = 0;

                    // 체크된 메모들만 삭제
                    for (Document item : memoList) {
                        // Positions in checkedItems follow the list view rows, so the index must
                        // advance for every item, checked or not; it only lines up while the
                        // adapter list keeps the same order as the rows.
                        if (checkedItems.get(index++)) {
                            int id = item.getCategory();
                            // The id comes from getCategory and is concatenated into the SQL text;
                            // it is an int, so the statement always holds a plain number.
                            db.execStatement("delete from MEMO where id = " + id + ";");

                            File imageDir = imageSaver.getImageDir(application);
                            File thumbDir = imageSaver.getThumbDir(application);
                            File archiveDir = imageSaver.getArchiveDir(application);

                            // 실제 이미지 파일 삭제
                            if (imageDir.exists()) {
                                File[] files = imageDir.listFiles();
                                if (files != null) {
                                    for (File f : files) {
                                        // An image belongs to a memo when its name is exactly
                                        // id.png or id.gif, or starts with "id_"; memo 12 matches
                                        // 12.png and 12_3.png but not 123.png.
                                        if (f.exists() && (f.getName().equals(id + ".png") ||
                                                f.getName().equals(id + ".gif") || f.getName().startsWith(id + "_")))
                                            f.delete();
                                    }
                                }
                            }
                            // thumbnail 파일 삭제
                            if (thumbDir.exists()) {
                                File[] files = thumbDir.listFiles();
                                if (files != null) {
                                    for (File f : files) {
                                        // Thumbnails are matched the same way as images, except
                                        // that no .gif form is checked here.
                                        if (f.exists() && (f.getName().equals(id + ".png") || f.getName().startsWith(id + "_")))
                                            f.delete();
                                    }
                                }
                            }

                            // archive 파일 삭제
                            if (archiveDir.exists()) {
                                // The archive keeps at most one png and one gif per memo, so they
                                // are addressed by name instead of listing the directory.
                                File png = new File(archiveDir, id + ".png");
                                File gif = new File(archiveDir, id + ".gif");
                                if (png.exists()) png.delete();
                                if (gif.exists()) gif.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
                }
            }
        };

        // After the background work, selection mode is cleared and the list reloaded, so deleted
        // memos disappear from view.
        Runnable updateView = this::resetSelection;
        SavingDialog saving = new SavingDialog(this, R.string.deleting);

        UiHelper.getInstance().createTask(new UiHelper.TaskParams(
                saving, null, taskTask, updateView)
        );
    }

    // pen
    private void onSprayClick(View view) {
        binding.figureSpinner.setSelection(0, true);

        penSettings.setCurrentPen("spray");

        resetToolBackgrounds();

        binding.sprayS.setBackgroundResource(R.drawable.spray_checked);
        binding.penSortB.setBackgroundResource(R.drawable.spray_checked);

        // The width label shows the spray width because the spray is now the current pen.
        StringBuilder sb = new StringBuilder(getString(R.string.width)).append(" ").append(penSettings.getSprayWidth());
        binding.widthSeekBarTextView.setText(sb);
    }

    // 영역 선택 펜
    private void onSelectAreaClick(View view) {
        this.penSettings.setCurrentPen("selectAreaPen");

        resetToolBackgrounds();

        String item = this.penSettings.getCurrentPen();

        // The pen has just been set to "selectAreaPen", so none of these cases match and only the
        // lines after the switch take effect.
        switch (item) {
            case "outerPen":
                this.binding.penSortB.setBackgroundResource(R.drawable.outerpen);
                break;
            case "paint":
                this.binding.penSortB.setBackgroundResource(R.drawable.floodfill);
                break;
            case "pencil":
                this.binding.penSortB.setBackgroundResource(R.drawable.pencil);
                break;
            case "squiggle":
                this.binding.penSortB.setBackgroundResource(R.drawable.squggle);
                break;
            case "spray":
                this.binding.penSortB.setBackgroundResource(R.drawable.spray);
                break;
            case "pen":
                this.binding.penSortB.setBackgroundResource(R.drawable.pen);
                break;
            case "highlighter":
                this.binding.penSortB.setBackgroundResource(R.drawable.highlighter);
                break;
            case "neonPen":
                this.binding.penSortB.setBackgroundResource(R.drawable.neonpen);
                break;
            case "shadowPen":
                this.binding.penSortB.setBackgroundResource(R.drawable.shadowpen);
                break;
            case "figurePen":
                this.binding.figureSpinner.setSelection(0, true);
                break;
        }
        this.binding.eraserS.setBackgroundResource(R.drawable.eraser);
        this.binding.selectAreaB.setBackgroundResource(R.drawable.select_area_checked);

        this.binding.detectColorL.setVisibility(View.GONE); // 색상
        this.binding.widthLayout.setVisibility(View.GONE);
        isCanvasShown = true;
    }

    final void showColorInfo(int newColor, int oldColor, String insertedText,
                             Drawable drawable, Editable editText) {
        runOnUiThread(() -> insertImageSpan(newColor, oldColor, insertedText, drawable, editText));
    }

    // 편집 화면 보이기
    private void showEditLayout() {
        binding.mainScreen.setVisibility(View.GONE);
        binding.realMainL.setVisibility(View.VISIBLE);

        binding.realMainL.startAnimation(this.bottomInAnimation);
        // The editing screen lets the orientation follow the device again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        binding.widthLayout.setVisibility(View.GONE);
        // A clean state shows the memo list panel, a dirty one the memo editor panel.
        if (!isDirty) {
            binding.memoDBL.setVisibility(View.VISIBLE);
            binding.memoDBMenu.setVisibility(View.VISIBLE);
        } else {
            binding.memoMenu.setVisibility(View.VISIBLE);
            binding.memojang.setVisibility(View.VISIBLE);
        }
        binding.imageButtonsL.setVisibility(View.GONE);
        binding.backgroundL.setVisibility(View.GONE);
        binding.imageButtonsL2.setVisibility(View.GONE);
        binding.zoomView.setVisibility(View.GONE);
        binding.newMemoB.refreshState();

        binding.noteSearchView.setQueryText("", false);
        binding.noteSearchView.reset();
        binding.noteSearchView.clearFocus();
        loadMemos();
    }

    // 이전에 합성된 임시 파일 삭제
    private void deleteCombinedTempFiles() {
        File dir = getFilesDir();
        if (dir == null || !dir.exists()) return;

        // Every file whose name contains "memojangCombine" is deleted, not only an exact name.
        File[] files = dir.listFiles(f -> f.getName().contains("memojangCombine"));
        if (files == null) return;

        for (File f : files) {
            f.delete();
        }
    }

    // 캐시 디렉토리 삭제
    private void deleteCacheDirectory(ImageSaver imageSaver) {
        File cacheDir = imageSaver.getExportDir(getApplicationContext());

        if (cacheDir.exists() && cacheDir.isDirectory()) {
            try {
                // Errors while deleting the export directory are swallowed, since this runs as a
                // background cleanup with no dialog.
                imageSaver.deleteDirectory(cacheDir, true);
            } catch (Exception e) {
            }
        }
    }

    private void onSaveMenuSelected(DialogInterface dialog1, int which) {
        binding.saveDrawingB.performClick();
        Toast.makeText(getApplicationContext(), getString(R.string.selectSaveMenu), Toast.LENGTH_LONG).show();
    }

    // 편집 모드 나가기
    private void onExitConfirmed() {
        UiHelper.showSavedMessage(MainActivity.this);
        refreshOnUiThread();
        // The modified flag is cleared last, after the saved message and refresh, so leaving the
        // editor no longer asks to save.
        binding.paintBoard.modified = false;
    }

    // 펜, 지우기 크기와 그림판 색상 로딩
    private void loadPreferences() {
        try {
            SharedPreferences manager = getSharedPreferences("pref", MODE_PRIVATE);
            String penwidthstr = manager.getString("penWidths", "");

            // 펜 사이즈 불러오기
            if (!penwidthstr.isEmpty() && penSettings != null) {
                // Widths are stored as integers joined by dots, for example "3.10.25" gives {3,
                // 10, 25}; split takes a regex, so the dot must be escaped.
                String[] splitted = penwidthstr.split("\\.");
                int[] ints = new int[splitted.length];
                for (int i = 0; i < ints.length; i++) {
                    // A non-numeric part throws here and the empty catch skips the rest, leaving
                    // the default widths and the paint color unchanged.
                    ints[i] = Integer.parseInt(splitted[i]);
                }
                penSettings.setPenWidths(ints);
            }

            // 그림판 색상 불러오기
            int color = manager.getInt("mainPaintColor", Color.BLACK);
            binding.paintBoard.mainPaint.setColor(color);
            binding.paintBoard.highlightPaint.setColor(color);
            binding.paintBoard.borderPaint.setColor(color);

            binding.currentColorView.setBackgroundColor(color);
            binding.paintBoard.setPaintColor(color);
        } catch (Exception e) {
        }
    }

    // 임시 파일 삭제
    private void deleteTempFile() {
        File directory = ImageSaver.getInstance().getTempDir(getApplicationContext());
        if (!directory.exists())
            return;

        // Only the one fixed temp file name is deleted; other files in the temp directory stay.
        File tempFile = new File(directory, ImageSaver.TEMP_FILE_NAME);
        if (tempFile.exists())
            tempFile.delete();
    }

    // squiggle
    private void onSquiggleClick(View view) {
        binding.figureSpinner.setSelection(0, true);

        penSettings.setCurrentPen("squiggle");
        resetToolBackgrounds();

        binding.squiggleS.setBackgroundResource(R.drawable.squggle_checked);
        binding.penSortB.setBackgroundResource(R.drawable.squggle_checked);

        StringBuilder sb = new StringBuilder(getString(R.string.width)).append(" ").append(penSettings.getSquiggleWidth());
        binding.widthSeekBarTextView.setText(sb);
    }

    private void updateCanvasSize() {
        canvasHelper.setCanvasWidth(binding.canvasLayout.getWidth());
        canvasHelper.setCanvasHeight(binding.canvasLayout.getHeight());
    }

    // 인코딩에 따라 파일 읽기
    private void readFileContent(Uri uri, String encoding) {
        final UiHelper uiHelper = UiHelper.getInstance();
        StringBuilder textBuilder = new StringBuilder();

        Runnable startSavingRunnable = () -> beginSaving(uiHelper);
        UiHelper.CancellableRunnable taskRunnable = new UiHelper.CancellableRunnable() {
            @Override
            public void run() {
                Context application = getApplicationContext();
                if (uri == null || application == null) return;
                try (InputStream inputStream = getContentResolver().openInputStream(uri);
                     BufferedReader bufferedReader = new BufferedReader(
                             new InputStreamReader(Objects.requireNonNull(inputStream), encoding))) {
                    String line;
                    // Reading stops early when the task is cancelled, leaving a partial text that
                    // the cancel callback is expected to discard.
                    while ((line = bufferedReader.readLine()) != null && !isCancelled()) {
                        // Each line is rejoined with CRLF whatever its original line ending, so a
                        // file ending in a newline gains no extra blank line but mixed endings
                        // become uniform.
                        textBuilder.append(line).append("\r\n");
                    }
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
                }
            }
        };
        // The text builder is filled on the background task and handed to the editor only in the
        // completion callback, after reading has finished.
        Runnable showTxtRunnable = () -> setEditorText(textBuilder);
        Runnable cancelCallback = () -> clearPendingSave();
        SavingDialog savingDialog = new SavingDialog(this, R.string.plsWait);

        uiHelper.createTask(new UiHelper.TaskParams(
                savingDialog, startSavingRunnable, taskRunnable, showTxtRunnable, cancelCallback)
        );
    }

    // 처음 실행 시 안내 화면
    private void showWelcomeShowcase() {
        binding.newMemoB.setEnabled(false);

        final UiHelper uiHelper = UiHelper.getInstance();
        try {
            colorAdapter = new ShowcaseView.Builder(this)
                    .setTarget(Targets.NONE)
                    .setContentTitle(getString(R.string.welcome))
                    .setContentText(getString(R.string.welcome2))
                    .setStyle(R.style.MyCustomShowCaseBackground)
                    .setOnClickListener(view -> showTutorialStep(uiHelper, view))
                    .build();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }

        resetToolState();
        // If building the showcase threw, colorAdapter is still null or the old one here.
        colorAdapter.setButtonText(getString(R.string.next));

        // The tutorial step counter starts at -5 for the welcome screen.
        this.tutorialStep = -5;
    }

    // 캐시 디렉토리 삭제
    private void deleteCacheAsync() {
        final ImageSaver imageSaver = ImageSaver.getInstance();
        Runnable taskRunnable = () -> deleteCacheDirectory(imageSaver);
        UiHelper.getInstance().createTask(new UiHelper.TaskParams(
                null, null, taskRunnable, null)
        );
    }

    /**
     * The control is sized to the paint board before the bitmap is set, so the background is laid
     * out over the same area.
     */
    private void setBackgroundBitmap(Bitmap bitmap) {
        binding.viewControl.setSize(binding.paintBoard.getWidth(), binding.paintBoard.getHeight());
        binding.viewControl.setVisibility(View.VISIBLE);
        binding.viewControl.invalidate();
        binding.viewControl.setMode(ViewControl.MODE_BACKGROUND);
        try {
            binding.viewControl.setBackground(bitmap);
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
            // On failure the button panels are left as they were, since the background was not
            // applied.
            return;
        }
        binding.viewControl.invalidate();

        binding.imageButtonsL.setVisibility(View.GONE);
        binding.imageButtonsL2.setVisibility(View.GONE);
        binding.textButtonsL.setVisibility(View.VISIBLE);
        binding.copyB.setVisibility(View.VISIBLE);
        binding.cropB.setVisibility(View.VISIBLE); // 이미지 잘라내기

        binding.insertedTextSizeSeekBar.setVisibility(View.GONE); // 텍스트 사이즈 조절 바
        binding.insertedTextSizeTextView.setVisibility(View.GONE); // 텍스트 사이즈 조절

        binding.textColorConfigBInPaint.setVisibility(View.GONE); // 글자색 변경
    }

    private void onExitDialogConfirm(UiHelper uiHelper, DialogInterface dialog2, int which2) {
        // The handler does nothing unless the editing layout is visible, so a repeated confirm
        // cannot run the exit steps twice.
        if (binding.realMainL.getVisibility() != View.VISIBLE) return;
        binding.paintBoard.modified = false;
        binding.realMainL.setVisibility(View.GONE);
        binding.mainScreen.startAnimation(this.fadeOutAnimation);
        binding.mainScreen.setVisibility(View.VISIBLE);
        deleteCacheAsync();
        uiHelper.hideKeyboard(this);
        // The main screen is locked to portrait, while the editor allows any orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        refreshOnUiThread();

        // Pending background tasks are cancelled last, after the screen has already switched back.
        uiHelper.cancelAllTasks();
    }

    private void updateMemoList(n result, boolean isFirstTime) {
        // A failed result shows a generic error and leaves the current list untouched.
        if (!result.d) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            List<Document> list = result.e;
            if (list == null)
                throw new Exception("memos is null");

            // The adapter is created and attached only on the first load; later loads reuse it, so
            // calling this with isFirstTime false before any first load fails on a null adapter.
            if (isFirstTime) {
                memoAdapter = new DocumentAdapter(this, list);
                binding.memoListView.setAdapter(memoAdapter);
            }

            memoAdapter.setItems(list);
            // Old checked positions are cleared because they would point at the wrong rows once
            // the items change.
            binding.memoListView.clearChoices();
            memoAdapter.notifyDataSetChanged();

            // The empty-state text shows exactly when the adapter has no items.
            if (memoAdapter.getCount() == 0)
                binding.noMemoTextView.setVisibility(View.VISIBLE);
            else binding.noMemoTextView.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }
}
