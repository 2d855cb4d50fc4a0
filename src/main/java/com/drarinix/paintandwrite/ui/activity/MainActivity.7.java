package com.drarinix.paintandwrite.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.binding.MainActivityBinding;
import app.selection.DocumentAdapter;
import app.markup.ImageTagPatterns;
import app.model.Document;
import app.ui.support.ImageSaver;
import app.ui.support.UiHelper;

import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.etc.PenSettings;
import com.drarinix.paintandwrite.ui.custom_view.CanvasSizeView;
import com.drarinix.paintandwrite.ui.custom_view.PaintBoard;
import com.drarinix.paintandwrite.ui.custom_view.ViewControl;
import com.google.android.gms.ads.f_2;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements TextView.OnEditorActionListener,
        ColorPickerDialogListener {

    /* ===== 상수 ===== */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2005;

    private boolean refreshEnabled = true;
    /** 캔버스 화면이 현재 표시되어 있는지 여부 */
    public boolean isCanvasShown = false;
    private boolean isCropping = false;
    private String pendingText;
    private boolean hasPendingShare;
    private boolean isLoading;
    boolean hasChanges;


    /* ===== View Binding ===== */
    public MainActivityBinding binding;
    private com.google.android.gms.ads.a0.a_2 adView;
    private f_2 ad;
    PenSettings penSettings;
    Animation fadeInAnimation;
    public Animation fadeOutAnimation;

    private Animation fadeOut, showAnim;
    Animation fadeInAnim;
    private Animation bounceAnimation;

    /* ===== 다이얼로그 (AlertDialog) ===== */
    AlertDialog.Builder getDialogBuilder;

    AlertDialog confirmDialog, clearDialog;
    private AlertDialog permissionDialog, applyTextDialog, alertDialog;

    /* ===== 메모/캔버스 데이터 ===== */
    private Document memo;
    private Document memoBackup;
    private DocumentAdapter memoAdapter;
    private CanvasSizeView canvasHelper;


    /* ===== 모드/포지션 계산용 ===== */
    private int currentMode = 0;
    public int activeIndex = -1;
    public int canvasHeight = -1;

    /* ===== 리스너/콜백 ===== */
    private UiHelper.BackgroundTask editCallback; // 텍스트→이미지 비동기 태스크


    private int canvasOrientation;

    private Uri pendingImageUri;

    private final String memoKey;

    boolean isDirty;

    private final Map<Integer, String> colorPickerTags;

    private final int defaultHeight;
    private final int activeMode;
    private int colorIndex;

    public class PackageReplacedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (ctx == null || intent == null) return;
            String action = intent.getAction();
            if (action == null) return;

            if (action.equals("ACTION_MY_PACKAGE_REPLACED")) {
                showWhatsNewDialog();
            }
        }
    }

    private int lastSelection;

    private void setShapeSpinnerListener() {
        binding.figureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // While drawing is disabled, shape choices are ignored and lastSelection is not
                // updated.
                if (binding.paintBoard.canDraw == false) {
                } else {
                    if (position == 0) {
                        binding.figureSpinner.setSelected(false);
                    }
                    if (position >= 1) {
                        // When the same shape is chosen again, the selection is reset to 0 and set
                        // back so the spinner reports it once more.
                        if (lastSelection == position) {
                            binding.figureSpinner.setSelection(0, false);
                            binding.figureSpinner.setSelection(position, true);
                        }
                        refreshViews(MainActivity.this);
                        penSettings.setPenMode("figurePen");
                        PaintBoard paintBoard = binding.paintBoard;
                        // Both the current and the restored mode are set to shape mode, so the
                        // shape stays in force after a mode is restored.
                        paintBoard.currentMode = paintBoard.restoredMode = paintBoard.modeShape;
                        binding.penSortB.setSelected(false);
                        binding.figureSpinner.setSelected(true);
                        String str = getString(R.string.width) + " " + penSettings.getFigureWidth();
                        binding.widthSeekBarTextView.setText(str);
                    }
                    switch (position) {
                        case 1: {
                            binding.paintBoard.setLineShape();
                            binding.penSortB.setBackgroundResource(R.drawable.straight_line);
                            break;
                        }
                        case 2: {
                            binding.paintBoard.setTriangleShape();
                            binding.penSortB.setBackgroundResource(R.drawable.triangle);
                            break;
                        }
                        case 3: {
                            binding.paintBoard.setCircleShape();
                            binding.penSortB.setBackgroundResource(R.drawable.circle);
                            break;
                        }
                        case 4: {
                            binding.paintBoard.setFilledCircleShape();
                            binding.penSortB.setBackgroundResource(R.drawable.circle_full);
                            break;
                        }
                        case 5: {
                            binding.paintBoard.setRectangleShape();
                            binding.penSortB.setBackgroundResource(R.drawable.rectangle);
                            break;
                        }
                        case 6: {
                            binding.paintBoard.setFilledRectangleShape();
                            binding.penSortB.setBackgroundResource(R.drawable.rectangle_full);
                            break;
                        }
                    }
                    // Position 0 is a placeholder and is never stored as the last shape.
                    if (position != 0) {
                        lastSelection = position;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    private void lockPaintBoard() {
        binding.paintBoard.setInputLocked(false);
    }


    private void selectPenTool(View v) {

        binding.figureSpinner.setSelection(0, true);
        penSettings.setPenMode("pen");
        resetToolBackgrounds();

        binding.penS.setBackgroundResource(R.drawable.pen_checked); // 펜 선택 표시
        binding.penSortB.setBackgroundResource(R.drawable.pen_checked); // 펜 선택 표시

        StringBuilder aa = new StringBuilder(getString(R.string.width));
        aa.append(" ").append(penSettings.getPenWidth());
        binding.widthSeekBarTextView.setText(aa);
    }


    /** 입력 텍스트 처리: 이미지 태그 형식이면 해당 이미지를 불러온다 */
    private boolean handleTextInput(TextView textView, String text) {
        boolean showToastAndHideInput = false;

        try {
            UiHelper uiHelper = UiHelper.getInstance();

            if (text != null && textView != null) {
                boolean isImageTagMatches = text.matches(ImageTagPatterns.imageTagRegex);

                if (isImageTagMatches) {
                    if (memo != null) {
                        loadMemoImage(memo.getCategory(), text, text.split(";"));
                    }
                }

                // Posted with zero delay so the text is applied after the current input event
                // finishes.
                binding.memoEditText.postDelayed(() -> {
                    applyTextInput(uiHelper);
                }, 0);

                showToastAndHideInput = true;

            }

        } catch (Exception exception) {
            UiHelper.showErrorOnUi(this, exception.getMessage());
        }

        return showToastAndHideInput;
    }


    private void clearPaintBackground() {
        binding.paintBoard.setBackgroundColor(Color.TRANSPARENT);
    }


    /** 배경 밝기에 따라 글자색(흰색/검정)을 고르고 메모 배경색을 적용 */
    private void applyMemoColor(int color) {
        // Plain RGB average: for example, (200+50+50)/3 = 100 is below 127, so the text becomes
        // white. Values of 127 and up get black text.
        float average = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3.0F;
        if (average < 127.0F) binding.memoEditText.setTextColor(Color.WHITE);
        else binding.memoEditText.setTextColor(Color.BLACK);
        binding.memojang.setBackgroundColor(color);
    }


    private void loadImageFromFile(File file, DialogInterface d, int w) {
        try {
            binding.paintBoard.restoreStateLater(file);
        } catch (Exception e) { e.printStackTrace(); }
    }


    private void clearSuppressFlag() {
        hasChanges = false;
    }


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
                // Returns when the change starts at or after the second-to-last character, so
                // typing at the end of the text does not start the edit task.
                if (start >= s.length() - 1) {
                    return;
                }
                // Runs the task only when more than one character was added in one change, as with
                // a paste, or when a share is pending; single keystrokes are skipped.
                if (!(count - before > 1 || hasPendingShare)) {
                    return;
                }
                // The edit task is held back while cropping, loading or while hasChanges is set,
                // so text set by the code itself does not start another task.
                if (memo != null && !isCropping && !isLoading && !hasChanges) {
                    Editable e = binding.memoEditText.getText();
                    int start2 = e.length();
                    // Passes the current text length, not the change position, as the start index.
                    runEditTask(memo.getCategory(), e, start2);
                }
            }
        });

        // 2) magicScrollbar 설정
        binding.memoScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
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
                    if (!binding.magicScrollbar.hasFocus()) {
                        binding.magicScrollbar.setVisibility(View.GONE);
                    }
                });

                // 1초 후 다시 표시
                if (fadeTimer != null) fadeTimer.cancel();
                fadeTimer = new Timer();
                fadeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on a background thread, so the visibility change goes
                        // back to the UI thread.
                        runOnUiThread(() -> {
                            // The scrollbar stays hidden while a load is in progress, even after
                            // the delay.
                            if (!isLoading) {
                                binding.magicScrollbar.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }, 1000);
            }
        });
    }


    public void requestStoragePermission() {
        UiHelper uiHelper = UiHelper.getInstance();
        ImageSaver imageSaver = ImageSaver.getInstance();
        // Returns early until clearDialog exists, so the permission request is never made before
        // it.
        if (clearDialog == null) return;
        if (clearDialog.isShowing()) clearDialog.dismiss();
        binding.zoomView.invalidate();
        Runnable runCanvasWhiten = () -> { whitenCanvas(); };
        Runnable runShareBitmap = () -> { shareBitmap(uiHelper, imageSaver); };
        Runnable runResetCanvasColor = () -> { resetCanvasBackground(); };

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
    void loadMemoImage(final int category, String letters, String[] words) {
        // Only one text-to-image task may run at a time; a second request is refused with a toast
        // instead of being queued.
        if (editCallback != null && editCallback.getStatus() == AsyncTask.Status.RUNNING) {
            Toast.makeText(this, R.string.waitForTextToImageAsync, Toast.LENGTH_SHORT).show();
            return;
        }

        final ImageSaver imageSaver = ImageSaver.getInstance();
        final UiHelper uiHelper = UiHelper.getInstance();

        Runnable runDisableTextFields = () -> { disableTextInput(); };

        class ImageFileFinder implements Runnable {
            private File imageFile;

            @Override public void run() {
                try {
                    String fileTitle;

                    final File imageFolder = imageSaver.getImageFolder(MainActivity.this);

                    // An image tag must split on ";" into exactly three parts, and the third part
                    // names the file as "<category>_<part>". The empty tag uses just "<category>".
                    // For category 3 and part "a", this tries "3_a.png" and then "3_a.gif".
                    if (!letters.equals(ImageTagPatterns.emptyImageTag)) {
                        // Returning without a file leaves imageFile null, and loadPickedImage
                        // receives the finder in that state.
                        if (words.length != 3) return;
                        // PNG is checked first; GIF is used only when no PNG of the same name
                        // exists.
                        if (new File(imageFolder, category + "_" + words[2] + ".png").exists()) {
                            fileTitle = category + "_" + words[2] + ".png";
                        } else {
                            String gifFileName = category + "_" + words[2] + ".gif";
                            if (!new File(imageFolder, gifFileName).exists()) {
                                return;
                            }
                            fileTitle = category + "_" + words[2] + ".gif";
                        }
                    } else {
                        if (new File(imageFolder, category + ".png").exists()) {
                            fileTitle = category + ".png";
                        } else {
                            String gifFileName = category + ".gif";
                            if (!new File(imageFolder, gifFileName).exists()) {
                                return;
                            }
                            fileTitle = category + ".gif";
                        }
                    }
                    imageFile = new File(imageFolder, fileTitle);
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
                    // Text input is enabled again on failure, because runDisableTextFields
                    // switched it off before the search.
                    binding.memoEditText.setEnabled(true);
                }
            }
        }

        ImageFileFinder imageFinder = new ImageFileFinder();

        Runnable loadPix = () -> { loadPickedImage(imageFinder, imageSaver); };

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
        // activeIndex holds the current canvas width, despite its name.
        if (newWidth < 50 || newHeight < 50 || (activeIndex == newWidth && canvasHeight == newHeight)) {
            return false;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.canvasLayout.getLayoutParams();
        // A value of -1 (RelativeLayout.TRUE) turns centering on.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        binding.canvasLayout.setLayoutParams(layoutParams);
        binding.canvasLayout.requestLayout();

        if (canvasHelper != null) {
            // The size view is updated only once it exists; it is created after the first resize
            // in showPaintCanvas.
            canvasHelper.setCanvasWidth(newWidth);
            canvasHelper.setCanvasHeight(newHeight);
        }

        activeIndex = newWidth;
        canvasHeight = newHeight;

        // Zoom is reset to 1 so the new size is not shown at a stale scale or offset.
        binding.zoomView.zoomTo(1, 0, 0, false);

        // 새 레이아웃 계산이 끝난 다음 프레임에서 오프셋 전달
        binding.paintBoard.postDelayed(() -> setCanvasOffset(newWidth, newHeight), 0);

        return true;
    }


    /**
     * 텍스트 입력 대화상자를 띄운다.
     *
     * @param skipTextPrompt  true면 이전에 입력한 텍스트를 다시 채운다
     */
    public void showTextInputDialog(boolean skipTextPrompt) {
        UiHelper uiHelper = UiHelper.getInstance();
        Context appContext = getApplicationContext();

        binding.viewControl.setMode(ViewControl.MODE_TEXT);

        EditText et = new EditText(appContext);
        et.setTextColor(Color.BLACK);
        et.setTextSize(2, 20);
        et.setMinWidth((int) uiHelper.dpToPx(appContext, 100));
        et.setMinLines(10);
        et.setGravity(Gravity.TOP | Gravity.START);
        et.setHint(getString(R.string.plsEnterText));
        et.setMaxLines(10);
        et.setBackgroundColor(Color.TRANSPARENT);       // 기본 밑줄 제거

        // 기존 입력 텍스트 유지 또는 초기화
        et.setText(skipTextPrompt ? pendingText : "");
        // When no earlier text is restored, the stored text is also cleared, so a later restore
        // does not bring back old input.
        if (!skipTextPrompt) pendingText = "";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.u(et);
        builder.d(false);

        builder.k(getString(R.string.cancel), null);
        builder.q(getString(R.string.confirm), (dialog, which) ->
                onTextEntered(et, dialog, which)
        );

        // show() can throw if the activity window is gone, so that failure is shown as an error
        // instead of crashing.
        Dialog dlg = builder.a();
        try {
            dlg.show();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
    }

    /** 리스트 전체 체크/해제 토글 */
    public void toggleSelectAll() {
        SparseBooleanArray checkedItemPositions = binding.memoListView.getCheckedItemPositions();
        int count = binding.memoListView.getCount();
        // If every item is checked, each item is clicked once, which clears them all. Otherwise
        // only unchecked items are clicked, which checks them all. An empty list counts as all
        // checked and nothing is clicked.
        boolean allChecked = binding.memoListView.getCheckedItemCount() == count;
        for (int i = 0; i < count; i++) {
            boolean checked = checkedItemPositions.get(i);
            if (allChecked || !checked) {
                binding.memoListView.performItemClick(null, i, i);
            }
        }
        if (memoAdapter != null) memoAdapter.notifyDataSetChanged();
    }

    /** 메모 배경색 패널 닫기 */
    public void hideToolbarPanel() {
        canvasOrientation = 0;
        binding.memoBackgroundColorL.setVisibility(View.GONE);
    }
    /** Play 스토어 상세 페이지 열기 */
    public void openStoreListing(String pkgName) {
        Uri uri = Uri.parse("market://details?id=" + pkgName);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // Limits the intent to the Play Store app. If nothing can handle it, the exception is
        // ignored and no error is shown.
        it.setPackage("com.android.vending");
        try {
            startActivity(Intent.createChooser(it, ""));
        } catch (ActivityNotFoundException ignore) {
        }
    }

    void closeMemoEditor() {
        // UI 원복
        binding.memoEditText.setTextColor(Color.BLACK);
        binding.memoListView.requestFocus();
        binding.memoDBL.setVisibility(View.VISIBLE);
        binding.memojang.startAnimation(bounceAnimation);
        isDirty = false;
        binding.memojang.setVisibility(View.GONE);
        binding.memoMenu.setVisibility(View.GONE);
        binding.encodeB.setVisibility(View.GONE);

        if (memoAdapter != null) {
            binding.memoListView.clearChoices();
            binding.memoListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            memoAdapter.setSelectionMode(false);
        }

        pendingImageUri = null;

        // Copies the field to a local first, so the null check and the cancel act on the same
        // object.
        UiHelper.BackgroundTask t = editCallback;
        if (t != null) t.cancelIfRunning();

        // 검색 뷰 정리
        binding.noteSearchView.d0("", false);
        binding.noteSearchView.c();
        binding.noteSearchView.clearFocus();


        UiHelper.getInstance().cancelAllTasks();

        // 목록 최신화
        loadMemos();
    }


    public void loadMemo(Document memoItem) {
        binding.memoEditText.setText("");
        if (memoItem == null) return;

        memo = memoItem;
        // Keeps a copy of the memo as loaded, separate from the memo being edited.
        memoBackup = new Document(memo);

        String x = memo.getTitle();
        int y = memo.getPageCount();
        int z = memo.getColor();

        try {
            binding.memoEditText.setText(x);
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }

        // The default yellow and a stored 0 both mean "no custom color" and use the default
        // background drawable instead of a flat color.
        if (z == Color.parseColor("#ffda5e") || z == 0) {
            binding.memojang.setBackgroundResource(R.drawable.memobackground);
        } else {
            applyMemoColor(z);
        }

        // The page count is used as the text size in sp (unit 2) and as the seekbar position.
        binding.memoEditText.setTextSize(2, y);
        binding.memoSizeSeekbar.setProgress(y);
    }

    // ====== UI 전환/리셋 유틸 ======

    /** 페인트 그림판 화면 열기: 그림판 뷰 표시/리사이즈/다이얼로그 바인딩 */
    public void showPaintCanvas() {
        binding.mainScreen.setVisibility(View.GONE);

        // The board is reset before it is shown, so a previous drawing is never visible during the
        // show animation.
        binding.paintBoard.currentState = 0;
        binding.paintBoard.clearBoard();

        binding.zoomView.setVisibility(View.VISIBLE);
        binding.realMainL.startAnimation(showAnim);
        binding.realMainL.setVisibility(View.VISIBLE);

        try {
            // Sizes the canvas to fill its container. If the container is not yet laid out, its
            // size reads 0 and resizeCanvas refuses it.
            resizeCanvas(binding.canvasContainer.getWidth(), binding.canvasContainer.getHeight());

            // 최초 1회: 캔버스 크기/회전 설정 뷰 생성
            if (canvasHelper == null) {
                canvasHelper = new CanvasSizeView(
                        getApplicationContext(),
                        binding.canvasContainer.getWidth(),
                        binding.canvasContainer.getHeight()
                );
            }
            canvasHelper.setOrientationEnabled(true);
            canvasHelper.setScreenOrientationRadioButton(1);
            canvasHelper.resetInputs();

            // 다이얼로그 빌더는 최초 1회만 생성
            if (getDialogBuilder == null) {
                getDialogBuilder = new AlertDialog.Builder(this);
                getDialogBuilder.u(canvasHelper);
                getDialogBuilder.l(R.string.fullSize, null);
                getDialogBuilder.q(getString(R.string.confirm), null);
                getDialogBuilder.n((dialog) -> applyOrientation(dialog));
                getDialogBuilder.j(android.R.string.cancel, (dialog, which) -> dialog.cancel());
                getDialogBuilder.d(true);
                confirmDialog = getDialogBuilder.a();

                confirmDialog.setOnShowListener((dialog) -> bindCanvasSizeButtons(dialog));
            }

            showResumeOrNewDialog();
        } catch (Exception e) {
            UiHelper.showErrorOnUi(this, e.getMessage());
        }

        // 메모 에디터/목록 등 숨김
        binding.memoBackgroundColorL.setVisibility(View.GONE);
        canvasOrientation = 0;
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
        isCanvasShown = true;
        binding.penSortB.performClick();
    }

    /** 메모 스타일 초기화 */
    public void resetMemoStyle() {
        binding.memojang.setBackgroundResource(R.drawable.memobackground);
        binding.memoEditText.setTextColor(Color.BLACK);

    }

    /** 읽기 권한 확인 후 갤러리에서 이미지 선택 */
    public void requestReadStorage() {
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
        binding.viewControl.post(() -> setBackgroundBitmap(b));
    }


    public void postBottomBitmap(final Bitmap b) {
        binding.viewControl.post(() -> showPicture(b));
    }


    public void showColorPicker() {
        if (binding.paintBoard.canDraw == false) return;
        Paint np = binding.paintBoard.penPaint;
        int selectedColor = np == null ? Color.BLACK : np.getColor();

        try {
            ColorPickerDialog md = ColorPickerDialog.y()
                    .d(selectedColor)
                    .l(true)
                    .g(R.string.selectColorText)
                    .m(true)
                    .e(1)
                    .k(android.R.string.ok)
                    .f(R.string.customColor)
                    .j(R.string.preset)
                    .a();
            // The dialog ID is mapped to a tag so onColorSelected can tell this picker apart from
            // others.
            colorPickerTags.put(md.getId(), "PAINT_COLOR_PICKER");
            md.D(this);
            // The dialog is not shown once the activity is finishing, since committing the
            // fragment then can fail.
            if (!isFinishing()) md.o(getSupportFragmentManager(), null);
        } catch (Exception exception) {
            UiHelper.showErrorOnUi(this, exception.getMessage());
        }
    }



    public void showClearDialog() {
        if (memoAdapter != null) memoAdapter.notifyDataSetChanged();

        // The clear dialog is shown only when at least one item is checked.
        if (binding.memoListView.getCheckedItemCount() > 0) {
            try {
                alertDialog.show();
            } catch (Exception e) {
                UiHelper.showErrorOnUi(this, e.getMessage());
            }
        } else {
            Toast.makeText(MainActivity.this, getString(R.string.pleaseCheckToClear), Toast.LENGTH_SHORT).show();
        }
    }

    public void toggleSidePanel() {
        // Switches between the two states defaultHeight and activeMode. Any other value of
        // colorIndex does nothing.
        if (colorIndex == defaultHeight) {
            binding.encodingL.startAnimation(fadeInAnim);
            binding.encodingL.setVisibility(View.VISIBLE);
            colorIndex = activeMode;
        } else if (colorIndex == activeMode) {
            binding.encodingL.startAnimation(fadeOut);
            binding.encodingL.setVisibility(View.GONE);
            colorIndex = defaultHeight;
        }
    }

    public CanvasSizeView getCanvasView() {
        return canvasHelper;
    }

}
