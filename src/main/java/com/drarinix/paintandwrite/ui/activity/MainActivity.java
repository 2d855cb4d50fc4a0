/*
 * Runs the app's one screen, which switches between a start screen, a paint board and a memo
 * notepad backed by a database and per-memo image files. Listeners wired in onCreate call small
 * handlers that change view visibility, pen state in PenSettings and drawing state on PaintBoard
 * and ViewControl. Slow work such as saving, loading memos, reading text files and copying images
 * goes through UiHelper.createTask as pre, main, post and failure runnables, usually behind a
 * SavingDialog. Storage actions pass through UiHelper.requestPermissionThen, and
 * onRequestPermissionsResult calls the same flow again by its request code once permission is
 * granted. Crops go through UCrop and come back to onActivityResult by request code, while
 * ExportTask scrolls the memo page by page, captures each page and joins the pages into one image.
 */
package com.drarinix.paintandwrite.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.collection.ArraySet;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.binding.MainActivityBinding;
import app.db.MemoDatabaseHelper;
import app.markup.ImageTagPatterns;
import app.model.Document;
import app.model.FigureItem;
import app.model.TextItem;
import app.selection.DocumentAdapter;
import app.selection.FigureAdapter;
import app.selection.TextItemAdapter;
import app.ui.support.ImageSaver;
import app.ui.support.UiHelper;

import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.etc.PenConstants;
import com.drarinix.paintandwrite.etc.PenSettings;
import com.drarinix.paintandwrite.ui.custom_view.CanvasSizeView;
import com.drarinix.paintandwrite.ui.custom_view.ColorPickerView;
import com.drarinix.paintandwrite.ui.custom_view.PaintBoard;
import com.drarinix.paintandwrite.ui.custom_view.PrivacyPolicyView;
import com.drarinix.paintandwrite.ui.custom_view.SavingDialog;
import com.drarinix.paintandwrite.ui.custom_view.ToolSettingsView;
import com.drarinix.paintandwrite.ui.custom_view.ViewControl;
import com.drarinix.paintandwrite.ui.custom_view.ZoomView;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.yalantis.ucrop.UCrop;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is also the keyboard editor-action listener and the listener for every color picker
 * it opens. onColorSelected tells the pickers apart by the tag stored for each dialog id.
 */
public class MainActivity extends AppCompatActivity implements TextView.OnEditorActionListener, ColorPickerDialogListener {

    /**
     * The order matters: each name becomes the spinner item at the same index, index 0 (UTF-8) is
     * what onTextFilePicked selects before the first read, and encodingPosition stores an index
     * into this list.
     */
    public static String[] charsetNames = {"UTF-8", "EUC-KR", "US-ASCII", "ISO-2022-KR", "KSC5601", "UTF-16BE", "UTF-16LE", "UTF-16", "CP949", "ISO-8859-1", "EUC-JP", "UTF-32BE", "UTF-32LE", "Shift_JIS", "ISO-2022-JP", "ISO-2022-CN", "GB18030", "Big5", "ISO-8859-2", "ISO-8859-5", "ISO-8859-6", "ISO-8859-7", "ISO-8859-8", "windows-1251", "windows-1256", "KOI8-R", "ISO-8859-9"};

    /* ===== 상수 ===== */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2005;

    /**
     * Public so ExportTask and other classes that hold this activity can reach the views. It is
     * set at the start of onCreate, so no code may touch it before then.
     */
    public MainActivityBinding binding;
    /**
     * Created in onCreate from paintBoard and widthSeekBar and handed to paintBoard as well. The
     * selectors below change the brush through it by name, and it supplies the stored width for
     * each brush.
     */
    PenSettings penSettings;
    /**
     * Horizontal-style progress dialog built in onCreate; the save flows shown here use
     * SavingDialog or ExportTask's own dialog.
     */
    ProgressDialog progressDialog;
    /**
     * -1 stands for "not set" in canvasWidth and canvasHeight.
     */
    public int canvasHeight = -1;
    /**
     * Handlers that hide the memo background color panel reset this to 0, so the next toggle opens
     * the panel again.
     */
    private int backgroundColorPanelState;
    /**
     * Text typed into the insert-text dialog for the paint board overlay. It is emptied when a
     * fresh prompt opens or the overlay is discarded, and set on ViewControl again when the text
     * size seekbar moves.
     */
    private String pendingText;
    /**
     * Memo open in the editor. Its id is the base of every image file name for that memo: id.png
     * or id.gif for the first image and id_N.png or id_N.gif for later ones. It stays null until a
     * memo is created or loaded.
     */
    private Document memo;
    private AlertDialog textDialog;
    /**
     * Built in onCreate; showClearDialog shows it only when at least one memo is checked, and its
     * delete button runs deleteSelectedMemos.
     */
    private AlertDialog deleteMemosDialog;
    /**
     * Shown by onBackPressed when the open memo differs from its snapshot. Yes saves and then
     * closes the editor, no closes without saving, and the neutral button leaves the editor open.
     */
    private AlertDialog saveMemoDialog;
    /**
     * Clear-canvas confirmation built in onCreate; its delete button wipes the board and removes
     * the saved final state.
     */
    private AlertDialog allClearDialog;
    /**
     * Shown by finishSave after a memo that came from an opened text file is saved; yes writes the
     * tag-free text back into that file.
     */
    private AlertDialog applyTextDialog;
    /**
     * Memo text clearing confirmation, whose delete button calls clearMemo.
     */
    private AlertDialog clearMemoTextDialog;
    /**
     * Uri of the text file read into the editor. It is kept so another encoding can re-read the
     * same file and a save can offer to write back. closeMemoEditor clears it, and an ACTION_VIEW
     * launch sets it to null before reading.
     */
    private Uri textFileUri;
    /**
     * One instance is created on first registration and reused; unregisterReceiver removes it in
     * onDestroy.
     */
    private PackageReplacedReceiver packageReceiver;
    /**
     * Builder and dialog for the canvas size are created together, once, in showPaintCanvas. Their
     * positive and neutral buttons are rebound each time the dialog shows.
     */
    AlertDialog.Builder canvasSizeDialogBuilder;
    AlertDialog canvasSizeDialog;
    /**
     * Resume-or-new dialog for the paint board. It is built on first need in showResumeOrNewDialog
     * and shown again on later visits.
     */
    AlertDialog resumeDialog;
    /**
     * Save or share dialog for the drawing, rebuilt on each click of the save button. exportImage
     * and requestStoragePermission return early while it is null.
     */
    AlertDialog shareDialog;
    /**
     * Snapshot used to detect unsaved memo changes. loadMemo and createNewNote copy memo into it,
     * persistState overwrites it with the editor's values, and onBackPressed compares memo with
     * it. saveMemoToFile then copies it back into memo.
     */
    private Document memoBackup;
    /**
     * All animations are loaded once in onCreate and reused by many handlers, so none of those
     * handlers may run before onCreate has set them.
     */
    Animation slideInFromLeftAnimation;
    Animation bottomOutAnimation;
    Animation slideInAnimation;
    Animation slideOutAnimation;
    Animation fadeInAnimation;
    public Animation slideUpAnimation;
    Animation slideDownAnimation;
    private Animation fadeOutAnimation, slideInFromRightAnimation;
    private Animation popInAnimation;
    private Animation popOutAnimation;
    /**
     * Created on the first visit to the paint board in showPaintCanvas and reused by the canvas
     * size dialog. Callers such as showOptionsDialog check for null because it does not exist
     * before that visit.
     */
    private CanvasSizeView canvasSizeView;
    /**
     * clearMemo, closeMemoEditor and a failed span replace cancel this task; loadMemoImage refuses
     * to run while its status is RUNNING.
     */
    private UiHelper.BackgroundTask editCallback; // 텍스트→이미지 비동기 태스크
    /**
     * All four launchers are registered in the constructor because AndroidX needs result launchers
     * registered before the activity is started.
     */
    ActivityResultLauncher<Intent> pickImageLauncher;
    ActivityResultLauncher<Intent> openTextLauncher;
    ActivityResultLauncher<Intent> saveTextLauncher;
    ActivityResultLauncher<Intent> openFileLauncher;
    /**
     * Created on the first memo list load. A null value is how loadMemos and loadMemoList decide
     * the list view still needs its adapter bound.
     */
    private DocumentAdapter memoAdapter;
    /**
     * Tutorial overlay, non-null only while the tutorial runs. onBackPressed and startTutorial
     * treat a visible one as an active tutorial and take it down.
     */
    private ShowcaseView showcaseView;

    /// ads
    private AdRequest adRequest;
    /**
     * Last interstitial that loaded; it is shown as soon as it arrives and set to null when a load
     * fails.
     */
    private InterstitialAd interstitialAd;

    private Animation slideOutToLeftAnimation;
    /**
     * Step number read by showTutorialStep on each showcase button press. It starts at -5 and
     * jumps between number ranges rather than counting straight up.
     */
    private int tutorialStep;
    private int memoRemoveIndex;
    private int counter = 0;

    /**
     * Canvas size on screen, paired with canvasHeight. resizeCanvas compares against both to
     * refuse a resize to the same size.
     */
    public int canvasWidth = -1;

    /**
     * Set while code replaces tag text with an image span, so the text watcher does not start
     * another image span task for that edit.
     */
    boolean suppressEditTask;
    boolean needsRefresh;
    boolean permissionGranted;
    /**
     * True while a memo is open in the editor rather than the list. showEditLayout reads it to
     * choose which panel to show, and closeMemoEditor clears it.
     */
    boolean isMemoOpen;
    private boolean hasPendingImport;
    /**
     * Set by the save-before-leaving dialog, so finishSave closes the editor once saving is done.
     */
    private boolean closeAfterSave;
    /**
     * True from the moment an image tag insertion is posted until it finishes; it lets the text
     * watcher run the image span task for that edit.
     */
    private boolean isInsertingImageTag;
    /**
     * True while a text or image overlay sits on the paint board in ViewControl and has not yet
     * been applied or discarded.
     */
    public boolean inTextEditing;
    /**
     * One-shot flag consumed by selectCurrentTool. Code sets it before clicking the pen button
     * itself, so the width panel does not fade in for that click.
     */
    public boolean skipWidthPanel = false;
    /**
     * Set by ExportTask for its whole run. While it is set the text watcher starts no image span
     * task and the scrollbar timer does not show the fake scrollbar.
     */
    private boolean isExporting = false;
    private boolean isFirstRun = true;
    /**
     * Read only by selectEraser: the first eraser selection clears it and leaves the width panel
     * hidden.
     */
    private boolean skipNextToggle = true; //prevent toggle at startup
    private boolean showOnResume = true;
    private boolean shouldRestore = true;
    private boolean refreshEnabled = true;
    private boolean shouldRefresh = true;
    private boolean resultPending = true;
    /**
     * Auto save starts out enabled and no file is being read.
     */
    private boolean canAutoSave = true, isReadingFile = false;

    /**
     * State values shared by toolPanelState and encodingPanelState.
     */
    private final int panelOpen = 1;
    private final int panelClosed = 0;
    /**
     * Open state of the text/image settings panel on the paint board, switched by toggleToolPanel
     * and reset to closed by several handlers.
     */
    private int toolPanelState = 0;
    /**
     * Open state of the encoding list; onBackPressed, resetToolState and the encoding buttons set
     * it back to closed.
     */
    private int encodingPanelState;
    /**
     * Spinner index of the last applied encoding. It is 0 (UTF-8) until another one is applied.
     */
    private int encodingPosition = 0;
    /**
     * Last non-zero figure spinner position. selectCurrentTool restores it when the last brush was
     * the figure pen.
     */
    private int lastSelection;

    private int progressCount = 0;

    /**
     * These tag values are the same texts that the pickers store and onColorSelected matches in
     * its switch.
     */
    private final String paintPickerTag = "PAINT_COLOR_PICKER";
    private final String memoKey = "PAINT_TEXT_COLOR_PICKER";
    private final String backgroundPickerTag = "NOTE_BACKGROUND_COLOR_PICKER";
    // color picker tags by id
    private final Map<Integer, String> colorPickerTags = new HashMap<>();

