package com.drarinix.paintandwrite.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.MovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import app.binding.MainActivityBinding;
import app.selection.DocumentAdapter;
import app.selection.FigureAdapter;
import app.selection.TextItemAdapter;
import app.model.Document;
import app.model.FigureItem;
import app.model.TextItem;
import app.ui.support.UiHelper;

import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.etc.PenConstants;
import com.drarinix.paintandwrite.etc.PenSettings;
import com.drarinix.paintandwrite.ui.custom_view.ZoomView;
import com.google.android.gms.ads.f_2;
import java.util.Map;

// Main screen: paint board, memo pad and the dialogs and listeners that wire them together.
public class MainActivity extends AppCompatActivity implements TextView.OnEditorActionListener, com.jaredrummler.android.colorpicker.d_2{

    @Override
    @SuppressLint({"SourceLockedOrientationActivity", "ClickableViewAccessibility"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.k();
        }

        maybeShowAd();

        setClickListeners();

        String[] saveMenuItems0 = {getString(R.string.saveAsTextFile),
                getString(R.string.saveMenuText01), getString(R.string.saveMenuText0), getString(R.string.saveMenuText02)};

        final int[] figureIds = {R.drawable.figure, R.drawable.straight_line,
                R.drawable.triangle, R.drawable.circle, R.drawable.circle_full, R.drawable.rectangle,
                R.drawable.rectangle_full};

        binding.imageButtonsL.setOnClickListener(v -> resetLinearLayoutPressed(v));

        // Measuring with 0,0 works out the natural size of the layout before the first layout
        // pass, presumably so its height is known before any animation runs.
        binding.imageButtonsL2.measure(0,0);
        binding.imageButtonsL2.setOnClickListener(v -> resetRelativeLayoutPressed(v));

        binding.paintBoard.setMainActivity(this);

        binding.zoomView.setMiniMapEnabled(false);
        binding.zoomView.setMaxZoom(20f);
        binding.zoomView.setMiniMapColor(Color.parseColor("#FF008CFF"));
        binding.zoomView.setMiniMapCaptionColor(Color.WHITE);
        binding.zoomView.setMiniMapCaptionSize(UiHelper.getInstance().dpToPx(this, 15));
        binding.zoomView.setListner(new ZoomView.ZoomListener() {

            @Override
            public void onZoomStarted(float zoom, float zoomFocusX, float zoomFocusY) {
                // Disabling the board keeps the fingers of a pinch from being taken as drawing
                // strokes for as long as the zoom lasts.
                binding.paintBoard.setEnabled(false);
                binding.zoomView.setMiniMapEnabled(true);
                binding.zoomView.invalidate();
            }

            @Override
            public void onZoomUpdate(float zoom, float zoomFocusX, float zoomFocusY) {
            }

            @Override
            public void onZoomFinished(float zoom, float zoomFocusX, float zoomFocusY) {
                // Pinching turns the mini map on at the start and off here, so it shows only while
                // a zoom gesture is active.
                binding.zoomView.setMiniMapEnabled(false);
                binding.zoomView.invalidate();
                // The board was disabled in onZoomStarted so the pinch would not draw; it is
                // enabled again only once the gesture ends.
                binding.paintBoard.setEnabled(true);
                // Marking a new stroke and setting the touch and down coordinates to -1 means the
                // next touch starts fresh, with no line joined back to where the pinch began.
                binding.paintBoard.isNewStroke = true;
                binding.paintBoard.touchX = -1;
                binding.paintBoard.touchY = -1;
                binding.paintBoard.downX = -1;
                binding.paintBoard.downY = -1;
            }
        });
        // The zoom view gets a reference to the secondary button row so that it can work with it
        // directly.
        binding.zoomView.setImageButtonsL2(binding.imageButtonsL2);

        binding.widthLayout.setOnClickListener(v -> resetPressedState(v));

        // Initialize pen constants
        PenConstants.setBaseWidth(2f);

        // The full screen flag is set after the content view, which means the window changes to
        // full screen once it has already been inflated.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogPaintMode);
        builder.s(R.string.allClear);

        builder.p(R.string.delete, (dialog, which) -> onClearConfirmed(dialog, which));
        builder.k(getString(R.string.cancel), null);

        allClearDialog = builder.a();

        MovementMethod movementMethod = d.a.a.a_2.g();
        ((d.a.a.a_2) movementMethod).j((tv, txt) -> handleTextInput(tv, txt));

        binding.memoEditText.setMovementMethod(movementMethod);

        binding.memoEditText.setOnClickListener(v -> enableTextEditing(v));

        setupTextListeners();

        binding.noteBackgroundColorButton.setOnClickListener( v -> showBackgroundColorPicker(v));

        binding.saveMemoAsFileB.setOnClickListener(v -> showChoiceDialog(saveMenuItems0, v));

        binding.textShareB.setOnClickListener(v -> shareText(v));

        AlertDialog.Builder builder2 = new AlertDialog.Builder(this, R.style.AlertDialogNoteMode);

        builder2.t(getString(R.string.allClearTextSure));

        builder2.q(getString(R.string.delete),  (dialog, which) -> clearMemo(dialog, which));
        builder2.k(getString(R.string.cancel), null);

        permissionDialog = builder2.a();

        binding.undoB.setOnClickListener(v -> resetPaintBoard(v));

        binding.redoB.setOnClickListener(v -> applyViewMode(v));

        // Background color
        binding.backgroundL.setBackgroundColor(Color.BLACK);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // ImageButtons Animations
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.imagebuttonsldown);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.imagebuttonslup);
        fadeInAnim  = AnimationUtils.loadAnimation(this, R.anim.imagebuttonsl2down);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.imagebuttonsl2up);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.showup);

        // This animation is loaded but never kept.
        AnimationUtils.loadAnimation(this, R.anim.showb_disabled);

        fadeOut = AnimationUtils.loadAnimation(this, R.anim.showdown);

        showAnim = AnimationUtils.loadAnimation(this, R.anim.slidetoleft);
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.slidetoleft2);
        bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.slidetoright);

        FigureAdapter figureItemAdapter = new FigureAdapter(getApplicationContext());

        // The figures are added in the order of figureIds, so the position of an item in the
        // spinner is its index in that array.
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
        applyTextDialogBuilder.t(getString(R.string.confirm));
        applyTextDialogBuilder.i(getString(R.string.applyTextFile));
        applyTextDialogBuilder.q(getString(R.string.yes),  (dialog, which) -> saveWithName(dialog, which));
        applyTextDialogBuilder.k(getString(R.string.no), null);
        applyTextDialog = applyTextDialogBuilder.a();

        binding.newMemoB.setBackgroundColor(Color.YELLOW);

        binding.checkAllNoteButton.setOnClickListener(v -> onSaveClick(v));

        // This dialog has three buttons: yes, no, and a neutral cancel that does nothing beyond
        // closing it.
        deleteDialog = new AlertDialog.Builder(this)
                .t(getString(R.string.confirm))
                .i(getString(R.string.saveMemo))
                .q(getString(R.string.yes),  (dialog, which) -> confirmSave(dialog, which))
                .k(getString(R.string.no), (dialog, which) -> saveCurrent(dialog, which))
                .m(getString(R.string.cancel), null)
                .a();

        setupBrushList();

        AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogNoteMode);
        deleteDialogBuilder.s(R.string.deleteMemoList);
        deleteDialogBuilder.q(getString(R.string.delete),  (dialog, which) -> clearCanvas(dialog, which));
        deleteDialogBuilder.k(getString(R.string.cancel), null);
        alertDialog = deleteDialogBuilder.a();

        AlertDialog tutorialDialog = new AlertDialog.Builder(this)
                .t(getString(R.string.tutorialSure))
                .q(getString(R.string.tutorialStart),  (dialog, which) -> recoverFromError(dialog, which))
                .k(getString(R.string.cancel), (dialog, which) -> {})
                .m(getString(R.string.seeUserfulPaintFunctions), (dialog, which) -> openWebsite(dialog, which))
                .a();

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

        // PenSettings holds both the board and the width bar, and the board gets it back, so the
        // selected pen mode and the bar share one source.
        penSettings = new PenSettings(binding.paintBoard, binding.widthSeekBar);
        binding.paintBoard.setPenSort(penSettings);

        binding.widthSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar sb, int progress, boolean fromUser) {

                String mode = penSettings.getPenMode();

                // In "paint" mode the bar sets a fill tolerance in percent, so zero is allowed and
                // the base pen width is left as it is.
                if(!mode.equals("paint")){

                    // Every other mode needs a width of at least 1. Setting the progress back to 1
                    // calls this listener again with 1, and the base width is set to 2 before
                    // returning, as it is at startup.
                    if(progress < 1){
                        sb.setProgress(1);
                        PenConstants.setBaseWidth(2f);
                        return;
                    }

                    // The base width follows the bar value directly, so a progress of 12 gives a
                    // width of 12.
                    PenConstants.setBaseWidth(progress);
                }


                // While PenSettings.locked is set, the label and base width still change, but the
                // stored width for the current mode is left alone.
                if (!PenSettings.locked) {
                    penSettings.setWidthFor(mode, progress);
                }

                StringBuilder newText;

                // The label reads as a percentage for the fill tolerance and as a plain number for
                // a pen width, for example "Width 12".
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

        // The pencil is drawn as checked at startup.
        binding.pencilS.setBackgroundResource(R.drawable.pencil_checked);

        binding.pipetteB.setOnClickListener(v -> startPipetteMode(v));

        TextItemAdapter textItemAdapter = new TextItemAdapter(getApplicationContext());

        // Every entry of fileNames becomes one item in the encoding spinner, kept in the same
        // order.
        for(String s : fileNames){
            textItemAdapter.add(new TextItem(s));
        }

        UiHelper uiHelper = UiHelper.getInstance();
        Context applicationContext = getApplicationContext();

        binding.encodingSpinner.setAdapter(textItemAdapter);

        binding.memoSizeSeekbar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {

                // 10 is the lowest text size. Setting the progress to 10 calls this listener again
                // with a valid value, and that second call updates the label and the view.
                if(progress < 10){
                    binding.memoSizeSeekbar.setProgress(10);
                    return;
                }

                binding.insertedTextSizeTextView.setText(getString(R.string.textSizeM) + " " + progress);

                binding.viewControl.setTextSize(progress);

                // Text is set again only when some is pending, so the new size takes effect on it.
                // The updating flag is set only for this one setText call and cleared straight
                // after it.
                if(pendingText != null){
                    binding.viewControl.updating = true;
                    binding.viewControl.setText(pendingText);
                    binding.viewControl.invalidate();
                    binding.viewControl.updating = false;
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
        clearTextDialogBuilder.t(getString(R.string.confirm));
        clearTextDialogBuilder.i(getString(R.string.sureTodeleteText2));
        clearTextDialogBuilder.q(getString(R.string.delete),  (dialog, which) -> resetEditorView(dialog, which));
        clearTextDialogBuilder.k(getString(R.string.cancel), (dialog, which) -> {});

        AlertDialog clearTextDialog = clearTextDialogBuilder.a();

        AlertDialog.Builder deleteDialogBuilder2 = new AlertDialog.Builder(this);
        deleteDialogBuilder2.t(getString(R.string.confirm));
        deleteDialogBuilder2.i(getString(R.string.sureTodeleteText));
        deleteDialogBuilder2.q(getString(R.string.yes),  (dialog, which) -> dismissEditorDialog(dialog, which));
        deleteDialogBuilder2.k(getString(R.string.no), (dialog, which) -> {});

        AlertDialog deleteDialog2 = deleteDialogBuilder2.a();

        binding.editInsertedTextB.setOnClickListener(v -> editInsertedText(v));

        binding.deleteTextB.setOnClickListener(v -> showDialogForMode(clearTextDialog, deleteDialog2, v));

        binding.copyB.setOnClickListener(v -> onToggleClick(v));

        binding.cropB.setOnClickListener(v -> onCloseClick2(v));
        binding.toPaintBoardB.setOnClickListener(v -> onShareClick(v));
        binding.toNotePadB.setOnClickListener(v -> onHelpClick(v));

        binding.insertedImageAlphaSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // Transparency has a floor of 10%, which keeps inserted text or images from
                // turning fully invisible. The second call caused by setProgress does the update.
                if(progress < 10){
                    seekBar.setProgress(10);
                    return;
                }

                binding.insertedTextOrImageAlphaTextView.setText(getString(R.string.transparency) + " " + progress + "%");
                // One value sets the alpha of both the text and the image, so the two always share
                // the same transparency.
                binding.viewControl.setTextAlpha(progress);
                binding.viewControl.setImageAlpha(progress);
                binding.viewControl.invalidate();
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {}

        });

        String[] pictureSaveOptions = {getString(R.string.saveAsNonTransparent), getString(R.string.saveAsTransparent), getString(R.string.share)};

        binding.saveDrawingB.setOnClickListener(v -> showShareDialog(pictureSaveOptions, v));

        binding.hideB.setOnClickListener(v -> selectMovableMode(v));
        binding.showB.setOnClickListener(v -> showToolbar(v));

        View.OnTouchListener touchListener = (v, event) -> onMoveSelectionTouch(v, event);

        binding.showB.setOnLongClickListener(v -> setSelectionTouchListener(touchListener, v));

        binding.magicScrollbar.setOnTouchListener((v, event) -> handleDragTouch(applicationContext, v, event));

        binding.noteTextSizeSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // This listener reads the bar itself instead of the progress argument. It still
                // holds a minimum of 10 by resetting the bar and letting the next call apply the
                // size.
                if(seekBar.getProgress() < 10){
                    seekBar.setProgress(10);
                    return;
                }
                binding.textSizeText.setText(getString(R.string.textSizeM) + " " + seekBar.getProgress());
                // The size is in scaled pixels, so the note text also follows the user's font
                // scale setting.
                binding.memoEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {}
        });

        binding.viewControl.setMainActivity(this);
        binding.viewControl.setZoomView(binding.zoomView);

        binding.textInsertB.setOnClickListener(v -> onCloseClick(v));
        binding.selectAreaB.setOnClickListener(v -> onSelectAreaClick(v));
        binding.changeCanvasSizeB.setOnClickListener(v -> showOptionsDialog(v));
        binding.infoB.setOnClickListener(v -> onClickClose(v));

        binding.noteSearchView.setIconified(true);
        binding.noteSearchView.setQueryHint(getString(R.string.search));

        binding.noteSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean a(String query) {

                // A null query is not handled and returns false. Every other query returns true.
                if(query == null) return false;

                // Single quotes are removed before the value is used as a search term. A query
                // that is empty after trimming shows the full memo list again.
                String trimmed = query.replaceAll("'", "").trim();

                if(!trimmed.isEmpty()){
                    loadMemoList(trimmed);
                }else{
                    loadMemos();
                }

                return true;
            }

            @Override
            public boolean b(String newText) {
                return true;
            }
        });

        loadOtherAppPrompts();

        // The launching intent is handled only when the privacy dialog helper returns true.
        boolean privacyDialogShowing = showPrivacyDialogIfNeeded(tutorialDialog);

        if (privacyDialogShowing) {

            Intent intent = getIntent();

            // An intent with no action is skipped, so a plain launch does no intent handling.
            if (intent != null && intent.getAction() != null) {
                handleIntent(intent, intent.getAction());
            }

        }

        registerPackageReceiver();

        // Portrait orientation is requested here, in code, which is why
        // SourceLockedOrientationActivity is suppressed on this method.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        loadPreferences();

        importPictures();

        uiHelper.checkForUpdate(this);
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy. The board is cleared only after savePreferences has
        // run.
        deleteCacheAsync();
        UiHelper.getInstance().hideKeyboard(MainActivity.this);
        savePreferences();
        binding.paintBoard.clearBoard();
        UiHelper.getInstance().cancelAllTasks();
        // The receiver registered in onCreate is unregistered here, in the matching lifecycle
        // call.
        unregisterReceiver();
        super.onDestroy();
    }

    public class PackageReplacedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that has no context, intent or action is ignored.
            if (context == null || intent == null || intent.getAction() == null) return;

            // The action is compared with this exact string. The "What's new" dialog appears only
            // when a broadcast carries it.
            if (intent.getAction().equals("ACTION_MY_PACKAGE_REPLACED")) {
                showWhatsNewDialog();
            }
        }
    }

    private Document memo;
    private DocumentAdapter memoAdapter;
    public MainActivityBinding binding;
    public Animation fadeInAnimation;
    Animation bottomInAnimation, slideInAnimation, slideOutAnimation, fadeInAnim, fadeOutAnimation;
    private Animation fadeOut, showAnim, bounceAnimation;
    ProgressDialog progressDialog;
    boolean hasChanges;
    boolean needsRefresh;
    private int currentMode = 0;
    private PackageReplacedReceiver packageReceiver;
    private AlertDialog alertDialog, deleteDialog;
    private AlertDialog permissionDialog, allClearDialog, applyTextDialog;
    AlertDialog clearDialog, confirmDialog, confirmDialog2;
    AlertDialog.Builder dialogBuilder;
    PenSettings penSettings;
    private boolean isLoading;
    public boolean inTextEditing;
    private boolean hasPendingChange;
    private boolean hasPendingShare;
    private int colorIndex;
    private com.google.android.gms.ads.a0.a_2 interstitialAd;
    private f_2 ad;
    private UiHelper.BackgroundTask editCallback;
    private String pendingText;
    /**
     * Auto save starts out enabled and cropping starts out off.
     */
    private boolean canAutoSave = true, isCropping = false;
    private final String backgroundPickerTag;
    private final Map<Integer, String> colorPickerTags;
    /**
     * -1 stands for "not set" in activeIndex and canvasHeight.
     */
    public int activeIndex = -1;
    public int canvasHeight = -1;
    ActivityResultLauncher<Intent> pickImageLauncher;
    ActivityResultLauncher<Intent> openFileLauncher;
    private final int activeMode;
    private final int defaultHeight;

}
