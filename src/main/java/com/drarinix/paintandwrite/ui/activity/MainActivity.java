package com.drarinix.paintandwrite.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import c.a.a.a.p;
import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.etc.PenSettings;
import com.drarinix.paintandwrite.ui.custom_view.CanvasSizeView;
import com.drarinix.paintandwrite.ui.custom_view.PrivacyPolicyView;
import com.drarinix.paintandwrite.ui.custom_view.SavingDialog;
import com.drarinix.paintandwrite.ui.custom_view.ViewControl;
import com.google.android.gms.ads.f_2;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import app.binding.MainActivityBinding;
import app.model.Document;
import app.selection.DocumentAdapter;
import app.ui.support.ImageSaver;
import app.ui.support.UiHelper;

public class MainActivity extends AppCompatActivity implements TextView.OnEditorActionListener, ColorPickerDialogListener {

    public class PackageReplacedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is read only when the context, the intent and its action are all
            // non-null.
            if (context == null) return;
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals("ACTION_MY_PACKAGE_REPLACED")) showWhatsNewDialog();
        }
    }

    public static String[] charsetNames = {"UTF-8", "EUC-KR", "US-ASCII", "ISO-2022-KR", "KSC5601", "UTF-16BE", "UTF-16LE", "UTF-16", "CP949", "ISO-8859-1", "EUC-JP", "UTF-32BE", "UTF-32LE", "Shift_JIS", "ISO-2022-JP", "ISO-2022-CN", "GB18030", "Big5", "ISO-8859-2", "ISO-8859-5", "ISO-8859-6", "ISO-8859-7", "ISO-8859-8", "windows-1251", "windows-1256", "KOI8-R", "ISO-8859-9"};

    public MainActivityBinding binding;
    PenSettings penSettings;
    ProgressDialog progressDialog;
    public int canvasHeight = -1;
    private int canvasOrientation;
    private String pendingText;
    private Document memo;
    private AlertDialog textDialog;
    private AlertDialog alertDialog;
    private AlertDialog deleteDialog;
    private AlertDialog allClearDialog;
    private AlertDialog applyTextDialog;
    private Uri pendingImageUri;
    private PackageReplacedReceiver packageReceiver;
    AlertDialog.Builder dialogBuilder;
    AlertDialog confirmDialog;
    AlertDialog confirmDialog2;
    AlertDialog clearDialog;
    private Document memoBackup;
    Animation bottomInAnimation;
    Animation bottomOutAnimation;
    Animation slideInAnimation;
    Animation slideOutAnimation;
    Animation fadeOutAnimation;
    public Animation fadeInAnimation;
    private Animation popInAnimation;
    private Animation popOutAnimation;
    private CanvasSizeView canvasHelper;
    private UiHelper.Callback taskCallback;
    ActivityResultLauncher<Intent> pickImageLauncher;
    ActivityResultLauncher<Intent> cropLauncher;
    ActivityResultLauncher<Intent> saveTextLauncher;
    ActivityResultLauncher<Intent> openFileLauncher;
    private DocumentAdapter memoAdapter;
    private p client;

    private f_2 mAdView;

    private com.google.android.gms.ads.a0.a_2 mInterstitialAd;

    private Animation bounceAnimation;
    private int tutorialStep;
    private int memoRemoveIndex;
    private int counter = 0;

    public int activeIndex = -1;

    boolean hasChanges;
    boolean permissionGranted;
    private boolean hasPendingImport;
    private boolean hasPendingChange;
    private boolean hasPendingShare;
    public boolean inTextEditing;
    public boolean isCanvasShown = false;
    private boolean isLoading = false;
    private boolean skipNextToggle = true; //prevent toggle at startup

    private final int cropMode = 1;
    private final int normalMode = 0;
    private int currentMode = 0;

    private int progressCount = 0;

    private final String paintPickerTag = "PAINT_COLOR_PICKER";
    private final String memoKey = "PAINT_TEXT_COLOR_PICKER";
    private final String backgroundPickerTag = "NOTE_BACKGROUND_COLOR_PICKER";
    // color picker tags by id
    private final Map<Integer, String> colorPickerTags = new HashMap<>();

    // registers the activity result launchers
    public MainActivity() {
        // Activity result launchers must be registered before the activity reaches STARTED;
        // registering them in the constructor meets that for every launch, including recreation
        // after process death.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> handleImageResult(result));
        cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onImagePicked(result)
        );
        saveTextLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onFileSelected(result)
        );
        openFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> handleGifOrImageResult(result)
        );
    }

    /**
     * Copies the current background colour, title, page count from the seekbar and a millisecond
     * timestamp into memoBackup. memoBackup must be non-null here.
     */
    private void persistState() {
        UiHelper uiHelper = UiHelper.getInstance();
        int color = getBackgroundColor();
        this.memoBackup.setColor(color);
        this.memoBackup.setTitle(uiHelper.getTextValue(this.binding.memoEditText));
        this.memoBackup.setPageCount(this.binding.memoSizeSeekbar.getProgress());
        this.memoBackup.setTimestamp(new Date().getTime());
    }

    private void selectEraser(View v) {
        this.binding.widthLayout.setVisibility(View.GONE);
        if (this.skipNextToggle) {
            this.skipNextToggle = false;
        } else {
            if (this.binding.widthLayout.getVisibility() == View.GONE) {
                this.binding.widthLayout.startAnimation(this.fadeOutAnimation);
                this.binding.widthLayout.setVisibility(View.VISIBLE);
            }
        }
        this.binding.figureSpinner.setSelection(0, true);
        this.binding.penSortL.setVisibility(View.GONE);
        this.binding.detectColorL.setVisibility(View.GONE);
        this.penSettings.setTool("eraser");
        this.resetToolBackgrounds();
        String tool = this.penSettings.getTool();
        switch (tool) {
            case "shadowPen" : this.binding.penSortB.setBackgroundResource(R.drawable.shadowpen); break;
            case "pen" : this.binding.penSortB.setBackgroundResource(R.drawable.pen); break;
            case "outerPen" : this.binding.penSortB.setBackgroundResource(R.drawable.outerpen); break;
            case "pencil" : this.binding.penSortB.setBackgroundResource(R.drawable.pencil); break;
            case "highlighter" : this.binding.penSortB.setBackgroundResource(R.drawable.highlighter); break;
            case "paint" : this.binding.penSortB.setBackgroundResource(R.drawable.floodfill); break;
            case "neonPen" : this.binding.penSortB.setBackgroundResource(R.drawable.neonpen); break;
            case "squiggle" : this.binding.penSortB.setBackgroundResource(R.drawable.squggle); break;
            case "figurePen" : this.binding.figureSpinner.setSelection(0, true); break;
            case "spray" : this.binding.penSortB.setBackgroundResource(R.drawable.spray); break;
        }
        this.binding.selectAreaB.setBackgroundResource(R.drawable.select_area);
        this.binding.eraserS.setBackgroundResource(R.drawable.eraser_checked);
        this.isCanvasShown = true;
        // The width label shows the saved eraser size, for example "Width 20".
        StringBuilder builder = new StringBuilder(this.getString(R.string.width)).append(" ").append(this.penSettings.getEraserSize());
        this.binding.widthSeekBarTextView.setText(builder);
    }

    private void showToolbar(View v) {
        // When the text toolbar is open, clicking its toggle closes it first, so the text and
        // image toolbars are never visible together.
        if (this.binding.textButtonsL.getVisibility() == View.VISIBLE) this.binding.textOrImageInsertCheckB.performClick();
        this.binding.imageButtonsL.startAnimation(this.slideInAnimation);
        this.binding.imageButtonsL.setVisibility(View.VISIBLE);
        this.binding.imageButtonsL2.startAnimation(this.fadeInAnimation);
        this.binding.imageButtonsL2.setVisibility(View.VISIBLE);
        this.binding.showB.setVisibility(View.GONE);
    }

    private void confirmCanvasSize(DialogInterface dialog, View v) {
        int width = this.canvasHelper.getSetWidth();
        int height = this.canvasHelper.getSetHeight();
        // Both sides must be at least 50 px. Because bindCanvasSizeButtons replaces the positive
        // button's click listener, returning here keeps the dialog open so the user can correct
        // the values.
        if (width < 50) {
            Toast.makeText(this, R.string.min_width_is_50, Toast.LENGTH_SHORT).show();
            return;
        } else if (height < 50) {
            Toast.makeText(this, R.string.min_height_is_50, Toast.LENGTH_SHORT).show();
            return;
        }
        int orientation = this.canvasHelper.getSetOrientation();
        // -99 keeps the current orientation
        if (orientation != -99) this.setRequestedOrientation(orientation);
        // The orientation request comes before the resize, so the new size is applied under the
        // orientation the user chose.
        this.resizeCanvas(width, height);
        // A zero delay still posts to the message queue, so lockPaintBoard runs after the resize
        // has been handled and not in the middle of it.
        this.binding.paintBoard.postDelayed(() -> this.lockPaintBoard(), 0);
        dialog.dismiss();
    }

    private void setupBrushList() {
        this.binding.memoListView.setItemsCanFocus(false);
        this.binding.memoListView.setOnItemLongClickListener((parent, view, position, id) -> this.handleItemLongClick(parent, view, position, id));
        this.binding.memoListView.setOnItemClickListener((parent, view, position, id) -> this.onListItemClick(parent, view, position, id));
    }

    private void saveImageToFile(Uri destUri, String srcPath) {
        if (destUri == null || srcPath == null) return;
        ImageSaver imageSaver = ImageSaver.getInstance();
        Runnable saveTask = () -> this.exportImage(imageSaver, destUri, srcPath);
        Runnable runnableFork = () -> this.showSavedToast();
        SavingDialog savingDialog = new SavingDialog(this, R.string.saving);
        UiHelper uiHelper = UiHelper.getInstance();
        // The SavingDialog covers the export. showSavedToast runs once the save task has finished.
        uiHelper.createTask(new UiHelper.TaskParams(savingDialog, null, saveTask, runnableFork));
    }

    private void pickImageFromGallery(UiHelper uiHelper) {
        try {
            // The hint toast is shown only after the picker launches. If no activity can handle
            // the intent, the error is shown instead.
            uiHelper.launchImagePicker(this.openFileLauncher);
            Toast.makeText(getApplicationContext(), this.getString(R.string.selectImageFile), Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    private void runWithProgress(UiHelper uiHelper, Runnable work, Runnable postWork, Runnable onFailure) {
        SavingDialog progressDialog = new SavingDialog(MainActivity.this, R.string.saving);
        // The same onFailure runnable fills both failure slots of TaskParams.
        uiHelper.createTask(new UiHelper.TaskParams(progressDialog, work, postWork, onFailure, onFailure));
    }

    private void checkStoragePermissionForSave() {
        UiHelper uiHelper = UiHelper.getInstance();
        ImageSaver imageSaver = ImageSaver.getInstance();
        // The drawing is invalidated and the overlay hidden before the save task is queued behind
        // the permission request.
        this.binding.drawingLayout.invalidate();
        this.binding.overlayL.setVisibility(View.GONE);
        Runnable work = () -> this.saveBitmapToFile(uiHelper, imageSaver);
        Runnable onFailure = () -> this.recreateActivity();
        // Request codes 2006 (save) and 2007 (open) let the permission result tell the two flows
        // apart.
        uiHelper.requestPermissionThen(this, "android.permission.WRITE_EXTERNAL_STORAGE", 2006,
                R.string.whyStoragePermissionNeeded,
                () -> this.saveWithProgress(uiHelper, work, onFailure));
    }

    private void showDialogSafely(AlertDialog dialog, DialogInterface resultApplyTextDialog) {
        if (dialog == null) return;
        // A failure to show the dialog is reported through showErrorOnUi instead of being thrown
        // to the caller.
        try { dialog.show(); }
        catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }


    private void selectHighlighter(View v) {
        this.binding.figureSpinner.setSelection(0, true);
        this.penSettings.setTool("highlighter");
        this.resetToolBackgrounds();
        this.binding.highlighterS.setBackgroundResource(R.drawable.highlighter_checked);
        this.binding.penSortB.setBackgroundResource(R.drawable.highlighter_checked);
        StringBuilder builder = new StringBuilder(this.getString(R.string.width)).append(" ").append(this.penSettings.getHighlighterSize());
        this.binding.widthSeekBarTextView.setText(builder);
    }

    private boolean onMoveSelectionTouch(View view, MotionEvent event) {
        try {
            int action = event.getAction();
            float xValue = event.getRawX();
            float yValue = event.getRawY();
            int width = this.binding.showB.getWidth();
            int height = this.binding.showB.getHeight();
            switch (action) {
                case MotionEvent.ACTION_DOWN: break;
                case MotionEvent.ACTION_MOVE:
                    // raw coordinates are used as the view's center
                    this.binding.showB.setX(xValue - (float)width / 2);
                    this.binding.showB.setY(yValue - (float)height / 2);
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the button is pulled back inside boardContainer on any edge the
                    // touch point went past. A negative raw coordinate places it one button width
                    // or height in from the left or top edge.
                    if (xValue < 0) this.binding.showB.setX(width);
                    if (yValue < 0) this.binding.showB.setY(height);
                    if ((yValue + height)  > this.binding.boardContainer.getHeight()) this.binding.showB.setY(this.binding.boardContainer.getHeight() - height);
                    if ((xValue + width) > this.binding.boardContainer.getWidth()) this.binding.showB.setX(this.binding.boardContainer.getWidth() - width);
                    // Dragging works only once per arming: the touch listener is removed on
                    // release, and setSelectionTouchListener must install it again.
                    this.binding.showB.setOnTouchListener(null);
                    break;
            }
        } catch (Exception e) { UiHelper.showErrorOnUi(this, e.getMessage()); }
        return true;
    }

    private void cancelCanvasSize(View cancelBtn1) {
        this.canvasHelper.hideView();
    }

    private void showWhatsNewDialog() {
        try {
            // The neutral button opens the privacy policy. The negative button, labelled with the
            // open source licence text, calls discardAndLeave.
            AlertDialog dialog = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogPaintMode)
                    .setView(new PrivacyPolicyView(this))
                    .setPositiveButton(this.getString(R.string.confirm), null)
                    .setNeutralButton(R.string.privacy_button, (dialogIterface, i) -> this.openPrivacyPolicy(dialogIterface, i))
                    .setNegativeButton(R.string.openSourceLicence, (dialog1, which) -> discardAndLeave(dialog1, which))
                    .create();
            dialog.show();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    private void requestStoragePermissionForOpen() {
        UiHelper uiHelper = UiHelper.getInstance();
        this.binding.drawingLayout.invalidate();
        uiHelper.requestPermissionThen(this,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                2007,
                R.string.whyStoragePermissionNeeded,
                () -> this.scheduleLoadTask());
    }

    private void handleGifOrImageResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        if (resultCode != RESULT_OK) return;
        try {
            Intent data = result.getData();
            if (data == null) return;
            Uri selectedImage = data.getData();
            if (selectedImage == null) return;
            String mimeType = this.getContentResolver().getType(selectedImage);
            // GIFs skip cropping and go straight to openImageFromIntent, so they never pass
            // through the PNG crop output. Any other type, or a null type, is cropped.
            if (mimeType != null && mimeType.equals("image/gif")) {
                openImageFromIntent(data, false, "gif");
                return;
            }
            // The pick path and the gallery path both write to the same tempImage.png in
            // app-private storage. createNewFile only creates the file when it is missing and
            // leaves an existing file in place. The request codes 2011 and 2012 tell the two crop
            // sources apart.
            File img = new File(MainActivity.this.getFilesDir(), "tempImage.png");
            img.createNewFile();
            Uri destUri = Uri.fromFile(img);
            startCrop(selectedImage, destUri, 2012);
        } catch (IOException | OutOfMemoryError | IllegalArgumentException ex){
            UiHelper.showErrorOnUi(this, ex.getMessage());
        }
    }

    private void exportToUri(ImageSaver imageSaver, Uri uri, String srcPath) {
        imageSaver.saveImage(this, uri, srcPath);
        this.refreshOnUiThread();
    }

    private void createTextFile(ImageSaver imageSaver) {
        // The document is created as text/plain with a new file name ending in .txt. The result
        // goes to saveTextLauncher.
        imageSaver.launchCreateDocument("text/plain", imageSaver.getNewFileName("txt"), this.saveTextLauncher);
        Toast.makeText(this, R.string.selectTextFileLocation, Toast.LENGTH_LONG).show();
    }

    private void selectNeonPen(View v) {
        this.binding.figureSpinner.setSelection(0, true);
        this.penSettings.setTool("neonPen");
        this.resetToolBackgrounds();
        this.binding.neonPenS.setBackgroundResource(R.drawable.neonpen_checked);
        this.binding.penSortB.setBackgroundResource(R.drawable.neonpen_checked);
        StringBuilder builder = new StringBuilder(this.getString(R.string.width)).append(" ").append(this.penSettings.getNeonPenSize());
        binding.widthSeekBarTextView.setText(builder);
    }

    private boolean setSelectionTouchListener(View.OnTouchListener onTouchListener, View v) {
        this.binding.showB.setOnTouchListener(onTouchListener);
        // Returning false leaves the event unconsumed, so other handling of the same gesture still
        // runs.
        return false;
    }

    private void bindCanvasSizeButtons(DialogInterface dialog) {
        AlertDialog alertDialog = ((AlertDialog) dialog);
        // The button listeners are set after the dialog is shown because getButton returns the
        // buttons only once the dialog exists. Overriding them stops AlertDialog from dismissing
        // the dialog on every click.
        Button confirmBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmBtn.setOnClickListener(v2 -> this.confirmCanvasSize(dialog, v2));
        Button cancelBtn = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        cancelBtn.setOnClickListener(v3 -> this.cancelCanvasSize(v3));
    }

    private void handleImageResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        if (resultCode != RESULT_OK) return;
        try {
            Intent data = result.getData();
            if (data == null) return;
            Uri selectedImage = data.getData();
            if (selectedImage == null) return;
            File img = new File(MainActivity.this.getFilesDir(), "tempImage.png");
            img.createNewFile();
            Uri destUri = Uri.fromFile(img);
            startCrop(selectedImage, destUri, 2011);
        } catch (IOException ex){
            UiHelper.showErrorOnUi(this, ex.getMessage());
        } catch (OutOfMemoryError ex){
            UiHelper.showErrorOnUi(this, ex.getMessage());
        } catch (Exception ex){
            UiHelper.showErrorOnUi(this, ex.getMessage());
        }
    }

    private void showSaveTextSuccess() {
        Toast.makeText(this, R.string.saveTextFileSuccess, Toast.LENGTH_SHORT).show();
    }

    private void showOpenSourceLicenses() {
        AlertDialog.Builder licenseBuilder = new AlertDialog.Builder(this);
        // The ListView uses the application context, while the adapter uses the activity so its
        // rows take the activity theme.
        ListView listView = new ListView(this.getApplicationContext());
        String[] licenseList = new String[] {
                getString(R.string.openSourceLicenseDetail),
                getString(R.string.openSourceLicenseDetail2),
                getString(R.string.openSourceLicenseDetail3),
                getString(R.string.openSourceLicenseDetail4),
                getString(R.string.openSourceLicenseDetail5),
                getString(R.string.openSourceLicenseDetail6)
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivity.this, R.layout.simple_linkable_text_adapter, R.id.simpleAdapterTextView, licenseList);
        listView.setAdapter(adapter);
        licenseBuilder.setTitle(R.string.openSourceLicence);
        licenseBuilder.setView(listView);
        licenseBuilder.setPositiveButton(android.R.string.ok, null);
        try {
            licenseBuilder.create().show();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    private void showResumeOrNewDialog() {
        ImageSaver saver = ImageSaver.getInstance();
        File stateDir = saver.getStorageDir(this.getApplicationContext());

        // The storage directory is created if it is missing, so the state-file check below does
        // not depend on it existing already.
        if (!stateDir.exists()) {
            stateDir.mkdirs();
        }

        File state = new File(stateDir, ImageSaver.stateFileName);
        if (state.exists()) {
            // The resume dialog is built once and reused. Its load action captures the state File,
            // which always refers to the same path.
            if (this.confirmDialog2 == null) {
                this.confirmDialog2 = UiHelper.getInstance().showTwoButtonDialog(this, R.string.getFinalState, R.string.newPaint, (v2, v3) -> this.showConfirmDialog(v2, v3), R.string.yes, (v, v1) -> this.loadImageFromFile(state,v,v1));
            } else {
                this.confirmDialog2.show();
            }
        } else {
            // With no saved state, the new-canvas confirmation is shown directly.
            this.confirmDialog.show();
        }
    }

    private void applyCropSelection() {
        try {
            ViewControl.BitmapInfo bi = this.binding.viewControl.getBitmapInfo();
            int bitmapWidth = bi.bounds.width();
            int bitmapHeight = bi.bounds.height();

            // A selection smaller than 50 px on either side is drawn back onto the board
            // unchanged, and the board is not resized.
            if (bitmapWidth < 50 || bitmapHeight < 50) {
                this.binding.paintBoard.drawBitmap(bi,false);
                UiHelper.showErrorOnUi(this, this.getString(R.string.tooSmallArea));
                return;
            }

            // The board is cleared and the bounds are moved to the origin before resizing, so the
            // cropped bitmap fills the new canvas from its top-left corner.
            this.binding.paintBoard.clearBoard();
            bi.bounds.offsetTo(0, 0);
            this.binding.paintBoard.drawBitmap(bi, false);
            this.resizeCanvas(bi.bounds.width(), bi.bounds.height());
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        } finally {
            this.binding.photoViewImage.setVisibility(View.GONE);
            this.currentMode = this.normalMode;

            this.binding.textButtonsL.setVisibility(View.GONE);
            this.binding.textButtonsL.setAnimation(this.slideOutAnimation);

            // The image toolbar is shown again only when the floating show button is hidden.
            // Otherwise that button stays the way to reopen the toolbar.
            if (this.binding.showB.getVisibility() == View.GONE) {
                this.binding.imageButtonsL.startAnimation(this.slideInAnimation);
                this.binding.imageButtonsL.setVisibility(View.VISIBLE);

                this.binding.imageButtonsL2.startAnimation(this.fadeInAnimation);
                this.binding.imageButtonsL2.setVisibility(View.VISIBLE);
            }
            this.binding.viewControl.setVisibility(View.GONE);

            this.inTextEditing = false;
        }
    }

    private void selectFloodFill(View v) {
        this.binding.figureSpinner.setSelection(0, true);
        this.penSettings.setTool("paint");
        this.resetToolBackgrounds();
        this.binding.paintS.setBackgroundResource(R.drawable.floodfill_checked);
        this.binding.penSortB.setBackgroundResource(R.drawable.floodfill_checked);
        // For flood fill the seekbar label shows the tolerance as a percentage, for example
        // "Tolerance 30%".
        StringBuilder builder = new StringBuilder(this.getString(R.string.tolerance)).append(" ").append(this.penSettings.getFloodFillTolerance()).append("%");
        this.binding.widthSeekBarTextView.setText(builder);
    }
}
