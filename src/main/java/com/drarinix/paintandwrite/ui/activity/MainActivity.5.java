package com.drarinix.paintandwrite.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.ui.custom_view.ViewControl;
import com.drarinix.paintandwrite.ui.custom_view.SavingDialog;
import com.drarinix.paintandwrite.ui.custom_view.CanvasSizeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yalantis.ucrop.UCrop;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import app.guide.overlay.view.TutorialOverlayView;
import app.binding.MainActivityBinding;
import app.db.MemoDatabaseHelper;
import app.model.Document;
import app.markup.ImageTagPatterns;
import app.selection.DocumentAdapter;
import app.ui.support.ImageSaver;
import app.ui.support.UiHelper;
import java.io.File;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity
        implements android.widget.TextView.OnEditorActionListener, ColorPickerDialogListener {

    public MainActivityBinding binding;

    AlertDialog.Builder dialogBuilder;

    AlertDialog confirmDialog2;

    private AlertDialog applyTextDialog;

    private CanvasSizeView canvasHelper;

    boolean hasChanges;

    com.drarinix.paintandwrite.etc.PenSettings penSettings;
    private final String paintPickerTag;

    private DocumentAdapter memoAdapter;
    private TutorialOverlayView tutorialOverlay;

    private int currentMode = 0;
    private int lastSelection;
    private Uri pendingImageUri;

    private Document memo;
    private Document memoBackup;

    private int canvasOrientation;
    private boolean showOnResume = true;
    boolean isDirty;
    private boolean hasPendingShare;
    private boolean hasPendingChange;

    private final int editingMode;
    private final int activeMode;

    private final Map<Integer, String> colorPickerTags;

    public boolean inTextEditing;

    //애니메이션
    private Animation bounceAnimation;

    private InterstitialAd interstitialAd;
    private AdRequest adView;
    private PackageReplacedReceiver packageReceiver;

    ActivityResultLauncher<Intent> pickImageLauncher;
    ActivityResultLauncher<Intent> cropLauncher;
    private String pendingText;
    //애니메이션
    Animation slideInAnimation;
    Animation slideOutAnimation;
    public Animation fadeInAnimation;
    Animation fadeOutAnimation;
    Animation bottomInAnimation;

    private boolean isCropping = false;

    /**
     * Responds only to the "ACTION_MY_PACKAGE_REPLACED" action string. registerPackageReceiver
     * wires it through LocalBroadcastManager, so it fires only for local broadcasts sent
     * in-process with that action.
     */
    public class PackageReplacedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals("ACTION_MY_PACKAGE_REPLACED"))
                showWhatsNewDialog();
        }
    }

    private void resetEditorView(android.content.DialogInterface dialogInterface, int i) {
        binding.textOrImageConfigL.setVisibility(View.GONE);

        this.currentMode = this.activeMode;
        binding.textButtonsL.setVisibility(View.GONE);
        binding.textButtonsL.setAnimation(slideOutAnimation);

        // The image toolbars are restored only while showB is hidden, which is the state where
        // they were showing before text editing.
        if (binding.showB.getVisibility() == View.GONE) {
            binding.imageButtonsL.startAnimation(slideInAnimation);
            binding.imageButtonsL.setVisibility(View.VISIBLE);
            binding.imageButtonsL2.startAnimation(fadeInAnimation);
            binding.imageButtonsL2.setVisibility(View.VISIBLE);
        }

        binding.viewControl.setVisibility(View.GONE);
        this.inTextEditing = false;
        this.pendingText = "";
    }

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

    /**
     * Stores the refusal so loadOtherAppPrompts keeps this row hidden on later launches. The
     * container is then re-checked in case this was the last visible row.
     */
    private void rejectEatIt(SharedPreferences.Editor ed, View view) {
        ed.putBoolean("eatitRejected", true);
        ed.apply();
        binding.eatitLayout.setVisibility(View.GONE);
        hideIfAllHidden(binding.otherAppsLayout, binding.brightEyesLayout, binding.eatitLayout, binding.quickNoteLayout);
    }

    /**
     * Errors, including OutOfMemoryError, are shown to the user instead of ending the activity.
     */
    private void applyViewMode(View view) {
        try {
            binding.paintBoard.setMode(1);
            Button redoButton = binding.redoB;
            redoButton.setPressed(redoButton.isPressed());
        } catch (OutOfMemoryError | Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }

    }

    private void resetCanvasBackground() {
        binding.paintBoard.setBackgroundColor(-1);
        UiHelper.showSavedMessage(this);
    }

    private void maybeShowAd() {
        // Ads are initialized only when UiHelper reports connectivity. The banner request is made
        // from the initialization callback.
        if (UiHelper.getInstance().isOnline(100)) {
            MobileAds.initialize(this.getApplicationContext(), (status) -> loadBannerAd(status));
        }
    }

    /**
     * Each promoted-app row stays hidden once its "...Rejected" flag has been saved. The container
     * is hidden when all three rows are hidden.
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
     * Targets the Play Store package directly. If no activity handles that, the same intent goes
     * through a chooser. The chooser starts the same intent again, so it can throw the same way.
     */
    private void openPlayStore(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String currentPackageName = getPackageName();
        // The listing opened is this app's own, built from the running package name.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + currentPackageName));
        intent.setPackage("com.android.vending");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent storeIntent = intent;
            startActivity(Intent.createChooser(storeIntent, ""));
        }
    }

    private void loadMemos() {
        UiHelper helper = UiHelper.getInstance();

        // The null check must happen before the task runs, because updateMemoList assigns
        // memoAdapter when this flag is true.
        final boolean bind = (memoAdapter == null);
        LoadMemosTask task = new LoadMemosTask();
        Runnable preExec = () -> hideEmptyState();
        Runnable postExec = () -> updateMemoListOnUi(task, bind);
        helper.createTask(new UiHelper.TaskParams(null, preExec, task, postExec));
    }

    private void openQuickNote(View view) {
        this.openStoreListing("com.drarinix.quicknote");
    }

    private void saveWithName(DialogInterface dialog, int which) {
        try {
            String name = getSanitizedText();
            saveImageToFile(pendingImageUri, name);
        } catch (RuntimeException e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * Does the same reset as resetEditorView, and also undoes the placement when the control was
     * editing an image.
     */
    private void dismissEditorDialog(DialogInterface dialog, int which) {
        binding.textOrImageConfigL.setVisibility(View.GONE);

        this.currentMode = this.activeMode;
        binding.textButtonsL.setVisibility(View.GONE);

        binding.textButtonsL.setAnimation(slideOutAnimation);

        if (binding.showB.getVisibility() == View.GONE) {
            binding.imageButtonsL.startAnimation(slideInAnimation);
            binding.imageButtonsL.setVisibility(View.VISIBLE);
            binding.imageButtonsL2.startAnimation(fadeInAnimation);
            binding.imageButtonsL2.setVisibility(View.VISIBLE);
        }

        binding.viewControl.setVisibility(View.GONE);
        this.inTextEditing = false;
        this.pendingText = "";
        // In image mode the image placed for editing is taken back by simulating the undo button
        // after the editor is hidden.
        if (binding.viewControl.getControlMode() == ViewControl.MODE_IMAGE) {
            try {
                binding.undoB.performClick();
            } catch (Exception e) {
                UiHelper.showErrorOnUi(this, e.getMessage());
            }
        }

    }

    private void runWithSavingDialog(UiHelper helper, Runnable preExecute, Runnable exec, Runnable postExecute) {
        final SavingDialog dialog = new SavingDialog(this, R.string.saving);
        UiHelper.TaskParams params = new UiHelper.TaskParams(dialog, preExecute, exec, postExecute);
        helper.createTask(params);
    }

    private void prepareAndSave() {
        try {
            persistState();
            saveMemoToFile();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }

    }

    private void loadBannerAd(InitializationStatus initializationStatus) {
        adView = (new AdRequest.Builder().build());
        binding.adView.loadAd(adView);
        binding.adViewL.setVisibility(View.VISIBLE);
    }

    private void rejectQuickNote(SharedPreferences.Editor ed, View view) {
        ed.putBoolean("quickNoteRejected", true);
        ed.apply();
        binding.quickNoteLayout.setVisibility(View.GONE);
        hideIfAllHidden(binding.otherAppsLayout, binding.brightEyesLayout, binding.eatitLayout, binding.quickNoteLayout);
    }

    private void onSaveClick(View view) {
        this.toggleAllChecked();
    }

    private void requestStoragePermission(UiHelper helper) {
        helper.hideKeyboard(this);
    }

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
     * With a pending image the editor dialog is shown and the close request is dropped. Otherwise
     * a change flagged by confirmSave closes the memo editor. The toast appears in both cases.
     */
    private void finishSave() {
        if (pendingImageUri != null) {
            hasPendingChange = false;
            try {
                applyTextDialog.show();
            } catch (Exception e) {
                UiHelper.showErrorOnUi(this, e.getMessage());
            }
        }
        if (hasPendingChange) {
            closeMemoEditor();
            hasPendingChange = false;
        }

        android.widget.Toast.makeText(getApplicationContext(), R.string.savedComplete, Toast.LENGTH_SHORT).show();
    }

    private void loadInterstitialAd() {
        adView = (new AdRequest.Builder().build());
        String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        InterstitialAd.load(this, adUnitId, adView, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                interstitialAd = null;
            }

            // The interstitial is shown as soon as it loads, with no further check on the
            // activity's state.
            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                interstitialAd = loadedAd;
                interstitialAd.show(MainActivity.this);
            }
        });
    }

    private void hideEmptyState() {
        binding.noMemoTextView.setVisibility(View.GONE);
        binding.invalidatingMemoProgressBar.setVisibility(View.VISIBLE);
    }

    private void confirmSave(DialogInterface dialog, int which) {
        hasPendingChange = true;
        saveNote();
        try {
            refreshOnUiThread();
        } catch (OutOfMemoryError e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    private void discardAndLeave(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.showOpenSourceLicenses();
    }

    private void onUndoClick(View v) {
        postUiRefresh();
    }

    private void insertTextAtCursor(String text, UiHelper helper) {
        try {
            // Selection offsets are -1 when there is no selection. Clamping to 0 and ordering
            // start and end lets a reversed selection be replaced without an index error.
            int start = Math.max(binding.memoEditText.getSelectionStart(), 0);
            int end = Math.max(binding.memoEditText.getSelectionEnd(), 0);
            binding.memoEditText.getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());
            helper.showKeyboard(getApplicationContext(), binding.memoEditText);
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        } finally {
            hasPendingShare = false;
        }
    }

    /**
     * Nothing is started when the result has no intent. Otherwise the save task and tag insertion
     * are posted to memojang, so they run after the current layout pass.
     */
    private void handleImageResult(Intent data, boolean gifHandled, String format) {
        UiHelper helper = UiHelper.getInstance();
        final ImageSaver imageSaver = ImageSaver.getInstance();

        if (data == null) return;

        final ImageSaveTask task = new ImageSaveTask(data, gifHandled, format, imageSaver);
        Runnable postExecute = () -> insertImageTag(task, helper);
        Runnable preExecute = () -> runWithProgress(helper, task, postExecute);

        binding.memojang.post(preExecute);
    }

    /**
     * Copies the picked image into the memo's save directory and writes a PNG preview into the
     * temp directory. It runs through UiHelper.createTask, and insertImageTag later reads
     * imageIndex from it.
     */
    class ImageSaveTask extends UiHelper.CancellableRunnable {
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
                // A cropped result comes back through UCrop's output extra, while a direct pick
                // carries its URI in the intent data.
                Uri sourceUri = gifHandled ? UCrop.getOutput(data) : data.getData();

                Context context = getApplicationContext();
                File baseDir = imageSaver.getSaveDir(context);
                File tempDir = imageSaver.getTempDir(context);

                if (!tempDir.exists()) tempDir.mkdirs();

                // The category value is the base of every file name for this memo's images, so two
                // memos with the same category share one numbering sequence.
                long memoId = memo.getCategory();
                // Category 0 stops before any file is written. No tag is inserted because
                // imageIndex has not been set to -1, so insertImageTag writes the numbered tag for
                // index 0.
                if (memoId == 0L) return;

                File targetPngFile = new File(baseDir, memoId + ".png");
                File targetFile = null;
                // A memo can store a GIF instead of a PNG under the same base name. Both
                // extensions must be absent before the plain "<memoId>" name counts as free.
                if (targetPngFile.exists() || imageSaver.getFileWithExtension(targetPngFile, "gif").exists()) { //gif 유무 확인
                    // 비어 있는 이미지 번호를 찾는다
                    while (!isCancelled()) {
                        File candidate = new File(baseDir, memoId + "_" + imageIndex + ".png");
                        if (!candidate.exists() && !imageSaver.getFileWithExtension(candidate, "gif").exists()) {
                            break;
                        }
                        imageIndex++;
                    }
                    // The name uses the requested format, but the search checked only the .png and
                    // .gif forms. A file already present under a different extension is not seen
                    // as taken.
                    targetFile = new File(baseDir, memoId + "_" + imageIndex + "." + format);
                } else {
                    // -1 marks the first image of a memo, saved as "<memoId>.<format>".
                    // insertImageTag turns that into ImageTagPatterns.emptyImageTag rather than a
                    // numbered tag.
                    imageIndex = -1;
                    targetFile = imageSaver.getFileWithExtension(targetPngFile, format);
                }

                imageSaver.saveFromUri(MainActivity.this, targetFile, sourceUri);

                int[] size = calculateScaledSize(targetFile);
                Bitmap sourceBitmap = imageSaver.loadBitmap(targetFile, size[0], size[1], false);
                File tempPngFile = new File(tempDir, targetFile.getName());
                Bitmap bmpToSave = null;

                if (format.equals("gif")) { // gif 처리
                    // The decoded bitmap may be immutable, so a mutable ARGB_8888 copy is drawn
                    // on. The source is recycled only after the copy exists.
                    Bitmap backbit = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    sourceBitmap.recycle();
                    Canvas canvas = new Canvas(backbit);
                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.gif);
                    // The badge goes in the bottom-right corner. For a 300x200 image and a 64x64
                    // badge it lands at (236, 136). It is clamped to 0 when the badge is larger
                    // than the image.
                    int x = Math.max(backbit.getWidth() - logo.getWidth(), 0);
                    int y = Math.max(backbit.getHeight() - logo.getHeight(), 0);
                    canvas.drawBitmap(logo, x, y, null);
                    bmpToSave = backbit;
                } else { // png 처리
                    bmpToSave = sourceBitmap;
                }

                // The preview in tempDir is always written as PNG, even for a GIF, so a GIF's
                // preview carries the badge drawn above.
                File pngFile = imageSaver.getFileWithExtension(tempPngFile, "png");
                imageSaver.writeBitmap(bmpToSave, pngFile, true);

            } catch (Exception e) {
                UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
            }
        }
    }

    private void exportImage(ImageSaver imageSaver, Uri sourceUri, String format) {
        imageSaver.saveImage(this, sourceUri, format);
    }

    private void showError(Exception e) {
        UiHelper.showErrorOnUi(this, e.getMessage());
    }

    private void saveCurrent(final DialogInterface dialog, int which) {
        this.closeMemoEditor();
    }

    private void disableTextInput() {
        binding.memoEditText.setEnabled(false);
        binding.memoEditText.clearFocus();
        binding.photoViewImage.setImageBitmap(null);
    }

    /**
     * A null bitmap returns before the zoom is reset, so the view state stays unchanged. The
     * bitmap is posted so it is applied on paintBoard's message queue.
     */
    private void handleCropResult2(Intent data) {
        ImageSaver imageSaver = ImageSaver.getInstance();

        try {
            Uri output = UCrop.getOutput(data);
            Context context = this.getApplicationContext();
            Bitmap bitmap = imageSaver.loadBitmapFromUri(context, output);
            if (bitmap == null) return;

            binding.paintBoard.post(() -> postBackground(bitmap));
            // Zoom returns to 1x at the origin with the mini map off, so the new background is
            // shown unscaled.
            binding.zoomView.zoomTo(1.0F, 0.0F, 0.0F, false);
            binding.zoomView.setMiniMapEnabled(false);
            binding.zoomView.invalidate();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /**
     * Shows dialog1 for image mode and dialog2 otherwise, unless the activity is finishing or the
     * dialog is already up, so a repeated tap does not stack a second copy.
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
     * Builds the inline marker that refers to the saved image. Index 3 becomes "   ;img;3;   ",
     * and the spaces keep it apart from surrounding text.
     */
    private void insertImageTag(ImageSaveTask task, UiHelper helper) {
        try {
            String tagToInsert;
            if (task.imageIndex != -1) {
                tagToInsert = "   ;img;" + task.imageIndex + ";   ";
            } else {
                tagToInsert = "   " + ImageTagPatterns.emptyImageTag + "   ";
            }
            // hasPendingShare stays true until insertTextAtCursor's finally block clears it, or
            // until the catch below does.
            hasPendingShare = true;
            String finalTag = tagToInsert;
            new Handler().post(() -> insertTextAtCursor(finalTag, helper));
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
            hasPendingShare = false;
        }
    }

    private void showSavedToast() {
        android.widget.Toast.makeText(this, R.string.savedComplete, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the UI thread after LoadMemosTask. isFirstLoad means the adapter has not yet been
     * created, so this call creates it and attaches it to the list.
     */
    private void updateMemoList(LoadMemosTask task, boolean isFirstLoad) {
        binding.invalidatingMemoProgressBar.setVisibility(View.GONE);
        // loaded stays false when the database returned null or threw, so an error toast is shown
        // and the list keeps its old contents.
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
            // Checked positions refer to the old list. When the count changes they are cleared so
            // the checks do not land on different memos.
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
     * Reads every memo off the UI thread. memos and loaded are read by updateMemoList only after
     * the task ends.
     */
    class LoadMemosTask extends UiHelper.CancellableRunnable {

        List<Document> memos;
        boolean loaded;

        @Override
        public void run() {
            try {
                MemoDatabaseHelper db = MemoDatabaseHelper.getInstance(getApplicationContext());
                memos = db.getAllMemos();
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

    private void clearCanvas(DialogInterface dialog, int which) {
        deleteSelectedMemos();
    }

    /**
     * Leaves the list and editor for the full-screen photo view only when the dialog produced an
     * existing file. GIFs are loaded through the animated path.
     */
    private void loadPickedImage(SavingDialog dialog, ImageSaver imageSaver) {
        File imageFile = dialog.file;
        binding.memoEditText.setCursorVisible(true);
        binding.memoEditText.setEnabled(true);

        if (imageFile != null && imageFile.exists()) {
            if (imageSaver.getExtension(imageFile.getName()).equals("gif")) {
                imageSaver.loadGif(this.getApplicationContext(), imageFile, binding.photoViewImage, true);
            } else {
                imageSaver.loadImage(this.getApplicationContext(), imageFile, binding.photoViewImage, true);
            }

            binding.memoBackgroundColorL.setVisibility(View.GONE);
            canvasOrientation = 0;
            binding.photoViewLayout.startAnimation(bottomInAnimation);
            binding.photoViewLayout.setVisibility(View.VISIBLE);
            binding.photoViewImage.setVisibility(View.VISIBLE);
            binding.memojang.setVisibility(View.GONE);
            binding.memoMenu.setVisibility(View.GONE);
            binding.memoDBL.setVisibility(View.GONE);
            binding.photoViewImage.requestFocus();

        }
    }

    private void onToggleClick(View v) {
        postShowTutorialStep();
    }

    private void runWithProgress(UiHelper helper, ImageSaveTask task, Runnable postRunnable) {
        SavingDialog progressDialog = new SavingDialog(this, R.string.plsWait);
        UiHelper.TaskParams taskParams = new UiHelper.TaskParams(progressDialog, null, task, postRunnable);
        helper.createTask(taskParams);
    }

    /**
     * The receiver instance is reused across calls. Each call registers it again with the same
     * filter.
     */
    private void registerPackageReceiver() {
        if (packageReceiver == null) {
            packageReceiver = new PackageReplacedReceiver();
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(packageReceiver, new IntentFilter("ACTION_MY_PACKAGE_REPLACED"));
    }

    static void refreshViews(MainActivity main) {
        main.resetToolBackgrounds();
    }

    /**
     * A capture or write failure returns before refreshOnUiThread, so the screen refreshes only
     * after a successful save.
     */
    private void saveBitmapToFile(UiHelper helper, ImageSaver imageSaver) {
        Bitmap bitmap = helper.captureBitmap(binding.memojang);

        try {
            File tempFile = imageSaver.createTempFile("png");
            imageSaver.saveBitmap(this, tempFile, bitmap, true);
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
            return;
        }
        refreshOnUiThread();
    }

    private void updateMemoListOnUi(LoadMemosTask task, boolean isFirstLoad) {
        runOnUiThread(() -> updateMemoList(task, isFirstLoad));
    }

    /**
     * Only a NullPointerException from the showcase is handled. In that case a visible overlay is
     * removed, the main screen is shown, and the controls are re-enabled.
     */
    private void recoverFromError(DialogInterface d, int w) {
        try {
            showWelcomeShowcase();
        } catch (NullPointerException e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
            if (tutorialOverlay != null && tutorialOverlay.getVisibility() == View.VISIBLE) {
                try {
                    tutorialOverlay.hide();
                    binding.realMainL.setVisibility(View.GONE);
                    binding.mainScreen.setVisibility(View.VISIBLE);
                    tutorialOverlay = null;
                    binding.textOrImageInsertCheckB.setEnabled(true);
                    binding.deleteTextB.setEnabled(true);
                    binding.toPaintBoardB.setEnabled(true);
                    binding.toNotePadB.setEnabled(true);
                    binding.newMemoB.setEnabled(true);
                } catch (Exception e2) {
                    // This reports the outer exception's message, not e2's.
                    UiHelper.showErrorOnUi(this, e.getMessage());
                }
            }
        }
    }

    private void restorePendingText() {
        if (pendingText != null) {
            binding.viewControl.setText(pendingText);
        }
    }

}