    /**
     * Registered through LocalBroadcastManager for the local action ACTION_MY_PACKAGE_REPLACED,
     * and shows the what's-new dialog when that action arrives.
     */
    public class PackageReplacedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null context, intent or action is ignored, so a malformed broadcast does nothing.
            if (context == null) return;
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals("ACTION_MY_PACKAGE_REPLACED")) showWhatsNewDialog();
        }
    }

    // registers the activity result launchers
    public MainActivity() {
        // The image picked here is cropped with request code 2011, and onActivityResult turns the
        // crop into an image on the paint board.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> handleImageResult(result));
        // Returns a text file, which is then read as UTF-8 into a new memo.
        openTextLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onTextFilePicked(result)
        );
        // Returns the document the user created, and the memo text is written into it.
        saveTextLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onFileSelected(result)
        );
        // Returns a memo image. A gif is stored directly, while other types are first cropped with
        // request code 2012.
        openFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> handleGifOrImageResult(result)
        );
    }

    /**
     * Copies the current background colour, text, text size from the seekbar and a millisecond
     * timestamp into memoBackup. memoBackup must be non-null here.
     */
    private void persistState() {
        UiHelper uiHelper = UiHelper.getInstance();
        int color = getBackgroundColor();
        this.memoBackup.setBackgroundColor(color);
        // Unlike getSanitizedText, the image tags are not stripped here, so they are stored with
        // the memo and can be turned back into images.
        this.memoBackup.setText(uiHelper.getTextValue(this.binding.memoEditText));
        this.memoBackup.setTextSize(this.binding.memoSizeSeekbar.getProgress());
        // Epoch milliseconds; saveMemoToDatabase writes it as the modified date, and also as the
        // created date for a new memo.
        this.memoBackup.setTimestamp(new Date().getTime());
    }

    /**
     * Switches to the eraser. It resets the figure spinner, hides the pen list and color detect
     * panel, and gives the pen button the unchecked icon of the brush reported by getLastBrush.
     */
    private void selectEraser(View v) {
        // The width panel is hidden first, so the check below always finds it gone and the panel
        // fades in on every call except the first.
        this.binding.widthLayout.setVisibility(View.GONE);
        if (this.skipNextToggle) {
            this.skipNextToggle = false;
        } else {
            if (this.binding.widthLayout.getVisibility() == View.GONE) {
                this.binding.widthLayout.startAnimation(this.fadeInAnimation);
                this.binding.widthLayout.setVisibility(View.VISIBLE);
            }
        }
        // Putting the figure spinner back on its placeholder item keeps a shape from being drawn
        // while the eraser is active.
        this.binding.figureSpinner.setSelection(0, true);
        this.binding.penSortL.setVisibility(View.GONE);
        this.binding.detectColorL.setVisibility(View.GONE);
        this.penSettings.selectBrush("eraser");
        this.resetToolBackgrounds();
        // The pen button shows the unchecked icon of the name that getLastBrush returns. For the
        // figure pen the spinner is reset instead, and an unknown name leaves the icon as it is.
        String tool = this.penSettings.getLastBrush();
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
        // Set so the next selectCurrentTool call keeps the width panel hidden.
        this.skipWidthPanel = true;
        StringBuilder builder = new StringBuilder(this.getString(R.string.width)).append(" ").append(this.penSettings.getEraserSize());
        this.binding.widthSeekBarTextView.setText(builder);
    }

    /**
     * Brings back both tool bars hidden by hideToolbar. It first clicks the text confirm button
     * when the text row is showing, so an open overlay is applied before the bars return.
     */
    private void showToolbar(View v) {
        if (this.binding.textButtonsL.getVisibility() == View.VISIBLE) this.binding.textOrImageInsertCheckB.performClick();
        this.binding.imageButtonsL.startAnimation(this.slideInAnimation);
        this.binding.imageButtonsL.setVisibility(View.VISIBLE);
        this.binding.imageButtonsL2.startAnimation(this.slideUpAnimation);
        this.binding.imageButtonsL2.setVisibility(View.VISIBLE);
        this.binding.showB.setVisibility(View.GONE);
    }

    /**
     * Positive-button handler of the canvas size dialog. It is attached in bindCanvasSizeButtons,
     * so the dialog stays open when a size is refused.
     */
    private void confirmCanvasSize(DialogInterface dialog, View v) {
        int width = this.canvasSizeView.getSetWidth();
        int height = this.canvasSizeView.getSetHeight();
        // A width or height under 50 shows a toast and keeps the dialog open; for example 40 x 600
        // is refused with the width message before the height is checked.
        if (width < 50) {
            Toast.makeText(this, R.string.min_width_is_50, Toast.LENGTH_SHORT).show();
            return;
        } else if (height < 50) {
            Toast.makeText(this, R.string.min_height_is_50, Toast.LENGTH_SHORT).show();
            return;
        }
        int orientation = this.canvasSizeView.getSetOrientation();
        // -99 keeps the current orientation
        if (orientation != -99) this.setRequestedOrientation(orientation);
        this.resizeCanvas(width, height);
        // A zero delay still posts to the message queue, so enableDrawing runs after the resize
        // has been handled and not in the middle of it.
        this.binding.paintBoard.postDelayed(() -> this.enableDrawing(), 0);
        // The dialog closes only after a valid size has been applied.
        dialog.dismiss();
    }

    /**
     * Items cannot take focus, so taps reach the list itself. A long press enters multi-select,
     * and a plain tap opens the memo.
     */
    private void setupMemoList() {
        this.binding.memoListView.setItemsCanFocus(false);
        this.binding.memoListView.setOnItemLongClickListener((parent, view, position, id) -> this.handleItemLongClick(parent, view, position, id));
        this.binding.memoListView.setOnItemClickListener((parent, view, position, id) -> this.onListItemClick(parent, view, position, id));
    }

    /**
     * Writes text to destUri on a background task behind a saving dialog, then shows a toast. A
     * null uri or null text does nothing.
     */
    private void saveTextToFile(Uri destUri, String text) {
        if (destUri == null || text == null) return;
        ImageSaver imageSaver = ImageSaver.getInstance();
        Runnable saveTask = () -> this.writeText(imageSaver, destUri, text);
        Runnable onSaved = () -> this.showSavedToast();
        SavingDialog savingDialog = new SavingDialog(this, R.string.saving);
        UiHelper uiHelper = UiHelper.getInstance();
        uiHelper.createTask(new UiHelper.TaskParams(savingDialog, null, saveTask, onSaved));
    }

    /**
     * Launches the image picker for memo images through openFileLauncher and tells the user what
     * to pick. A missing picker app is reported as an error.
     */
    private void pickImageFromGallery(UiHelper uiHelper) {
        try {
            uiHelper.launchImagePicker(this.openFileLauncher);
            Toast.makeText(getApplicationContext(), this.getString(R.string.selectImageFile), Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * Runs work behind a saving dialog, with postWork after it; the same onFailure runnable fills
     * both trailing slots of TaskParams.
     */
    private void runWithProgress(UiHelper uiHelper, Runnable work, Runnable postWork, Runnable onFailure) {
        SavingDialog progressDialog = new SavingDialog(MainActivity.this, R.string.saving);
        uiHelper.createTask(new UiHelper.TaskParams(progressDialog, work, postWork, onFailure, onFailure));
    }

    /**
     * Saves the visible memo page to the gallery as an image once write permission is granted.
     * Request code 2006 replays this method after the permission result.
     */
    private void checkStoragePermissionForSave() {
        UiHelper uiHelper = UiHelper.getInstance();
        ImageSaver imageSaver = ImageSaver.getInstance();
        // The memo view is redrawn and the fake scrollbar hidden before the capture work is
        // queued.
        this.binding.memojang.invalidate();
        this.binding.magicScrollbar.setVisibility(View.GONE);
        Runnable work = () -> this.saveBitmapToFile(uiHelper, imageSaver);
        Runnable onComplete = () -> this.showSavedMessage();
        // Request codes 2006 (save) and 2007 (export) let the permission result tell the two flows
        // apart.
        uiHelper.requestPermissionThen(this, "android.permission.WRITE_EXTERNAL_STORAGE", 2006,
                R.string.whyStoragePermissionNeeded,
                () -> this.runWithProgress(uiHelper, work, onComplete));
    }

    /**
     * Shows the deferred dialog once the privacy dialog is dismissed. A null dialog is ignored,
     * and a failure to show is reported instead of thrown.
     */
    private void showDialogSafely(AlertDialog dialog, DialogInterface resultApplyTextDialog) {
        if (dialog == null) return;
        try { dialog.show(); }
        catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * Every pen selector keeps the same order: reset the figure spinner, select the brush by name,
     * clear all tool icons, mark this tool and the pen button as checked, then show this brush's
     * stored width in the label.
     */
    private void selectHighlighter(View v) {
        this.binding.figureSpinner.setSelection(0, true);
        this.penSettings.selectBrush("highlighter");
        this.resetToolBackgrounds();
        this.binding.highlighterS.setBackgroundResource(R.drawable.highlighter_checked);
        this.binding.penSortB.setBackgroundResource(R.drawable.highlighter_checked);
        StringBuilder builder = new StringBuilder(this.getString(R.string.width)).append(" ").append(this.penSettings.getHighlighterSize());
        this.binding.widthSeekBarTextView.setText(builder);
    }

    /**
     * Touch handler that a long press installs on the floating show button. It drags the button
     * with the finger and, on release, pulls it back inside floatingBL and removes itself, so a
     * new long press is needed to move it again.
     */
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
                    // A release at a negative raw x or y puts the button one width or height in
                    // from that edge; for example a 60 px wide button released at x -10 ends at x
                    // 60.
                    if (xValue < 0) this.binding.showB.setX(width);
                    if (yValue < 0) this.binding.showB.setY(height);
                    // A release past the bottom or right edge moves the button so that its far
                    // side meets that edge of floatingBL.
                    if ((yValue + height)  > this.binding.floatingBL.getHeight()) this.binding.showB.setY(this.binding.floatingBL.getHeight() - height);
                    if ((xValue + width) > this.binding.floatingBL.getWidth()) this.binding.showB.setX(this.binding.floatingBL.getWidth() - width);
                    // Removing the listener ends the drag, so ordinary taps reach the button's
                    // click listener again.
                    this.binding.showB.setOnTouchListener(null);
                    break;
            }
        } catch (Exception e) { UiHelper.showErrorOnUi(this, e.getMessage()); }
        // Every event is consumed, so the button's click does not fire while the drag listener is
        // attached.
        return true;
    }

    /**
     * Neutral button of the canvas size dialog; it resets the size fields without closing the
     * dialog.
     */
    private void onFullSizeClick(View v) {
        this.canvasSizeView.resetCanvasSize();
    }

    /**
     * Called by the package-replaced receiver. It shows the privacy policy view with a confirm
     * button, a link to the policy and a licence list button.
     */
    private void showWhatsNewDialog() {
        try {
            // The neutral button opens the privacy policy. The negative button, labelled with the
            // open source licence text, calls onOpenSourceLicenceClick.
            AlertDialog dialog = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogPaintMode)
                    .setView(new PrivacyPolicyView(this))
                    .setPositiveButton(this.getString(R.string.confirm), null)
                    .setNeutralButton(R.string.privacy_button, (dialogIterface, i) -> this.openPrivacyPolicy(dialogIterface, i))
                    .setNegativeButton(R.string.openSourceLicence, (dialog1, which) -> onOpenSourceLicenceClick(dialog1, which))
                    .create();
            dialog.show();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * Exports the whole memo as one image once write permission is granted; request code 2007
     * replays this after the permission result.
     */
    private void requestStoragePermissionForExport() {
        UiHelper uiHelper = UiHelper.getInstance();
        this.binding.memojang.invalidate();
        uiHelper.requestPermissionThen(this,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                2007,
                R.string.whyStoragePermissionNeeded,
                () -> this.scheduleExportTask());
    }

    /**
     * Result of openFileLauncher. A cancelled picker, missing data or a missing uri returns
     * without change.
     */
    private void handleGifOrImageResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        if (resultCode != RESULT_OK) return;
        try {
            Intent data = result.getData();
            if (data == null) return;
            Uri selectedImage = data.getData();
            if (selectedImage == null) return;
            String mimeType = this.getContentResolver().getType(selectedImage);
            // GIFs skip cropping and go straight to handleImageResult, so they never pass
            // through the PNG crop output. Any other type, or a null type, is cropped.
            if (mimeType != null && mimeType.equals("image/gif")) {
                handleImageResult(data, false, "gif");
                return;
            }
            // The crop writes its PNG into tempImage.png in app files. createNewFile makes sure
            // the target exists before UCrop opens it, and request code 2012 later hands the
            // result to handleImageResult as a png.
            File img = new File(MainActivity.this.getFilesDir(), "tempImage.png");
            img.createNewFile();
            Uri destUri = Uri.fromFile(img);
            startCrop(selectedImage, destUri, 2012);
        } catch (IOException | OutOfMemoryError | IllegalArgumentException ex){
            UiHelper.showErrorOnUi(this, ex.getMessage());
        }
    }

    /**
     * Main work of saveTextToUri: writes the text, then loads an interstitial ad on the UI thread.
     */
    private void writeTextToUri(ImageSaver imageSaver, Uri uri, String text) {
        imageSaver.writeStringToUri(this, uri, text);
        this.loadInterstitialAdOnUiThread();
    }

    /**
     * Opens the system create-document screen for a plain text file with a generated .txt name;
     * the chosen uri comes back through saveTextLauncher to onFileSelected.
     */
    private void createTextFile(ImageSaver imageSaver) {
        imageSaver.launchCreateDocument("text/plain", imageSaver.generateFileName("txt"), this.saveTextLauncher);
        Toast.makeText(this, R.string.selectTextFileLocation, Toast.LENGTH_LONG).show();
    }

    /**
     * Neon pen selector, following the same steps as the other pen selectors.
     */
    private void selectNeonPen(View v) {
        this.binding.figureSpinner.setSelection(0, true);
        this.penSettings.selectBrush("neonPen");
        this.resetToolBackgrounds();
        this.binding.neonPenS.setBackgroundResource(R.drawable.neonpen_checked);
        this.binding.penSortB.setBackgroundResource(R.drawable.neonpen_checked);
        StringBuilder builder = new StringBuilder(this.getString(R.string.width)).append(" ").append(this.penSettings.getNeonSize());
        binding.widthSeekBarTextView.setText(builder);
    }

    /**
     * Long-press handler of the show button. It installs the drag listener and returns false, so
     * the long press is not marked as consumed.
     */
    private boolean setSelectionTouchListener(View.OnTouchListener onTouchListener, View v) {
        this.binding.showB.setOnTouchListener(onTouchListener);
        return false;
    }

    /**
     * Runs from the dialog's show listener because AlertDialog buttons only exist once the dialog
     * is shown. Replacing their click listeners stops the automatic dismiss, so confirmCanvasSize
     * decides when the dialog closes.
     */
    private void bindCanvasSizeButtons(DialogInterface dialog) {
        AlertDialog alertDialog = ((AlertDialog) dialog);
        Button confirmBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmBtn.setOnClickListener(v2 -> this.confirmCanvasSize(dialog, v2));
        Button fullSizeBtn = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        fullSizeBtn.setOnClickListener(v3 -> this.onFullSizeClick(v3));
    }

    /**
     * Result of pickImageLauncher for a paint board image. The picked image is cropped into
     * tempImage.png with request code 2011, which onActivityResult hands to setCroppedBackground.
     */
    private void handleImageResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        if (resultCode != RESULT_OK) return;
        try {
            Intent data = result.getData();
            if (data == null) return;
            Uri selectedImage = data.getData();
            if (selectedImage == null) return;
            // The same tempImage.png file is the crop target for memo images and is deleted again
            // by saveCroppedImage and deleteTempImage.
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

    /**
     * Shows the six licence strings, one row each, in a plain dialog with an OK button.
     */
    private void showOpenSourceLicenses() {
        AlertDialog.Builder licenseBuilder = new AlertDialog.Builder(this);
        ListView listView = new ListView(this.getApplicationContext());
        String[] licenseList = new String[] {
                getString(R.string.openSourceLicenseDetail),
                getString(R.string.openSourceLicenseDetail2),
                getString(R.string.openSourceLicenseDetail3),
                getString(R.string.openSourceLicenseDetail4),
                getString(R.string.openSourceLicenseDetail5),
                getString(R.string.openSourceLicenseDetail6)
        };
        // The adapter fills the text view with id simpleAdapterTextView in each row of the given
        // layout.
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

    /**
     * Decides how a paint session starts. If a saved final state file exists, the user chooses
     * between restoring it and starting a new canvas; otherwise the canvas size dialog opens
     * straight away.
     */
    private void showResumeOrNewDialog() {
        ImageSaver saver = ImageSaver.getInstance();
        File stateDir = saver.getFinalStateDir(this.getApplicationContext());

        if (!stateDir.exists()) {
            stateDir.mkdirs();
        }

        File state = new File(stateDir, ImageSaver.finalStateFileName);
        // The file is found by the fixed name ImageSaver.finalStateFileName inside the final state
        // directory.
        if (state.exists()) {
            // The dialog is built once, and its callbacks keep the file object from that first
            // call, which points to the same path every time.
            if (this.resumeDialog == null) {
                this.resumeDialog = UiHelper.getInstance().showTwoButtonDialog(this, R.string.getFinalState, R.string.newPaint, (v2, v3) -> this.showCanvasSizeDialog(v2, v3), R.string.yes, (v, v1) -> this.loadImageFromFile(state,v,v1));
            } else {
                this.resumeDialog.show();
            }
        } else {
            // canvasSizeDialog is created in showPaintCanvas before this method runs, so it is not
            // null here.
            this.canvasSizeDialog.show();
        }
    }

    /**
     * Crops the canvas to the selection in ViewControl: the selected bitmap is drawn at the origin
     * on a cleared board, and the canvas is resized to the selection's size.
     */
    private void applyCropSelection() {
        try {
            ViewControl.BitmapInfo bi = this.binding.viewControl.getBitmapInfo();
            int bitmapWidth = bi.rect.width();
            int bitmapHeight = bi.rect.height();

            // A selection under 50 px in either direction is drawn back where it was and refused,
            // the same minimum that resizeCanvas enforces.
            if (bitmapWidth < 50 || bitmapHeight < 50) {
                this.binding.paintBoard.drawSticker(bi,false);
                UiHelper.showErrorOnUi(this, this.getString(R.string.tooSmallArea));
                return;
            }

            this.binding.paintBoard.clearBoard();
            // Moving the rect to 0,0 puts the selection at the top-left of the smaller canvas; for
            // example a 200 x 120 selection at 300,400 becomes the whole 200 x 120 canvas.
            bi.rect.offsetTo(0, 0);
            this.binding.paintBoard.drawSticker(bi, false);
            // The board is cleared and the sticker drawn before the resize, so the resize keeps
            // only the selected area.
            this.resizeCanvas(bi.rect.width(), bi.rect.height());
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        } finally {
            this.binding.photoViewImage.setVisibility(View.GONE);
            this.toolPanelState = this.panelClosed;

            this.binding.textButtonsL.setVisibility(View.GONE);
            this.binding.textButtonsL.setAnimation(this.slideOutAnimation);

            if (this.binding.showB.getVisibility() == View.GONE) {
                this.binding.imageButtonsL.startAnimation(this.slideInAnimation);
                this.binding.imageButtonsL.setVisibility(View.VISIBLE);

                this.binding.imageButtonsL2.startAnimation(this.slideUpAnimation);
                this.binding.imageButtonsL2.setVisibility(View.VISIBLE);
            }
            this.binding.viewControl.setVisibility(View.GONE);

            this.inTextEditing = false;
        }
    }

    /**
     * Flood fill selector: the seekbar value here is a fill tolerance, not a width.
     */
    private void selectFloodFill(View v) {
        this.binding.figureSpinner.setSelection(0, true);
        this.penSettings.selectBrush("paint");
        this.resetToolBackgrounds();
        this.binding.paintS.setBackgroundResource(R.drawable.floodfill_checked);
        this.binding.penSortB.setBackgroundResource(R.drawable.floodfill_checked);
        // The label reads the tolerance string, a space, the value and a percent sign, for example
        // 30 becomes the tolerance word followed by 30%.
        StringBuilder builder = new StringBuilder(this.getString(R.string.tolerance)).append(" ").append(this.penSettings.getPaintSize()).append("%");
        this.binding.widthSeekBarTextView.setText(builder);
    }

    /**
     * Drag handler for the fake memo scrollbar: the thumb follows the finger and the memo scrolls
     * to the matching position.
     */
    private boolean handleDragTouch(Context context, View view, MotionEvent event) {
        try {
            int action = event.getAction();
            int scrollBoardHeight = binding.magicScrollbar.getHeight();
            int scrollScreenHeight = binding.memojang.getHeight();
            float touchRawY = event.getRawY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Taking focus marks the thumb as in use, and the scroll listener does not
                    // hide a thumb that has focus.
                    view.requestFocus();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    view.requestFocus();
                    // The thumb's top is placed one thumb height above the finger, then clamped to
                    // 0 at the top.
                    binding.magicScrollbar.setY(touchRawY - scrollBoardHeight);
                    if (binding.magicScrollbar.getY() < 0) {
                        binding.magicScrollbar.setY(0);
                    }
                    // Near the bottom the thumb is held at the screen height minus the thumb
                    // height and a further 40 dp.
                    if (touchRawY > (scrollScreenHeight - scrollBoardHeight)) {
                        binding.magicScrollbar.setY(scrollScreenHeight - scrollBoardHeight - UiHelper.getInstance().dpToPx(context, 40));
                    }
                    // scroll the memo in proportion to the scrollbar position
                    float memoBoardHeight = binding.memoScroll.getHeight();
                    float scrollLayoutHeight = binding.memoScroll.getChildAt(0).getHeight();
                    // Thumb travel is mapped to scroll travel. With memoScroll 1000 px tall, a 100
                    // px thumb and 5000 px of content, a thumb at y 450 scrolls to 450 * 4900 /
                    // 900 = 2450.
                    binding.memoScroll.scrollTo(0, (int) (binding.magicScrollbar.getY() * (scrollLayoutHeight - scrollBoardHeight) / (memoBoardHeight - scrollBoardHeight)));
                }
                break;
                case MotionEvent.ACTION_UP:
                    view.clearFocus();
                    // Releasing clears focus and keeps the thumb visible; later scrolling can hide
                    // it again because it no longer has focus.
                    view.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
        // Every event is consumed, so touches on the thumb never reach the views under it.
        return true;
    }

    /**
     * Advances the tutorial on each press of the showcase button. Each case highlights one control
     * and sets its texts and pressed or enabled states, and some jump tutorialStep before the
     * final increment. The steps run -5, -4, -3, 0, 1, 14, 2, 3, 7, 9, 10, 12, 13, 1111 to 1114,
     * then 15 up to 29.
     */
    private void showTutorialStep(UiHelper uiHelper, View contentView) {
        switch (tutorialStep) {
            case -5: {
                // 튜토리얼 버튼 누름시, 그리기판과 메모장 버튼 비활성화시키기.
                resetToolState();
                binding.tutorialB.setPressed(true);
                binding.tutorialB.setEnabled(false);
                binding.toPaintBoardB.setEnabled(false);
                binding.toNotePadB.setEnabled(false);
                // Every case except 28 and 29 calls showcaseView. It must be non-null here, and
                // case 29 sets it to null, so the tutorial cannot run again without recreating it.
                showcaseView.setShowcase(new ViewTarget(binding.tutorialB), true);
                showcaseView.setContentTitle(getString(R.string.seeTutorial));
                showcaseView.setContentText(getString(R.string.seeTutorial2));
                break;
            }
            case -4: {
                // 그리기판 버튼 누름시, 튜토리얼 버튼 재활성화시키기.
                resetToolState();
                binding.tutorialB.setPressed(false);
                binding.tutorialB.setEnabled(true);
                binding.toPaintBoardB.setEnabled(true);
                binding.toPaintBoardB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.toPaintBoardB), true);
                showcaseView.setContentTitle(getString(R.string.toPaintboard));
                showcaseView.setContentText(getString(R.string.toPaintboard2));
                break;
            }
            case -3: {
                // 그리기판 버튼 누름시, 바로 이 코드가 실행되도록 하기.
                resetToolState();
                binding.toPaintBoardB.setPressed(false);
                binding.toNotePadB.setEnabled(true);
                // performClick switches to the paint board itself, and may open resumeDialog, so
                // that dialog is dismissed right after.
                binding.toPaintBoardB.performClick();
                if (null != resumeDialog && resumeDialog.isShowing()) {
                    resumeDialog.dismiss();
                }
                showcaseView.setShowcase(Target.NONE, false);
                showcaseView.setContentTitle(getString(R.string.explainPaint));
                showcaseView.setContentText("");
                // -3 + 2 and then the final increment lands on step 0.
                tutorialStep += 2;
                break;
            }
            case 0: {
                resetToolState();
                binding.newPaintB.setPressed(true);
                binding.penSortB.setSelected(false);
                showcaseView.setShowcase(new ViewTarget(binding.newPaintB), true);
                showcaseView.setContentTitle(getString(R.string.allClearDrawing));
                showcaseView.setContentText(getString(R.string.allClearDrawing2));
                break;
            }
            case 1: {
                resetToolState();
                binding.pictureLoadB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.pictureLoadB), true);
                showcaseView.setContentTitle(getString(R.string.openImage));
                showcaseView.setContentText(getString(R.string.openImage2));
                // With the final increment this becomes 14, so the save drawing step comes next;
                // step 14 then jumps back to 2.
                tutorialStep = 13;
                break;
            }
            case 2: {
                resetToolState();
                binding.saveDrawingB.setPressed(false);
                binding.penSortB.setSelected(true);
                binding.penSortL.setVisibility(View.VISIBLE);
                showcaseView.setShowcase(new ViewTarget(binding.penSortL), true);
                showcaseView.setContentTitle(getString(R.string.setPenSort));
                showcaseView.setContentText(getString(R.string.setPenSort2));
                break;
            }
            case 3: {
                resetToolState();
                binding.colorPaintPickB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.colorPaintPickB), true);
                showcaseView.setContentTitle(getString(R.string.setColor));
                showcaseView.setContentText(getString(R.string.setColor2));
                // 3 + 3 and then the final increment gives 7, which skips steps 4 to 6.
                tutorialStep += 3;
                break;
            }
            case 7: {
                resetToolState();
                binding.pipetteB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.pipetteB), true);
                showcaseView.forceTextPosition(1);
                showcaseView.setContentTitle(getString(R.string.setColor7));
                showcaseView.setContentText(getString(R.string.setColor8));
                // 7 + 1 and then the final increment gives 9.
                tutorialStep++;
                break;
            }
            case 9: {
                resetToolState();
                binding.colorPaintPickB.setPressed(false);
                // Undo and redo get their checked drawables while they are highlighted;
                // resetToolState puts the selector drawables back at the next step.
                binding.undoB.setBackgroundResource(R.drawable.undo_checked);
                binding.undoB.setPressed(true);
                binding.redoB.setBackgroundResource(R.drawable.redo_checked);
                binding.redoB.setPressed(true);
                // Select-area stays disabled from here until step 1113 enables it again for its
                // own demonstration.
                binding.selectAreaB.setEnabled(false);
                showcaseView.setShowcase(new ViewTarget(binding.undoB), true);
                showcaseView.forceTextPosition(1);
                showcaseView.setContentTitle(getString(R.string.undo));
                showcaseView.setContentText(getString(R.string.undo2));
                break;
            }
            case 10: {
                resetToolState();
                binding.textInsertB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.textInsertB), true);
                showcaseView.setContentTitle(getString(R.string.insertText11));
                showcaseView.setContentText(getString(R.string.insertText22));
                // 10 + 1 and then the final increment gives 12.
                tutorialStep++;
                break;
            }
            case 12: {
                resetToolState();
                // The tool bars are swapped for the text button row, and delete, crop and copy are
                // disabled while the config button is highlighted.
                binding.imageButtonsL.setVisibility(View.GONE);
                binding.imageButtonsL2.setVisibility(View.GONE);
                binding.textButtonsL.setVisibility(View.VISIBLE);
                binding.textOrImageConfigB.setPressed(true);
                binding.textOrImageConfigB.setVisibility(View.VISIBLE);
                binding.textOrImageConfigL.setVisibility(View.VISIBLE);
                binding.deleteTextB.setEnabled(false);
                binding.cropB.setEnabled(false);
                binding.copyB.setEnabled(false);
                showcaseView.setShowcase(new ViewTarget(binding.textOrImageConfigB), true);
                showcaseView.setContentTitle(getString(R.string.insertText5));
                showcaseView.setContentText(getString(R.string.insertText6));
                break;
            }
            case 13: {
                resetToolState();
                binding.deleteTextB.setEnabled(false);
                binding.cropB.setEnabled(false);
                binding.copyB.setEnabled(false);
                binding.textOrImageConfigB.setPressed(false);
                binding.textOrImageInsertCheckB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.textOrImageInsertCheckB), true);
                showcaseView.setContentTitle(getString(R.string.insertText7));
                showcaseView.setContentText(getString(R.string.insertText8));
                // With the final increment this becomes 1111, the start of the paint board steps
                // that continue this text section.
                tutorialStep = 1110;
                break;
            }
            case 14: {
                resetToolState();
                binding.saveDrawingB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.saveDrawingB), true);
                showcaseView.setContentTitle(getString(R.string.saveImage));
                showcaseView.setContentText(getString(R.string.saveImage2));
                // With the final increment this goes back to 2, the pen sort step.
                tutorialStep = 1;
                break;
            }
            case 15: {
                resetToolState();
                binding.changeCanvasSizeB.setPressed(false);
                // The showcase's button is moved to the bottom-right corner with 10 dp margins on
                // every side.
                RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                showcaseView.setButtonPosition(buttonsParams);
                int sideLength = (int) uiHelper.dpToPx(getApplicationContext(), 10);
                buttonsParams.setMargins(sideLength, sideLength, sideLength, sideLength);
                showcaseView.setShowcase(new ViewTarget(binding.paintBoard), true);
                showcaseView.setContentTitle(getString(R.string.zoomMode));
                showcaseView.setContentText(getString(R.string.zoomMode2));
                break;
            }
            case 16: {
                resetToolState();
                // The paint board is left for the start screen, and the paint board button is
                // disabled so only the notepad button can be used.
                binding.realMainL.setVisibility(View.GONE);
                binding.mainScreen.setVisibility(View.VISIBLE);
                binding.toNotePadB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.toNotePadB), true);
                binding.toPaintBoardB.setEnabled(false);
                binding.toNotePadB.setEnabled(true);
                binding.showB.setVisibility(View.GONE);
                showcaseView.setContentTitle(getString(R.string.toNotepad));
                showcaseView.setContentText(getString(R.string.toNotepad2));
                break;
            }
            case 17: {
                resetToolState();
                binding.toPaintBoardB.setEnabled(true);
                // Clicking the button opens the notepad itself, and the paint board button is
                // enabled again first.
                binding.toNotePadB.performClick();
                showcaseView.setShowcase(Target.NONE, false);
                showcaseView.setContentTitle(getString(R.string.explainNotepad));
                showcaseView.setContentText("");
                break;
            }
            case 18: {
                resetToolState();
                binding.newMemoB.setPressed(false);
                binding.textOpenB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.textOpenB), true);
                showcaseView.setContentTitle(getString(R.string.openText));
                showcaseView.setContentText(getString(R.string.openText2));
                break;
            }
            case 19: {
                resetToolState();
                binding.textOpenB.setPressed(false);
                showcaseView.setShowcase(new ViewTarget(binding.noteSearchView), true);
                showcaseView.setContentTitle(getString(R.string.searchNote));
                showcaseView.setContentText(getString(R.string.searchNoteExplain));
                break;
            }
            case 20: {
                resetToolState();
                RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                int sideLength = (int) uiHelper.dpToPx(getApplicationContext(), 10);
                buttonsParams.setMargins(sideLength, sideLength, sideLength, sideLength);
                showcaseView.setButtonPosition(buttonsParams);
                binding.newMemoB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.newMemoB), true);
                showcaseView.setContentTitle(getString(R.string.newMemoCreate));
                showcaseView.setContentText(getString(R.string.newMemoCreate2));
                break;
            }
            case 21: {
                resetToolState();
                RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                int sideLength = (int) uiHelper.dpToPx(getApplicationContext(), 10);
                buttonsParams.setMargins(sideLength, sideLength, sideLength, sideLength);
                showcaseView.setButtonPosition(buttonsParams);
                binding.newMemoB.setPressed(false);
                binding.newMemoB.setEnabled(true);
                // Clicking the new memo button really opens a new empty memo, and the keyboard it
                // brings up is hidden again.
                binding.newMemoB.performClick();
                UiHelper.getInstance().hideKeyboard(this);
                showcaseView.setShowcase(Target.NONE, false);
                showcaseView.setContentTitle(getString(R.string.doMemo));
                showcaseView.setContentText(getString(R.string.doMemo2));
                break;
            }
            case 22: {
                resetToolState();
                binding.memoImageOpenB.setPressed(false);
                binding.memoSaveB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.memoSaveB), true);
                showcaseView.forceTextPosition(-1);
                showcaseView.setContentTitle(getString(R.string.saveMemoApp));
                showcaseView.setContentText(getString(R.string.saveMemoApp2));
                break;
            }
            case 23: {
                resetToolState();
                binding.memoSaveB.setPressed(false);
                binding.textColorB.setPressed(true);
                binding.memoBackgroundColorL.setVisibility(View.VISIBLE);
                showcaseView.setShowcase(new ViewTarget(binding.textColorB), true);
                showcaseView.forceTextPosition(-1);
                showcaseView.setContentTitle(getString(R.string.setTextColor));
                showcaseView.setContentText(getString(R.string.setTextColor2));
                break;
            }
            case 24: {
                resetToolState();
                binding.textColorB.setPressed(false);
                binding.memoBackgroundColorL.setVisibility(View.GONE);
                binding.memoImageOpenB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.memoImageOpenB), true);
                showcaseView.setContentTitle(getString(R.string.openPicture));
                showcaseView.setContentText(getString(R.string.openPicture2));
                break;
            }
            case 25: {
                resetToolState();
                binding.memoImageOpenB.setPressed(false);
                binding.saveMemoAsFileB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.saveMemoAsFileB), true);
                showcaseView.forceTextPosition(-1);
                showcaseView.setContentTitle(getString(R.string.saveText));
                showcaseView.setContentText(getString(R.string.saveText2));
                break;
            }
            case 26: {
                resetToolState();
                binding.saveMemoAsFileB.setPressed(false);
                binding.textShareB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.textShareB), true);
                showcaseView.setContentTitle(getString(R.string.shareText));
                showcaseView.setContentText(getString(R.string.shareText2));
                break;
            }
            case 27: {
                resetToolState();
                binding.textShareB.setPressed(false);
                binding.encodeB.setVisibility(View.VISIBLE);
                binding.encodeB.setPressed(true);
                binding.encodingL.setVisibility(View.VISIBLE);
                showcaseView.setShowcase(new ViewTarget(binding.encodeB), true);
                showcaseView.setContentTitle(getString(R.string.ifBrokenText));
                showcaseView.setContentText(getString(R.string.ifBrokenText2));
                break;
            }
            case 28: {
                resetToolState();
                binding.encodeB.setPressed(false);
                // The memo editor is closed and the start screen shown again, and the showcase
                // button gets the start label for the final press.
                closeMemoEditor();
                binding.encodeB.setVisibility(View.GONE);
                binding.encodingL.setVisibility(View.GONE);
                binding.realMainL.setVisibility(View.GONE);
                binding.mainScreen.setVisibility(View.VISIBLE);
                showcaseView.setTarget(Target.NONE);
                showcaseView.setContentTitle(getString(R.string.youReady));
                showcaseView.setContentText(getString(R.string.youReady2));
                showcaseView.setButtonText(getString(R.string.start));
                break;
            }
            case 29: {
                // end of the tutorial
                showcaseView.hide();
                binding.textOrImageInsertCheckB.setEnabled(true);
                binding.textOrImageInsertCheckB.setPressed(true);
                binding.tutorialB.setEnabled(true);
                skipWidthPanel = true;
                binding.penSortB.performClick();
                showcaseView = null;
                break;
            }
            case 1111: {
                resetToolState();
                binding.textButtonsL.setVisibility(View.GONE);
                binding.textOrImageConfigB.setPressed(false);
                binding.textColorConfigBInPaint.setPressed(false);
                binding.textOrImageConfigL.setVisibility(View.GONE);
                // The insert-check button is enabled only around these two lines, so the click
                // closes the overlay and the button is then enabled again below.
                binding.textOrImageInsertCheckB.performClick();
                binding.textOrImageInsertCheckB.setEnabled(false);
                binding.textOrImageInsertCheckB.setPressed(false);
                binding.imageButtonsL.setVisibility(View.VISIBLE);
                binding.imageButtonsL2.setVisibility(View.VISIBLE);
                binding.textOrImageInsertCheckB.setEnabled(true);
                binding.textOrImageInsertCheckB.setPressed(true);
                RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                int sideLength = (int) uiHelper.dpToPx(getApplicationContext(), 10);
                buttonsParams.setMargins(sideLength, sideLength, sideLength, sideLength);
                showcaseView.setButtonPosition(buttonsParams);
                binding.textInsertB.setPressed(false);
                binding.hideB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.hideB), true);
                showcaseView.setContentTitle(getString(R.string.hideText));
                showcaseView.setContentText(getString(R.string.hideText2));
                break;
            }
            case 1112: {
                resetToolState();
                // Clicking showB brings the tool bars back before select-area is highlighted.
                binding.showB.performClick();
                binding.hideB.setPressed(false);
                binding.selectAreaB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.selectAreaB), true);
                showcaseView.setContentTitle(getString(R.string.selectArea));
                showcaseView.setContentText(getString(R.string.selectArea2));
                break;
            }
            case 1113: {
                resetToolState();
                binding.hideB.setPressed(false);
                binding.selectAreaB.setEnabled(true);
                binding.selectAreaB.setPressed(true);
                // Clicking select-area switches to the selection pen, so the square drawn below
                // can really be selected.
                binding.selectAreaB.performClick();
                // sample square in the middle of the board to demonstrate selecting
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.GREEN);
                showcaseView.setShowcase(new ViewTarget(binding.paintBoard), true);
                PaintBoard paintBoard = binding.paintBoard;
                // The square is 100 x 100 px, 50 px either side of the board's centre, drawn
                // straight into the board's canvas; postInvalidate then makes it appear.
                paintBoard.canvas.drawRect(paintBoard.getWidth() / 2.0F - 50.0F,
                        binding.paintBoard.getHeight() / 2.0F - 50.0F,
                        binding.paintBoard.getWidth() / 2.0F + 50.0F,
                        binding.paintBoard.getHeight() / 2.0F + 50.0F, paint);
                binding.paintBoard.postInvalidate();
                showcaseView.setContentTitle(getString(R.string.selectArea3));
                showcaseView.setContentText(getString(R.string.selectArea4));
                break;
            }
            case 1114: {
                resetToolState();
                // The selection overlay is closed and the current pen re-selected before the
                // canvas size button is highlighted.
                binding.textOrImageInsertCheckB.performClick();
                binding.penSortB.performClick();
                binding.selectAreaB.setPressed(false);
                binding.changeCanvasSizeB.setPressed(true);
                showcaseView.setShowcase(new ViewTarget(binding.changeCanvasSizeB), true);
                showcaseView.setContentTitle(getString(R.string.changeCanvasSize));
                showcaseView.setContentText(getString(R.string.changeCanvasSizeExplain));
                // With the final increment this becomes 15, leaving the 1111 range for the zoom
                // step.
                tutorialStep = 14;
                break;
            }
        }
        // every call advances one step past whatever the case above set
        tutorialStep++;
    }

    /// from UCROP
    private void startCrop(Uri uri, Uri destinationUri, int aspectType) {
        // Opens UCrop with PNG output and a free crop ratio. aspectType is passed as the request
        // code, which onActivityResult uses: 2010 export, 2011 paint board image, 2012 memo image.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setLogoColor(Color.parseColor("#55000000"));
        options.setRootViewBackgroundColor(Color.parseColor("#55000000"));
        options.setFreeStyleCropEnabled(true); // 자유 비율 크롭 활성화
        UCrop.of(uri, destinationUri)
                .withOptions(options)
                .start(this, aspectType);
    }

    // 개인정보 처리방침 여부 다이얼로그 (동의 여부 반환)
    private boolean showPrivacyDialogIfNeeded(AlertDialog mainDialog) {
        // When the policy has not been agreed to, this shows a non-cancelable privacy dialog and
        // shows mainDialog, the tutorial offer, once it is dismissed. The value returned is the
        // flag read before the dialog, so it is false on that run whatever the user chooses.
        SharedPreferences preferences = MainActivity.this.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        boolean isPrivacyPolicyAgreed = preferences.getBoolean("privacyAgreed", false);
        if (!isPrivacyPolicyAgreed) {
            AlertDialog.Builder privacyAD = new AlertDialog.Builder(
                    MainActivity.this);

            // The view gets the dialog through setDialog, so the view itself can close it.
            ToolSettingsView privacy = new ToolSettingsView(getApplicationContext());
            privacy.setGravity(Gravity.CENTER);

            privacyAD.setView(privacy);
            privacyAD.setCancelable(false);

            Dialog privacyDialog = privacyAD.create();
            privacy.setDialog(privacyDialog);
            // The back key dismisses the dialog even though it is not cancelable, and that
            // dismissal still runs the listener that shows mainDialog.
            privacyDialog.setOnKeyListener((dialog1, keyCode, event1) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog1.dismiss();

                    return true;
                }
                return false;
            });
            privacyDialog.setOnDismissListener(dialog1 ->
                    showDialogSafely(mainDialog, dialog1));
            try {
                privacyDialog.show();
            } catch (Exception e) {
                UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
            }
        }
        // onCreate handles the launch intent only when this returns true.
        return isPrivacyPolicyAgreed;
    }

    // 선택한 파일을 UTF-8로 읽기
    private void onTextFilePicked(ActivityResult result) {
        // A cancelled picker or missing data returns without change.
        if (result.getResultCode() != RESULT_OK) {
            return;
        }

        Intent gIntent = result.getData();
        if (gIntent == null) {
            return;
        }

        Uri uri = gIntent.getData();
        // The uri is stored before the null check, so a missing uri also clears the file kept from
        // before.
        this.textFileUri = uri;

        if (uri != null) {
            // The spinner is put back on index 0, UTF-8, to match the encoding used for this first
            // read.
            binding.encodingSpinner.setSelection(0);
            readFileContent(uri, "UTF-8");
        }
    }

    // Croppper's result
    private void saveCroppedImage(Intent data) {
        // Copies the cropped export into the gallery under a generated png name. The finally block
        // deletes both temp files, the uncropped capture and the crop output, even when the copy
        // fails.
        final ImageSaver imageSaver = ImageSaver.getInstance();
        File tempFile = new File(getFilesDir(), "tempImage.png");
        File tempFile2 = new File(getFilesDir(), "tempImage2.png");
        // The name is generated before the copy, and only the extension is chosen here.
        String fileName = imageSaver.generateFileName("png");

        try {
            // UCrop.getOutput reads the uri of the cropped file from the crop result.
            imageSaver.copyUriToGallery(MainActivity.this, fileName, UCrop.getOutput(data));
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
    private void createTextFileWithPermission() {
        // Opens the create-document screen for a text file once write permission is granted.
        final ImageSaver imageSaver = ImageSaver.getInstance();

        // Request code 2009 lets onRequestPermissionsResult call this method again once permission
        // is granted.
        UiHelper.getInstance().requestPermissionThen(this, "android.permission.WRITE_EXTERNAL_STORAGE", 2009,
                R.string.whyStoragePermissionNeeded, () -> createTextFile(imageSaver));
    }

    // 선택 모드 종료
    private void resetSelection() {
        // Choice mode and the adapter's selection flag are reset together; they only change while
        // an adapter exists.
        if (memoAdapter != null) {
            binding.memoListView.clearChoices();
            binding.memoListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            memoAdapter.setSelectionMode(false);
        }
        binding.deleteCheckedMemoB.setVisibility(View.GONE); // 선택한 메모 삭제
        binding.checkAllNoteButton.setVisibility(View.GONE); // 전체 선택

        // Clearing the query and reloading shows the full list again after memos are deleted.
        binding.noteSearchView.setQuery("", false);
        binding.noteSearchView.clearFocus();
        loadMemos();
    }

    /// 다이얼로그 콜백

    // 그림판 지움
    private void onClearConfirmed(DialogInterface dialog2, int which2) {
        // Removing the saved final state as well means the next paint session does not offer to
        // resume the cleared drawing.
        binding.paintBoard.clearBoard();
        deleteTempFile();
    }

    /**
     * Insert-text button of the paint board: opens an empty text prompt.
     */
    private void onTextInsertClick(View v) {
        showTextInputDialog(false);
    }

    /**
     * Runs applyBitmapInfo later, from viewControl's message queue, instead of inside the click.
     */
    private void postApplyBitmapInfo() {
        binding.viewControl.post(
                this::applyBitmapInfo
        );
    }

    /**
     * Runs applyCropSelection later, from viewControl's message queue, instead of inside the
     * click.
     */
    private void postApplyCropSelection() {
        binding.viewControl.post(
                this::applyCropSelection
        );
    }

    // 파일 선택 콜백 처리
    private void onFileSelected(ActivityResult result) {
        // The tag-free text is written, so image tags never end up in the saved text file.
        if (result.getResultCode() == RESULT_OK) {
            Intent gIntent = result.getData();
            if (gIntent != null) {
                Uri uri = gIntent.getData();
                if (uri != null) {
                    saveTextToUri(uri, getSanitizedText());
                }
            }
        }
    }

    // 임시 파일만 삭제
    private void deleteTempImage() {
        // Deletes only tempImage.png; tempImage2.png is left alone.
        File tempFile = new File(getFilesDir(), "tempImage.png");
        if (tempFile.exists())
            tempFile.delete();
    }

    /**
     * Runs resetToCanvasMode later, from viewControl's message queue, instead of inside the click.
     */
    private void postResetToCanvasMode() {
        binding.viewControl.post(() -> {
            resetToCanvasMode();
        });
    }

    // 선택한 메모들을 삭제
    private void deleteSelectedMemos() {
        // The database row and all image files of each checked memo are deleted on a background
        // task, and resetSelection runs afterwards.
        final MemoDatabaseHelper db = MemoDatabaseHelper.getInstance(getApplicationContext());
        // The checked positions are read before the task starts, and the loop below pairs them
        // with list items by index, so the adapter's order must match the list view's.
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
                        // index advances for every memo, checked or not, which keeps it aligned
                        // with the list positions.
                        if (checkedItems.get(index++)) {
                            int id = item.getId();
                            // The id comes from getId and is concatenated into the SQL text;
                            // it is an int, so the statement always holds a plain number.
                            db.execStatement("delete from MEMO where id = " + id + ";");

                            File imageDir = imageSaver.getNbDir(application);
                            File thumbDir = imageSaver.getThumbnailDir(application);
                            File archiveDir = imageSaver.getFirstThumbnailDir(application);

                            // 실제 이미지 파일 삭제
                            if (imageDir.exists()) {
                                File[] files = imageDir.listFiles();
                                if (files != null) {
                                    for (File f : files) {
                                        // A memo owns id.png, id.gif and every id_N file; for
                                        // example memo 7 owns 7.png, 7.gif and 7_0.png, but not
                                        // 70.png.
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
                                        // Thumbnails are matched by id.png or the id_ prefix; a
                                        // gif's thumbnail is stored as png.
                                        if (f.exists() && (f.getName().equals(id + ".png") || f.getName().startsWith(id + "_")))
                                            f.delete();
                                    }
                                }
                            }

                            // archive 파일 삭제
                            if (archiveDir.exists()) {
                                // Only id.png and id.gif are removed from the archive directory;
                                // no prefix scan is made there.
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

        // Once the deletion is done, resetSelection leaves selection mode and reloads the list.
        Runnable updateView = this::resetSelection;
        SavingDialog saving = new SavingDialog(this, R.string.deleting);

        UiHelper.getInstance().createTask(new UiHelper.TaskParams(
                saving, null, taskTask, updateView)
        );
    }

    // pen
    private void onSprayClick(View view) {
        // Spray selector, following the same steps as the other pen selectors.
        binding.figureSpinner.setSelection(0, true);

        penSettings.selectBrush("spray");

        resetToolBackgrounds();

        binding.sprayS.setBackgroundResource(R.drawable.spray_checked);
        binding.penSortB.setBackgroundResource(R.drawable.spray_checked);

        StringBuilder sb = new StringBuilder(getString(R.string.width)).append(" ").append(penSettings.getSpraySize());
        binding.widthSeekBarTextView.setText(sb);
    }

    // 영역 선택 펜
    private void onSelectAreaClick(View view) {
        // Switches to the area selection pen. Unlike the pen tools it leaves the width panel
        // hidden and gives the pen button the unchecked icon of the last brush.
        this.penSettings.selectBrush("selectAreaPen");

        resetToolBackgrounds();

        // Read after selectBrush, so the value is whatever PenSettings reports as the last brush
        // at that point.
        String item = this.penSettings.getLastBrush();

        // The brush in use before the selection pen gets its icon back on the pen button.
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
        // With the width panel hidden and skipWidthPanel set, the next pen button click selects a
        // pen without opening the width panel.
        this.binding.widthLayout.setVisibility(View.GONE);
        skipWidthPanel = true;
    }

    /**
     * Lets the image span task hand over a span it has prepared; runOnUiThread makes the span be
     * built and applied on the UI thread.
     */
    final void postImageSpan(int start, int end, String tag,
                             Drawable drawable, Editable editText) {
        runOnUiThread(() -> insertImageSpan(start, end, tag, drawable, editText));
    }

    // 편집 화면 보이기
    private void showEditLayout() {
        // Opens the notepad: shows the memo list or the open memo depending on isMemoOpen, hides
        // the paint board panels and reloads the list with an empty search.
        binding.mainScreen.setVisibility(View.GONE);
        binding.realMainL.setVisibility(View.VISIBLE);

        binding.realMainL.startAnimation(this.slideInFromLeftAnimation);
        // The notepad allows any orientation, while leaving it through back sets portrait again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        binding.widthLayout.setVisibility(View.GONE);
        // The list panels and the editor panels are shown as alternatives, chosen by whether a
        // memo was left open.
        if (!isMemoOpen) {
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
        binding.newMemoB.refreshDrawableState();

        binding.noteSearchView.setQuery("", false);
        binding.noteSearchView.onActionViewCollapsed();
        binding.noteSearchView.clearFocus();
        loadMemos();
    }

    // 이전에 합성된 임시 파일 삭제
    private void deleteCombinedTempFiles() {
        // Removes the page captures that ExportTask writes as memojangCombineN.png; any file whose
        // name contains memojangCombine matches.
        File dir = getFilesDir();
        if (dir == null || !dir.exists()) return;

        // A null listing from listFiles, as when the directory cannot be read, ends the method
        // without deleting anything.
        File[] files = dir.listFiles(f -> f.getName().contains("memojangCombine"));
        if (files == null) return;

        for (File f : files) {
            f.delete();
        }
    }

    // 캐시 디렉토리 삭제
    private void deleteCacheDirectory(ImageSaver imageSaver) {
        // The state directory from getStateDir is deleted recursively, and any failure is ignored.
        File cacheDir = imageSaver.getStateDir(getApplicationContext());

        if (cacheDir.exists() && cacheDir.isDirectory()) {
            try {
                imageSaver.deleteRecursively(cacheDir, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Save choice of the unsaved-drawing dialog: opens the save or share menu and tells the user
     * to pick an option there.
     */
    private void onSaveMenuSelected(DialogInterface dialog1, int which) {
        binding.saveDrawingB.performClick();
        Toast.makeText(getApplicationContext(), getString(R.string.selectSaveMenu), Toast.LENGTH_LONG).show();
    }

    // 편집 모드 나가기
    private void onExitConfirmed() {
        // Runs after the cropped export has been copied to the gallery: shows the saved message
        // and loads an ad.
        UiHelper.showSavedMessage(MainActivity.this);
        loadInterstitialAdOnUiThread();
        // The modified flag is cleared last, after the saved message and the ad load, so leaving the
        // editor no longer asks to save.
        binding.paintBoard.isDirty = false;
    }

    // 펜, 지우기 크기와 그림판 색상 로딩
    private void loadPreferences() {
        // Any failure, such as a width that is not a number, skips the rest, including the color.
        try {
            SharedPreferences manager = getSharedPreferences("pref", MODE_PRIVATE);
            String penwidthstr = manager.getString("penWidths", "");

            // 펜 사이즈 불러오기
            if (!penwidthstr.isEmpty() && penSettings != null) {
                // Widths are stored as integers joined by dots, as savePreferences writes them;
                // for example "5.12.30" becomes {5, 12, 30}.
                String[] splitted = penwidthstr.split("\\.");
                int[] ints = new int[splitted.length];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = Integer.parseInt(splitted[i]);
                }
                penSettings.restoreSizes(ints);
            }

            // 그림판 색상 불러오기
            int color = manager.getInt("mainPaintColor", Color.BLACK);
            binding.paintBoard.penPaint.setColor(color);
            binding.paintBoard.shapePaint.setColor(color);
            binding.paintBoard.sprayPaint.setColor(color);

            binding.currentColorView.setBackgroundColor(color);
            binding.paintBoard.setPenColor(color);
        } catch (Exception e) {
        }
    }

    // 임시 파일 삭제
    private void deleteTempFile() {
        // Deletes the final state file; a missing directory or file does nothing.
        File directory = ImageSaver.getInstance().getFinalStateDir(getApplicationContext());
        if (!directory.exists())
            return;

        File tempFile = new File(directory, ImageSaver.finalStateFileName);
        if (tempFile.exists())
            tempFile.delete();
    }

    // squiggle
    private void onSquiggleClick(View view) {
        // Squiggle selector, following the same steps as the other pen selectors.
        binding.figureSpinner.setSelection(0, true);

        penSettings.selectBrush("squiggle");
        resetToolBackgrounds();

        binding.squiggleS.setBackgroundResource(R.drawable.squggle_checked);
        binding.penSortB.setBackgroundResource(R.drawable.squggle_checked);

        StringBuilder sb = new StringBuilder(getString(R.string.width)).append(" ").append(penSettings.getSquiggleSize());
        binding.widthSeekBarTextView.setText(sb);
    }

    /**
     * Copies the laid-out size of the canvas into the fields of the size dialog.
     */
    private void updateCanvasSize() {
        canvasSizeView.setCanvasWidth(binding.canvasLayout.getWidth());
        canvasSizeView.setCanvasHeight(binding.canvasLayout.getHeight());
    }

    // 인코딩에 따라 파일 읽기
    private void readFileContent(Uri uri, String encoding) {
        // Reads the uri as text in the given charset on a background task. The pre step opens a
        // new memo and shows the encoding button, and the post step puts the text into the editor.
        final UiHelper uiHelper = UiHelper.getInstance();
        StringBuilder textBuilder = new StringBuilder();

        // beginReadingFile sets isReadingFile, so the large setText that follows does not start
        // the image span task.
        Runnable startReadingRunnable = () -> beginReadingFile(uiHelper);
        UiHelper.CancellableRunnable taskRunnable = new UiHelper.CancellableRunnable() {
            @Override
            public void run() {
                Context application = getApplicationContext();
                if (uri == null || application == null) return;
                try (InputStream inputStream = getContentResolver().openInputStream(uri);
                     BufferedReader bufferedReader = new BufferedReader(
                             new InputStreamReader(Objects.requireNonNull(inputStream), encoding))) {
                    String line;
                    // Lines are joined with CRLF, and reading stops early on cancel; a failure to
                    // open or decode shows an error and keeps what was read so far.
                    while ((line = bufferedReader.readLine()) != null && !isCancelled()) {
                        textBuilder.append(line).append("\r\n");
                    }
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
                }
            }
        };
        // The builder is shared with the read task, and setEditorText empties it after use.
        Runnable showTxtRunnable = () -> setEditorText(textBuilder);
        // A cancelled read only clears isReadingFile, so text already read is not put into the
        // editor.
        Runnable cancelCallback = () -> endReadingFile();
        SavingDialog savingDialog = new SavingDialog(this, R.string.plsWait);

        uiHelper.createTask(new UiHelper.TaskParams(
                savingDialog, startReadingRunnable, taskRunnable, showTxtRunnable, cancelCallback)
        );
    }

    // 처음 실행 시 안내 화면
    private void showWelcomeShowcase() {
        // The new memo button is disabled while the tutorial runs, and the tutorial's own steps
        // enable it again.
        binding.newMemoB.setEnabled(false);

        final UiHelper uiHelper = UiHelper.getInstance();
        try {
            showcaseView = new ShowcaseView.Builder(this)
                    .setTarget(Target.NONE)
                    .setContentTitle(getString(R.string.welcome))
                    .setContentText(getString(R.string.welcome2))
                    .setStyle(R.style.MyCustomShowCaseBackground)
                    .setOnClickListener(view -> showTutorialStep(uiHelper, view))
                    .build();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }

        resetToolState();
        // If building the showcase threw, showcaseView is still null or the old one here.
        showcaseView.setButtonText(getString(R.string.next));

        // Step -5 is the first case that showTutorialStep handles.
        this.tutorialStep = -5;
    }

    // 캐시 디렉토리 삭제
    private void deleteCacheAsync() {
        // Runs deleteCacheDirectory on a background task without a dialog.
        final ImageSaver imageSaver = ImageSaver.getInstance();
        Runnable taskRunnable = () -> deleteCacheDirectory(imageSaver);
        UiHelper.getInstance().createTask(new UiHelper.TaskParams(
                null, null, taskRunnable, null)
        );
    }

    /**
     * Shows bitmap in ViewControl in bitmap mode, limited to the paint board size, and swaps the
     * tool bars for the image buttons with copy and crop. Text-only controls are hidden.
     */
    private void setBackgroundBitmap(Bitmap bitmap) {
        binding.viewControl.setMaxSize(binding.paintBoard.getWidth(), binding.paintBoard.getHeight());
        binding.viewControl.setVisibility(View.VISIBLE);
        binding.viewControl.invalidate();
        binding.viewControl.setMode(ViewControl.MODE_BITMAP);
        try {
            // If setBackground fails, the overlay stays visible and the tool bars stay as they
            // were.
            binding.viewControl.setBackground(bitmap);
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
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

    /**
     * Don't-save choice of the unsaved-drawing dialog: drops the modified flag, returns to the
     * start screen in portrait and deletes the cache. If the paint board is no longer shown, it
     * does nothing.
     */
    private void onExitDialogConfirm(UiHelper uiHelper, DialogInterface dialog2, int which2) {
        // Guards against the dialog being answered after the paint board has already been left.
        if (binding.realMainL.getVisibility() != View.VISIBLE) return;
        binding.paintBoard.isDirty = false;
        binding.realMainL.setVisibility(View.GONE);
        binding.mainScreen.startAnimation(this.fadeInAnimation);
        binding.mainScreen.setVisibility(View.VISIBLE);
        uiHelper.hideKeyboard(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        loadInterstitialAdOnUiThread();

        // Pending background tasks are cancelled after the screen has already switched back, and
        // before the undo history is deleted, so that deletion is not cancelled with them.
        uiHelper.cancelAllTasks();
        deleteCacheAsync();
    }

    /**
     * Shows search results in the list. The adapter is created and bound only when none existed;
     * otherwise its items are replaced. Checks are always cleared, and an empty result shows the
     * no-memo text.
     */
    private void updateMemoList(SearchMemosTask result, boolean isFirstTime) {
        if (!result.success) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            List<Document> list = result.results;
            if (list == null)
                throw new Exception("memos is null");

            if (isFirstTime) {
                memoAdapter = new DocumentAdapter(this, list);
                binding.memoListView.setAdapter(memoAdapter);
            }

            // setItems runs even on first load, right after the adapter was built with the same
            // list.
            memoAdapter.setItems(list);
            binding.memoListView.clearChoices();
            memoAdapter.notifyDataSetChanged();

            if (memoAdapter.getCount() == 0)
                binding.noMemoTextView.setVisibility(View.VISIBLE);
            else binding.noMemoTextView.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * Builds the background edit that loads the memo's image spans up to textLength. Selection is
     * cleared first, then ImageSpanLoadTask runs, and clearSuppressFlag is passed in both trailing slots.
     * The handle is kept in editCallback so clearMemo can cancel a task that is still pending.
     */
    private void runEditTask(int memoId, Editable editable, int textLength) {
        Runnable clearSelectionRunnable = () -> clearTextSelection(editable);
        ImageSpanLoadTask imageSpanTask = new ImageSpanLoadTask(this, editable, textLength, memoId);
        Runnable afterTask = this::clearSuppressFlag;
        editCallback = UiHelper.getInstance().createTask(new UiHelper.TaskParams(null, clearSelectionRunnable, imageSpanTask, afterTask, afterTask));
    }

    // 사용되지 않는 파일 정리 작업을 수행
    private void cleanUnusedFiles() {

        // Deletes image and thumbnail files that belong to no memo, then starts migrateImages.
        UiHelper.CancellableRunnable task = new UiHelper.CancellableRunnable() {
            public void run() {
                try {
                    // 모든 메모를 가져옴
                    List<app.model.Document> allNotes = app.db.MemoDatabaseHelper.getInstance(MainActivity.this.getApplicationContext()).getAllMemos();

                    if (allNotes == null) {
                        return; // 메모가 없으면 즉시 리턴
                    }

                    int noteCount = allNotes.size();
                    // With no memos the task returns before deleting anything, so an empty
                    // database never empties the folders.
                    if (noteCount == 0) {
                        return; // 메모가 없으면 즉시 리턴
                    }

                    // 메모 ID를 배열로 변환 (for 문 사용)
                    int[] validNoteIds = new int[noteCount];
                    for (int i = 0; i < noteCount; i++) {
                        // The values of getId are what file names are matched against,
                        // so they must agree with how images are named when saved.
                        validNoteIds[i] = allNotes.get(i).getId();
                    }

                    // 취소되었는지 확인
                    if (isCancelled()) {
                        return; // 취소되었으면 작업 중단
                    }

                    // 사용되지 않는 이미지 파일 삭제
                    ImageSaver imageSaver = ImageSaver.getInstance();
                    File externalDir = imageSaver.getNbDir(MainActivity.this.getApplicationContext());

                    // 어떤 메모에도 속하지 않는 파일만 통과시키는 필터
                    FileFilter filter = file -> {
                        String fileName = file.getName();

                        for (int validId : validNoteIds) {
                            // 메모에 속한 파일 이름 패턴이면 false 반환
                            if (fileName.equals(validId + ".png") ||
                                    fileName.equals(validId + ".gif") ||
                                    fileName.startsWith(validId + "_")) {
                                return false; // 삭제 대상 아님
                            }
                        }

                        return true; // 삭제 대상
                    };

                    // 이미지 디렉토리 파일 삭제 작업
                    if (externalDir.exists()) {
                        // The filter is passed to listFiles, so externalFiles already holds only
                        // the files to delete.
                        File[] externalFiles = externalDir.listFiles(filter);
                        if (externalFiles == null) {
                            return; // 파일 목록을 가져오지 못하면 작업 중단
                        }
                        // 향상된 for문으로 파일 삭제 작업
                        for (File file : externalFiles) {
                            if (isCancelled()) {
                                break; // 취소되었으면 삭제 중단
                            }
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                        }
                    }

                    // 썸네일 디렉토리 파일 삭제 작업
                    File tempDir = imageSaver.getThumbnailDir(MainActivity.this.getApplicationContext());
                    if (tempDir.exists()) {
                        File[] tempFiles = tempDir.listFiles(filter);
                        if (tempFiles == null) {
                            return; // 파일 목록을 가져오지 못하면 작업 중단
                        }
                        // 향상된 for문으로 파일 삭제 작업
                        for (File file : tempFiles) {
                            if (isCancelled()) {
                                break; // 취소되었으면 삭제 중단
                            }
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
                }
            }
        };

        // The thumbnail migration starts only after the cleanup has finished.
        Runnable onComplete = this::migrateImages;
        // 작업 생성 후 실행
        UiHelper.getInstance().createTask(new UiHelper.TaskParams(null, null, task, onComplete));

    }

    // 펜 선택 핸들러 : 외부펜을 선택
    private void selectOuterPen(View view) {
        // Outer pen selector, following the same steps as the other pen selectors.
        binding.figureSpinner.setSelection(0, true);
        penSettings.selectBrush("outerPen");
        resetToolBackgrounds();  // 펜을 리셋
        binding.outerPenS.setBackgroundResource(R.drawable.outerpen_checked);
        binding.penSortB.setBackgroundResource(R.drawable.outerpen_checked);
        StringBuilder stringBuilder = new StringBuilder(getString(R.string.width)).append(" ").append(penSettings.getOuterPenSize());
        binding.widthSeekBarTextView.setText(stringBuilder);
    }

    /**
     * Canvas size button: reopens the size dialog with the orientation choice disabled and the
     * radio button set to the current requested orientation.
     */
    private void showOptionsDialog(View view) {
        if (canvasSizeView != null && canvasSizeDialog != null) {
            try {
                // The orientation can be picked only on the first canvas setup, in
                // showPaintCanvas; later changes keep the orientation as it is.
                canvasSizeView.setOrientationEnabled(false);
                this.canvasSizeView.setScreenOrientationRadioButton(getRequestedOrientation());

                if (canvasSizeView != null) {
                    // Posting the update lets it read the canvas size after pending layout.
                    binding.canvasLayout.postDelayed(() -> updateCanvasSize(), 0);
                }
                canvasSizeDialog.show();
            } catch (Exception e) {
                UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
            }
        }
    }

    // 이미지 마이그레이션 작업
    private void migrateImages() {
        // Builds thumbnails once: it runs only when the image directory exists and the thumbnail
        // directory does not, then writes a scaled copy of each image under the same name.
        UiHelper.CancellableRunnable migrationTask = new UiHelper.CancellableRunnable() {
            public void run() {
                ImageSaver imageSaver = ImageSaver.getInstance();
                Context appContext = MainActivity.this.getApplicationContext();
                File extDir = imageSaver.getNbDir(appContext);

                // 이미지 디렉토리가 없으면 종료
                if (!extDir.exists()) {
                    return;
                }

                // 썸네일 디렉토리가 이미 존재하면 종료
                File internalDir = imageSaver.getThumbnailDir(appContext);
                // An existing thumbnail directory marks the migration as done, even if some images
                // failed the last time.
                if (internalDir.exists()) {
                    return;
                }

                // 썸네일 디렉토리 생성 실패 시 종료
                if (!internalDir.mkdirs()) {
                    return;
                }

                // 이미지 디렉토리의 파일 목록을 가져옴
                File[] externalFiles = extDir.listFiles();
                if (externalFiles == null) {
                    return;
                }

                // Each thumbnail fits in a 100 dp square.
                int sizePx = (int) UiHelper.getInstance().dpToPx(appContext, 100);

                // 각 이미지를 축소하여 썸네일 디렉토리에 저장
                for (File file : externalFiles) {
                    try {
                        Bitmap originalImage = imageSaver.loadThumbnail(file, sizePx, sizePx, false);
                        File targetFile = new File(internalDir, file.getName());
                        // A failure on one image is printed and skipped, and the loop goes on with
                        // the next.
                        imageSaver.saveBitmapToFile(originalImage, targetFile, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };

        // 비동기 작업 설정 및 실행
        UiHelper.getInstance().createTask(new UiHelper.TaskParams(null, null, migrationTask, null));
    }

    // 등록된 PackageReplacedReceiver를 제거하는 역할
    private void unregisterReceiver() {
        // Unregistering is skipped when no receiver was ever created.
        if (packageReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(packageReceiver);
    }

    /**
     * 이 함수는 주어진 비트맵을 화면에 표시하고, 관련된 뷰들의 가시성과
     * 애니메이션을 설정하며, 일부 예외 처리를 포함하고 있습니다.
     */
    private void showPicture(Bitmap bitmap) {
        // 1. 뷰 크기 조정 및 가시성 설정
        binding.viewControl.setMaxSize(binding.paintBoard.getWidth(), binding.paintBoard.getHeight());
        binding.viewControl.setVisibility(View.VISIBLE);
        binding.viewControl.invalidate(); // 크기 조정 후 다시 그리기
        // This bottom bitmap uses frame mode, while setBackgroundBitmap uses bitmap mode and
        // showBitmapBackground uses image mode.
        binding.viewControl.setMode(ViewControl.MODE_FRAME); // 모드 설정

        try {
            // 2. viewControl에 배경 비트맵 설정
            binding.viewControl.setBackground(bitmap);
        } catch (Exception e) {
            UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
            return; // 예외 발생 시 메서드 종료
        }

        // 3. viewControl 다시 그리기
        binding.viewControl.invalidate();

        // 4. 이미지 버튼 관련 뷰 가시성 설정
        binding.imageButtonsL.setVisibility(View.GONE);
        binding.imageButtonsL2.setVisibility(View.GONE);

        // 5. 텍스트 버튼 관련 뷰 애니메이션 설정 및 가시성 변경
        binding.textButtonsL.setAnimation(slideInAnimation);
        binding.textButtonsL.setVisibility(View.VISIBLE);

        // 6. 나머지 레이아웃 가시성 설정
        binding.copyB.setVisibility(View.VISIBLE);
        // Unlike setBackgroundBitmap, the crop button is hidden here and only copy is offered.
        binding.cropB.setVisibility(View.GONE);
        binding.insertedTextSizeSeekBar.setVisibility(View.GONE);
        binding.insertedTextSizeTextView.setVisibility(View.GONE);
        binding.textColorConfigBInPaint.setVisibility(View.GONE);
    }

    private void resetLinearLayoutPressed(View view) {
        try {
            // imageButtonsL의 현재 눌림 상태를 그대로 유지
            binding.imageButtonsL.setPressed(binding.imageButtonsL.isPressed());
        } catch (Exception e) {
            UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
        }
    }

    /**
     * Runs updateMemoList on the UI thread, because it changes views.
     */
    private void postSearchResult(SearchMemosTask task, boolean isFirstLoad) {
        runOnUiThread(() -> updateMemoList(task, isFirstLoad));
    }

    /**
     * Hides the card only when none of the given layouts is VISIBLE; while any prompt row is still
     * visible, the card stays.
     */
    private void hideIfAllHidden(CardView card, LinearLayout... layouts) {
        if (layouts == null) return;

        for (LinearLayout ll : layouts) {
            if (ll.getVisibility() == View.VISIBLE) return;
        }
        card.setVisibility(View.GONE);
    }

    private void startPipetteMode(View view) {
        // Pipette mode is entered by setting modePipette as the current mode on paintBoard.
        binding.paintBoard.currentMode = binding.paintBoard.modePipette;
        // Set so the next click of the pen button does not open the width panel.
        skipWidthPanel = true;

        Toast.makeText(MainActivity.this, R.string.pipetteUsage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Info button: only clears isReadingFile.
     */
    private void onInfoClick(View view) {
        endReadingFile();
    }

    /**
     * Shared click listener of the buttons registered in setClickListeners; it routes by view id,
     * and an id not listed does nothing.
     */
    private void dispatchButtonClick(View view) {
        if (view == null) return;

        int id = view.getId();

        if (id == R.id.newPaintB) {
            showNewPaintDialog();
        } else if (id == R.id.pictureLoadB) {
            pickImageWithPermission();
        } else if (id == R.id.penSortB) {
            selectCurrentTool();
        } else if (id == R.id.colorPaintPickB) {
            showColorPicker();
        } else if (id == R.id.widthLayoutConfirmB) {
            hideEditPanel();
        } else if (id == R.id.textOpenB) {
            openFilePicker();
        } else if (id == R.id.deleteCheckedMemoB) {
            showClearDialog();
        } else if (id == R.id.newMemoB) {
            createNewNote();
        } else if (id == R.id.textAllClearB) {
            showClearTextDialog();
        } else if (id == R.id.memoSaveB) {
            saveNote();
        } else if (id == R.id.textColorB) {
            toggleBackgroundColorPanel();
        } else if (id == R.id.memoImageOpenB) {
            requestReadStorage();
        } else if (id == R.id.encodeB) {
            toggleEncodingPanel();
        } else if (id == R.id.textBackgroundColorLConfirmB) {
            hideBackgroundColorPanel();
        } else if (id == R.id.memoDefaultBackgroundB) {
            resetMemoStyle();
        } else if (id == R.id.encodingLConfirmB) {
            applySelectedEncoding();
        } else if (id == R.id.encodingLCancelB) {
            hideEncodingPanel();
        } else if (id == R.id.rateB) {
            showRateDialog();
        }
    }

    private void resetRelativeLayoutPressed(View view) {
        try {
            // imageButtonsL2의 현재 눌림 상태를 그대로 유지
            binding.imageButtonsL2.setPressed(binding.imageButtonsL2.isPressed());
        } catch (Exception e) {
            UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
        }
    }

    /**
     * The first long press enters multi-select and checks the pressed item through
     * performItemClick. In selection mode a long press is consumed without any change.
     */
    private boolean handleItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 선택 모드가 아닐 경우에만 실행
        if (!memoAdapter.isSelectionMode()) {
            if (memoAdapter != null) {
                binding.memoListView.clearChoices();
                binding.memoListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                memoAdapter.setSelectionMode(true);
            }
            binding.deleteCheckedMemoB.setVisibility(View.VISIBLE);
            binding.checkAllNoteButton.setVisibility(View.VISIBLE);
            // performItemClick checks the pressed row as if it had been tapped.
            binding.memoListView.performItemClick(view, position, id);
        }

        return true;
    }

    /**
     * Opens a color picker for the overlay text color; its tag makes onColorSelected set
     * ViewControl's text color.
     */
    private void showTextColorPicker(View view) {
        try {
            // 현재 텍스트 색상을 가져와서 ColorPicker를 설정
            ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder()
                    .setColor(binding.viewControl.getTextColor())  // 현재 텍스트 색상
                    .setShowAlphaSlider(true)
                    .setDialogTitle(R.string.selectColorText)  // 색상 선택 제목
                    .setShowColorShades(true)
                    .setColorShape(1)
                    .setSelectedButtonText(android.R.string.ok)  // 확인 버튼
                    .setCustomButtonText(R.string.customColor)  // 사용자 정의 색상 버튼
                    .setPresetsButtonText(R.string.preset);  // 미리 설정된 색상 버튼

            ColorPickerDialog colorPickerDialog = builder.create();

            // ColorPicker 태그 설정
            colorPickerTags.put(colorPickerDialog.getId(), "PAINT_TEXT_COLOR_PICKER");

            // 색상 선택 후 처리할 리스너 등록
            colorPickerDialog.setColorPickerDialogListener(this);

            // 대화 상자 표시
            if (!isFinishing()) {
                colorPickerDialog.show(getSupportFragmentManager(), null);
            }
        } catch (Exception e) {
            UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
        }
    }

    /**
     * Tapping the memo text shows the cursor and keyboard and closes the background color panel.
     */
    private void enableTextEditing(View view) {
        try {
            // 텍스트 편집 모드 활성화
            binding.memoEditText.setCursorVisible(true);
            binding.memoBackgroundColorL.setVisibility(View.GONE);

            backgroundColorPanelState = 0;

            // 키보드 표시
            UiHelper.getInstance().showKeyboard(getApplicationContext(), binding.memoEditText);
        } catch (Exception e) {
            UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
        }
    }

    /**
     * Moves images from the external image directory to the internal one by copying each file and
     * deleting the source, then runs cleanUnusedFiles.
     */
    private void importPictures() {

        UiHelper.CancellableRunnable mainTask = new UiHelper.CancellableRunnable() {
            public void run() {
                try {
                    Context app = MainActivity.this.getApplicationContext();
                    ImageSaver imageSaver = ImageSaver.getInstance();
                    File internalDir = imageSaver.getNbDir(app);
                    File externalDir = imageSaver.getExternalNbDir(app);

                    // 원본 디렉터리가 없으면 리턴
                    if (internalDir == null || externalDir == null || !externalDir.exists()) {
                        return;
                    }

                    File[] files = externalDir.listFiles();
                    if (!internalDir.exists()) {
                        internalDir.mkdirs();  // 대상 디렉터리 생성
                    }

                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            if (isCancelled()) return;  // 작업이 취소된 경우 중단

                            File file = files[i];
                            String fileName = file.getName();
                            File newFile = new File(internalDir, fileName);

                            // 파일 이동 시도
                            try {
                                // The source is deleted only after the copy returns; a failed copy
                                // keeps the original.
                                imageSaver.copyUriToFile(app, newFile, Uri.fromFile(file));
                                file.delete();  // 원본 파일 삭제
                            } catch (IOException e) {
                                UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
                }
            }
        };
        Runnable cleanupTask = ()-> cleanUnusedFiles();

        UiHelper.getInstance().createTask(new UiHelper.TaskParams(null, null, mainTask, cleanupTask));
    }

    /**
     * Reads memojang's background color. It returns the default memo color when the background is
     * not a plain color drawable or is transparent.
     */
    private int getBackgroundColor() {
        // 기본 색상 설정
        int defaultColor = Color.parseColor("#ffda5e");

        try {
            // A background that is not a ColorDrawable makes the cast throw, which also ends in
            // the default color.
            ColorDrawable background = (ColorDrawable) binding.memojang.getBackground();
            if (background.getColor() != Color.TRANSPARENT && background.getColor() != 0) {
                return background.getColor();
            }
        } catch (ClassCastException ignored) {
        }

        return defaultColor;
    }

    /**
     * Opens the store listing of the first app shown in the prompts card.
     */
    private void openBlockPhoneApp(View view) {
        openStoreListing("com.drarinix.blockphoneindark");
    }

    /**
     * Shares the tag-free memo text through a chooser. Empty text or text over 100000 characters
     * shows a toast instead.
     */
    private void shareText(View view) {
        try {
            UiHelper.getInstance().hideKeyboard(MainActivity.this);
            binding.memoEditText.setCursorVisible(false);
            String str = getSanitizedText();
            if (str.isEmpty()) {
                Toast.makeText(getApplicationContext(), getString(R.string.plsEnterText), Toast.LENGTH_LONG).show();
            } else if (str.length() > 100000) {
                Toast.makeText(getApplicationContext(), getString(R.string.toobigText), Toast.LENGTH_LONG).show();
            } else {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, str);
                startActivity(Intent.createChooser(sendIntent, ""));
            }
            // The cursor is shown again whichever branch ran.
            binding.memoEditText.setCursorVisible(true);
        } catch (RuntimeException e) {
            UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
        }
    }

    /**
     * Opens the tapped memo in the editor. In selection mode the tap only toggles the row's check
     * and nothing else happens here.
     */
    private void onListItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!memoAdapter.isSelectionMode()) {
            binding.memoScroll.setScrollY(0);
            binding.memojang.setVisibility(View.VISIBLE);
            binding.memoMenu.setVisibility(View.VISIBLE);
            binding.memojang.startAnimation(slideInFromLeftAnimation);
            // isMemoOpen is set before loading, so the editor panel is the one shown.
            isMemoOpen = true;
            binding.memoDBL.setVisibility(View.GONE);

            app.model.Document note = (app.model.Document) adapterView.getItemAtPosition(position);
            if (note == null) {
                Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_LONG).show();
                return;
            }
            loadMemo(note);
        }
    }

    /**
     * Clear-canvas button: shows the confirmation built in onCreate unless the activity is
     * finishing.
     */
    private void showNewPaintDialog() {
        try {
            if (!isFinishing()) {
                allClearDialog.show();
            }
        } catch (Exception e) {
            UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
        }
    }

    /**
     * Editor text with every image tag removed by ImageTagPatterns.imageTagRegex; used for
     * sharing, text saves and emptiness checks.
     */
    private String getSanitizedText() {
        String str = UiHelper.getInstance().getTextValue(binding.memoEditText);
        return str.replaceAll(ImageTagPatterns.imageTagRegex, "");
    }

    /**
     * Confirm button of the text/image settings panel: closes the panel and records it as closed.
     */
    private void collapseToolPanel(View view) {
        this.toolPanelState = panelClosed;
        // 텍스트/이미지 설정 패널 숨김
        binding.textOrImageConfigL.setVisibility(View.GONE);
    }

    /**
     * Memo background color picker without an alpha slider, starting from the current background
     * color.
     */
    private void showBackgroundColorPicker(View view) {
        try {
            // 색상 선택기 설정
            ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder().setColor(getBackgroundColor()) // 기본 색상
                    .setShowAlphaSlider(false)
                    .setDialogTitle(R.string.backgroundColor) // 색상 선택기 제목
                    .setShowColorShades(true)
                    .setColorShape(1)
                    .setSelectedButtonText(android.R.string.ok) // 확인 버튼 텍스트
                    .setCustomButtonText(R.string.customColor) // 사용자 지정 버튼 텍스트
                    .setPresetsButtonText(R.string.preset); // 프리셋 버튼 텍스트

            ColorPickerDialog colorPickerDialog = builder.create();

            // 색상 선택기 태그 설정
            colorPickerTags.put(colorPickerDialog.getId(), "NOTE_BACKGROUND_COLOR_PICKER");
            colorPickerDialog.setColorPickerDialogListener(MainActivity.this);

            // 다이얼로그 보여주기
            if (!isFinishing()) {
                colorPickerDialog.show(getSupportFragmentManager(), null);
            }
        } catch (Exception e) {
            UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
        }
    }

    /**
     * The next id is the largest id in the database plus one. saveMemoToDatabase compares a memo's
     * id with it to choose between insert and update.
     */
    private int getNextId() {
        return app.db.MemoDatabaseHelper.getInstance(getApplicationContext()).getMaxId() + 1;
    }

    private void rejectBrightEyeKeeper(SharedPreferences.Editor editor, View view) {
        // 1. SharedPreferences에 거부 상태 저장
        editor.putBoolean("brighteyekeeperRejected", true);
        editor.apply();

        // 2. UI에서 요소 숨기기
        binding.brightEyesLayout.setVisibility(View.GONE);

        // 3. 모든 항목이 숨겨졌으면 부모 카드뷰도 숨기기
        hideIfAllHidden(binding.otherAppsLayout, binding.brightEyesLayout, binding.eatitLayout, binding.quickNoteLayout);
    }

    /**
     * Clears the open memo's text and resets its style. A pending image span task is cancelled,
     * since its ranges belong to the text that was removed.
     */
    private void clearMemo(DialogInterface dialogInterface, int which) {
        binding.memojang.setBackgroundResource(R.drawable.memobackground);
        binding.memoEditText.setTextColor(Color.BLACK);
        try {
            binding.memoEditText.setText("");
        } catch (Exception e) {
            UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
        }
        // Read into a local first, so the null check and the cancel use the same task.
        UiHelper.BackgroundTask task = editCallback;
        if (task != null) {
            task.cancelIfRunning();
        }
    }

    /**
     * Pre step of the share flow: gives the canvas a white background before the capture.
     */
    private void whitenCanvas() {
        binding.paintBoard.setBackgroundColor(Color.WHITE);
    }

    /**
     * 이미지의 크기를 계산합니다.
     *
     * @param file 이미지 파일
     * @return int[2] - {targetWidth, targetHeight}
     */
    // 이미지 크기를 계산하는 메서드
    private int[] calculateScaledSize(File file) {
        // 이미지 원본 치수 확인
        int[] imageSize = ImageSaver.getInstance().getImageSize(getApplicationContext(), file);
        int imgWidth = imageSize[0]; // 원본 너비
        int imgHeight = imageSize[1]; // 원본 높이

        // 100dp 최소 크기 (dp → px 변환)
        final int minPx = (int) UiHelper.getInstance().dpToPx(getApplicationContext(), 100);

        // 화면 크기 및 최대 크기 계산 (메모 레이아웃 크기 기준)
        int screenSize = Math.min(binding.memojang.getWidth(), binding.memojang.getHeight());
        // The limit is the shorter side of the memo area, but never below 100 dp.
        screenSize = Math.max(screenSize, minPx); // 최소 크기 적용

        final int maxPx = screenSize; // 최대 크기 설정

        // 이미지 원본이 최대 크기 이상이면 최대 크기의 80%로 축소
        if (maxPx <= imgWidth) {
            double targetWidth = maxPx * 0.8;
            return new int[]{(int) targetWidth, (int) (imgHeight * (targetWidth / (float) imgWidth))}; // 비율 유지하며 크기 반환
        }

        // 이미지 원본이 최소 크기보다 작으면 최소 크기로 확장
        if (imgWidth <= minPx) {
            float scale = (float) minPx / imgWidth;
            return new int[]{minPx, (int) (imgHeight * scale)}; // 최소 크기로 확장
        }

        // 기본 크기 (이미지 원본 크기 사용)
        return new int[]{imgWidth, imgHeight};
    }

    /**
     * Settings button of the overlay: opens or closes the text/image settings panel.
     */
    private void toggleToolPanel(View view) {
        int nextMode;
        // toolPanelState toggles between panelClosed and panelOpen.
        // collapseToolPanel also resets it to panelClosed, so the next call opens the panel
        // again.
        if (toolPanelState == panelClosed) {
            // 설정 패널 열기
            resetToolState();
            binding.textOrImageConfigL.startAnimation(fadeInAnimation);
            binding.textOrImageConfigL.setVisibility(View.VISIBLE);
            // The alpha controls show only while the text color button is hidden, which is how the
            // image overlays are set up.
            if (binding.textColorConfigBInPaint.getVisibility() != View.VISIBLE) {
                binding.insertedTextOrImageAlphaTextView.setVisibility(View.VISIBLE);
                binding.insertedImageAlphaSeekBar.setVisibility(View.VISIBLE);
            } else {
                binding.insertedTextOrImageAlphaTextView.setVisibility(View.GONE);
                binding.insertedImageAlphaSeekBar.setVisibility(View.GONE);
            }
            nextMode = panelOpen;
        } else {
            // 설정 패널 닫기
            binding.textOrImageConfigL.startAnimation(fadeOutAnimation);
            binding.textOrImageConfigL.setVisibility(View.GONE);
            nextMode = panelClosed;
        }
        toolPanelState = nextMode;
    }

    /**
     * Memo save menu: 0 saves a text file, 1 saves the visible page as an image, 2 exports the
     * whole memo as one image, 3 copies the memo's images to the gallery.
     */
    private void onMenuItemSelected(DialogInterface dialog, int which) {
        if (which == 0) {
            // The limit here is checked on the raw text including image tags, while emptiness
            // is checked on the sanitized text, so both rules must hold before
            // createTextFileWithPermission.
            if (binding.memoEditText.getText().toString().length() > 100000) {
                Toast.makeText(getApplicationContext(), getString(R.string.toobigText), Toast.LENGTH_LONG).show();
                return;
            } else if (getSanitizedText().isEmpty()) {
                Toast.makeText(getApplicationContext(), getString(R.string.plsEnterText), Toast.LENGTH_LONG).show();
                return;
            } else {
                createTextFileWithPermission();
                return;
            }
        }
        // Each choice from 1 to 3 goes through its own permission request before any work starts.
        if (which == 1) {
            checkStoragePermissionForSave();
        } else if (which == 2) {
            requestStoragePermissionForExport();
        } else if (which == 3) {
            saveImagesToStorage();
        }
    }

    /**
     * Opens the store listing of the second app shown in the prompts card.
     */
    private void openEatItApp(View view) {
        openStoreListing("com.drarinix.eatit4");
    }

    /**
     * Undo button. Any error, including OutOfMemoryError, is shown instead of ending the app.
     */
    private void onUndoClick(View view) {
        try {
            switchToPreviousState();
        } catch (OutOfMemoryError | Exception e) {
            UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
        }
    }

    /**
     * Steps the paint board one state back; switchToState(1) in onRedoClick steps forward.
     */
    private void switchToPreviousState() throws IOException {
        // PaintBoard 상태 전환
        binding.paintBoard.switchToState(-1);

        // 버튼의 눌림 상태 유지
        binding.undoB.setPressed(binding.undoB.isPressed());
    }

    /**
     * Share option of the drawing: captures the board, saves it to the gallery as a png to get a
     * uri, and shares that uri through a chooser. The modified flag is cleared because the drawing
     * is now saved.
     */
    private void shareBitmap(UiHelper helper, ImageSaver imageSaver) {
        try {
            // PaintBoard의 현재 내용을 비트맵으로 가져오기
            Bitmap paintBitmap = helper.captureBitmap(binding.paintBoard);

            // 공유 가능한 URI를 생성하도록 요청
            Uri sharedUri = imageSaver.saveBitmapToGallery(MainActivity.this, imageSaver.generateFileName("png"), paintBitmap, true);

            // 더티 플래그 초기화
            binding.paintBoard.isDirty = false;

            // 공유 인텐트 생성 및 시작
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
            startActivity(Intent.createChooser(shareIntent, ""));

            // UI 새로고침
            loadInterstitialAdOnUiThread();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
        }
    }

    /**
     * Launch intent handling. ACTION_VIEW reads the given file as UTF-8 into a new memo, and
     * ACTION_SEND opens a new memo holding the shared text. Any other action only loads an ad.
     */
    private void handleIntent(Intent intent, String intentAction) {

        // 외부에서 공유를 했는지 아닌지 판단
        if (intentAction.equals(Intent.ACTION_VIEW) || intentAction.equals(Intent.ACTION_SEND)) {
            binding.toNotePadB.performClick(); // 메모장 화면으로 전환
        } else {
            loadInterstitialAdOnUiThread();
        }

        // 외부에서 열기
        if (intentAction.equals(Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();
            // The text file URI is cleared before the file is read, so an older URI is not
            // applied to the opened content.
            textFileUri = null;  // 이미지 URI 초기화
            if (uri != null) {
                readFileContent(uri, "UTF-8");
            }
        } else if (intentAction.equals(Intent.ACTION_SEND)) {
            // 새 메모를 생성합니다.
            createNewNote();

            // 공유된 텍스트를 메모로 설정합니다.
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (sharedText != null) {
                try {
                    binding.memoEditText.setText(sharedText);
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
                }
            }
        }
    }

    /**
     * Discards a text overlay: hides its panels, brings back the tool bars if the user had not
     * hidden them, and empties pendingText.
     */
    private void resetEditorView(android.content.DialogInterface dialogInterface, int i) {
        binding.textOrImageConfigL.setVisibility(View.GONE);

        this.toolPanelState = this.panelClosed;
        binding.textButtonsL.setVisibility(View.GONE);
        binding.textButtonsL.setAnimation(slideOutAnimation);

        if (binding.showB.getVisibility() == View.GONE) {
            binding.imageButtonsL.startAnimation(slideInAnimation);
            binding.imageButtonsL.setVisibility(View.VISIBLE);
            binding.imageButtonsL2.startAnimation(slideUpAnimation);
            binding.imageButtonsL2.setVisibility(View.VISIBLE);
        }

        binding.viewControl.setVisibility(View.GONE);
        this.inTextEditing = false;
        this.pendingText = "";
    }

    /**
     * Shows the memo save menu after hiding the keyboard and cursor; the chosen index goes to
     * onMenuItemSelected.
     */
    private void showChoiceDialog(String[] options, View anchorView) {
        UiHelper helper = UiHelper.getInstance();
        helper.hideKeyboard(this);
        binding.memoEditText.setCursorVisible(false);
        AlertDialog dialog = (new AlertDialog.Builder(this)).setItems(options, (di, which) -> onMenuItemSelected(di, which))
                .setNegativeButton(R.string.cancel, null).create();

        try {
            dialog.show();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * Sends the listed buttons through one listener to dispatchButtonClick; the other buttons get
     * their own listeners in onCreate.
     */
    private void setClickListeners() {
        View.OnClickListener listener = v -> dispatchButtonClick(v);
        binding.newPaintB.setOnClickListener(listener);
        binding.pictureLoadB.setOnClickListener(listener);
        binding.penSortB.setOnClickListener(listener);
        binding.colorPaintPickB.setOnClickListener(listener);
        binding.widthLayoutConfirmB.setOnClickListener(listener);
        binding.textOpenB.setOnClickListener(listener);
        binding.deleteCheckedMemoB.setOnClickListener(listener);
        binding.newMemoB.setOnClickListener(listener);
        binding.textAllClearB.setOnClickListener(listener);
        binding.memoSaveB.setOnClickListener(listener);
        binding.textColorB.setOnClickListener(listener);
        binding.memoImageOpenB.setOnClickListener(listener);
        binding.encodeB.setOnClickListener(listener);
        binding.textBackgroundColorLConfirmB.setOnClickListener(listener);
        binding.memoDefaultBackgroundB.setOnClickListener(listener);
        binding.encodingLConfirmB.setOnClickListener(listener);
        binding.encodingLCancelB.setOnClickListener(listener);
        binding.rateB.setOnClickListener(listener);
    }

    private void rejectEatIt(SharedPreferences.Editor ed, View view) {
        ed.putBoolean("eatitRejected", true);
        ed.apply();
        binding.eatitLayout.setVisibility(View.GONE);
        hideIfAllHidden(binding.otherAppsLayout, binding.brightEyesLayout, binding.eatitLayout, binding.quickNoteLayout);
    }

    /**
     * Redo button: steps the paint board one state forward. Any error, including OutOfMemoryError,
     * is shown instead of ending the app.
     */
    private void onRedoClick(View view) {
        try {
            binding.paintBoard.switchToState(1);
            Button redoButton = binding.redoB;
            redoButton.setPressed(redoButton.isPressed());
        } catch (OutOfMemoryError | Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }

    }

    /**
     * Post step of the share flow: sets the board background back to white and shows the saved
     * message.
     */
    private void resetCanvasBackground() {
        binding.paintBoard.setBackgroundColor(Color.WHITE);
        UiHelper.showSavedMessage(this);
    }

    /**
     * Initializes Mobile Ads and loads the banner only when isOnline(100) reports a connection;
     * offline, the banner area keeps its layout visibility.
     */
    private void maybeShowAd() {
        if (UiHelper.getInstance().isOnline(100)) {
            MobileAds.initialize(this.getApplicationContext(), (status) -> loadBannerAd(status));
        }
    }

    /**
     * Shows each app prompt unless it was rejected before. The reject buttons store their flag in
     * the same preferences, hide their row, and hide the card once all rows are hidden.
     */
    private void loadOtherAppPrompts() {
        SharedPreferences sq = getSharedPreferences("otherapp", MODE_PRIVATE);
        final SharedPreferences.Editor ed = sq.edit();
        boolean brightEyesRejected = sq.getBoolean("brighteyekeeperRejected", false);
        boolean eatItRejected = sq.getBoolean("eatitRejected", false);
        boolean quickNoteRejected = sq.getBoolean("quickNoteRejected", false);
        binding.brightEyesLayout.setVisibility(brightEyesRejected ? View.GONE : View.VISIBLE);
        binding.eatitLayout.setVisibility(eatItRejected ? View.GONE : View.VISIBLE);
        binding.quickNoteLayout.setVisibility(quickNoteRejected ? View.GONE : View.VISIBLE);
        hideIfAllHidden(binding.otherAppsLayout, binding.brightEyesLayout, binding.eatitLayout, binding.quickNoteLayout);
        binding.brightEyesInstallB.setOnClickListener(view -> openBlockPhoneApp(view));
        binding.brightEyesRejectB.setOnClickListener(view -> rejectBrightEyeKeeper(ed, view));
        binding.eatitInstallB.setOnClickListener(view -> openEatItApp(view));
        binding.eatitRejectB.setOnClickListener(view -> rejectEatIt(ed, view));
        binding.quickNoteInstallB.setOnClickListener(view -> openQuickNote(view));
        binding.quickNoteRejectB.setOnClickListener(view -> rejectQuickNote(ed, view));
    }

    /**
     * Rate button: opens this app's store page in the store app; if no activity handles that
     * intent, a chooser over the same intent is tried.
     */
    private void openPlayStore(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String currentPackageName = getPackageName();
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + currentPackageName));
        intent.setPackage("com.android.vending");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(Intent.createChooser(intent, ""));
        }
    }

    /**
     * Loads all memos on a background task, showing the list progress bar first. bind is true only
     * when the adapter still has to be created and set.
     */
    private void loadMemos() {
        UiHelper helper = UiHelper.getInstance();

        final boolean bind = (memoAdapter == null);
        LoadMemosTask task = new LoadMemosTask();
        Runnable preExec = () -> showMemoListProgress();
        Runnable postExec = () -> updateMemoListOnUi(task, bind);
        helper.createTask(new UiHelper.TaskParams(null, preExec, task, postExec));
    }

    private void openQuickNote(View view) {
        this.openStoreListing("com.drarinix.quicknote");
    }

    /**
     * Yes on the apply-to-file dialog: writes the tag-free text back to the opened file's uri.
     */
    private void saveWithName(DialogInterface dialog, int which) {
        try {
            String name = getSanitizedText();
            saveTextToFile(textFileUri, name);
        } catch (RuntimeException e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * Same cleanup as resetEditorView for the overlay.
     */
    private void dismissEditorDialog(DialogInterface dialog, int which) {
        binding.textOrImageConfigL.setVisibility(View.GONE);

        this.toolPanelState = this.panelClosed;
        binding.textButtonsL.setVisibility(View.GONE);

        binding.textButtonsL.setAnimation(slideOutAnimation);

        if (binding.showB.getVisibility() == View.GONE) {
            binding.imageButtonsL.startAnimation(slideInAnimation);
            binding.imageButtonsL.setVisibility(View.VISIBLE);
            binding.imageButtonsL2.startAnimation(slideUpAnimation);
            binding.imageButtonsL2.setVisibility(View.VISIBLE);
        }

        binding.viewControl.setVisibility(View.GONE);
        this.inTextEditing = false;
        this.pendingText = "";
        // When ViewControl is in image mode, undo is also clicked after the cleanup.
        if (binding.viewControl.getControlMode() == ViewControl.MODE_IMAGE) {
            try {
                binding.undoB.performClick();
            } catch (Exception e) {
                UiHelper.showErrorOnUi(this, e.getMessage());
            }
        }

    }

    /**
     * Runs preExecute, exec and postExecute as one task behind a saving dialog.
     */
    private void runWithSavingDialog(UiHelper helper, Runnable preExecute, Runnable exec, Runnable postExecute) {
        final SavingDialog dialog = new SavingDialog(this, R.string.saving);
        UiHelper.TaskParams params = new UiHelper.TaskParams(dialog, preExecute, exec, postExecute);
        helper.createTask(params);
    }

    /**
     * Main work of saveNote: copies the editor's state into memoBackup, then writes the thumbnail
     * and the database row.
     */
    private void prepareAndSave() {
        try {
            persistState();
            saveMemoToFile();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }

    }

    /**
     * Callback of MobileAds.initialize: loads the banner and shows its container.
     */
    private void loadBannerAd(InitializationStatus initializationStatus) {
        adRequest = new AdRequest.Builder().build();
        binding.adView.loadAd(adRequest);
        binding.adViewL.setVisibility(View.VISIBLE);
    }

    private void rejectQuickNote(SharedPreferences.Editor ed, View view) {
        ed.putBoolean("quickNoteRejected", true);
        ed.apply();
        binding.quickNoteLayout.setVisibility(View.GONE);
        hideIfAllHidden(binding.otherAppsLayout, binding.brightEyesLayout, binding.eatitLayout, binding.quickNoteLayout);
    }

    private void onCheckAllNoteClick(View view) {
        this.toggleSelectAll();
    }

    /**
     * Called after an image tag is tapped; it only hides the keyboard.
     */
    private void requestStoragePermission(UiHelper helper) {
        helper.hideKeyboard(this);
    }

    /**
     * Neutral button of the what's-new dialog: opens the policy page through a chooser when
     * online, otherwise shows a toast asking for a connection.
     */
    private void openPrivacyPolicy(DialogInterface dialog, int which) {
        dialog.dismiss();
        String reqUrl = "https://policy.example/privacy";
        UiHelper helper = UiHelper.getInstance();
        if (helper.isOnline(100)) {
            Intent chooserIntent = (new Intent(Intent.ACTION_VIEW, Uri.parse(reqUrl)));
            startActivity(Intent.createChooser(chooserIntent, ""));
        } else {
            Toast.makeText(this.getApplicationContext(), getString(R.string.checkInternet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With an opened text file the apply-text dialog is shown and the close request is dropped. Otherwise
     * a change flagged by onSaveMemoConfirmed closes the memo editor. The toast appears in both cases.
     */
    private void finishSave() {
        if (textFileUri != null) {
            closeAfterSave = false;
            try {
                applyTextDialog.show();
            } catch (Exception e) {
                UiHelper.showErrorOnUi(this, e.getMessage());
            }
        }
        if (closeAfterSave) {
            closeMemoEditor();
            closeAfterSave = false;
        }

        android.widget.Toast.makeText(getApplicationContext(), R.string.savedComplete, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads an interstitial and shows it as soon as it arrives; a failed load only clears the
     * field. It should run on the UI thread, as loadInterstitialAdOnUiThread arranges.
     */
    private void loadInterstitialAd() {
        adRequest = new AdRequest.Builder().build();
        String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                interstitialAd = loadedAd;
                // The ad is shown straight from the load callback, so it appears right after the
                // action that asked for it.
                interstitialAd.show(MainActivity.this);
            }
        });
    }

    /**
     * Pre step of loadMemos: hides the no-memo text and shows the progress bar.
     */
    private void showMemoListProgress() {
        binding.noMemoTextView.setVisibility(View.GONE);
        binding.invalidatingMemoProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Yes on the save-before-leaving dialog: saves the memo and marks the editor to close in
     * finishSave.
     */
    private void onSaveMemoConfirmed(DialogInterface dialog, int which) {
        closeAfterSave = true;
        saveNote();
        try {
            loadInterstitialAdOnUiThread();
        } catch (OutOfMemoryError e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * Licence button of the what's-new dialog: closes it and opens the licence list.
     */
    private void onOpenSourceLicenceClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.showOpenSourceLicenses();
    }

    /**
     * Insert-check button: applies the overlay to the board on a later message.
     */
    private void onTextOrImageInsertCheckClick(View v) {
        postResetToCanvasMode();
    }

    /**
     * Replaces the current selection, or inserts at the caret, with text. Negative bounds count as
     * 0 and reversed bounds are ordered, so a selection from 9 back to 4 becomes 4..9.
     */
    private void insertTextAtCursor(String text, UiHelper helper) {
        try {
            int start = Math.max(binding.memoEditText.getSelectionStart(), 0);
            int end = Math.max(binding.memoEditText.getSelectionEnd(), 0);
            binding.memoEditText.getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());
            helper.showKeyboard(getApplicationContext(), binding.memoEditText);
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        } finally {
            // The flag is cleared here even when the insertion fails, so the text watcher goes
            // back to skipping single-character edits.
            isInsertingImageTag = false;
        }
    }

    /**
     * Stores a memo image from a picker or crop result, then inserts its tag. gifHandled is true
     * for crop results, where the image uri comes from UCrop's output instead of the intent data.
     */
    private void handleImageResult(Intent data, boolean gifHandled, String format) {
        UiHelper helper = UiHelper.getInstance();
        final ImageSaver imageSaver = ImageSaver.getInstance();

        if (data == null) return;

        // The same task object is read after it runs, because insertImageTag needs its imageIndex.
        final ImageSaveTask task = new ImageSaveTask(data, gifHandled, format, imageSaver);
        Runnable postExecute = () -> insertImageTag(task, helper);
        Runnable preExecute = () -> runWithProgress(helper, task, postExecute);

        // Posting to memojang starts the task from the UI queue, after the current result callback
        // has returned.
        binding.memojang.post(preExecute);
    }

    /**
     * Copies the image into the memo's image directory under the next free name and writes a
     * scaled thumbnail. imageIndex tells insertImageTag which tag to write.
     */
    class ImageSaveTask extends UiHelper.CancellableRunnable {
        /**
         * -1 means the image took the base name id.ext; any other value n means the name id_n.ext.
         */
        private int imageIndex;
        private final Intent data;
        private final boolean gifHandled;
        private final String format;
        private final ImageSaver imageSaver;

        ImageSaveTask(Intent data, boolean gifHandled, String format, ImageSaver imageSaver) {
            this.data = data;
            this.gifHandled = gifHandled;
            this.format = format;
            this.imageSaver = imageSaver;
        }

        @Override
        public void run() {
            try {
                // A crop result carries its file in UCrop's output, while a gif picked directly
                // carries it as the intent data.
                Uri sourceUri = gifHandled ? UCrop.getOutput(data) : data.getData();

                Context context = getApplicationContext();
                File baseDir = imageSaver.getNbDir(context);
                File tempDir = imageSaver.getThumbnailDir(context);

                // The thumbnail directory is created on demand, since the migration may not have
                // made it yet.
                if (!tempDir.exists()) tempDir.mkdirs();

                // The memo id is the base of every file name for this memo's images.
                long memoId = memo.getId();
                // Memo id 0 stops before any file is written. No tag is inserted because
                // imageIndex has not been set to -1, so insertImageTag writes the numbered tag for
                // index 0.
                if (memoId == 0L) return;

                // The first image of a memo takes the base name; once either id.png or id.gif
                // exists, indices from 0 are tried until both id_n.png and id_n.gif are free. For
                // example with 5.png and 5_0.png present, the new image becomes 5_1.
                File targetPngFile = new File(baseDir, memoId + ".png");
                File targetFile = null;
                if (targetPngFile.exists() || imageSaver.replaceExtension(targetPngFile, "gif").exists()) { //gif 유무 확인
                    // 비어 있는 이미지 번호를 찾는다
                    while (!isCancelled()) {
                        File candidate = new File(baseDir, memoId + "_" + imageIndex + ".png");
                        if (!candidate.exists() && !imageSaver.replaceExtension(candidate, "gif").exists()) {
                            break;
                        }
                        imageIndex++;
                    }
                    if (isCancelled()) return;
                    // The real file keeps the source format as its extension, png or gif.
                    targetFile = new File(baseDir, memoId + "_" + imageIndex + "." + format);
                } else {
                    imageIndex = -1;
                    // The base name's extension is switched to the source format, so a first gif
                    // is stored as id.gif.
                    targetFile = imageSaver.replaceExtension(targetPngFile, format);
                }

                imageSaver.copyUriToFile(MainActivity.this, targetFile, sourceUri);

                // The thumbnail size comes from calculateScaledSize, which fits it to the memo
                // area.
                int[] size = calculateScaledSize(targetFile);
                Bitmap sourceBitmap = imageSaver.loadThumbnail(targetFile, size[0], size[1], false);
                File tempPngFile = new File(tempDir, targetFile.getName());
                Bitmap bmpToSave = null;

                // A gif's thumbnail is copied into a mutable ARGB_8888 bitmap, and the gif badge
                // is drawn into its bottom-right corner.
                if (format.equals("gif")) { // gif 처리
                    Bitmap backbit = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    sourceBitmap.recycle();
                    Canvas canvas = new Canvas(backbit);
                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.gif);
                    // The badge position is clamped to 0, so a thumbnail smaller than the badge
                    // shows it from the top-left.
                    int x = Math.max(backbit.getWidth() - logo.getWidth(), 0);
                    int y = Math.max(backbit.getHeight() - logo.getHeight(), 0);
                    canvas.drawBitmap(logo, x, y, null);
                    bmpToSave = backbit;
                } else { // png 처리
                    bmpToSave = sourceBitmap;
                }

                // Thumbnails are always saved as .png under the image's base name, even for gifs.
                File pngFile = imageSaver.replaceExtension(tempPngFile, "png");
                imageSaver.saveBitmapToFile(bmpToSave, pngFile, true);

            } catch (Exception e) {
                UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
            }
        }
    }

    /**
     * Main work of saveTextToFile: writes the text to the uri without loading an ad.
     */
    private void writeText(ImageSaver imageSaver, Uri uri, String text) {
        imageSaver.writeStringToUri(this, uri, text);
    }

    private void showError(Exception e) {
        UiHelper.showErrorOnUi(this, e.getMessage());
    }

    /**
     * No on the save-before-leaving dialog: closes the editor without saving.
     */
    private void onSaveMemoDeclined(final DialogInterface dialog, int which) {
        this.closeMemoEditor();
    }

    /**
     * Pre step of loadMemoImage: disables the editor and clears the photo view before the file is
     * looked up.
     */
    private void disableTextInput() {
        binding.memoEditText.setEnabled(false);
        binding.memoEditText.clearFocus();
        binding.photoViewImage.setImageBitmap(null);
    }

    /**
     * Request 2011 result: loads the cropped image and places it on the board as a movable image
     * in ViewControl, with the zoom reset to 1 and the mini map off.
     */
    private void setCroppedBackground(Intent data) {
        ImageSaver imageSaver = ImageSaver.getInstance();

        try {
            Uri output = UCrop.getOutput(data);
            Context context = this.getApplicationContext();
            Bitmap bitmap = imageSaver.loadBitmapFromUri(context, output);
            if (bitmap == null) return;

            // The overlay is set up from paintBoard's queue, which posts again to viewControl's
            // queue.
            binding.paintBoard.post(() -> postBackground(bitmap));
            binding.zoomView.zoomTo(1.0F, 0.0F, 0.0F, false);
            binding.zoomView.setMiniMapEnabled(false);
            binding.zoomView.invalidate();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * Delete button of the overlay: image mode asks through dialog1, any other mode through
     * dialog2, and a dialog already showing is not shown again.
     */
    private void showDialogForMode(AlertDialog dialog1, AlertDialog dialog2, View unused) {
        if (!this.isFinishing()) {
            try {
                if (binding.viewControl.getControlMode() == ViewControl.MODE_IMAGE) {
                    if (!dialog1.isShowing()) {
                        dialog1.show();
                    }
                } else if (!dialog2.isShowing()) {
                    dialog2.show();
                }
            } catch (Exception e) {
                UiHelper.showErrorOnUi(this, e.getMessage());
            }

        }
    }

    /**
     * Writes the tag for the stored image. Index n gives ;img;n; with three spaces on each side,
     * so index 2 inserts "   ;img;2;   ", and -1 gives the empty tag from ImageTagPatterns.
     */
    private void insertImageTag(ImageSaveTask task, UiHelper helper) {
        try {
            String tagToInsert;
            if (task.imageIndex != -1) {
                tagToInsert = "   ;img;" + task.imageIndex + ";   ";
            } else {
                tagToInsert = "   " + ImageTagPatterns.emptyImageTag + "   ";
            }
            // isInsertingImageTag stays true until insertTextAtCursor's finally block clears it, or
            // until the catch below does.
            isInsertingImageTag = true;
            // Posted through a Handler, so the insertion runs on a later UI message after the
            // task's completion callback.
            new Handler().post(() -> insertTextAtCursor(tagToInsert, helper));
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
            isInsertingImageTag = false;
        }
    }

    private void showSavedToast() {
        android.widget.Toast.makeText(this, R.string.savedComplete, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the progress bar, then shows the loaded memos, creating and binding the adapter on
     * first load. Checks are cleared only when the count changed, so a reload with the same count
     * keeps them.
     */
    private void updateMemoList(LoadMemosTask task, boolean isFirstLoad) {
        binding.invalidatingMemoProgressBar.setVisibility(View.GONE);
        if (!task.loaded) {
            android.widget.Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            List<Document> memoList = task.memos;
            if (memoList == null) throw new Exception("memos is null");
            if (isFirstLoad) {
                memoAdapter = new DocumentAdapter(this, memoList);
                binding.memoListView.setAdapter(memoAdapter);
            }
            List<Document> existing = memoAdapter.getItems();
            int oldSize = (existing != null) ? existing.size() : 0;
            memoAdapter.setItems(memoList);
            if (oldSize != memoList.size()) binding.memoListView.clearChoices();
            memoAdapter.notifyDataSetChanged();
            if (memoAdapter.getCount() == 0) {
                binding.noMemoTextView.setVisibility(View.VISIBLE);
            } else {
                binding.noMemoTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> showError(e));
        }
    }

    /**
     * Loads every memo from the database; loaded stays false when the result is null or an error
     * occurs.
     */
    class LoadMemosTask extends UiHelper.CancellableRunnable {

        List<Document> memos;
        boolean loaded;

        @Override
        public void run() {
            try {
                MemoDatabaseHelper db = MemoDatabaseHelper.getInstance(getApplicationContext());
                memos = db.getAllMemos();
                // updateMemoList shows an error toast when loaded is false.
                if (memos != null) {
                    loaded = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                loaded = false;
                UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
            }
        }
    }

    private void onDeleteMemosConfirmed(DialogInterface dialog, int which) {
        deleteSelectedMemos();
    }

    /**
     * Post step of loadMemoImage: shows the found image full screen and hides the editor. A null
     * or missing file leaves the editor enabled and visible.
     */
    private void loadPickedImage(File imageFile, ImageSaver imageSaver) {
        binding.memoEditText.setCursorVisible(true);
        binding.memoEditText.setEnabled(true);

        if (imageFile != null && imageFile.exists()) {
            // Gifs are shown through showImage and other images as decoded bitmaps.
            if (imageSaver.getFileExtension(imageFile.getName()).equals("gif")) {
                imageSaver.showImage(this.getApplicationContext(), imageFile, binding.photoViewImage, true);
            } else {
                imageSaver.showImageBitmap(this.getApplicationContext(), imageFile, binding.photoViewImage, true);
            }

            binding.memoBackgroundColorL.setVisibility(View.GONE);
            backgroundColorPanelState = 0;
            binding.photoViewLayout.startAnimation(slideInFromLeftAnimation);
            binding.photoViewLayout.setVisibility(View.VISIBLE);
            binding.photoViewImage.setVisibility(View.VISIBLE);
            binding.memojang.setVisibility(View.GONE);
            binding.memoMenu.setVisibility(View.GONE);
            binding.memoDBL.setVisibility(View.GONE);
            binding.photoViewImage.requestFocus();

        }
    }

    /**
     * Copy button: stamps the overlay on a later message.
     */
    private void onCopyClick(View v) {
        postApplyBitmapInfo();
    }

    /**
     * Runs an ImageSaveTask behind a please-wait dialog, with postRunnable inserting the tag
     * afterwards.
     */
    private void runWithProgress(UiHelper helper, ImageSaveTask task, Runnable postRunnable) {
        SavingDialog progressDialog = new SavingDialog(this, R.string.plsWait);
        UiHelper.TaskParams taskParams = new UiHelper.TaskParams(progressDialog, null, task, postRunnable);
        helper.createTask(taskParams);
    }

    /**
     * Registers the receiver for the local ACTION_MY_PACKAGE_REPLACED action on the application
     * context.
     */
    private void registerPackageReceiver() {
        if (packageReceiver == null) {
            packageReceiver = new PackageReplacedReceiver();
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(packageReceiver, new IntentFilter("ACTION_MY_PACKAGE_REPLACED"));
    }

    /**
     * Static helper that lets the spinner listener reset the tool icons of the given activity.
     */
    static void refreshViews(MainActivity main) {
        main.resetToolBackgrounds();
    }

    /**
     * A capture or write failure returns before loadInterstitialAdOnUiThread, so the ad is loaded
     * only after a successful save.
     */
    private void saveBitmapToFile(UiHelper helper, ImageSaver imageSaver) {
        Bitmap bitmap = helper.captureBitmap(binding.memojang);

        try {
            String tempFile = imageSaver.generateFileName("png");
            imageSaver.saveBitmapToGallery(this, tempFile, bitmap, true);
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
            return;
        }
        loadInterstitialAdOnUiThread();
    }

    /**
     * Runs updateMemoList on the UI thread, because it changes views.
     */
    private void updateMemoListOnUi(LoadMemosTask task, boolean isFirstLoad) {
        runOnUiThread(() -> updateMemoList(task, isFirstLoad));
    }

    /**
     * Start button of the tutorial dialog. A NullPointerException while building shows the error
     * and, when an overlay is showing, takes it down and re-enables the buttons the tutorial
     * disabled.
     */
    private void startTutorial(DialogInterface d, int w) {
        try {
            showWelcomeShowcase();
        } catch (NullPointerException e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
            // Only a visible overlay is torn down; an overlay that was never built leaves the
            // screen as it is.
            if (showcaseView != null && showcaseView.getVisibility() == View.VISIBLE) {
                try {
                    showcaseView.hide();
                    binding.realMainL.setVisibility(View.GONE);
                    binding.mainScreen.setVisibility(View.VISIBLE);
                    showcaseView = null;
                    binding.textOrImageInsertCheckB.setEnabled(true);
                    binding.deleteTextB.setEnabled(true);
                    binding.toPaintBoardB.setEnabled(true);
                    binding.toNotePadB.setEnabled(true);
                    binding.newMemoB.setEnabled(true);
                } catch (Exception e2) {
                    UiHelper.showErrorOnUi(this, e.getMessage());
                }
            }
        }
    }

    /**
     * Sets the pending text on ViewControl again on a later message; a null pendingText is
     * skipped.
     */
    private void restorePendingText() {
        if (pendingText != null) {
            binding.viewControl.setText(pendingText);
        }
    }

    // Copies the image files referenced by the image tags in the memo text to the gallery.
    private class SaveImagesTask extends UiHelper.CancellableRunnable {
        /**
         * Read by handleSaveResult after the task; it is true only when the loop over the matched
         * files finished.
         */
        boolean success;

        @Override
        public void run() {
            // Without the image directory nothing is copied, and success keeps its default of
            // false.
            File directory = ImageSaver.getInstance().getNbDir(getApplicationContext());
            if (!directory.exists()) {
                runOnUiThread(this::showNoFileMessage);
                return;
            }
            Matcher matcher = Pattern.compile(ImageTagPatterns.imageTagRegex).matcher(binding.memoEditText.getText());
            ArraySet<Integer> imageIndices = new ArraySet<>();
            // Each tag gives one index: ;img;N; splits on ; into "", "img" and "N", so part 2 is
            // N, while the empty tag maps to -1 for the base file. The set drops repeated tags.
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
            // Only files of the open memo are listed, by the same naming rules used when images
            // are stored.
            long memoId = memo.getId();
            File[] matchedFiles = directory.listFiles(f -> {
                String name = f.getName();
                return name.equals(memoId + ".png")
                        || name.equals(memoId + ".gif")
                        || name.startsWith(memoId + "_");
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
                    // Index -1 matches id.png or id.gif, and n matches id_n.png or id_n.gif; for
                    // example in memo 4 the tag ;img;1; copies 4_1.png.
                    boolean isPng = fileName.equals(tagIndex == -1 ? memoId + ".png" : memoId + "_" + tagIndex + ".png");
                    boolean isGif = fileName.equals(tagIndex == -1 ? memoId + ".gif" : memoId + "_" + tagIndex + ".gif");
                    // Once a tag matches a file, the inner loop stops, so each file is copied at
                    // most once.
                    if (isPng | isGif) {
                        try {
                            String extension = isPng ? "png" : "gif";
                            saver.copyFileToGallery(MainActivity.this, saver.generateFileName(extension), file);
                        } catch (Exception e) {
                            UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
                        }
                        break;
                    }
                }
            }
            // The ad loads after all copies, whether some of them failed or not.
            loadInterstitialAdOnUiThread();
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

    /**
     * Request code 2008 replays this method after the permission result; handleSaveResult shows
     * the saved message only when success was set.
     */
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

    private void onCropClick(View v) {
        postApplyCropSelection();
    }

    /**
     * Shows bitmap in ViewControl in image mode, limited to the canvas layout rather than the
     * paint board, with copy and crop shown.
     */
    private void showBitmapBackground(Bitmap bitmap) {
        binding.viewControl.setMaxSize(binding.canvasLayout.getWidth(), binding.canvasLayout.getHeight());
        binding.viewControl.setVisibility(View.VISIBLE);
        binding.viewControl.invalidate();
        binding.viewControl.setMode(ViewControl.MODE_IMAGE);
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

    private void showSavedMessage() {
        UiHelper.showSavedMessage(this);
    }

    /**
     * Replaces the tag's text range with the span while suppressEditTask is set, so this edit does
     * not start another image span task. A failure cancels the running task and clears the flag.
     */
    private void replaceTextSpan(int start, int end, Editable editable, SpannableString spannable) {
        try {
            suppressEditTask = true;
            editable.replace(Math.min(start, end), Math.max(start, end), spannable, 0, spannable.length());
            suppressEditTask = false;
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
            if (editCallback != null) editCallback.cancelIfRunning();
            suppressEditTask = false;
        }
    }

    private void resetPressedState(View v) {
        try {
            binding.widthLayout.setPressed(binding.widthLayout.isPressed());
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * Confirm button of the text dialog. Blank text is refused; otherwise the text overlay and its
     * size, color and alpha controls are shown and the zoom goes back to 1.
     */
    private void onTextEntered(EditText input, DialogInterface dialog, int which) {
        pendingText = UiHelper.getInstance().getTextValue(input);
        // Only whitespace counts as empty here, with its own toast.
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
            // When the overlay has not been tapped, the text is set now; the posted
            // restorePendingText below sets it again on the next message either way.
            if (!binding.viewControl.tapped) binding.viewControl.setText(pendingText);
            new Handler().postDelayed(this::restorePendingText, 0);
            // The zoom is animated back to 1 while the overlay is placed.
            binding.zoomView.animateZoom(1, 0, 0, false);
            binding.zoomView.setMiniMapEnabled(false);
            binding.zoomView.invalidate();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.plsEnterText), Toast.LENGTH_SHORT).show();
            inTextEditing = false;
        }
    }

    /**
     * Writes the snapshot's thumbnail, copies the snapshot into memo, and puts a new memo at the
     * top of the adapter's full list before the database row is written.
     */
    private void saveMemoToFile() {
        File file = ImageSaver.getInstance().buildThumbnailFiles(getApplicationContext(), memoBackup);
        memoBackup.setThumbnailFile(file);
        memo.copyFrom(memoBackup);
        List<Document> allMemos = memoAdapter.getAllItems();
        // contains keeps an already listed memo from being added twice.
        if (!allMemos.contains(memo)) allMemos.add(0, memo);
        saveMemoToDatabase();
    }

    private void onToPaintBoardClick(View v) {
        showPaintCanvas();
    }

    private void postBackground(Bitmap bitmap) {
        binding.viewControl.post(() -> showBitmapBackground(bitmap));
    }

    /**
     * Writes memo as a new row when its id equals the next free id, otherwise updates each column
     * of its existing row.
     */
    private void saveMemoToDatabase() {
        String contentText, contentSummary, thumbnailPath = "";
        MemoDatabaseHelper db = MemoDatabaseHelper.getInstance(getApplicationContext());
        int id = memo.getId();
        UiHelper utils = UiHelper.getInstance();
        // Single quotes are doubled for the SQL text, so it's becomes it''s.
        contentText = memo.getText().replace("'", "''");
        contentSummary = utils.shortenText(memo.getText()).replace("'", "''");
        int textSize = memo.getTextSize();
        File file = memo.getThumbnailFile();
        int bgColor = memo.getBackgroundColor();
        long modifiedTime = memo.getTimestamp();
        int nextId = getNextId();

        // Only the thumbnail's file name is stored, not its full path; with no thumbnail the
        // column gets an empty string.
        if (file != null) thumbnailPath = file.getName().replace("'", "''");
        // A memo from createNewNote keeps getNextId as its id, so it matches until its first
        // insert; after that the same id takes the update branch.
        if (nextId == id) {
            db.executeSql("insert into MEMO values('" + id +
                    "', '" + contentText +
                    "', '" + textSize +
                    "', '" + bgColor +
                    "', '" + thumbnailPath +
                    "', '" + modifiedTime +
                    "', '" + modifiedTime +
                    "', '" + contentSummary + "');");
        } else {
            // Each column gets its own UPDATE statement for the same id.
            db.runSql("update MEMO set contentText = '" + contentText + "' where id = '" + id + "';");
            db.runSql("update MEMO set textSize = " + textSize + " where id = '" + id + "';");
            db.runSql("update MEMO set backgroundColor = '" + bgColor + "' where id = '" + id + "';");
            db.runSql("update MEMO set thumbnailString = '" + thumbnailPath + "' where id = '" + id + "';");
            db.runSql("update MEMO set modifiedDate = '" + modifiedTime + "' where id = '" + id + "';");
            db.runSql("update MEMO set contentSummary =  '" + contentSummary + "' where id = '" + id + "';");
        }
    }

    /**
     * Runs action behind a capturing dialog, with onComplete after it.
     */
    private void runWithProgress(UiHelper utils, Runnable action, Runnable onComplete) {
        SavingDialog dialog = new SavingDialog(this, R.string.capturing2);
        utils.createTask(new UiHelper.TaskParams(dialog, null, action, onComplete));
    }

    /**
     * Builds an image span plus an empty click span over the same text, and applies them on a
     * later message. Start and end are clamped to 0 or more.
     */
    private void insertImageSpan(int start, int end, String spanString, Drawable drawable, Editable editable) {
        try {
            start = Math.max(start, 0);
            end = Math.max(end, 0);
            SpannableString spannable = new SpannableString(spanString);
            // The drawable's bounds take its full intrinsic size, so the image is shown at that
            // size in the text.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannable.setSpan(new ImageSpan(drawable, 0), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The empty click span makes the range count as a link, so the movement method passes
            // taps on the image to onLinkClick.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                }
            }, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int safeStart = start, safeEnd = end;
            // The bounds are copied into new locals because the lambda can capture only variables
            // that are effectively final.
            binding.memoEditText.postDelayed(() -> replaceTextSpan(safeStart, safeEnd, editable, spannable), 0);
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
            suppressEditTask = false;
        }
    }

    /**
     * Copy button: stamps the overlay onto the board, then keeps the same bitmap in ViewControl
     * shifted by 10, so each click leaves another copy behind.
     */
    private void applyBitmapInfo() {
        ViewControl.BitmapInfo info = binding.viewControl.getBitmapInfo();
        binding.paintBoard.drawSticker(info, true);
        binding.viewControl.isLocked = true;
        binding.viewControl.showCanvas();
        binding.viewControl.setBackground(info.bitmap);
        binding.viewControl.isLocked = false;
        binding.viewControl.shift(10.0f);
    }

    /**
     * Writes text to the uri on a background task behind a saving dialog, then shows the success
     * toast. A null uri does nothing.
     */
    private void saveTextToUri(Uri uri, String text) {
        if (uri == null) return;
        ImageSaver saver = ImageSaver.getInstance();
        UiHelper utils = UiHelper.getInstance();
        Runnable action = () -> writeTextToUri(saver, uri, text);
        Runnable onComplete = () -> showSaveTextSuccess();
        SavingDialog dialog = new SavingDialog(this, R.string.saving);
        utils.createTask(new UiHelper.TaskParams(dialog, null, action, onComplete));
    }

    /**
     * Neutral button of the tutorial dialog: opens the help page through a chooser.
     */
    private void openWebsite(DialogInterface dialog, int which) {
        try {
            startActivity(Intent.createChooser(
                    new Intent("android.intent.action.VIEW", Uri.parse("https://help-site.example/drawing")), ""));
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * Notepad button: opens the notepad view.
     */
    private void onToNotePadClick(View v) {
        showEditLayout();
    }

    /**
     * Launches the paint board image picker through pickImageLauncher. A missing picker app is
     * reported as an error.
     */
    private void launchImagePicker(UiHelper utils) {
        try {
            utils.launchImagePicker(pickImageLauncher);
            Toast.makeText(getApplicationContext(), getString(R.string.selectImageFile), Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * Request 2010 result: copies the cropped export to the gallery behind a saving dialog.
     */
    private void saveImageFromIntent(Intent data) {
        UiHelper utils = UiHelper.getInstance();
        Runnable action = () -> saveCroppedImage(data);
        Runnable cleanup = () -> deleteTempImage();
        Runnable onComplete = () -> onExitConfirmed();
        SavingDialog dialog = new SavingDialog(this, R.string.saving);
        // onComplete shows the saved message and loads an ad; cleanup, which deletes
        // tempImage.png, sits in the failure slot.
        utils.createTask(new UiHelper.TaskParams(dialog, null, action, onComplete, cleanup));
    }

    /**
     * Adds a new ExportTask to UiHelper's queue. Building it already prepares the memo and starts
     * the export.
     */
    private void queueExportTask() {
        UiHelper.getTaskQueue().add(new ExportTask(this));
    }

    /**
     * Pre step of readFileContent: opens a new empty memo for the file's text and shows the
     * encoding button.
     */
    private void beginReadingFile(UiHelper utils) {
        // Clicking the new memo button runs createNewNote through the shared click listener.
        binding.newMemoB.performClick();
        binding.encodeB.setVisibility(View.VISIBLE);
        utils.hideKeyboard(this);
        isReadingFile = true;
    }

    /**
     * Insert-check button: stamps the overlay onto the board and closes the overlay controls.
     */
    private void resetToCanvasMode() {
        // The overlay is drawn onto the board before its views are hidden.
        binding.paintBoard.drawSticker(binding.viewControl.getBitmapInfo(), true);
        binding.textOrImageConfigL.setVisibility(View.GONE);
        toolPanelState = panelClosed;
        binding.textButtonsL.setVisibility(View.GONE);
        binding.textButtonsL.setAnimation(slideOutAnimation);
        if (binding.showB.getVisibility() == View.GONE) {
            binding.imageButtonsL.startAnimation(slideInAnimation);
            binding.imageButtonsL.setVisibility(View.VISIBLE);
            binding.imageButtonsL2.startAnimation(slideUpAnimation);
            binding.imageButtonsL2.setVisibility(View.VISIBLE);
        }
        binding.viewControl.setVisibility(View.GONE);
        inTextEditing = false;
    }

    /**
     * Stores pen widths and the pen color in the pref preferences; any failure is ignored.
     */
    private void savePreferences() {
        try {
            SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
            if (penSettings != null) {
                int[] widths = penSettings.getAllSizes();
                StringBuilder builder = new StringBuilder();
                // Widths are joined with dots and the last dot removed, so {5, 12, 30} becomes
                // "5.12.30", the form loadPreferences splits.
                for (int width : widths) builder.append(width).append(".");
                builder.deleteCharAt(builder.length() - 1);
                editor.putString("penWidths", builder.toString());
                editor.apply();
            }
            editor.putInt("mainPaintColor", binding.paintBoard.penPaint.getColor());
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the given dialog and reports a failure instead of throwing it.
     */
    private void showDialog(AlertDialog dialog, View v) {
        try {
            dialog.show();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * Save or share menu of the drawing: 0 saves with a white background, 1 with a transparent
     * one, 2 shares.
     */
    private void onShareOptionSelected(DialogInterface dialog, int which) {
        switch (which) {
            case 0: exportImage(false); break;
            case 1: exportImage(true); break;
            case 2: requestStoragePermission(); break;
        }
        dialog.dismiss();
    }

    /**
     * Searches memos on a background task and hands the result to updateMemoList on the UI thread.
     */
    private void loadMemoList(String searchQuery) {
        boolean isFirstLoad = memoAdapter == null;
        SearchMemosTask memosTask = new SearchMemosTask(searchQuery);
        Runnable onComplete = () -> postSearchResult(memosTask, isFirstLoad);
        UiHelper.getInstance().createTask(new UiHelper.TaskParams(null, null, memosTask, onComplete));
    }

    /**
     * Searches the database for searchQuery; success stays false when the result is null or the
     * search fails.
     */
    final class SearchMemosTask extends UiHelper.CancellableRunnable {
        boolean success;
        List<Document> results;
        private final String searchQuery;

        SearchMemosTask(String searchQuery) {
            this.searchQuery = searchQuery;
        }

        @Override
        public void run() {
            try {
                // The query is passed through as given; the search listener has already removed
                // single quotes.
                results = MemoDatabaseHelper.getInstance(getApplicationContext()).searchMemos(searchQuery);
                if (results != null) success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
                UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
            }
        }
    }

    /**
     * Queues the export from memoScroll's message queue instead of from the permission callback.
     */
    private void scheduleExportTask() {
        binding.memoScroll.postDelayed(this::queueExportTask, 0);
    }

    /**
     * Post step of readFileContent: puts the text into the editor, clears isReadingFile and
     * empties the builder.
     */
    private void setEditorText(StringBuilder text) {
        try {
            binding.memoEditText.setText(text.toString());
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
        isReadingFile = false;
        // Emptying the builder releases the text that was read.
        text.setLength(0);
    }

    /**
     * Shows the saved message only when the task reported success.
     */
    private void handleSaveResult(SaveImagesTask task) {
        if (task.success) UiHelper.showSavedMessage(this);
    }

    /**
     * Shadow pen selector, following the same steps as the other pen selectors.
     */
    private void selectShadowPen(View v) {
        binding.figureSpinner.setSelection(0, true);
        penSettings.selectBrush("shadowPen");
        resetToolBackgrounds();
        binding.shadowPenS.setBackgroundResource(R.drawable.shadowpen_checked);
        binding.penSortB.setBackgroundResource(R.drawable.shadowpen_checked);
        StringBuilder sb = new StringBuilder(getString(R.string.width)).append(" ").append(penSettings.getShadowSize());
        binding.widthSeekBarTextView.setText(sb);
    }

    /**
     * Save or share menu of the drawing, rebuilt on every click; the other flows read this field,
     * so it must exist before they run.
     */
    private void showShareDialog(String[] options, View v) {
        shareDialog = new AlertDialog.Builder(this, R.style.AlertDialogPaintMode)
                .setTitle(getString(R.string.saveImage) + ", " + getString(R.string.share))
                .setItems(options, (dialog, which) -> onShareOptionSelected(dialog, which))
                .setNegativeButton(getString(R.string.cancel), null)
                .create();
        try {
            if (!isFinishing()) shareDialog.show();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * Puts every pen icon back to its unchecked drawable and enables the width seekbar again; the
     * eraser and select icons are handled by their own selectors.
     */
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

    /**
     * Resizes the board's bitmap once the layout has the new size.
     */
    private void resizePaintBoard(int width, int height) {
        binding.paintBoard.resizeCanvas(width, height);
    }

    /**
     * Clears isReadingFile, so the text watcher works as usual again.
     */
    private void endReadingFile() {
        isReadingFile = false;
    }

    /**
     * Runs the image copy behind a saving dialog, with onComplete after it.
     */
    private void runSaveWithProgress(UiHelper utils, SaveImagesTask action, Runnable onComplete) {
        SavingDialog dialog = new SavingDialog(this, R.string.saving);
        utils.createTask(new UiHelper.TaskParams(dialog, null, action, onComplete));
    }

    /**
     * Cancel handler of the canvas size dialog: keeps the device's current orientation, updates
     * the size fields and allows drawing.
     */
    private void applyOrientation(DialogInterface dialog) {
        setRequestedOrientation(UiHelper.getInstance().getOrientation(getApplicationContext()));
        if (canvasSizeView != null) binding.canvasLayout.postDelayed(this::updateCanvasSize, 0);
        binding.paintBoard.canDraw = true;
    }

    /**
     * Pencil selector, following the same steps as the other pen selectors.
     */
    private void selectPencil(View v) {
        binding.figureSpinner.setSelection(0, true);
        penSettings.selectBrush("pencil");
        resetToolBackgrounds();
        binding.pencilS.setBackgroundResource(R.drawable.pencil_checked);
        binding.penSortB.setBackgroundResource(R.drawable.pencil_checked);
        StringBuilder sb = new StringBuilder(getString(R.string.width)).append(" ").append(penSettings.getPencilSize());
        binding.widthSeekBarTextView.setText(sb);
    }

    /**
     * Slides both tool bars away and shows the movable show button that brings them back.
     */
    private void hideToolbar(View v) {
        binding.imageButtonsL.startAnimation(slideOutAnimation);
        binding.imageButtonsL.setVisibility(View.GONE);
        binding.imageButtonsL2.startAnimation(slideDownAnimation);
        binding.imageButtonsL2.setVisibility(View.GONE);
        binding.showB.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), getString(R.string.movable), Toast.LENGTH_SHORT).show();
    }

    /**
     * New-canvas choice of the resume dialog: opens the canvas size dialog.
     */
    private void showCanvasSizeDialog(DialogInterface dialog, int which) {
        canvasSizeDialog.show();
    }

    /**
     * Pre step of the image span task: clears suppressEditTask and the text selection.
     */
    private void clearTextSelection(Editable editable) {
        suppressEditTask = false;
        try {
            Selection.removeSelection(editable);
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * true gives 0, a transparent background, and false gives white, since Color.WHITE times 1 is
     * still Color.WHITE.
     */
    private void setCanvasBackground(boolean hasBackground) {
        binding.paintBoard.setBackgroundColor(Color.WHITE * (hasBackground ? 0 : 1));
    }

    /**
     * Figure spinner: position 0 is the placeholder, and 1 to 6 choose line, symmetric lines,
     * circle, filled circle, rectangle and filled rectangle.
     */
    private void setShapeSpinnerListener() {
        binding.figureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // While drawing is disabled a selection changes nothing.
                if (binding.paintBoard.canDraw == false) {
                } else {
                    if (position == 0) {
                        binding.figureSpinner.setSelected(false);
                    }
                    if (position >= 1) {
                        refreshViews(MainActivity.this);
                        penSettings.selectBrush("figurePen");
                        PaintBoard paintBoard = binding.paintBoard;
                        // restoredMode is set as well, so leaving pipette mode returns to drawing
                        // shapes.
                        paintBoard.currentMode = paintBoard.restoredMode = paintBoard.modeShape;
                        binding.penSortB.setSelected(false);
                        binding.figureSpinner.setSelected(true);
                        String str = getString(R.string.width) + " " + penSettings.getFigurePenSize();
                        binding.widthSeekBarTextView.setText(str);
                    }
                    switch (position) {
                        case 1: {
                            binding.paintBoard.setLineShape();
                            binding.penSortB.setBackgroundResource(R.drawable.straight_line);
                            break;
                        }
                        case 2: {
                            binding.paintBoard.setSymmetricLines();
                            binding.penSortB.setBackgroundResource(R.drawable.triangle);
                            break;
                        }
                        case 3: {
                            binding.paintBoard.setCircleOutline();
                            binding.penSortB.setBackgroundResource(R.drawable.circle);
                            break;
                        }
                        case 4: {
                            binding.paintBoard.setCircleFilled();
                            binding.penSortB.setBackgroundResource(R.drawable.circle_full);
                            break;
                        }
                        case 5: {
                            binding.paintBoard.setRectOutline();
                            binding.penSortB.setBackgroundResource(R.drawable.rectangle);
                            break;
                        }
                        case 6: {
                            binding.paintBoard.setRectFilled();
                            binding.penSortB.setBackgroundResource(R.drawable.rectangle_full);
                            break;
                        }
                    }
                    if (position != 0) {
                        // The placeholder is never stored, so selectCurrentTool can restore the
                        // last real shape.
                        lastSelection = position;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Allows drawing again once a confirmed canvas size has been applied.
     */
    private void enableDrawing() {
        binding.paintBoard.canDraw = true;
    }

    /**
     * Pen selector, following the same steps as the other pen selectors.
     */
    private void selectPenTool(View v) {

        binding.figureSpinner.setSelection(0, true);
        penSettings.selectBrush("pen");
        resetToolBackgrounds();

        binding.penS.setBackgroundResource(R.drawable.pen_checked); // 펜 선택 표시
        binding.penSortB.setBackgroundResource(R.drawable.pen_checked); // 펜 선택 표시

        StringBuilder sb = new StringBuilder(getString(R.string.width));
        sb.append(" ").append(penSettings.getPenSize());
        binding.widthSeekBarTextView.setText(sb);
    }

    /** 입력 텍스트 처리: 이미지 태그 형식이면 해당 이미지를 불러온다 */
    private boolean onLinkClick(TextView textView, String text) {
        // Called by the link movement method when a span is tapped. A tap on an image tag opens
        // its image, and any non-null text with a non-null view returns true, which marks the tap
        // as handled.
        boolean showToastAndHideInput = false;

        try {
            UiHelper uiHelper = UiHelper.getInstance();

            if (text != null && textView != null) {
                // The whole tapped text must match the tag pattern, not just contain a tag.
                boolean isImageTagMatches = text.matches(ImageTagPatterns.imageTagRegex);

                if (isImageTagMatches) {
                    if (memo != null) {
                        loadMemoImage(memo.getId(), text, text.split(";"));
                    }
                }

                // Hiding the keyboard is posted, so it runs after the tap has been handled.
                binding.memoEditText.postDelayed(() -> {
                    requestStoragePermission(uiHelper);
                }, 0);

                showToastAndHideInput = true;

            }

        } catch (Exception exception) {
            UiHelper.showErrorOnUi(this, exception.getMessage());
        }

        return showToastAndHideInput;
    }

    /**
     * Post step of exportImage: sets the board background back to transparent.
     */
    private void clearPaintBackground() {
        binding.paintBoard.setBackgroundColor(Color.TRANSPARENT);
    }

    /** 배경 밝기에 따라 글자색(흰색/검정)을 고르고 메모 배경색을 적용 */
    private void applyMemoColor(int color) {
        // For example RGB 40, 60, 80 averages 60 and gets white text, while 200, 200, 150 averages
        // about 183 and gets black.
        float average = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3.0F;
        if (average < 127.0F) binding.memoEditText.setTextColor(Color.WHITE);
        else binding.memoEditText.setTextColor(Color.BLACK);
        binding.memojang.setBackgroundColor(color);
    }

    /**
     * Yes on the resume dialog: asks the board to restore the saved state from file; failures are
     * only printed.
     */
    private void loadImageFromFile(File file, DialogInterface d, int w) {
        try {
            binding.paintBoard.restoreStateLater(file);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Post and failure step of the image span task, so the flag is cleared however the task ends.
     */
    private void clearSuppressFlag() {
        suppressEditTask = false;
    }

    /**
     * Wires the editor watcher that starts the image span task, and the scroll listener that moves
     * and fades the fake scrollbar.
     */
    private void setupTextListeners() {
        // 1) 메모 입력창 변경 감지
        binding.memoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    return;
                }
                // A change that starts at or after the last character is skipped.
                if (start >= s.length() - 1) {
                    return;
                }
                // Runs the task only when more than one character was added in one change, as with
                // a paste, or when an image tag is being inserted; single keystrokes are skipped.
                if (!(count - before > 1 || isInsertingImageTag)) {
                    return;
                }
                // The edit task is held back while a file is read or exported, or while suppressEditTask is set,
                // so text set by the code itself does not start another task.
                if (memo != null && !isReadingFile && !isExporting && !suppressEditTask) {
                    // The text is read from the editor again rather than from the watcher's s.
                    Editable e = binding.memoEditText.getText();
                    // The whole text is scanned, up to its current length.
                    runEditTask(memo.getId(), e, e.length());
                }
            }
        });

        // 2) magicScrollbar 설정
        binding.memoScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            // Kept between scroll events, so each new scroll can cancel the previous fade-in.
            private Timer fadeTimer;

            @Override
            public void onScrollChanged() {
                // 스크롤 뷰, 스크롤바, 전체 콘텐츠 높이
                float maxScroll = binding.memoScroll.getHeight();
                float totalHeight = binding.magicScrollbar.getHeight();
                float contentHeight = binding.memoScroll.getChildAt(0).getHeight();

                // 현재 스크롤 위치에 따라 thumb(Y) 위치 설정
                binding.magicScrollbar.setY(binding.memoScroll.getScrollY()
                        / ((contentHeight - totalHeight) / (maxScroll - totalHeight)));

                // 스크롤 중에는 포커스가 없으면 숨김
                runOnUiThread(() -> {
                    // A thumb the user is holding keeps focus and stays visible.
                    if (!binding.magicScrollbar.hasFocus()) {
                        binding.magicScrollbar.setVisibility(View.GONE);
                    }
                });

                // 1초 후 다시 표시
                if (fadeTimer != null) fadeTimer.cancel();
                // Each scroll cancels the last timer, so the thumb reappears 1000 ms after the
                // last scroll event, not the first.
                fadeTimer = new Timer();
                fadeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> {
                            if (!isExporting) {
                                binding.magicScrollbar.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }, 1000);
            }
        });
    }

    /**
     * Share option of the drawing: once permission is granted, whitens the canvas, captures and
     * shares it, then sets the background back to white.
     */
    public void requestStoragePermission() {
        UiHelper uiHelper = UiHelper.getInstance();
        ImageSaver imageSaver = ImageSaver.getInstance();
        // Returns early until shareDialog exists, so the permission request is never made before
        // it.
        if (shareDialog == null) return;
        // The menu is closed first, so it does not stay on screen over the progress dialog.
        if (shareDialog.isShowing()) shareDialog.dismiss();
        binding.zoomView.invalidate();
        Runnable runCanvasWhiten = () -> { whitenCanvas(); };
        Runnable runShareBitmap = () -> { shareBitmap(uiHelper, imageSaver); };
        Runnable runResetCanvasColor = () -> { resetCanvasBackground(); };

        // Request code 2005 replays this method after the permission result.
        uiHelper.requestPermissionThen(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                MainActivity.REQUEST_WRITE_EXTERNAL_STORAGE,
                R.string.whyStoragePermissionNeeded,
                () -> {
                    runWithSavingDialog(uiHelper, runCanvasWhiten, runShareBitmap, runResetCanvasColor);
                }
        );
    }

    /** 이미지 태그에 해당하는 이미지 파일(png 우선, 없으면 gif)을 찾아 불러온다 */
    void loadMemoImage(final int memoId, String letters, String[] words) {
        // Opening an image is refused while the image span task still runs, with a toast asking
        // the user to wait.
        if (editCallback != null && editCallback.getStatus() == AsyncTask.Status.RUNNING) {
            Toast.makeText(this, R.string.waitForTextToImageAsync, Toast.LENGTH_SHORT).show();
            return;
        }

        final ImageSaver imageSaver = ImageSaver.getInstance();
        final UiHelper uiHelper = UiHelper.getInstance();

        Runnable runDisableTextFields = () -> { disableTextInput(); };

        // The task object is read again after it runs, because loadPickedImage needs the file it
        // found.
        class ImageFileFinder implements Runnable {
            private File imageFile;

            @Override public void run() {
                try {
                    String fileTitle;

                    // Files are looked up in the image directory from getNbDir, where
                    // ImageSaveTask stores them.
                    final File imageFolder = imageSaver.getNbDir(MainActivity.this);

                    // An image tag must split on ";" into exactly three parts, and the third part
                    // names the file as "<memoId>_<part>". The empty tag uses just "<memoId>".
                    // For memo 3 and part "a", this tries "3_a.png" and then "3_a.gif".
                    if (!letters.equals(ImageTagPatterns.emptyImageTag)) {
                        if (words.length != 3) return;
                        if (new File(imageFolder, memoId + "_" + words[2] + ".png").exists()) {
                            fileTitle = memoId + "_" + words[2] + ".png";
                        } else {
                            String gifFileName = memoId + "_" + words[2] + ".gif";
                            if (!new File(imageFolder, gifFileName).exists()) {
                                return;
                            }
                            fileTitle = memoId + "_" + words[2] + ".gif";
                        }
                    } else {
                        if (new File(imageFolder, memoId + ".png").exists()) {
                            fileTitle = memoId + ".png";
                        } else {
                            String gifFileName = memoId + ".gif";
                            if (!new File(imageFolder, gifFileName).exists()) {
                                return;
                            }
                            fileTitle = memoId + ".gif";
                        }
                    }
                    // imageFile stays null when no file was found, which loadPickedImage handles
                    // by leaving the editor as it is.
                    imageFile = new File(imageFolder, fileTitle);
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
                    // A failure enables the editor again, since the pre step had disabled it.
                    binding.memoEditText.setEnabled(true);
                }
            }
        }

        ImageFileFinder imageFinder = new ImageFileFinder();

        // The post step reads the file through the finder object after the lookup has run.
        Runnable loadPix = () -> { loadPickedImage(imageFinder.imageFile, imageSaver); };

        UiHelper.TaskParams task = new UiHelper.TaskParams(null, runDisableTextFields, imageFinder, loadPix);
        uiHelper.createTask(task);
    }

    // ========================= public API =========================

    /**
     * 캔버스 크기를 설정하고 레이아웃을 즉시 갱신한다.
     * 50 미만이거나 크기가 그대로면 false를 돌려준다.
     */
    public boolean resizeCanvas(int newWidth, int newHeight) {
        // Widths and heights under 50 are refused, and so is a size equal to the current one.
        if (newWidth < 50 || newHeight < 50 || (canvasWidth == newWidth && canvasHeight == newHeight)) {
            return false;
        }

        // The canvas layout is centred in its parent and given the new size in pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.canvasLayout.getLayoutParams();
        // -1 is RelativeLayout.TRUE, the value that turns on a rule such as CENTER_IN_PARENT.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        binding.canvasLayout.setLayoutParams(layoutParams);
        // The size is also copied into the size dialog's fields and into canvasWidth and
        // canvasHeight below.
        binding.canvasLayout.requestLayout();

        if (canvasSizeView != null) {
            canvasSizeView.setCanvasWidth(newWidth);
            canvasSizeView.setCanvasHeight(newHeight);
        }

        canvasWidth = newWidth;
        canvasHeight = newHeight;

        // The zoom goes back to 1, so the new canvas is seen at its real size.
        binding.zoomView.zoomTo(1, 0, 0, false);

        // 새 레이아웃 계산이 끝난 다음 프레임에서 오프셋 전달
        binding.paintBoard.postDelayed(() -> resizePaintBoard(newWidth, newHeight), 0);

        return true;
    }

    /**
     * 텍스트 입력 대화상자를 띄운다.
     *
     * @param skipTextPrompt  true면 이전에 입력한 텍스트를 다시 채운다
     */
    public void showTextInputDialog(boolean skipTextPrompt) {
        // Builds the insert-text dialog with a 10-line transparent editor; confirm hands the text
        // to onTextEntered and cancel changes nothing.
        UiHelper uiHelper = UiHelper.getInstance();
        Context appContext = getApplicationContext();

        // ViewControl is switched to text mode before the dialog shows.
        binding.viewControl.setMode(ViewControl.MODE_TEXT);

        EditText et = new EditText(appContext);
        et.setTextColor(Color.BLACK);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 20 sp.
        et.setTextSize(2, 20);
        et.setMinWidth((int) uiHelper.dpToPx(appContext, 100));
        et.setMinLines(10);
        et.setGravity(Gravity.TOP | Gravity.START);
        et.setHint(getString(R.string.plsEnterText));
        et.setMaxLines(10);
        et.setBackgroundColor(Color.TRANSPARENT);       // 기본 밑줄 제거

        // 기존 입력 텍스트 유지 또는 초기화
        et.setText(skipTextPrompt ? pendingText : "");
        // A fresh prompt also clears pendingText, so an older text is not reused.
        if (!skipTextPrompt) pendingText = "";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(et);
        // The dialog cannot be closed by back or an outside tap, only by its buttons.
        builder.setCancelable(false);

        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.confirm), (dialog, which) ->
                onTextEntered(et, dialog, which)
        );

        Dialog dlg = builder.create();
        try {
            dlg.show();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /** 리스트 전체 체크/해제 토글 */
    public void toggleSelectAll() {
        // Select-all button: toggles all memos through item clicks.
        SparseBooleanArray checkedItemPositions = binding.memoListView.getCheckedItemPositions();
        int count = binding.memoListView.getCount();
        boolean allChecked = binding.memoListView.getCheckedItemCount() == count;
        for (int i = 0; i < count; i++) {
            boolean checked = checkedItemPositions.get(i);
            // If all are checked, every item is clicked and all become unchecked; otherwise only
            // the unchecked ones are clicked, so with 3 of 5 checked the other 2 are clicked and
            // all 5 end checked.
            if (allChecked || !checked) {
                binding.memoListView.performItemClick(null, i, i);
            }
        }
        if (memoAdapter != null) memoAdapter.notifyDataSetChanged();
    }

    /** 메모 배경색 패널 닫기 */
    public void hideBackgroundColorPanel() {
        // Confirm button of the memo background color panel: closes it and records it as closed.
        backgroundColorPanelState = 0;
        binding.memoBackgroundColorL.setVisibility(View.GONE);
    }

    /** Play 스토어 상세 페이지 열기 */
    public void openStoreListing(String pkgName) {
        // Opens the market details page for pkgName in the store app through a chooser; if nothing
        // can handle it, the call is ignored.
        Uri uri = Uri.parse("market://details?id=" + pkgName);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.setPackage("com.android.vending");
        try {
            startActivity(Intent.createChooser(it, ""));
        } catch (ActivityNotFoundException ignore) {
        }
    }

    /**
     * Returns from the memo editor to the list. It resets the text color, selection mode and the
     * opened file uri, cancels the image span task and all tasks, and reloads the list.
     */
    void closeMemoEditor() {
        // UI 원복
        binding.memoEditText.setTextColor(Color.BLACK);
        binding.memoListView.requestFocus();
        binding.memoDBL.setVisibility(View.VISIBLE);
        binding.memojang.startAnimation(slideOutToLeftAnimation);
        isMemoOpen = false;
        binding.memojang.setVisibility(View.GONE);
        binding.memoMenu.setVisibility(View.GONE);
        binding.encodeB.setVisibility(View.GONE);

        if (memoAdapter != null) {
            binding.memoListView.clearChoices();
            binding.memoListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            memoAdapter.setSelectionMode(false);
        }

        // Clearing the uri means a later save does not offer to write into the file that was open.
        textFileUri = null;

        UiHelper.BackgroundTask t = editCallback;
        if (t != null) t.cancelIfRunning();

        // 검색 뷰 정리
        binding.noteSearchView.setQuery("", false);
        binding.noteSearchView.onActionViewCollapsed();
        binding.noteSearchView.clearFocus();


        UiHelper.getInstance().cancelAllTasks();

        // 목록 최신화
        loadMemos();
    }

    public void loadMemo(Document memoItem) {
        // The editor is cleared first, so a null memoItem leaves it empty.
        binding.memoEditText.setText("");
        if (memoItem == null) return;

        memo = memoItem;
        // The snapshot is taken before the text is set, so change detection compares against the
        // stored memo.
        memoBackup = new Document(memo);

        String text = memo.getText();
        int textSize = memo.getTextSize();
        int backgroundColor = memo.getBackgroundColor();

        try {
            binding.memoEditText.setText(text);
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }

        // The default color or 0 keeps the drawable background and the current text color; any
        // other color goes through applyMemoColor.
        if (backgroundColor == Color.parseColor("#ffda5e") || backgroundColor == 0) {
            binding.memojang.setBackgroundResource(R.drawable.memobackground);
        } else {
            applyMemoColor(backgroundColor);
        }

        // The text size is in sp and is also the seekbar position.
        binding.memoEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        binding.memoSizeSeekbar.setProgress(textSize);
    }

    // ====== UI 전환/리셋 유틸 ======

    /** 페인트 그림판 화면 열기: 그림판 뷰 표시/리사이즈/다이얼로그 바인딩 */
    public void showPaintCanvas() {
        // Opens the paint board: clears it, sizes the canvas to backgroundL, creates the size view
        // and dialog once, then asks whether to resume.
        binding.mainScreen.setVisibility(View.GONE);

        // The board's state index is reset to 0 before the board is cleared.
        binding.paintBoard.currentState = 0;
        binding.paintBoard.clearBoard();

        binding.zoomView.setVisibility(View.VISIBLE);
        binding.backgroundL.setVisibility(View.VISIBLE);
        binding.realMainL.startAnimation(slideInFromRightAnimation);
        binding.realMainL.setVisibility(View.VISIBLE);

        try {
            // resizeCanvas refuses sizes under 50, such as 0 x 0 before backgroundL has been laid
            // out.
            resizeCanvas(binding.backgroundL.getWidth(), binding.backgroundL.getHeight());

            // 최초 1회: 캔버스 크기/회전 설정 뷰 생성
            if (canvasSizeView == null) {
                canvasSizeView = new CanvasSizeView(
                        getApplicationContext(),
                        binding.backgroundL.getWidth(),
                        binding.backgroundL.getHeight()
                );
            }
            canvasSizeView.setOrientationEnabled(true);
            canvasSizeView.setScreenOrientationRadioButton(1);
            canvasSizeView.resetCanvasSize();

            // 다이얼로그 빌더는 최초 1회만 생성
            if (canvasSizeDialogBuilder == null) {
                canvasSizeDialogBuilder = new AlertDialog.Builder(this);
                canvasSizeDialogBuilder.setView(canvasSizeView);
                canvasSizeDialogBuilder.setNeutralButton(R.string.fullSize, null);
                canvasSizeDialogBuilder.setPositiveButton(getString(R.string.confirm), null);
                // Cancelling the size dialog still allows drawing, through applyOrientation.
                canvasSizeDialogBuilder.setOnCancelListener((dialog) -> applyOrientation(dialog));
                canvasSizeDialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
                canvasSizeDialogBuilder.setCancelable(true);
                canvasSizeDialog = canvasSizeDialogBuilder.create();

                // The buttons are rebound each time the dialog shows, so confirm and full size
                // keep their own handlers.
                canvasSizeDialog.setOnShowListener((dialog) -> bindCanvasSizeButtons(dialog));
            }

            showResumeOrNewDialog();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }

        // 메모 에디터/목록 등 숨김
        binding.memoBackgroundColorL.setVisibility(View.GONE);
        backgroundColorPanelState = 0;
        binding.memoDBL.setVisibility(View.GONE);
        binding.memoMenu.setVisibility(View.GONE);
        binding.memojang.setVisibility(View.GONE);
        binding.memoL.setVisibility(View.VISIBLE);
        binding.imageButtonsL.setVisibility(View.VISIBLE);
        binding.imageButtonsL2.setVisibility(View.VISIBLE);
        if (binding.showB.getVisibility() == View.VISIBLE) binding.showB.setVisibility(View.GONE);

        // ZoomView 초기화/갱신
        binding.zoomView.zoomTo(1, 0, 0, false);
        binding.zoomView.setMiniMapEnabled(false);
        binding.zoomView.invalidate();

        UiHelper.getInstance().hideKeyboard(this);
        skipWidthPanel = true;
        // The click selects the current pen, while skipWidthPanel keeps the width panel closed.
        binding.penSortB.performClick();
    }

    /** 메모 스타일 초기화 */
    public void resetMemoStyle() {
        // Default style button: the memo drawable background and black text.
        binding.memojang.setBackgroundResource(R.drawable.memobackground);
        binding.memoEditText.setTextColor(Color.BLACK);

    }

    /** 읽기 권한 확인 후 갤러리에서 이미지 선택 */
    public void requestReadStorage() {
        // Request code 2002 replays this method after the permission result; after that the memo
        // image picker opens.
        final UiHelper uiHelper = UiHelper.getInstance();
        uiHelper.requestPermissionThen(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                2002,
                R.string.whyStoragePermissionNeeded,
                () -> pickImageFromGallery(uiHelper)
        );
    }

    /** 뷰 스레드에서 배경 비트맵 설정 */
    public void postBackgroundBitmap(final Bitmap b) {
        // Shows b in bitmap mode from viewControl's message queue.
        binding.viewControl.post(() -> setBackgroundBitmap(b));
    }

    public void postBottomBitmap(final Bitmap b) {
        // Shows b in frame mode from viewControl's message queue.
        binding.viewControl.post(() -> showPicture(b));
    }

    public void showColorPicker() {
        // Nothing opens while drawing is disabled; the picker starts from the pen's color, or
        // black if there is no pen paint.
        if (binding.paintBoard.canDraw == false) return;
        Paint penPaint = binding.paintBoard.penPaint;
        int selectedColor = penPaint == null ? Color.BLACK : penPaint.getColor();

        try {
            ColorPickerDialog md = ColorPickerDialog.newBuilder()
                    .setColor(selectedColor)
                    .setShowAlphaSlider(true)
                    .setDialogTitle(R.string.selectColorText)
                    .setShowColorShades(true)
                    .setColorShape(1)
                    .setSelectedButtonText(android.R.string.ok)
                    .setCustomButtonText(R.string.customColor)
                    .setPresetsButtonText(R.string.preset)
                    .create();
            colorPickerTags.put(md.getId(), "PAINT_COLOR_PICKER");
            md.setColorPickerDialogListener(this);
            if (!isFinishing()) md.show(getSupportFragmentManager(), null);
        } catch (Exception exception) {
            UiHelper.showErrorOnUi(this, exception.getMessage());
        }
    }

    public void showClearDialog() {
        // The adapter is refreshed before the checked count is read.
        if (memoAdapter != null) memoAdapter.notifyDataSetChanged();

        // With nothing checked, a toast asks the user to check memos instead of showing the
        // dialog.
        if (binding.memoListView.getCheckedItemCount() > 0) {
            try {
                deleteMemosDialog.show();
            } catch (Exception e) {
                UiHelper.showErrorOnUi(this, e.getMessage());
            }
        } else {
            Toast.makeText(MainActivity.this, getString(R.string.pleaseCheckToClear), Toast.LENGTH_SHORT).show();
        }
    }

    public void toggleEncodingPanel() {
        // Switches between the two states panelClosed and panelOpen. Any other value of
        // encodingPanelState does nothing.
        if (encodingPanelState == panelClosed) {
            binding.encodingL.startAnimation(slideDownAnimation);
            binding.encodingL.setVisibility(View.VISIBLE);
            encodingPanelState = panelOpen;
        } else if (encodingPanelState == panelOpen) {
            binding.encodingL.startAnimation(fadeOutAnimation);
            binding.encodingL.setVisibility(View.GONE);
            encodingPanelState = panelClosed;
        }
    }

    /**
     * Gives other classes access to the canvas size view, which is null until the paint board has
     * been opened.
     */
    public CanvasSizeView getCanvasView() {
        return canvasSizeView;
    }

    /**
     * Cancelling the encoding list restores the spinner to encodingPosition, the last applied position,
     * and discards the unapplied choice.
     */
    public void hideEncodingPanel() {
        binding.encodingL.startAnimation(fadeOutAnimation);
        binding.encodingL.setVisibility(View.GONE);
        encodingPanelState = panelClosed;
        binding.encodingSpinner.setSelection(encodingPosition);
    }

    public void applySelectedEncoding() {
        final TextItem selectedItem = (TextItem) binding.encodingSpinner
                .getSelectedItem();
        // With no selected item the panel stays open and nothing is read.
        if (selectedItem == null) return;
        String encoding = selectedItem.getText();
        // The selected item's text is used as the encoding for reading textFileUri.
        readFileContent(textFileUri, encoding);
        binding.encodingL.startAnimation(fadeOutAnimation);
        binding.encodingL.setVisibility(View.GONE);
        encodingPanelState = panelClosed;
        // Only an applied choice updates encodingPosition, which hideEncodingPanel() later restores.
        encodingPosition = binding.encodingSpinner.getSelectedItemPosition();
    }

    public void createNewNote() {
        // Starts a new unsaved memo with the next id, empty text, size 20 and the default color,
        // and opens the editor; it reaches the database only through saveNote.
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
        // The snapshot equals the new memo, so leaving it untouched does not ask to save.
        memoBackup = new Document(memo);
        // Marked open before the editor is shown, so showEditLayout shows the editor on later
        // visits.
        isMemoOpen = true;
        binding.photoViewImage.setImageBitmap(null);
        try {
            binding.memoEditText.setText("");
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }

        binding.memojang.setVisibility(View.VISIBLE);
        binding.memoMenu.setVisibility(View.VISIBLE);
        binding.memojang.startAnimation(slideInFromLeftAnimation);
        binding.memoDBL.setVisibility(View.GONE);
        binding.memojang.startAnimation(fadeInAnimation);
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
        // Rate dialog: the positive button opens the store page, the negative one just closes the
        // dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogPaintMode);
        builder.setView(new ColorPickerView(this))
                .setNegativeButton(getString(R.string.confirm), null)
                .setPositiveButton(R.string.rate, this::openPlayStore)
                .create().show();
    }

    /**
     * Loads the interstitial on the UI thread, so background tasks can call it.
     */
    public void loadInterstitialAdOnUiThread() {
        runOnUiThread(this::loadInterstitialAd);
    }

    public void showClearTextDialog() {
        // Clear-text button of the memo: asks before clearMemo runs.
        clearMemoTextDialog.show();
    }

    /**
     * backgroundColorPanelState is 1 while the background colour panel is open and 0 otherwise.
     */
    public void toggleBackgroundColorPanel() {
        if (backgroundColorPanelState == 0) {
            UiHelper.getInstance().hideKeyboard(this);

            binding.memoBackgroundColorL.setVisibility(View.VISIBLE);
            backgroundColorPanelState = 1;

        } else {
            binding.memoBackgroundColorL.setVisibility(View.GONE);
            backgroundColorPanelState = 0;
        }
    }

    /**
     * Dismissing a color picker needs no action.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    public void openFilePicker() {
        binding.memoBackgroundColorL.setVisibility(View.GONE);
        backgroundColorPanelState = 0;
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            // The extra asks the picker to show its advanced storage locations.
            intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/*");
            // The chosen file comes back through openTextLauncher.
            openTextLauncher.launch(Intent.createChooser(intent, ""));
            Toast.makeText(getApplicationContext(), getString(R.string.selectTextFile), Toast.LENGTH_LONG).show();
        } catch (final Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    public void saveNote() {
        // Saves the open memo behind a saving dialog unless its text is blank; finishSave runs
        // afterwards.
        UiHelper helper = UiHelper.getInstance();
        helper.hideKeyboard(this);
        // Whitespace-only text counts as empty, so such a memo is never saved.
        if (helper.getTextValue(binding.memoEditText).trim()
                .isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.plsEnterText), Toast.LENGTH_LONG).show();
            return;
        }
        // The saving work runs in the task's main slot and finishSave in its post slot.
        Runnable preparativeTask = this::prepareAndSave;
        Runnable afterTask = this::finishSave;
        final SavingDialog progressDialog = new SavingDialog(this, R.string.saving);
        helper.createTask(new UiHelper.TaskParams(progressDialog,
                null, preparativeTask, afterTask));
    }

    @Override
    public void onColorSelected(int i, int newColor) {
        // The dialog id chooses the action through colorPickerTags.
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
                    // In brush or select mode the pen button is clicked and the color detect panel
                    // hidden after the new color is set.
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

    /**
     * Confirm button of the width panel: fades it out.
     */
    public void hideEditPanel() {
        binding.widthLayout.startAnimation(fadeOutAnimation);
        binding.widthLayout.setVisibility(View.GONE);
    }

    public void selectCurrentTool() {
        PaintBoard paintBoard = binding.paintBoard;
        // The pen button does nothing while drawing is disabled.
        if (!paintBoard.canDraw) return;
        // The pen paint goes back to stroke style before a pen is shown.
        paintBoard.penPaint.setStyle(Paint.Style.STROKE);
        binding.penSortB.setSelected(true);
        binding.colorPaintPickB.setSelected(false);
        binding.selectAreaB.setSelected(false);
        binding.penSortL.setVisibility(View.VISIBLE);
        binding.widthLayout.setVisibility(View.GONE);
        binding.detectColorL.setVisibility(View.GONE);
        // skipWidthPanel is a one-shot flag. When it is set, it is consumed and the width panel
        // stays hidden for this call; otherwise the panel fades in.
        if (skipWidthPanel)
            skipWidthPanel = false;
        else {
            binding.widthLayout.startAnimation(fadeInAnimation);
            binding.widthLayout.setVisibility(View.VISIBLE);
        }

        // The eraser and selection pen are left by clicking the last brush's button, which selects
        // it again the usual way.
        if (penSettings.getCurrentBrush().equals("eraser")
                || penSettings.getCurrentBrush().equals("selectAreaPen")) {
            try {
                String pen = penSettings.getLastBrush();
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
                        // The figure pen gets its last shape back through the spinner rather than
                        // a button.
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
        // Sets shouldRefresh each time the pen button is handled.
        shouldRefresh = true;
    }

    public void pickImageWithPermission() {
        // Image button of the paint board: closes the width panel, leaves pipette mode and asks
        // for read permission before the picker.
        UiHelper helper = UiHelper.getInstance();
        binding.widthLayout.setVisibility(View.GONE);
        // Leaving pipette mode for image insertion restores the mode saved in restoredMode.
        if (binding.paintBoard.currentMode == binding.paintBoard.modePipette)
            binding.paintBoard.currentMode = binding.paintBoard.restoredMode;

        // Request code 2001 replays this method after the permission result.
        helper.requestPermissionThen(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                2001,
                R.string.whyStoragePermissionNeeded,
                () -> launchImagePicker(helper)
        );
    }

    /**
     * Returns immediately when shareDialog has not been created, so nothing is exported in that
     * case.
     */
    public void exportImage(boolean isNew) {
        final UiHelper helper = UiHelper.getInstance();
        final ImageSaver imageSaverHelper = ImageSaver.getInstance();

        // 확인 다이얼로그가 표시되고 있었으면 다이얼로그를 숨김
        if (shareDialog == null) return;
        if (shareDialog.isShowing()) shareDialog.dismiss();
        binding.paintBoard.invalidate();

        // isNew picks the background through setCanvasBackground: true transparent, false white.
        Runnable preparativeTask = () -> setCanvasBackground(isNew);

        Runnable mainTask = new UiHelper.CancellableRunnable() {
            @Override
            public void run() {
                try {
                    Bitmap imgBitmap = helper.captureBitmap(binding.paintBoard);
                    File cacheDir = getFilesDir();
                    if (!cacheDir.exists()) cacheDir.mkdirs();
                    // The capture is saved as tempImage.png and cropped into tempImage2.png with
                    // request code 2010; saveCroppedImage deletes both afterwards.
                    File cachedImageFile = new File(cacheDir, "tempImage.png");
                    File corpedImageFile = new File(cacheDir, "tempImage2.png");
                    imageSaverHelper.saveBitmapToFile(imgBitmap, cachedImageFile, true);
                    // If the capture file was not written, the crop is not started.
                    if (!cachedImageFile.exists()) return;
                    boolean ignored = corpedImageFile.createNewFile();

                    Uri croppingTargetImageUri = Uri.fromFile(cachedImageFile);
                    Uri croppedImageUri = Uri.fromFile(corpedImageFile);
                    startCrop(croppingTargetImageUri, croppedImageUri, 2010);
                    // The capture bitmap is recycled once its file is written, since the crop
                    // reads the file.
                    if (!imgBitmap.isRecycled()) imgBitmap.recycle();
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
                }
            }
        };

        // After the work the background goes back to transparent.
        Runnable completionTask = this::clearPaintBackground;
        // Request codes 2003 for isNew and 2004 otherwise let the permission result call the same
        // variant again.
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
        // UCrop results arrive here by request code; any result that is not OK, such as a
        // cancelled crop, is dropped.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;

        // 2011 is a paint board image, 2010 the export crop and 2012 a memo image.
        if (requestCode == 2011) {
            setCroppedBackground(data);
        } else if (requestCode == 2010) {
            saveImageFromIntent(data);
        } else if (requestCode == 2012) {
            handleImageResult(data, true, "png");
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        // Back closes the innermost open thing first, checked in the order below; only the start
        // screen finishes the activity.
        final UiHelper helper = UiHelper.getInstance();
        try {
            // This branch wins over every other branch while showcaseView is shown.
            if (showcaseView != null && showcaseView.getVisibility() == View.VISIBLE) {
                showcaseView.hide();
                binding.realMainL.setVisibility(View.GONE);
                binding.mainScreen.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                showcaseView = null;
                binding.textOrImageInsertCheckB.setEnabled(true);
                binding.deleteTextB.setEnabled(true);
                binding.toPaintBoardB.setEnabled(true);
                binding.toNotePadB.setEnabled(true);
                binding.newMemoB.setEnabled(true);
                binding.selectAreaB.setEnabled(true);
                binding.hideB.setEnabled(true);
                binding.toPaintBoardB.setEnabled(true);
                // The text overlay is closed by its button, and the pen re-selected without
                // opening the width panel.
                binding.textOrImageInsertCheckB.performClick();
                binding.tutorialB.setEnabled(true);
                skipWidthPanel = true;
                binding.penSortB.performClick();
                resetToolState();
            } else if (binding.widthLayout.getVisibility() == View.VISIBLE) {
                binding.widthLayout.startAnimation(fadeOutAnimation);
                binding.widthLayout.setVisibility(View.GONE);
            } else if (binding.memoBackgroundColorL.getVisibility() == View.VISIBLE) {
                binding.memoBackgroundColorL.startAnimation(fadeOutAnimation);
                binding.memoBackgroundColorL.setVisibility(View.GONE);
                backgroundColorPanelState = 0;
            } else if (binding.encodingL.getVisibility() == View.VISIBLE) {
                binding.encodingL.startAnimation(fadeOutAnimation);
                binding.encodingL.setVisibility(View.GONE);
                encodingPanelState = panelClosed;
            } else if (binding.photoViewLayout.getVisibility() == View.VISIBLE) {
                binding.memoMenu.setVisibility(View.VISIBLE);
                binding.photoViewLayout.startAnimation(slideOutToLeftAnimation);
                binding.memojang.setVisibility(View.VISIBLE);
                binding.photoViewLayout.setVisibility(View.GONE);
                binding.memoEditText.setCursorVisible(true);
                binding.memoEditText.setEnabled(true);
                binding.memoEditText.requestFocus();
            } else if (binding.memojang.getVisibility() == View.VISIBLE) {
                // persistState refreshes the snapshot, so hasChangedFrom compares the stored memo
                // with the editor's current content.
                persistState();
                if (memo.hasChangedFrom(memoBackup)) {
                    try {
                        saveMemoDialog.show(); // 현재 글을 저장하시려면 확인을 선택해주세요.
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
                // An overlay on the paint board is applied through the insert-check button.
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
                binding.imageButtonsL2.startAnimation(slideUpAnimation);
                binding.imageButtonsL2.setVisibility(View.VISIBLE);
                binding.showB.setVisibility(View.GONE);
            } else if (binding.backgroundL.getVisibility() == View.VISIBLE) {
                // A modified drawing asks whether to save; otherwise the paint board goes back to
                // the start screen in portrait and the cache is deleted.
                if (binding.paintBoard.isDirty) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.saveDrawingBeforeExit));
                    builder.setPositiveButton(getString(R.string.save), this::onSaveMenuSelected);
                    builder.setNegativeButton(getString(R.string.dontsave), (dialog, id) -> {
                        onExitDialogConfirm(helper, dialog, id);
                    });
                    builder.setNeutralButton(getString(R.string.cancel), null);
                    builder.create().show();
                } else if (binding.realMainL.getVisibility() == View.VISIBLE) {
                    binding.realMainL.setVisibility(View.GONE);
                    binding.mainScreen.startAnimation(fadeInAnimation);
                    binding.mainScreen.setVisibility(View.VISIBLE);
                    helper.hideKeyboard(this);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    helper.cancelAllTasks();
                    deleteCacheAsync();
                }
            } else if (binding.realMainL.getVisibility() == View.VISIBLE) {
                binding.realMainL.setVisibility(View.GONE);
                binding.mainScreen.startAnimation(fadeInAnimation);
                binding.mainScreen.setVisibility(View.VISIBLE);
                helper.hideKeyboard(this);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    @Override
    @SuppressLint({"SourceLockedOrientationActivity", "ClickableViewAccessibility"})
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen once: binding, zoom, dialogs, animations, pen tools, spinners,
        // seekbars and listeners. Then it handles the launch intent, registers the receiver, loads
        // preferences and starts the file housekeeping.
        super.onCreate(savedInstanceState);

        this.binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootLayout());

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.hide();
        }

        // The ad check runs early and loads the banner only when online.
        maybeShowAd();

        setClickListeners();

        // The order of these items must match the indices handled in onMenuItemSelected.
        String[] saveMenuItems0 = {getString(R.string.saveAsTextFile),
                getString(R.string.saveMenuText01), getString(R.string.saveMenuText0), getString(R.string.saveMenuText02)};

        // The order must match the spinner positions handled in setShapeSpinnerListener, with the
        // placeholder at 0.
        final int[] figureIds = {R.drawable.figure, R.drawable.straight_line,
                R.drawable.triangle, R.drawable.circle, R.drawable.circle_full, R.drawable.rectangle,
                R.drawable.rectangle_full};

        binding.imageButtonsL.setOnClickListener(v -> resetLinearLayoutPressed(v));

        // measure(0, 0) measures the bar with unspecified size, so its size is known before it is
        // laid out.
        binding.imageButtonsL2.measure(0,0);
        binding.imageButtonsL2.setOnClickListener(v -> resetRelativeLayoutPressed(v));

        // The board gets this activity so it can call back into it.
        binding.paintBoard.setMainActivity(this);

        binding.zoomView.setMiniMapEnabled(false);
        binding.zoomView.setMaxZoom(20f);
        binding.zoomView.setMiniMapColor(Color.parseColor("#FF008CFF"));
        binding.zoomView.setMiniMapCaptionColor(Color.WHITE);
        binding.zoomView.setMiniMapCaptionSize(UiHelper.getInstance().dpToPx(this, 15));
        binding.zoomView.setListener(new ZoomView.ZoomListener() {

            @Override
            public void onZoomStarted(float zoom, float zoomFocusX, float zoomFocusY) {
                // Drawing is disabled during a pinch, so the gesture does not leave strokes.
                binding.paintBoard.setEnabled(false);
                binding.zoomView.setMiniMapEnabled(true);
                binding.zoomView.invalidate();
            }

            @Override
            public void onZoomUpdate(float zoom, float zoomFocusX, float zoomFocusY) {
            }

            @Override
            public void onZoomFinished(float zoom, float zoomFocusX, float zoomFocusY) {
                binding.zoomView.setMiniMapEnabled(false);
                binding.zoomView.invalidate();
                binding.paintBoard.setEnabled(true);
                // After zooming, a new stroke is flagged and all touch positions are set to -1, so
                // the next touch does not continue a stroke from before the zoom.
                binding.paintBoard.isNewStroke = true;
                binding.paintBoard.touchX = -1;
                binding.paintBoard.touchY = -1;
                binding.paintBoard.downX = -1;
                binding.paintBoard.downY = -1;
            }
        });
        // ZoomView is given the lower tool bar.
        binding.zoomView.setImageButtonsL2(binding.imageButtonsL2);

        binding.widthLayout.setOnClickListener(v -> resetPressedState(v));

        // Initialize pen constants
        PenConstants.setRadius(2f);

        // Full screen hides the status bar for the whole activity.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogPaintMode);
        builder.setTitle(R.string.allClear);

        builder.setPositiveButton(R.string.delete, (dialog, which) -> onClearConfirmed(dialog, which));
        builder.setNegativeButton(getString(R.string.cancel), null);

        allClearDialog = builder.create();

        BetterLinkMovementMethod movementMethod = BetterLinkMovementMethod.newInstance();
        // Taps on spans in the memo text go to onLinkClick.
        movementMethod.setOnLinkClickListener((tv, txt) -> onLinkClick(tv, txt));

        binding.memoEditText.setMovementMethod(movementMethod);

        binding.memoEditText.setOnClickListener(v -> enableTextEditing(v));

        setupTextListeners();

        binding.noteBackgroundColorButton.setOnClickListener( v -> showBackgroundColorPicker(v));

        binding.saveMemoAsFileB.setOnClickListener(v -> showChoiceDialog(saveMenuItems0, v));

        binding.textShareB.setOnClickListener(v -> shareText(v));

        AlertDialog.Builder builder2 = new AlertDialog.Builder(this, R.style.AlertDialogNoteMode);

        builder2.setTitle(getString(R.string.allClearTextSure));

        builder2.setPositiveButton(getString(R.string.delete),  (dialog, which) -> clearMemo(dialog, which));
        builder2.setNegativeButton(getString(R.string.cancel), null);

        clearMemoTextDialog = builder2.create();

        binding.undoB.setOnClickListener(v -> onUndoClick(v));

        binding.redoB.setOnClickListener(v -> onRedoClick(v));

        // Background color
        binding.backgroundL.setBackgroundColor(Color.BLACK);

        // Only built and styled here.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // ImageButtons Animations
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.imagebuttonsldown);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.imagebuttonslup);
        slideDownAnimation  = AnimationUtils.loadAnimation(this, R.anim.imagebuttonsl2down);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.imagebuttonsl2up);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.showup);

        AnimationUtils.loadAnimation(this, R.anim.showb_disabled);

        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.showdown);

        slideInFromRightAnimation = AnimationUtils.loadAnimation(this, R.anim.slidetoleft);
        slideOutToLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.slidetoleft2);
        slideInFromLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.slidetoright);

        // Figure spinner items come from the figureIds drawables.
        FigureAdapter figureItemAdapter = new FigureAdapter(getApplicationContext());

        figureItemAdapter.add(new FigureItem(figureIds[0]));
        figureItemAdapter.add(new FigureItem(figureIds[1]));
        figureItemAdapter.add(new FigureItem(figureIds[2]));
        figureItemAdapter.add(new FigureItem(figureIds[3]));
        figureItemAdapter.add(new FigureItem(figureIds[4]));
        figureItemAdapter.add(new FigureItem(figureIds[5]));
        figureItemAdapter.add(new FigureItem(figureIds[6]));

        binding.figureSpinner.setAdapter(figureItemAdapter);

        setShapeSpinnerListener();

        AlertDialog.Builder applyTextDialogBuilder = new AlertDialog.Builder(this);
        applyTextDialogBuilder.setTitle(getString(R.string.confirm));
        applyTextDialogBuilder.setMessage(getString(R.string.applyTextFile));
        applyTextDialogBuilder.setPositiveButton(getString(R.string.yes),  (dialog, which) -> saveWithName(dialog, which));
        applyTextDialogBuilder.setNegativeButton(getString(R.string.no), null);
        applyTextDialog = applyTextDialogBuilder.create();

        binding.newMemoB.setBackgroundColor(Color.YELLOW);

        binding.checkAllNoteButton.setOnClickListener(v -> onCheckAllNoteClick(v));

        saveMemoDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.confirm))
                .setMessage(getString(R.string.saveMemo))
                .setPositiveButton(getString(R.string.yes),  (dialog, which) -> onSaveMemoConfirmed(dialog, which))
                .setNegativeButton(getString(R.string.no), (dialog, which) -> onSaveMemoDeclined(dialog, which))
                .setNeutralButton(getString(R.string.cancel), null)
                .create();

        setupMemoList();

        AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogNoteMode);
        deleteDialogBuilder.setTitle(R.string.deleteMemoList);
        deleteDialogBuilder.setPositiveButton(getString(R.string.delete),  (dialog, which) -> onDeleteMemosConfirmed(dialog, which));
        deleteDialogBuilder.setNegativeButton(getString(R.string.cancel), null);
        deleteMemosDialog = deleteDialogBuilder.create();

        AlertDialog tutorialDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.tutorialSure))
                .setPositiveButton(getString(R.string.tutorialStart),  (dialog, which) -> startTutorial(dialog, which))
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {})
                .setNeutralButton(getString(R.string.seeUserfulPaintFunctions), (dialog, which) -> openWebsite(dialog, which))
                .create();

        binding.tutorialB.setOnClickListener(v -> showDialog(tutorialDialog, v));

        binding.shadowPenS.setOnClickListener(v -> selectShadowPen(v));
        binding.pencilS.setOnClickListener(v -> selectPencil(v));
        binding.penS.setOnClickListener(v -> selectPenTool(v));
        binding.eraserS.setOnClickListener(v -> selectEraser(v));
        binding.highlighterS.setOnClickListener(v -> selectHighlighter(v));
        binding.neonPenS.setOnClickListener(v -> selectNeonPen(v));
        binding.paintS.setOnClickListener(v -> selectFloodFill(v));
        binding.sprayS.setOnClickListener(v -> onSprayClick(v));
        binding.squiggleS.setOnClickListener(v -> onSquiggleClick(v));
        binding.outerPenS.setOnClickListener(v -> selectOuterPen(v));

        // PenSettings must exist before the width seekbar listener below reads it.
        penSettings = new PenSettings(binding.paintBoard, binding.widthSeekBar);
        binding.paintBoard.setPenSettings(penSettings);

        binding.widthSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar sb, int progress, boolean fromUser) {

                String mode = penSettings.getCurrentBrush();

                // Only pens use a minimum width; flood fill's value is a tolerance and may go down
                // to 0.
                if(!mode.equals("paint")){

                    // A width below 1 snaps back to 1, with radius 2.
                    if(progress < 1){
                        sb.setProgress(1);
                        PenConstants.setRadius(2f);
                        return;
                    }

                    PenConstants.setRadius(progress);
                }


                // While PenSettings.applying is set, the label and base width still change, but the
                // stored width for the current mode is left alone.
                if (!PenSettings.applying) {
                    penSettings.setBrushSize(mode, progress);
                }

                StringBuilder newText;

                // The label shows a percentage tolerance for flood fill and a width for the other
                // brushes.
                if(mode.equals("paint")){
                    newText = new StringBuilder(getString(R.string.tolerance));
                    newText.append(" ").append(progress).append("%");
                }else{
                    newText = new StringBuilder(getString(R.string.width));
                    newText.append(" ").append(progress);
                }

                binding.widthSeekBarTextView.setText(newText);

            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {}

        });

        binding.pencilS.setBackgroundResource(R.drawable.pencil_checked);

        binding.pipetteB.setOnClickListener(v -> startPipetteMode(v));

        TextItemAdapter textItemAdapter = new TextItemAdapter(getApplicationContext());

        // Every entry of charsetNames becomes one item in the encoding spinner, kept in the same
        // order.
        for(String s : charsetNames){
            textItemAdapter.add(new TextItem(s));
        }

        UiHelper uiHelper = UiHelper.getInstance();
        Context applicationContext = getApplicationContext();

        binding.encodingSpinner.setAdapter(textItemAdapter);

        binding.insertedTextSizeSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {

                // Overlay text size below 10 snaps back to 10.
                if(progress < 10){
                    binding.insertedTextSizeSeekBar.setProgress(10);
                    return;
                }

                binding.insertedTextSizeTextView.setText(getString(R.string.textSizeM) + " " + progress);

                binding.viewControl.setTextSize(progress);

                // Text is set again only when some is pending, so the new size takes effect on it.
                // The tapped flag is set only for this one setText call and cleared straight after
                // it.
                if(pendingText != null){
                    binding.viewControl.tapped = true;
                    binding.viewControl.setText(pendingText);
                    binding.viewControl.invalidate();
                    binding.viewControl.tapped = false;
                }

            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {}
        });

        binding.textColorConfigBInPaint.setOnClickListener(v -> showTextColorPicker(v));

        binding.insertedTextOrImageConfigConfirmB.setOnClickListener(v -> collapseToolPanel(v));

        binding.textOrImageConfigB.setOnClickListener(v -> toggleToolPanel(v));

        AlertDialog.Builder clearTextDialogBuilder = new AlertDialog.Builder(this);
        clearTextDialogBuilder.setTitle(getString(R.string.confirm));
        clearTextDialogBuilder.setMessage(getString(R.string.sureTodeleteText2));
        clearTextDialogBuilder.setPositiveButton(getString(R.string.delete),  (dialog, which) -> resetEditorView(dialog, which));
        clearTextDialogBuilder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {});

        AlertDialog clearTextDialog = clearTextDialogBuilder.create();

        AlertDialog.Builder deleteDialogBuilder2 = new AlertDialog.Builder(this);
        deleteDialogBuilder2.setTitle(getString(R.string.confirm));
        deleteDialogBuilder2.setMessage(getString(R.string.sureTodeleteText));
        deleteDialogBuilder2.setPositiveButton(getString(R.string.yes),  (dialog, which) -> dismissEditorDialog(dialog, which));
        deleteDialogBuilder2.setNegativeButton(getString(R.string.no), (dialog, which) -> {});

        AlertDialog deleteDialog2 = deleteDialogBuilder2.create();

        binding.textOrImageInsertCheckB.setOnClickListener(v -> onTextOrImageInsertCheckClick(v));

        // Both delete dialogs are built here, and showDialogForMode picks one by ViewControl's
        // mode.
        binding.deleteTextB.setOnClickListener(v -> showDialogForMode(clearTextDialog, deleteDialog2, v));

        binding.copyB.setOnClickListener(v -> onCopyClick(v));

        binding.cropB.setOnClickListener(v -> onCropClick(v));
        binding.toPaintBoardB.setOnClickListener(v -> onToPaintBoardClick(v));
        binding.toNotePadB.setOnClickListener(v -> onToNotePadClick(v));

        binding.insertedImageAlphaSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // Alpha below 10 snaps back to 10. The value is shown as a percent and applied to
                // both the text and the image alpha.
                if(progress < 10){
                    seekBar.setProgress(10);
                    return;
                }

                binding.insertedTextOrImageAlphaTextView.setText(getString(R.string.transparency) + " " + progress + "%");
                binding.viewControl.setTextAlpha(progress);
                binding.viewControl.setImageAlpha(progress);
                binding.viewControl.invalidate();
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {}

        });

        // The order must match onShareOptionSelected: white background, transparent, share.
        String[] pictureSaveOptions = {getString(R.string.saveAsNonTransparent), getString(R.string.saveAsTransparent), getString(R.string.share)};

        binding.saveDrawingB.setOnClickListener(v -> showShareDialog(pictureSaveOptions, v));

        binding.hideB.setOnClickListener(v -> hideToolbar(v));
        binding.showB.setOnClickListener(v -> showToolbar(v));

        View.OnTouchListener touchListener = (v, event) -> onMoveSelectionTouch(v, event);

        // A long press makes the show button draggable until it is released.
        binding.showB.setOnLongClickListener(v -> setSelectionTouchListener(touchListener, v));

        // The fake scrollbar gets the application context for its dp conversion.
        binding.magicScrollbar.setOnTouchListener((v, event) -> handleDragTouch(applicationContext, v, event));

        binding.memoSizeSeekbar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // Memo text size below 10 snaps back to 10 sp.
                if(seekBar.getProgress() < 10){
                    seekBar.setProgress(10);
                    return;
                }
                binding.textSizeText.setText(getString(R.string.textSizeM) + " " + seekBar.getProgress());
                binding.memoEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {}
        });

        binding.viewControl.setActivity(this);
        binding.viewControl.setZoomView(binding.zoomView);

        binding.textInsertB.setOnClickListener(v -> onTextInsertClick(v));
        binding.selectAreaB.setOnClickListener(v -> onSelectAreaClick(v));
        binding.changeCanvasSizeB.setOnClickListener(v -> showOptionsDialog(v));
        binding.infoB.setOnClickListener(v -> onInfoClick(v));

        binding.noteSearchView.setIconified(true);
        binding.noteSearchView.setQueryHint(getString(R.string.search));

        binding.noteSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {

                // A null query is not handled.
                if(query == null) return false;

                // Single quotes are removed before searching; an empty query after trimming shows
                // all memos.
                String trimmed = query.replaceAll("'", "").trim();

                if(!trimmed.isEmpty()){
                    loadMemoList(trimmed);
                }else{
                    loadMemos();
                }

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                return true;
            }
        });

        loadOtherAppPrompts();

        // The launch intent is handled only when the policy was agreed on an earlier run.
        boolean privacyDialogShowing = showPrivacyDialogIfNeeded(tutorialDialog);

        if (privacyDialogShowing) {

            Intent intent = getIntent();

            if (intent != null && intent.getAction() != null) {
                handleIntent(intent, intent.getAction());
            }

        }

        // Registers for the local package-replaced action.
        registerPackageReceiver();

        // The start screen is portrait; the paint board and notepad choose their own orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Stored pen widths and color are applied after penSettings exists.
        loadPreferences();

        // importPictures is followed by cleanUnusedFiles and then migrateImages, each started when
        // the one before it finishes.
        importPictures();

        // The update check runs last, after the screen is set up.
        uiHelper.checkForUpdate(this);
    }

    @Override
    public void onDestroy() {
        // Deletes the cache, stores pen widths and color, clears the board, cancels tasks and
        // unregisters the receiver before the activity is destroyed.
        deleteCacheAsync();
        UiHelper.getInstance().hideKeyboard(MainActivity.this);
        savePreferences();
        // The board is cleared after savePreferences has read the pen color.
        binding.paintBoard.clearBoard();
        UiHelper.getInstance().cancelAllTasks();
        // The receiver is removed only when one was created.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the keyboard hides it; returning false leaves the default handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            UiHelper.getInstance().hideKeyboard(this);
        }
        return false;
    }

    @Override
    public void onPause() {
        // Hides the keyboard when the activity is paused.
        UiHelper.getInstance().hideKeyboard(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                                                  int[] grantResults) {
        // Only a granted first permission replays a flow; a denial does nothing here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each code calls the method that asked for it, which now passes its permission check.
        if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 2001: pickImageWithPermission(); break;
                case 2002: requestReadStorage(); break;
                case 2003: exportImage(true); break;
                case 2004: exportImage(false); break;
                case 2005: requestStoragePermission(); break;
                case 2006: checkStoragePermissionForSave(); break;
                case 2007: requestStoragePermissionForExport(); break;
                case 2008: saveImagesToStorage(); break;
                case 2009: createTextFileWithPermission(); break;
                default: break;
            }
        }
    }

    @Override
    public void onResume() {
        // The activity's result is set to cancelled each time it resumes.
        setResult(MainActivity.RESULT_CANCELED);
        UiHelper.getInstance().completeDownloadedUpdate(this);
        super.onResume();
    }

    public void resetToolState() {
        // Clears pressed and selected highlights and closes the width, background color and tool
        // panels; the tutorial calls it before each step.
        binding.penSortB.setSelected(false);
        binding.saveMemoAsFileB.setPressed(false);
        binding.textShareB.setPressed(false);
        binding.textColorB.setPressed(false);
        binding.pictureLoadB.setPressed(false);
        binding.newPaintB.setPressed(false);
        binding.textOpenB.setPressed(false);
        binding.textAllClearB.setPressed(false);
        binding.undoB.setPressed(false);
        binding.redoB.setPressed(false);
        binding.widthLayout.setVisibility(View.GONE);
        binding.memoBackgroundColorL.setVisibility(View.GONE);
        binding.copyB.setEnabled(true);
        binding.cropB.setEnabled(true);
        binding.deleteTextB.setEnabled(true);
        encodingPanelState = panelClosed;
        binding.pictureLoadB.setPressed(false);
        binding.textOrImageConfigL.setVisibility(View.GONE);
        toolPanelState = panelClosed;
        binding.undoB.setBackgroundResource(R.drawable.undo_selector);
        binding.redoB.setBackgroundResource(R.drawable.redo_selector);
        binding.selectAreaB.setBackgroundResource(R.drawable.select_area);
        binding.memoBackgroundColorL.setVisibility(View.GONE);
        binding.toNotePadB.setPressed(false);
        binding.toPaintBoardB.setPressed(false);
    }

    public void setCropRect(Rect rect) {
        // Passes the selection rectangle to ViewControl as its four edges.
        binding.viewControl.setSelectionBounds(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void setMenuEnabled(boolean enabled) {
        // Enables or disables the overlay's delete button.
        binding.deleteTextB.setEnabled(enabled);
    }

    /**
     * Exports the whole memo as one image. The constructor prepares the memo and counts pages,
     * doInBackground has ScrollRunnable scroll and capture each page on the UI thread, then the
     * page files are joined into one bitmap and saved to the gallery.
     */
    public static class ExportTask extends AsyncTask<
            ExportTask.ExportProgress, ExportTask.ExportProgress, ExportTask.ExportProgress> {

        /**
         * Stage codes that onProgressUpdate uses to pick its message.
         */
        private final int captureStage = 1110, mergeStage = 1210, saveStage = 1310;
        /**
         * cancelled is checked by every loop; needsTrim records that padding was appended to the
         * memo and must be removed later.
         */
        private boolean cancelled, needsTrim;
        private final ProgressDialog progressDialog;
        private int  pageCount = 0, pageHeight, captureWidth;
        private int contentHeight;
        /**
         * One runnable is reused for every page, with its index changed before each post.
         */
        private final ScrollRunnable scrollRunnable;

        ExportTask(MainActivity activity) {
            this.scrollRunnable = new ScrollRunnable(activity);
            // isExporting is set at once, so the text watcher starts no work while the padding is
            // appended.
            activity.isExporting = true;
            progressDialog = new ProgressDialog(activity,
                    R.style.AlertDialogNoteMode
            );
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(activity.getString(R.string.capturing2));
            // The dialog cannot be dismissed by back; its cancel button calls cancelExport.
            progressDialog.setCancelable(false);
            progressDialog.setProgress(0);
            activity.binding.magicScrollbar.setVisibility(View.GONE);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    activity.getString(R.string.cancel),
                    this::onCancelClicked
            );
            // The orientation is held for the export, so the page height does not change midway.
            activity.setRequestedOrientation(UiHelper.getInstance().getOrientation(activity));
            activity.binding.memoScroll.setVerticalScrollBarEnabled(false);
            activity.binding.memoEditText.setCursorVisible(false);
            // One page is one screen of memoScroll, and each capture is as wide as memojang.
            pageHeight = activity.binding.memoScroll.getHeight();
            captureWidth = activity.binding.memojang.getWidth();
            contentHeight = activity.binding.memoScroll.getChildAt(0).getHeight();
            // Content taller than one page gets 30 blank lines appended, and its height is
            // measured again after layout; finishExport deletes those 60 characters afterwards.
            needsTrim = contentHeight > pageHeight;

            if (needsTrim) {
                StringBuilder addedText = new StringBuilder();
                // Each added line is a newline and a space, 2 characters, so 30 lines add 60.
                for (int i = 0; i < 30; i++) {
                    addedText.append("\n ");
                }
                activity.binding.memoEditText.append(addedText);
                // The height is measured again on a later message, after the appended text has
                // been laid out.
                activity.binding.memoEditText.postDelayed(
                        () -> refreshContentHeight(activity), 0L);
            } else startExecution(activity);
        }

        private void refreshContentHeight(MainActivity activity) {
            // The export starts only after the padded height is known.
            contentHeight = activity.binding.memoScroll.getChildAt(0).getHeight();
            startExecution(activity);
        }

        @Override
        protected ExportProgress
        doInBackground(ExportProgress... params) {
            // With no progress record there is nothing to export, and onPostExecute ignores the
            // null result.
            if (params == null) return null;
            ExportProgress progress = params[0];
            if (progress == null) return null;
            MainActivity activity = progress.activity;
            File cacheDir = activity.getFilesDir();
            if (!cacheDir.exists()) cacheDir.mkdirs();

            // Pages are captured in order; a cancel stops the loop before the next page.
            for (int i = 0; i < pageCount && !cancelled; i++) {
                try {
                    scrollRunnable.setScrollIndex(i);
                    // The lock is held while posting, so the runnable's notify cannot run until
                    // wait releases it; a page that takes over 5000 ms is not waited for any
                    // longer.
                    synchronized (scrollRunnable) {
                        activity.runOnUiThread(scrollRunnable);
                        scrollRunnable.wait(5000); // 대기
                    }
                    // For example page 2 of 4 gives (1 + 1) / 4 * 100 = 50 percent.
                    int percent = (int) ((i + 1f) / pageCount * 100f);
                    progress.progress = percent;
                    publishProgress(progress);

                } catch (Exception e) {
                    cancelExport();
                    UiHelper.showErrorOnUi(activity, e.getMessage());
                }
            }
            // Progress starts again from 0 for the merge stage.
            progress.progress = 0;
            progress.stage = mergeStage;
            publishProgress(progress);
            // Files are named by page index, the same names captureSegment wrote.
            File[] images = new File[pageCount];
            for (int i = 0; i < pageCount && !cancelled; i++) {
                images[i] = new File(cacheDir, "memojangCombine" + i + ".png");
            }
            try {
                // The temp pages are deleted only after a successful merge; a failure cancels the
                // export and reports it on the UI thread.
                combinePages(captureWidth, images, progress);
                activity.deleteCombinedTempFiles();
            } catch (final OutOfMemoryError | Exception e) {
                cancelExport();
                activity.runOnUiThread(() -> reportError(progress, e));
            }
            return progress;
        }

        private void reportError(ExportProgress progress, Throwable e) {
            // Shows the error and closes the progress dialog.
            MainActivity activity = progress.activity;
            UiHelper.showErrorOnUi(activity, e.getMessage());
            if ((progressDialog != null) && progressDialog.isShowing()) progressDialog.dismiss();
        }

        private void combinePages(int canvasWidth, File[] images, ExportProgress progress) throws IOException {

            // The output is as tall as contentHeight, in RGB_565, which uses two bytes per pixel;
            // page i is drawn at y = pageHeight * i.
            Bitmap output = Bitmap.createBitmap(canvasWidth, contentHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(output);
            ImageSaver imageSaver = ImageSaver.getInstance();
            progress.stage = mergeStage;
            for (int i = 0; i < pageCount && !cancelled; i++) {
                // Each page is decoded from its file and drawn at its offset, and progress is
                // published after each one.
                canvas.drawBitmap(imageSaver.loadBitmap(images[i]), 0f, pageHeight * i, null);
                int percent = (int) ((i + 1f) / pageCount * 100f);
                progress.progress = percent;
                publishProgress(progress);
            }
            // A cancel during merging returns before saving, so no gallery file is written.
            if (cancelled) return;

            MainActivity activity = progress.activity;

            String suffix = "png";

            progress.stage = saveStage;
            progress.progress = 100;
            publishProgress(progress);

            try {
                // The joined image is saved to the gallery under a generated png name.
                imageSaver.saveBitmapToGallery(activity,
                        imageSaver.generateFileName(suffix), output,
                        true
                );
            } catch (Exception e) {
                cancelExport();
                UiHelper.showErrorOnUi(activity, e.getMessage());
            }

            // The ad is loaded on the UI thread once saving is over.
            activity.loadInterstitialAdOnUiThread();
        }

        private void captureSegment(int i, MainActivity activity) {
            // Captures memojang as it is on screen and writes it as memojangCombineN.png in app
            // files.
            ImageSaver imageSaver = ImageSaver.getInstance();
            File cacheDir = activity.getFilesDir();
            if (!cacheDir.exists()) cacheDir.mkdirs();
            try {
                // Must run on the UI thread, which is why ScrollRunnable calls it.
                Bitmap bitmap = UiHelper.getInstance().captureBitmap(activity.binding.memojang);
                imageSaver.saveBitmapToFile(bitmap, new File(cacheDir, "memojangCombine" + i + ".png"), true);
            } catch (Exception e) {
                cancelExport();
                UiHelper.showErrorOnUi(activity, e.getMessage());
            }
        }

        private void onCancelClicked(DialogInterface dialog, int which) {
            // Cancel button of the progress dialog.
            cancelExport();
        }

        @Override
        protected void onProgressUpdate(ExportProgress... params) {
            // Shows the percent, capped at 100, and the message for the current stage.
            if (params == null) return;
            ExportProgress progress = params[0];
            if (progress == null) return;
            MainActivity activity = progress.activity;
            int percent = progress.progress;
            int stage = progress.stage;
            // A value of 0 or less sets the bar to 0 first.
            if (percent <= 0) progressDialog.setProgress(0);
            progressDialog.setProgress(Math.min(percent, 100));

            // An unknown stage keeps the current message.
            switch (stage) {
                case captureStage:
                    progressDialog.setMessage(activity.getString(R.string.capturing2));
                    break;
                case mergeStage:
                    progressDialog.setMessage(activity.getString(R.string.merging));
                    break;
                case saveStage:
                    progressDialog.setMessage(activity.getString(R.string.saving));
                    break;
            }

            super.onProgressUpdate(params);
        }

        @Override
        protected void onCancelled(ExportProgress progress) {
            // A cancelled export gets the same cleanup as a finished one.
            super.onCancelled();
            finishExport(progress);
        }

        @Override
        protected void onPostExecute(ExportProgress result) {
            // Cleans up and shows the saved message; a null result returns without either.
            super.onPostExecute(result);
            if (result == null) return;
            MainActivity activity = result.activity;
            finishExport(result);
            UiHelper.showSavedMessage(activity);
        }

        private void finishExport(ExportProgress result) {
            // Removes the padding, then restores the scrollbar, orientation, cursor and
            // isExporting, and scrolls back to the top.
            if (result == null) return;
            MainActivity activity = result.activity;
            Editable text = activity.binding.memoEditText.getText();
            try {
                if (needsTrim) {
                    // Deletes the 60 characters appended by the constructor from the end of the
                    // text.
                    text.delete(text.length() - 2 * 30,
                            text.length()
                    );
                }
            } catch (IndexOutOfBoundsException e) {
                UiHelper.showErrorOnUi(activity, e.getMessage());
            }
            activity.binding.memoScroll.setVerticalScrollBarEnabled(true);
            // The orientation is released after the export.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            if ((progressDialog != null) && progressDialog.isShowing()) progressDialog.dismiss();

            activity.binding.memoEditText.setCursorVisible(true);
            needsTrim = false;
            activity.isExporting = false;
            // The scroll back to the top runs on a later message.
            activity.binding.memoScroll.postDelayed(
                    () -> activity.binding.memoScroll.smoothScrollTo(0, 0),
                    0L
            );
        }

        private void startExecution(MainActivity activity) {
            // The memo view is redrawn before the pages are counted.
            activity.binding.memojang.invalidate();
            // For example contentHeight 2500 and pageHeight 1000 give 2 full pages plus 1, so 3
            // captures.
            pageCount = contentHeight / pageHeight;
            if (contentHeight % pageHeight < pageHeight) {
                pageCount = pageCount + 1;
            }
            if (progressDialog != null && !progressDialog.isShowing()) {
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(activity, e.getMessage());
                }
            }
            // execute starts doInBackground with a progress record in the capture stage.
            execute(new ExportProgress(activity, captureStage));
        }


        public void cancelExport() {
            // cancelled is set only while the task is running or pending, and AsyncTask is asked
            // to cancel in every case; the loops stop on cancelled.
            AsyncTask.Status taskStatus = getStatus();
            if ((taskStatus == AsyncTask.Status.RUNNING) || (taskStatus == AsyncTask.Status.PENDING)) {
                cancelled = true;
            }
            this.cancel(true);
        }

        private static class ExportProgress {

            /**
             * One record is shared through publishProgress, updated in place and published again.
             */
            private int progress, stage;
            private final MainActivity activity;

            ExportProgress(MainActivity activity, int stage) {
                this.activity = activity;
                this.stage = stage;
            }
        }

        class ScrollRunnable implements Runnable {
            /**
             * Index of the page to scroll to and capture, set by doInBackground before each post.
             */
            private int scrollIndex;
            private final MainActivity activity;

            private ScrollRunnable(MainActivity activity) {
                this.activity = activity;
            }

            private void setScrollIndex(int index) {
                this.scrollIndex = index;
            }

            @Override
            public void run() {
                if (activity == null) return;
                // Scrolls so that page scrollIndex is at the top; for example page 2 with
                // pageHeight 1000 scrolls to 2000.
                activity.binding.memoScroll.scrollTo(0, pageHeight * scrollIndex);
                // Captures the page just scrolled to, on the UI thread that owns the view, then wakes
                // up the waiting export task
                try {
                    captureSegment(scrollIndex, activity);
                    synchronized (this) {
                        notify();
                    }
                } catch (IllegalMonitorStateException e) {
                    cancelExport();
                    UiHelper.showErrorOnUi(activity, e.getMessage());
                }
            }
        }
    }
}
