package com.drarinix.paintandwrite.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.binding.MainActivityBinding;
import app.markup.ImageTagPatterns;
import app.ui.support.ImageSaver;
import app.ui.support.UiHelper;

import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.etc.PenSettings;
import com.drarinix.paintandwrite.ui.custom_view.CanvasSizeView;
import com.drarinix.paintandwrite.ui.custom_view.ViewControl;
import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.n;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements TextView.OnEditorActionListener, ColorPickerDialogListener {

        public MainActivityBinding binding;

        private final int activeMode;
        Animation bottomInAnimation;
        private final int defaultHeight;
        Animation fadeInAnim;
        public Animation fadeInAnimation;
        Animation fadeOutAnimation;
        private final String paintPickerTag;
        private final String backgroundPickerTag;
        private CanvasSizeView canvasHelper;

        AlertDialog confirmDialog;
        AlertDialog confirmDialog2;


        PenSettings penSettings;

        AlertDialog.Builder dialogBuilder;

        private boolean hasPendingChange, isLoading;
        boolean isDirty;
        private AlertDialog allClearDialog;

        private Animation fadeOut;
        Animation slideInAnimation;
        private int currentMode = 0;
        private final Map<Integer, String> colorPickerTags;
        private UiHelper.BackgroundTask editCallback;

        private PackageReplacedReceiver packageReceiver;
        private int canvasOrientation, colorIndex;
        private String pendingText;
        private Uri pendingImageUri;
        private app.model.Document memoBackup, memo;
        private app.selection.DocumentAdapter memoAdapter;
        private f_2 adView;
        private AlertDialog alertDialog;
        public boolean isCanvasShown = false;
        private int currentPage = 0;

        private boolean isCropping = false;
        private AlertDialog applyTextDialog;

        /**
         * Builds the background edit for the span between the two offsets. Selection is cleared
         * first, then ImageSpanTask runs, and onEditTaskFinished is passed in both trailing slots.
         * The handle is kept in editCallback so clearMemo can cancel a task that is still pending.
         */
        private void runEditTask(int startOffset, Editable editable, int endOffset) {
            Runnable clearSelectionRunnable = () -> clearSelection(editable);
            ImageSpanTask imageSpanTask = new ImageSpanTask(this, editable, endOffset, startOffset);
            Runnable afterTask = this::onEditTaskFinished;
            editCallback = UiHelper.getInstance().createTask(new UiHelper.TaskParams(null, clearSelectionRunnable, imageSpanTask, afterTask, afterTask));
        }

        // 사용되지 않는 파일 정리 작업을 수행
        private void cleanUnusedFiles() {

            UiHelper.CancellableRunnable task = new UiHelper.CancellableRunnable() {
                public void run() {
                    try {
                        // 모든 메모를 가져옴
                        List<app.model.Document> allNotes = app.db.MemoDatabaseHelper.getInstance(MainActivity.this.getApplicationContext()).getAllMemos();

                        if (allNotes == null) {
                            return; // 메모가 없으면 즉시 리턴
                        }

                        int noteCount = allNotes.size();
                        // With zero documents the task returns before any file is touched, so an
                        // empty database never wipes the image directories.
                        if (noteCount == 0) {
                            return; // 메모가 없으면 즉시 리턴
                        }

                        // 메모 ID를 배열로 변환 (for 문 사용)
                        int[] validNoteIds = new int[noteCount];
                        for (int i = 0; i < noteCount; i++) {
                            // The values of getCategory are what file names are matched against,
                            // so they must agree with how images are named when saved.
                            validNoteIds[i] = allNotes.get(i).getCategory();
                        }

                        // 취소되었는지 확인
                        if (isCancelled()) {
                            return; // 취소되었으면 작업 중단
                        }

                        // 사용되지 않는 이미지 파일 삭제
                        ImageSaver imageSaver = ImageSaver.getInstance();
                        File externalDir = imageSaver.getImageDir(MainActivity.this.getApplicationContext());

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
                            // The same filter is applied to both the image and the thumbnail
                            // directories, so a kept image keeps its thumbnail under the same
                            // name.
                            File[] externalFiles = externalDir.listFiles(filter);
                            if (externalFiles == null) {
                                return; // 파일 목록을 가져오지 못하면 작업 중단
                            }
                            // 향상된 for문으로 파일 삭제 작업
                            for (File file : externalFiles) {
                                // Cancellation is checked per file, so files already deleted stay
                                // deleted and the rest survive.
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

            // migrateImages runs after cleanup so thumbnails are not generated for files about to
            // be removed.
            Runnable onComplete = this::migrateImages;
            // 작업 생성 후 실행
            UiHelper.getInstance().createTask(new UiHelper.TaskParams(null, null, task, onComplete));

        }

        // 펜 선택 핸들러 : 외부펜을 선택
        private void selectOuterPen(View view) {
            binding.figureSpinner.setSelection(0, true);
            penSettings.setPenType("outerPen");
            resetToolBackgrounds();  // 펜을 리셋
            binding.outerPenS.setBackgroundResource(R.drawable.outerpen_checked);
            binding.penSortB.setBackgroundResource(R.drawable.outerpen_checked);
            StringBuilder stringBuilder = new StringBuilder(getString(R.string.width)).append(" ").append(penSettings.getPenWidth());
            binding.widthSeekBarTextView.setText(stringBuilder);
        }

        private void showOptionsDialog(View view) {
            CanvasSizeView canvasSizeView = canvasHelper;
            if (canvasSizeView != null && confirmDialog != null) {
                try {
                    // Orientation choice is disabled before the radio button is set to the current
                    // requested orientation.
                    canvasSizeView.setOrientationEnabled(false);
                    this.canvasHelper.setScreenOrientationRadioButton(getRequestedOrientation());

                    if (canvasHelper != null) {
                        // Posting with zero delay runs updateCanvasSize after the current layout
                        // pass, when canvasLayout has real sizes.
                        binding.canvasLayout.postDelayed(() -> updateCanvasSize(), 0);
                    }
                    confirmDialog.show();
                } catch (Exception e) {
                    UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
                }
            }
        }

        // 이미지 마이그레이션 작업
        private void migrateImages() {
            UiHelper.CancellableRunnable migrationTask = new UiHelper.CancellableRunnable() {
                public void run() {
                    ImageSaver imageSaver = ImageSaver.getInstance();
                    Context appContext = MainActivity.this.getApplicationContext();
                    File extDir = imageSaver.getImageDir(appContext);

                    // 이미지 디렉토리가 없으면 종료
                    if (!extDir.exists()) {
                        return;
                    }

                    // 썸네일 디렉토리가 이미 존재하면 종료
                    File internalDir = imageSaver.getThumbnailDir(appContext);
                    // An existing thumbnail directory is taken as proof that migration already
                    // happened.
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

                    int sizePx = (int) UiHelper.getInstance().dpToPx(appContext, 100);

                    // 각 이미지를 축소하여 썸네일 디렉토리에 저장
                    for (File file : externalFiles) {
                        // Each file is handled in its own try, so one unreadable image only skips
                        // that file and the loop continues.
                        try {
                            Bitmap originalImage = imageSaver.decodeScaled(file, sizePx, sizePx, false);
                            File targetFile = new File(internalDir, file.getName());
                            imageSaver.saveBitmap(originalImage, targetFile, true);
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
            // Nothing is unregistered when no receiver was ever registered.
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
            binding.viewControl.setViewSize(binding.paintBoard.getWidth(), binding.paintBoard.getHeight());
            binding.viewControl.setVisibility(View.VISIBLE);
            binding.viewControl.invalidate(); // 크기 조정 후 다시 그리기
            binding.viewControl.setMode(ViewControl.MODE_PICTURE); // 모드 설정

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
            binding.insertModeBar.setVisibility(View.VISIBLE);
            binding.paintModeBar.setVisibility(View.GONE);
            binding.paintToolBar.setVisibility(View.GONE);
            binding.paintOptionBar.setVisibility(View.GONE);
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


        private void postAdResult(n adData, boolean isTextMemo) {
            // The list update is posted to the UI thread because the result may arrive on another
            // thread.
            runOnUiThread(() -> updateMemoList(adData, isTextMemo));
        }

        /**
         * The card is hidden only when none of the given layouts is visible. Passing no layouts
         * hides it straight away.
         */
        private void hideIfAllHidden(CardView card, LinearLayout... layouts) {
            if (layouts == null) return;

            for (LinearLayout ll : layouts) {
                if (ll.getVisibility() == View.VISIBLE) return;
            }
            card.setVisibility(View.GONE);
        }

        private void startPipetteMode(View view) {
            // Pipette mode is entered by setting modeFill as the current mode on paintBoard.
            binding.paintBoard.currentMode = binding.paintBoard.modeFill;
            isCanvasShown = true;

            Toast.makeText(MainActivity.this, R.string.pipetteUsage, Toast.LENGTH_SHORT).show();
        }

        private void onClickClose(View view) {
            clearPendingSave();
        }

        private void dispatchButtonClick(View view) {
            if (view == null) return;

            int id = view.getId();

            if (id == R.id.newPaintB) {
                showNewPaintDialog();
            } else if (id == R.id.pictureLoadB) {
                requestStoragePermission3();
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
                showInfoDialog();
            } else if (id == R.id.memoSaveB) {
                saveNote();
            } else if (id == R.id.textColorB) {
                toggleOptionsPanel();
            } else if (id == R.id.memoImageOpenB) {
                requestReadStorage();
            } else if (id == R.id.encodeB) {
                toggleSidePanel();
            } else if (id == R.id.textBackgroundColorLConfirmB) {
                hideToolbarPanel();
            } else if (id == R.id.memoDefaultBackgroundB) {
                resetMemoStyle();
            } else if (id == R.id.encodingLConfirmB) {
                applySelectedTemplate();
            } else if (id == R.id.encodingLCancelB) {
                hideTemplateList();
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
         * Entering selection mode clears earlier choices, then clicks the pressed item so it
         * becomes the first one checked. Returning true consumes the long press even when
         * selection mode is already on.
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
                binding.memoListView.performItemClick(view, position, id);
            }

            return true;
        }

        private void showTextColorPicker(View view) {
            try {
                // 현재 텍스트 색상을 가져와서 ColorPicker를 설정
                ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder()
                        .d(binding.viewControl.getTextColor())  // 현재 텍스트 색상
                        .l(true)
                        .g(R.string.selectColorText)  // 색상 선택 제목
                        .m(true)
                        .e(1)
                        .k(android.R.string.ok)  // 확인 버튼
                        .f(R.string.customColor)  // 사용자 정의 색상 버튼
                        .j(R.string.preset);  // 미리 설정된 색상 버튼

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


        private void enableTextEditing(View view) {
            try {
                // 텍스트 편집 모드 활성화
                binding.memoEditText.setCursorVisible(true);
                binding.memoBackgroundColorL.setVisibility(View.GONE);

                canvasOrientation = 0;

                // 키보드 표시
                UiHelper.getInstance().showKeyboard(getApplicationContext(), binding.memoEditText);
            } catch (Exception e) {
                UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
            }
        }

        /**
         * Moves files from the legacy directory into the image directory, then runs
         * cleanUnusedFiles, which in turn runs migrateImages. This order is required so cleanup
         * and thumbnails see the moved files.
         */
        private void importPictures() {

            UiHelper.CancellableRunnable mainTask = new UiHelper.CancellableRunnable() {
                public void run() {
                    try {
                        Context app = MainActivity.this.getApplicationContext();
                        ImageSaver imageSaver = ImageSaver.getInstance();
                        File internalDir = imageSaver.getImageDir(app);
                        File externalDir = imageSaver.getLegacyImageDir(app);

                        // 원본 디렉터리가 없으면 리턴
                        if (internalDir == null || externalDir == null || !externalDir.exists()) {
                            return;
                        }

                        // The list is taken before the target is created. mkdirs failing is not
                        // checked, and in that case each copy then raises IOException and the
                        // source is kept.
                        File[] files = externalDir.listFiles();
                        if (!internalDir.exists()) {
                            internalDir.mkdirs();  // 대상 디렉터리 생성
                        }

                        if (files != null) {
                            for (int i = 0; i < files.length; i++) {
                                // Cancelling between files leaves the remaining files in the
                                // legacy directory, where a later run picks them up.
                                if (isCancelled()) return;  // 작업이 취소된 경우 중단

                                File file = files[i];
                                String fileName = file.getName();
                                File newFile = new File(internalDir, fileName);

                                // 파일 이동 시도
                                try {
                                    // The source is deleted only after the copy returns without
                                    // IOException, so a failed copy never loses the original file.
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
         * Falls back to #ffda5e when the background is transparent, or when it is not a
         * ColorDrawable at all. clearMemo sets a resource background, which lands here.
         */
        private int getBackgroundColor() {
            // 기본 색상 설정
            int defaultColor = Color.parseColor("#ffda5e");

            try {
                ColorDrawable background = (ColorDrawable) binding.memojang.getBackground();
                if (background.getColor() != Color.TRANSPARENT && background.getColor() != 0) {
                    return background.getColor();
                }
            } catch (ClassCastException ignored) {
            }

            return defaultColor;
        }

        private void openBlockPhoneApp(View view) {
            openStoreListing("com.drarinix.blockphoneindark");
        }


        private void shareText(View view) {
            try {
                UiHelper.getInstance().hideKeyboard(MainActivity.this);
                binding.memoEditText.setCursorVisible(false);
                String str = getSanitizedText();
                // Emptiness is judged after image tags are stripped, so a memo holding only images
                // counts as empty.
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
                // The cursor is hidden only while the share intent is built, and it is shown again
                // on every path that does not throw.
                binding.memoEditText.setCursorVisible(true);
            } catch (RuntimeException e) {
                UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
            }
        }

        private void onListItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Clicks in selection mode are left to the list's multiple-choice handling and do not
            // open the memo.
            if (!memoAdapter.isSelectionMode()) {
                binding.memoScroll.setScrollY(0);
                binding.memojang.setVisibility(View.VISIBLE);
                binding.memoMenu.setVisibility(View.VISIBLE);
                binding.memojang.startAnimation(bottomInAnimation);
                // isDirty is set before loading, so the opened memo is treated as changed.
                isDirty = true;
                binding.memoDBL.setVisibility(View.GONE);

                app.model.Document note = (app.model.Document) adapterView.getItemAtPosition(position);
                if (note == null) {
                    Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_LONG).show();
                    return;
                }
                loadMemo(note);
            }
        }

        private void showNewPaintDialog() {
            try {
                if (!isFinishing()) {
                    allClearDialog.show();
                }
            } catch (Exception e) {
                UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
            }
        }

        private String getSanitizedText() {
            String str = UiHelper.getInstance().getPlainText(binding.memoEditText);
            return str.replaceAll(ImageTagPatterns.imageTagRegex, "");
        }

        private void collapseToolPanel(View view) {
            this.currentMode = defaultHeight;
            // 텍스트/이미지 설정 패널 숨김
            binding.textOrImageConfigL.setVisibility(View.GONE);
        }

        private void showBackgroundColorPicker(View view) {
            try {
                // 색상 선택기 설정
                ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder().d(getBackgroundColor()) // 기본 색상
                        .l(false)
                        .g(R.string.backgroundColor) // 색상 선택기 제목
                        .m(true)
                        .e(1)
                        .k(android.R.string.ok) // 확인 버튼 텍스트
                        .f(R.string.customColor) // 사용자 지정 버튼 텍스트
                        .j(R.string.preset); // 프리셋 버튼 텍스트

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

        private int getNextId() {
            // The next id is the current maximum plus one, so ids of deleted top documents can be
            // reused.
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
         * Any pending image-span task is cancelled after the text is cleared, so it cannot insert
         * spans into the new, empty memo.
         */
        private void clearMemo(DialogInterface dialogInterface, int which) {
            binding.memojang.setBackgroundResource(R.drawable.memobackground);
            // -16777216 is opaque black (0xFF000000).
            binding.memoEditText.setTextColor(-16777216);
            try {
                binding.memoEditText.setText("");
            } catch (Exception e) {
                UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
            }
            UiHelper.BackgroundTask task = editCallback;
            if (task != null) {
                task.cancel();
            }
        }

        private void whitenCanvas() {
            // -1 is opaque white (0xFFFFFFFF).
            binding.paintBoard.setBackgroundColor(-1);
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
            // A layout not measured yet reports 0. Clamping to minPx keeps maxPx from being 0 and
            // forcing every image into the shrink branch.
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

        private void toggleToolPanel(View view) {
            int nextMode;
            // currentMode toggles between defaultHeight (closed) and activeMode (open).
            // collapseToolPanel also resets it to defaultHeight, so the next call opens the panel
            // again.
            if (currentMode == defaultHeight) {
                // 설정 패널 열기
                resetToolState();
                binding.textOrImageConfigL.startAnimation(fadeOutAnimation);
                binding.textOrImageConfigL.setVisibility(View.VISIBLE);
                // The alpha controls are shown only while the in-paint text colour button is
                // hidden, so text and image insertion show different option sets.
                if (binding.textColorConfigBInPaint.getVisibility() != View.VISIBLE) {
                    binding.insertedTextOrImageAlphaTextView.setVisibility(View.VISIBLE);
                    binding.insertedImageAlphaSeekBar.setVisibility(View.VISIBLE);
                } else {
                    binding.insertedTextOrImageAlphaTextView.setVisibility(View.GONE);
                    binding.insertedImageAlphaSeekBar.setVisibility(View.GONE);
                }
                nextMode = activeMode;
            } else {
                // 설정 패널 닫기
                binding.textOrImageConfigL.startAnimation(fadeOut);
                binding.textOrImageConfigL.setVisibility(View.GONE);
                nextMode = defaultHeight;
            }
            currentMode = nextMode;
        }

        /**
         * Item positions map to actions 0 to 3. Reordering the dialog items requires changing
         * these indices too.
         */
        private void onMenuItemSelected(DialogInterface dialog, int which) {
            if (which == 0) {
                // The limit here is checked on the raw text including image tags, while emptiness
                // is checked on the sanitized text, so both rules must hold before
                // requestStoragePermission2.
                if (binding.memoEditText.getText().toString().length() > 100000) {
                    Toast.makeText(getApplicationContext(), getString(R.string.toobigText), Toast.LENGTH_LONG).show();
                    return;
                } else if (getSanitizedText().isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.plsEnterText), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    requestStoragePermission2();
                    return;
                }
            }
            if (which == 1) {
                checkStoragePermissionForSave();
            } else if (which == 2) {
                requestStoragePermissionForOpen();
            } else if (which == 3) {
                saveImagesToStorage();
            }
        }

        private void openEatItApp(View view) {
            openStoreListing("com.drarinix.eatit4");
        }

        private void resetPaintBoard(View view) {
            try {
                d_switchBoard();
            } catch (OutOfMemoryError | Exception e) {
                UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
            }
        }

        private void d_switchBoard() {
            // PaintBoard 상태 전환
            binding.paintBoard.switchToState(-1);

            // 버튼의 눌림 상태 유지
            binding.undoB.setPressed(binding.undoB.isPressed());
        }

        private void shareBitmap(UiHelper helper, ImageSaver imageSaver) {
            try {
                // PaintBoard의 현재 내용을 비트맵으로 가져오기
                Bitmap paintBitmap = helper.captureBitmap(binding.paintBoard);

                // 공유 가능한 URI를 생성하도록 요청
                Uri sharedUri = imageSaver.saveImage(MainActivity.this, imageSaver.createFileName("png"), paintBitmap, true);

                // 더티 플래그 초기화
                binding.paintBoard.isDirty = false;

                // 공유 인텐트 생성 및 시작
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                startActivity(Intent.createChooser(shareIntent, ""));

                // UI 새로고침
                refreshOnUiThread();
            } catch (Exception e) {
                UiHelper.showErrorOnUi(MainActivity.this, e.getMessage());
            }
        }

        private void handleIntent(Intent intent, String intentAction) {

            // 외부에서 공유를 했는지 아닌지 판단
            if (intentAction.equals(Intent.ACTION_VIEW) || intentAction.equals(Intent.ACTION_SEND)) {
                binding.toNotePadB.performClick(); // 메모장 화면으로 전환
            } else {
                refreshOnUiThread();  // 화면 새로고침
            }

            // 외부에서 열기
            if (intentAction.equals(Intent.ACTION_VIEW)) {
                Uri uri = intent.getData();
                // The pending image URI is cleared before the file is read, so an older URI is not
                // applied to the opened content.
                pendingImageUri = null;  // 이미지 URI 초기화
                if (uri != null) {
                    // Incoming files are always read as UTF-8.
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
    }
