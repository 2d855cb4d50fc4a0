package com.drarinix.paintandwrite.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import c.a.a.a.p;

import app.binding.MainActivityBinding;
import app.model.Document;
import app.model.TextItem;
import app.selection.DocumentAdapter;
import app.ui.support.ImageSaver;
import app.ui.support.UiHelper;

import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.etc.PenSettings;
import com.drarinix.paintandwrite.ui.custom_view.ColorPickerView;
import com.drarinix.paintandwrite.ui.custom_view.PaintBoard;
import com.drarinix.paintandwrite.ui.custom_view.SavingDialog;
import com.google.android.gms.ads.f_2;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * Hosts the memo list, the memo editor and the paint board in one activity, and switches between
 * them by toggling view visibility. Many fields are therefore UI state flags read by several
 * methods.
 */
public class MainActivity extends AppCompatActivity implements TextView.OnEditorActionListener,
        ColorPickerDialogListener {

    private int canvasOrientation;
    private int colorIndex;
    private Document memo;
    private Document memoBackup;
    private String pendingText;
    AlertDialog clearDialog;
    private boolean isLoading;
    private Uri pendingImageUri;
    public MainActivityBinding binding;
    boolean isDirty;
    PenSettings penSettings;
    public Animation fadeInAnimation;
    Animation slideInAnimation;
    Animation fadeOutAnimation;
    private f_2 adView;
    private AlertDialog permissionDialog;
    private DocumentAdapter memoAdapter;
    private Animation fadeOut;
    private p colorAdapter;
    private Animation bounceAnimation;
    Animation bottomInAnimation;
    /**
     * Used by onBackPressed().
     * */
    private AlertDialog deleteDialog;
    private int currentMode = 0;
    private boolean shouldRefresh = true;
    public boolean isCanvasShown = false;
    private int currentPage = 0;
    // Color picker dialog id -> picker tag
    private final Map<Integer, String> colorPickerTags;
    ActivityResultLauncher<Intent> cropLauncher;
    private int lastSelection;
    private final int defaultHeight;

    public class PackageReplacedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // check context and intent are not null
            if (context == null) return;
            if (intent == null) return;

            final String action = intent.getAction();
            if (action == null) return;

            // The action is matched against this exact literal string.
            if (action.equals("ACTION_MY_PACKAGE_REPLACED")) {
                showWhatsNewDialog();
            }
        }
    }

    /**
     * Cancelling the template list restores the spinner to currentPage, the last applied position,
     * and discards the unapplied choice.
     */
    public void hideTemplateList() {
        binding.encodingL.startAnimation(fadeOut);
        binding.encodingL.setVisibility(View.GONE);
        colorIndex = defaultHeight;
        binding.encodingSpinner.setSelection(currentPage);
    }

    public void applySelectedTemplate() {
        final TextItem selectedItem = (TextItem) binding.encodingSpinner
                .getSelectedItem();
        if (selectedItem == null) return;
        String encoding = selectedItem.getText();
        // The selected item's text is used as the encoding for reading pendingImageUri.
        readFileContent(pendingImageUri, encoding);
        binding.encodingL.startAnimation(fadeOut);
        binding.encodingL.setVisibility(View.GONE);
        colorIndex = defaultHeight;
        // Only an applied choice updates currentPage, which hideTemplateList() later restores.
        currentPage = binding.encodingSpinner.getSelectedItemPosition();
    }

    public void createNewNote() {
        long currentTime = new Date().getTime();
        memo = new Document(getApplicationContext(),
                getNextId(),
                "",
                "",
                20, // fontSize
                Color.parseColor("#ffda5e"), // initial color
                null,
                currentTime,
                currentTime);
        // memoBackup is a copy of the new memo. onBackPressed() compares against it to decide
        // whether to ask about saving.
        memoBackup = new Document(memo);
        isDirty = true;
        binding.photoViewImage.setImageBitmap(null);
        try {
            binding.memoEditText.setText("");
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }

        binding.memojang.setVisibility(View.VISIBLE);
        binding.memoMenu.setVisibility(View.VISIBLE);
        binding.memojang.startAnimation(bottomInAnimation);
        binding.memoDBL.setVisibility(View.GONE);
        binding.memojang.startAnimation(fadeOutAnimation);
        binding.memojang.setVisibility(View.VISIBLE);
        binding.memojang.setBackgroundResource(R.drawable.memobackground);
        binding.deleteCheckedMemoB.setVisibility(View.GONE);
        binding.checkAllNoteButton.setVisibility(View.GONE);
        binding.memoEditText.setCursorVisible(true);
        // 기본 글자 뷰 지정
        binding.memoEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        binding.memoSizeSeekbar.setProgress(20);
        UiHelper.getInstance().showKeyboard(this, binding.memoEditText);

    }

    public void showRateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogPaintMode);
        builder.u(new ColorPickerView(this))
                .k(getString(R.string.confirm), null)
                .p(R.string.rate, this::openPlayStore)
                .a().show();
    }

    public void refreshOnUiThread() {
        runOnUiThread(this::loadInterstitialAd);
    }

    public void showInfoDialog() {
        permissionDialog.show();
    }

    /**
     * canvasOrientation works here as a 0/1 flag for whether the background colour panel is open.
     * 1 means open.
     */
    public void toggleOptionsPanel() {
        if (canvasOrientation == 0) {
            UiHelper.getInstance().hideKeyboard(this);

            binding.memoBackgroundColorL.setVisibility(View.VISIBLE);
            canvasOrientation = 1;

        } else {
            binding.memoBackgroundColorL.setVisibility(View.GONE);
            canvasOrientation = 0;
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    public void openFilePicker() {
        binding.memoBackgroundColorL.setVisibility(View.GONE);
        // Opening the picker closes the background colour panel, so the flag is reset to match.
        canvasOrientation = 0;
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.putExtra(Intent.EXTRA_SHOW_ADVANCED, true);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/*");
            // The chosen file comes back through cropLauncher.
            cropLauncher.launch(Intent.createChooser(intent, ""));
            Toast.makeText(getApplicationContext(), getString(R.string.selectTextFile), Toast.LENGTH_LONG).show();
        } catch (final Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    public void saveNote() {
        UiHelper helper = UiHelper.getInstance();
        helper.hideKeyboard(this);
        // Blank or whitespace-only text is rejected before any save task is created.
        if (helper.getTextValue(binding.memoEditText).trim()
                .isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.plsEnterText), Toast.LENGTH_LONG).show();
            return;
        }
        Runnable preparativeTask = this::prepareAndSave;
        Runnable afterTask = this::finishSave;
        final SavingDialog progressDialog = new SavingDialog(this, R.string.saving);
        // prepareAndSave runs under the saving dialog, followed by finishSave.
        helper.createTask(new UiHelper.TaskParams(progressDialog,
                null, preparativeTask, afterTask));
    }

    @Override
    public void onColorSelected(int i, int newColor) {
        // Dialog ids map to tags in colorPickerTags. An id with no tag is ignored silently, while
        // a tag with no case shows an error.
        String tag = colorPickerTags.get(i);
        if (tag == null) return;
        switch (tag) {
            case "NOTE_BACKGROUND_COLOR_PICKER": {
                try {
                    applyMemoColor(newColor);
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(this, e.getMessage());
                }
                break;
            }
            case "PAINT_COLOR_PICKER": {
                try {
                    binding.paintBoard.setPenColor(newColor);
                    binding.currentColorView.setBackgroundColor(newColor);
                    PaintBoard paintBoard = binding.paintBoard;
                    // After a paint colour change in brush or select mode, the pen button is
                    // clicked again so the tool picks up the new colour, and the colour-detect
                    // panel closes.
                    if (paintBoard.currentMode == paintBoard.modeBrush
                            || paintBoard.currentMode == paintBoard.modeSelect) {
                        binding.penSortB.performClick();
                        binding.detectColorL.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(this, e.getMessage());
                }
                break;
            }
            case "PAINT_TEXT_COLOR_PICKER": {
                try {
                    binding.viewControl.setTextColor(newColor);
                    binding.viewControl.invalidate();
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(this, e.getMessage());
                }
                break;
            }
            default:
                UiHelper.showErrorOnUi(this, getString(R.string.unknown));
                break;
        }
    }

    public void hideEditPanel() {
        binding.widthLayout.startAnimation(fadeOut);
        binding.widthLayout.setVisibility(View.GONE);
    }

    public void selectCurrentTool() {
        PaintBoard paintBoard = binding.paintBoard;
        if (!paintBoard.canDraw) return;
        paintBoard.penPaint.setStyle(Paint.Style.STROKE);
        binding.penSortB.setSelected(true);
        binding.colorPaintPickB.setSelected(false);
        binding.selectAreaB.setSelected(false);
        binding.penSortL.setVisibility(View.VISIBLE);
        binding.widthLayout.setVisibility(View.GONE);
        binding.detectColorL.setVisibility(View.GONE);
        // isCanvasShown is a one-shot flag. When it is set, it is consumed and the width panel
        // stays hidden for this call; otherwise the panel fades in.
        if (isCanvasShown)
            isCanvasShown = false;
        else {
            binding.widthLayout.startAnimation(fadeOutAnimation);
            binding.widthLayout.setVisibility(View.VISIBLE);
        }

        // The saved pen style is re-applied only when leaving the eraser or area-select tool. A
        // matching style button is clicked so its own handler restores the pen. Unknown styles
        // leave the button images unchanged.
        if (penSettings.getActiveTool().equals("eraser")
                || penSettings.getActiveTool().equals("selectAreaPen")) {
            try {
                String pen = penSettings.getPenStyle();
                switch (pen) {
                    case "squiggle": // Squiggle Pen
                        binding.penSortB.setBackgroundResource(R.drawable.squggle_checked);
                        binding.squiggleS.performClick();
                        break;
                    case "spray": // Spray Pen
                        binding.penSortB.setBackgroundResource(R.drawable.spray_checked);
                        binding.sprayS.performClick();
                        break;
                    case "shadowPen": // Shadow Pen
                        binding.penSortB.setBackgroundResource(R.drawable.shadowpen_checked);
                        binding.shadowPenS.performClick();
                        break;
                    case "pen": // Pen
                        binding.penSortB.setBackgroundResource(R.drawable.pen_checked);
                        binding.penS.performClick();
                        break;
                    case "pencil": // Pencil
                        binding.penSortB.setBackgroundResource(R.drawable.pencil_checked);
                        binding.pencilS.performClick();
                        break;
                    case "outerPen": // Outer pen
                        binding.penSortB.setBackgroundResource(R.drawable.outerpen_checked);
                        binding.outerPenS.performClick();
                        break;
                    case "neonPen": // Neon pen
                        binding.penSortB.setBackgroundResource(R.drawable.neonpen_checked);
                        binding.neonPenS.performClick();
                        break;
                    case "highlighter": // Highlighter
                        binding.penSortB.setBackgroundResource(R.drawable.highlighter_checked);
                        binding.highlighterS.performClick();
                        break;
                    case "figurePen":
                        // figurePen restores the last figure choice through the spinner instead of
                        // a style button.
                        binding.figureSpinner.setSelection(lastSelection, true);
                        break;
                    case "paint":
                        binding.penSortB.setBackgroundResource(R.drawable.floodfill_checked);
                        binding.paintS.performClick();
                        break;
                }
                binding.eraserS.setBackgroundResource(R.drawable.eraser);
                binding.selectAreaB.setBackgroundResource(R.drawable.select_area);
            } catch (Exception e) {
                UiHelper.showErrorOnUi(this, e.getMessage());
            }
        }
        shouldRefresh = true;
    }

    public void requestStoragePermission3() {
        UiHelper helper = UiHelper.getInstance();
        binding.widthLayout.setVisibility(View.GONE);
        // Leaving fill mode for image insertion restores the mode saved in restoredMode.
        if (binding.paintBoard.currentMode == binding.paintBoard.modeFill)
            binding.paintBoard.currentMode = binding.paintBoard.restoredMode;

        helper.requestPermissionThen(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                2001,
                R.string.whyStoragePermissionNeeded,
                () -> launchImagePicker(helper)
        );
    }

    /**
     * Returns immediately when clearDialog has not been created, so nothing is exported in that
     * case.
     */
    public void exportImage(boolean isNew) {
        final UiHelper helper = UiHelper.getInstance();
        final ImageSaver imageSaverHelper = ImageSaver.getInstance();

        // 확인 다이얼로그가 표시되고 있었으면 다이얼로그를 숨김
        if (clearDialog == null) return;
        if (clearDialog.isShowing()) clearDialog.dismiss();
        binding.paintBoard.invalidate();

        Runnable preparativeTask = () -> setCanvasBackground(isNew);

        // Runs as the main task between the background set-up and clearPaintBackground(). The
        // board is captured to a PNG in app files storage, and a second empty file is created as
        // the crop output. The crop result comes back through onActivityResult with code 2010.
        Runnable mainTask = new UiHelper.CancellableRunnable() {
            @Override
            public void run() {
                try {
                    Bitmap imgBitmap = helper.captureBitmap(binding.paintBoard);
                    File cacheDir = getFilesDir();
                    if (!cacheDir.exists()) cacheDir.mkdirs();
                    File cachedImageFile = new File(cacheDir, "tempImage.png");
                    File corpedImageFile = new File(cacheDir, "tempImage2.png");
                    imageSaverHelper.saveBitmap(imgBitmap, cachedImageFile, true);
                    if (!cachedImageFile.exists()) return;
                    // The crop output file must exist before its Uri is handed to the crop step.
                    boolean ignored = corpedImageFile.createNewFile();

                    Uri croppingTargetImageUri = Uri.fromFile(cachedImageFile);
                    Uri croppedImageUri = Uri.fromFile(corpedImageFile);
                    startCrop(croppingTargetImageUri, croppedImageUri, 2010);
                    // The captured bitmap is released only after the crop has been started from
                    // the saved file.
                    if (!imgBitmap.isRecycled()) imgBitmap.recycle();
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
                }
            }
        };

        Runnable completionTask = this::clearPaintBackground;
        // The request code depends on isNew, 2003 for a new canvas and 2004 otherwise, so the
        // permission result can tell the two apart.
        helper.requestPermissionThen(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                isNew ? 2003 : 2004,
                R.string.whyStoragePermissionNeeded,
                () -> runWithProgress(helper, preparativeTask, mainTask, completionTask)
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return;

        // 2011, 2010 and 2012 are the codes used by the crop and image flows. Other codes are
        // dropped.
        if (requestCode == 2011) {
            handleCropResult2(data);
        } else if (requestCode == 2010) {
            saveImageFromIntent(data);
        } else if (requestCode == 2012) {
            handleImageResult(data, true, "png");
        }
    }

    /**
     * The branches run in priority order, and only the first one that matches acts. Open overlays
     * and panels close before the editor or board screens do, and the activity finishes only once
     * the main screen is the visible one. Moving a branch changes which layer one back press
     * closes.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        final UiHelper helper = UiHelper.getInstance();
        try {
            // This branch wins over every other branch whenever colorAdapter is non-null, even if
            // it is not visible. resetToolState() runs in both cases.
            if (colorAdapter != null) {
                if (colorAdapter.getVisibility() == View.VISIBLE) {
                    colorAdapter.y();
                    binding.realMainL.setVisibility(View.GONE);
                    binding.mainScreen.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    // Clearing the reference lets the next back press fall through to the later
                    // branches.
                    colorAdapter = null;
                    binding.textOrImageInsertCheckB.setEnabled(true);
                    binding.deleteTextB.setEnabled(true);
                    binding.toPaintBoardB.setEnabled(true);
                    binding.toNotePadB.setEnabled(true);
                    binding.newMemoB.setEnabled(true);
                    binding.selectAreaB.setEnabled(true);
                    binding.hideB.setEnabled(true);
                    binding.toPaintBoardB.setEnabled(true);
                    binding.textOrImageInsertCheckB.performClick();
                    binding.tutorialB.setEnabled(true);
                    // Setting this before the penSortB click makes selectCurrentTool() skip
                    // re-opening the width panel this one time.
                    isCanvasShown = true;
                    binding.penSortB.performClick();
                }
                resetToolState();
            } else if (binding.widthLayout.getVisibility() == View.VISIBLE) {
                binding.widthLayout.startAnimation(fadeOut);
                binding.widthLayout.setVisibility(View.GONE);
            } else if (binding.memoBackgroundColorL.getVisibility() == View.VISIBLE) {
                binding.memoBackgroundColorL.startAnimation(fadeOut);
                binding.memoBackgroundColorL.setVisibility(View.GONE);
                canvasOrientation = 0;
            } else if (binding.encodingL.getVisibility() == View.VISIBLE) {
                binding.encodingL.startAnimation(fadeOut);
                binding.encodingL.setVisibility(View.GONE);
                colorIndex = defaultHeight;
            } else if (binding.photoViewLayout.getVisibility() == View.VISIBLE) {
                binding.memoMenu.setVisibility(View.VISIBLE);
                binding.photoViewLayout.startAnimation(bounceAnimation);
                binding.memojang.setVisibility(View.VISIBLE);
                binding.photoViewLayout.setVisibility(View.GONE);
                binding.memoEditText.setCursorVisible(true);
                binding.memoEditText.setEnabled(true);
                binding.memoEditText.requestFocus();
            } else if (binding.memojang.getVisibility() == View.VISIBLE) {
                // State is persisted before the comparison so the check sees the latest edits. The
                // save prompt appears only when memo differs from the copy taken when the note was
                // opened.
                persistState();
                if (memo.hasChangedFrom(memoBackup)) {
                    try {
                        deleteDialog.show(); // 현재 글을 저장하시려면 확인을 선택해주세요.
                    } catch (Exception e) {
                        UiHelper.showErrorOnUi(this, e.getMessage());
                    }
                } else {
                    closeMemoEditor();
                }
            } else if (memoAdapter != null && memoAdapter.isSelectionMode()) {
                binding.deleteCheckedMemoB.setVisibility(View.GONE);
                binding.checkAllNoteButton.setVisibility(View.GONE);
                binding.memoListView.clearChoices();
                binding.memoListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                memoAdapter.setSelectionMode(false);
            } else if (binding.backgroundL.getVisibility() == View.VISIBLE &&
                    binding.viewControl.getVisibility() == View.VISIBLE) {
                binding.textOrImageInsertCheckB.performClick();
            } else if (binding.mainScreen.getVisibility() == View.VISIBLE) {
                try {
                    finish();
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(this, e.getMessage());
                }
            } else if (binding.showB.getVisibility() == View.VISIBLE) {
                binding.imageButtonsL.startAnimation(slideInAnimation);
                binding.imageButtonsL.setVisibility(View.VISIBLE);
                binding.imageButtonsL2.startAnimation(fadeInAnimation);
                binding.imageButtonsL2.setVisibility(View.VISIBLE);
                binding.showB.setVisibility(View.GONE);
            } else if (binding.backgroundL.getVisibility() == View.VISIBLE) {
                // Unsaved drawing prompts with save, don't save or cancel. Otherwise, leaving the
                // board cancels pending UiHelper tasks and clears the cache.
                if (binding.paintBoard.isDirty) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.t(getString(R.string.saveDrawingBeforeExit));
                    builder.q(getString(R.string.save), this::onSaveMenuSelected);
                    builder.k(getString(R.string.dontsave), (dialog, id) -> {
                        onExitDialogConfirm(helper, dialog, id);
                    });
                    builder.m(getString(R.string.cancel), null);
                    builder.a().show();
                } else if (binding.realMainL.getVisibility() == View.VISIBLE) {
                    binding.realMainL.setVisibility(View.GONE);
                    binding.mainScreen.startAnimation(fadeOutAnimation);
                    binding.mainScreen.setVisibility(View.VISIBLE);
                    helper.hideKeyboard(this);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    helper.cancelAllTasks();
                    deleteCacheAsync();
                }
            } else if (binding.realMainL.getVisibility() == View.VISIBLE) {
                binding.realMainL.setVisibility(View.GONE);
                binding.mainScreen.startAnimation(fadeOutAnimation);
                binding.mainScreen.setVisibility(View.VISIBLE);
                helper.hideKeyboard(this);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }
}
