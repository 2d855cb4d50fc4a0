package com.drarinix.paintandwrite.ui.activity;

import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.binding.MainActivityBinding;
import app.ui.support.UiHelper;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.ui.custom_view.PaintBoard;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

public class MainActivity extends AppCompatActivity implements TextView.OnEditorActionListener, ColorPickerDialogListener {

    AlertDialog confirmDialog2;
    public MainActivityBinding binding;
    private int tutorialStep;
    private AlertDialog alertDialog;
    private ShowcaseView colorAdapter;
    public boolean isCanvasShown = false;


    /**
     * Drag handler for the magic scrollbar: it moves the bar with the finger and scrolls the memo
     * to match. It always returns true, so every touch on the view is consumed, including ones
     * that raise an exception.
     */
    private boolean handleDragTouch(Context context, View view, MotionEvent event) {
        try {
            int action = event.getAction();
            // Heights are read fresh on each event, so a layout change between events is picked
            // up. Before the first layout pass they are 0.
            int scrollBoardHeight = binding.magicScrollbar.getHeight();
            int scrollScreenHeight = binding.screenLayout.getHeight();
            float touchRawY = event.getRawY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    view.requestFocus();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    view.requestFocus();
                    // getRawY is in screen coordinates. Subtracting the bar height puts the bar's
                    // bottom edge at the finger rather than its top.
                    binding.magicScrollbar.setY(touchRawY - scrollBoardHeight);
                    // Clamp the top so the bar cannot be dragged above the layout.
                    if (binding.magicScrollbar.getY() < 0) {
                        binding.magicScrollbar.setY(0);
                    }
                    // Near the bottom, pin the bar 40dp above the lowest position it could take.
                    // This check compares the raw finger position, not the bar's new Y, so it runs
                    // after the top clamp and overrides it.
                    if (touchRawY > (scrollScreenHeight - scrollBoardHeight)) {
                        binding.magicScrollbar.setY(scrollScreenHeight - scrollBoardHeight - UiHelper.getInstance().dpToPx(context, 40));
                    }
                    // scroll the memo in proportion to the scrollbar position
                    float memoBoardHeight = binding.memoScroll.getHeight();
                    float scrollLayoutHeight = binding.memoScroll.getChildAt(0).getHeight();
                    // Maps the bar's travel onto the memo's scrollable range. For example, with
                    // bar Y 100, bar height 100, content height 2000 and memo height 1000, the
                    // scroll is 100 * 1900 / 900, about 211px. The float result is truncated by
                    // the int cast.
                    binding.memoScroll.scrollTo(0, (int) (binding.magicScrollbar.getY() * (scrollLayoutHeight - scrollBoardHeight) / (memoBoardHeight - scrollBoardHeight)));
                }
                break;
                case MotionEvent.ACTION_UP:
                    view.clearFocus();
                    view.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            // Any failure during the drag is shown to the user instead of crashing. The event is
            // still reported as handled.
            UiHelper.showErrorOnUi(this, e.getMessage());
        }
        return true;
    }


    /**
     * Shows one tutorial step per call, based on tutorialStep, and then advances it. Steps are not
     * visited in numeric order, because several cases overwrite tutorialStep before the final
     * increment. The effective order is -5, -4, -3, 0, 1, 14, 2, 3, 7, 9, 10, 12, 13, 1111 to
     * 1114, then 15 to 29. Each case starts with resetToolState so earlier highlights do not carry
     * over.
     */
    private void showTutorialStep(UiHelper uiHelper, View contentView) {
        // Values with no case, such as 4 to 6, 8, 11 or anything after 29, change nothing but the
        // counter.
        switch (tutorialStep) {
            case -5: {
                // 튜토리얼 버튼 누름시, 그리기판과 메모장 버튼 비활성화시키기.
                resetToolState();
                binding.tutorialB.setPressed(true);
                binding.tutorialB.setEnabled(false);
                binding.toPaintBoardB.setEnabled(false);
                binding.toNotePadB.setEnabled(false);
                // Every case except 28 and 29 calls colorAdapter. It must be non-null here, and
                // case 29 sets it to null, so the tutorial cannot run again without recreating it.
                colorAdapter.setShowcase(new ViewTarget(binding.tutorialB), true);
                colorAdapter.setContentTitle(getString(R.string.seeTutorial));
                colorAdapter.setContentText(getString(R.string.seeTutorial2));
                break;
            }
            case -4: {
                // 그리기판 버튼 누름시, 튜토리얼 버튼 재활성화시키기.
                resetToolState();
                binding.tutorialB.setPressed(false);
                binding.tutorialB.setEnabled(true);
                binding.toPaintBoardB.setEnabled(true);
                binding.toPaintBoardB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.toPaintBoardB), true);
                colorAdapter.setContentTitle(getString(R.string.toPaintboard));
                colorAdapter.setContentText(getString(R.string.toPaintboard2));
                break;
            }
            case -3: {
                // 그리기판 버튼 누름시, 바로 이 코드가 실행되도록 하기.
                resetToolState();
                binding.toPaintBoardB.setPressed(false);
                binding.toNotePadB.setEnabled(true);
                // performClick switches to the paint board itself, and may open confirmDialog2, so
                // that dialog is dismissed right after.
                binding.toPaintBoardB.performClick();
                if (null != confirmDialog2 && confirmDialog2.isShowing()) {
                    confirmDialog2.dismiss();
                }
                colorAdapter.setShowcase(Target.NONE, false);
                colorAdapter.setContentTitle(getString(R.string.explainPaint));
                colorAdapter.setContentText("");
                // -3 + 2 = -1, and the trailing increment makes it 0, skipping straight to the
                // clear-all step.
                tutorialStep += 2;
                break;
            }
            case 0: {
                resetToolState();
                binding.clearAllB.setPressed(true);
                binding.drawToolB.setSelected(false);
                colorAdapter.setShowcase(new ViewTarget(binding.clearAllB), true);
                colorAdapter.setContentTitle(getString(R.string.allClearDrawing));
                colorAdapter.setContentText(getString(R.string.allClearDrawing2));
                break;
            }
            case 1: {
                resetToolState();
                binding.pictureLoadB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.pictureLoadB), true);
                colorAdapter.setContentTitle(getString(R.string.openImage));
                colorAdapter.setContentText(getString(R.string.openImage2));
                // Jumps to the save-image step: 13 plus the trailing increment gives 14.
                tutorialStep = 13;
                break;
            }
            case 2: {
                resetToolState();
                binding.saveImageB.setPressed(false);
                binding.penSortB.setSelected(true);
                binding.penSortL.setVisibility(View.VISIBLE);
                colorAdapter.setShowcase(new ViewTarget(binding.penSortL), true);
                colorAdapter.setContentTitle(getString(R.string.setPenSort));
                colorAdapter.setContentText(getString(R.string.setPenSort2));
                break;
            }
            case 3: {
                resetToolState();
                binding.colorPaintPickB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.colorPaintPickB), true);
                colorAdapter.setContentTitle(getString(R.string.setColor));
                colorAdapter.setContentText(getString(R.string.setColor2));
                // Skips 4 to 6: 3 + 3 = 6, and the trailing increment makes it 7.
                tutorialStep += 3;
                break;
            }
            case 7: {
                resetToolState();
                binding.colorPaletteB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.colorPaletteB), true);
                colorAdapter.u(1);
                colorAdapter.setContentTitle(getString(R.string.setColor7));
                colorAdapter.setContentText(getString(R.string.setColor8));
                // Combined with the trailing increment, this skips step 8 and the next call shows
                // 9.
                tutorialStep++;
                break;
            }
            case 9: {
                resetToolState();
                binding.colorPaintPickB.setPressed(false);
                binding.undoB.setBackgroundResource(R.drawable.undo_checked);
                binding.undoB.setPressed(true);
                binding.redoB.setBackgroundResource(R.drawable.redo_checked);
                binding.redoB.setPressed(true);
                binding.selectAreaB.setEnabled(false);
                colorAdapter.setShowcase(new ViewTarget(binding.undoB), true);
                colorAdapter.u(1);
                colorAdapter.setContentTitle(getString(R.string.undo));
                colorAdapter.setContentText(getString(R.string.undo2));
                break;
            }
            case 10: {
                resetToolState();
                binding.textInsertB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.textInsertB), true);
                colorAdapter.setContentTitle(getString(R.string.insertText11));
                colorAdapter.setContentText(getString(R.string.insertText22));
                // Combined with the trailing increment, this skips step 11 and the next call shows
                // 12.
                tutorialStep++;
                break;
            }
            case 12: {
                resetToolState();
                binding.imageButtonsL.setVisibility(View.GONE);
                binding.imageButtonsL2.setVisibility(View.GONE);
                binding.textButtonsL.setVisibility(View.VISIBLE);
                binding.textOrImageConfigB.setPressed(true);
                binding.textOrImageConfigB.setVisibility(View.VISIBLE);
                binding.textOrImageConfigL.setVisibility(View.VISIBLE);
                binding.deleteTextB.setEnabled(false);
                binding.cropB.setEnabled(false);
                binding.copyB.setEnabled(false);
                colorAdapter.setShowcase(new ViewTarget(binding.textOrImageConfigB), true);
                colorAdapter.setContentTitle(getString(R.string.insertText5));
                colorAdapter.setContentText(getString(R.string.insertText6));
                break;
            }
            case 13: {
                resetToolState();
                binding.deleteTextB.setEnabled(false);
                binding.cropB.setEnabled(false);
                binding.copyB.setEnabled(false);
                binding.textOrImageConfigB.setPressed(false);
                binding.textModeB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.textModeB), true);
                colorAdapter.setContentTitle(getString(R.string.insertText7));
                colorAdapter.setContentText(getString(R.string.insertText8));
                // Enters the 1111 to 1114 sub-sequence: 1110 plus the trailing increment gives
                // 1111.
                tutorialStep = 1110;
                break;
            }
            case 14: {
                resetToolState();
                binding.saveImageB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.saveImageB), true);
                colorAdapter.setContentTitle(getString(R.string.saveImage));
                colorAdapter.setContentText(getString(R.string.saveImage2));
                // Step 14 is first reached from step 1. Setting 1 here makes the next call show 2,
                // so the sequence returns to the pen settings.
                tutorialStep = 1;
                break;
            }
            case 15: {
                resetToolState();
                binding.changeCanvasSizeB.setPressed(false);
                RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The same params object is passed before its margins are set, so the margins
                // below only take effect if the showcase keeps the reference rather than copying
                // it.
                colorAdapter.setButtonPosition(buttonsParams);
                // 10dp margin on all sides of the showcase button, converted to pixels for this
                // screen.
                int sideLength = (int) uiHelper.dpToPx(getApplicationContext(), 10);
                buttonsParams.setMargins(sideLength, sideLength, sideLength, sideLength);
                colorAdapter.setShowcase(new ViewTarget(binding.paintBoard), true);
                colorAdapter.setContentTitle(getString(R.string.zoomMode));
                colorAdapter.setContentText(getString(R.string.zoomMode2));
                break;
            }
            case 16: {
                resetToolState();
                binding.realMainL.setVisibility(View.GONE);
                binding.mainScreen.setVisibility(View.VISIBLE);
                binding.toNotePadB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.toNotePadB), true);
                binding.toPaintBoardB.setEnabled(false);
                binding.toNotePadB.setEnabled(true);
                binding.showB.setVisibility(View.GONE);
                colorAdapter.setContentTitle(getString(R.string.toNotepad));
                colorAdapter.setContentText(getString(R.string.toNotepad2));
                break;
            }
            case 17: {
                resetToolState();
                binding.toPaintBoardB.setEnabled(true);
                binding.toNotePadB.performClick();
                colorAdapter.setShowcase(Target.NONE, false);
                colorAdapter.setContentTitle(getString(R.string.explainNotepad));
                colorAdapter.setContentText("");
                break;
            }
            case 18: {
                resetToolState();
                binding.newMemoB.setPressed(false);
                binding.textOpenB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.textOpenB), true);
                colorAdapter.setContentTitle(getString(R.string.openText));
                colorAdapter.setContentText(getString(R.string.openText2));
                break;
            }
            case 19: {
                resetToolState();
                binding.textOpenB.setPressed(false);
                colorAdapter.setShowcase(new ViewTarget(binding.searchNoteB), true);
                colorAdapter.setContentTitle(getString(R.string.searchNote));
                colorAdapter.setContentText(getString(R.string.searchNoteExplain));
                break;
            }
            case 20: {
                resetToolState();
                RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                int sideLength = (int) uiHelper.dpToPx(getApplicationContext(), 10);
                buttonsParams.setMargins(sideLength, sideLength, sideLength, sideLength);
                colorAdapter.setButtonPosition(buttonsParams);
                binding.newMemoB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.newMemoB), true);
                colorAdapter.setContentTitle(getString(R.string.newMemoCreate));
                colorAdapter.setContentText(getString(R.string.newMemoCreate2));
                break;
            }
            case 21: {
                resetToolState();
                RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                int sideLength = (int) uiHelper.dpToPx(getApplicationContext(), 10);
                buttonsParams.setMargins(sideLength, sideLength, sideLength, sideLength);
                colorAdapter.setButtonPosition(buttonsParams);
                binding.newMemoB.setPressed(false);
                binding.newMemoB.setEnabled(true);
                binding.newMemoB.performClick();
                UiHelper.getInstance().hideKeyboard(this);
                colorAdapter.setShowcase(Target.NONE, false);
                colorAdapter.setContentTitle(getString(R.string.doMemo));
                colorAdapter.setContentText(getString(R.string.doMemo2));
                break;
            }
            case 22: {
                resetToolState();
                binding.memoImageOpenB.setPressed(false);
                binding.memoSaveB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.memoSaveB), true);
                colorAdapter.u(-1);
                colorAdapter.setContentTitle(getString(R.string.saveMemoApp));
                colorAdapter.setContentText(getString(R.string.saveMemoApp2));
                break;
            }
            case 23: {
                resetToolState();
                binding.memoSaveB.setPressed(false);
                binding.textColorB.setPressed(true);
                binding.memoBackgroundColorL.setVisibility(View.VISIBLE);
                colorAdapter.setShowcase(new ViewTarget(binding.textColorB), true);
                colorAdapter.u(-1);
                colorAdapter.setContentTitle(getString(R.string.setTextColor));
                colorAdapter.setContentText(getString(R.string.setTextColor2));
                break;
            }
            case 24: {
                resetToolState();
                binding.textColorB.setPressed(false);
                binding.memoBackgroundColorL.setVisibility(View.GONE);
                binding.memoImageOpenB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.memoImageOpenB), true);
                colorAdapter.setContentTitle(getString(R.string.openPicture));
                colorAdapter.setContentText(getString(R.string.openPicture2));
                break;
            }
            case 25: {
                resetToolState();
                binding.memoImageOpenB.setPressed(false);
                binding.saveMemoAsFileB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.saveMemoAsFileB), true);
                colorAdapter.u(-1);
                colorAdapter.setContentTitle(getString(R.string.saveText));
                colorAdapter.setContentText(getString(R.string.saveText2));
                break;
            }
            case 26: {
                resetToolState();
                binding.saveMemoAsFileB.setPressed(false);
                binding.textShareB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.textShareB), true);
                colorAdapter.setContentTitle(getString(R.string.shareText));
                colorAdapter.setContentText(getString(R.string.shareText2));
                break;
            }
            case 27: {
                resetToolState();
                binding.textShareB.setPressed(false);
                binding.encodeB.setVisibility(View.VISIBLE);
                binding.encodeB.setPressed(true);
                binding.encodingL.setVisibility(View.VISIBLE);
                colorAdapter.setShowcase(new ViewTarget(binding.encodeB), true);
                colorAdapter.setContentTitle(getString(R.string.ifBrokenText));
                colorAdapter.setContentText(getString(R.string.ifBrokenText2));
                break;
            }
            case 28: {
                resetToolState();
                binding.encodeB.setPressed(false);
                closeMemoEditor();
                binding.encodeB.setVisibility(View.GONE);
                binding.encodingL.setVisibility(View.GONE);
                binding.realMainL.setVisibility(View.GONE);
                binding.mainScreen.setVisibility(View.VISIBLE);
                // Unlike the other steps, this uses setTarget with Target.NONE rather than
                // setShowcase, and leaves the button text set to the start label for the final
                // screen.
                colorAdapter.setTarget(Target.NONE);
                colorAdapter.setContentTitle(getString(R.string.youReady));
                colorAdapter.setContentText(getString(R.string.youReady2));
                colorAdapter.setButtonText(getString(R.string.start));
                break;
            }
            case 29: {
                // end of the tutorial
                colorAdapter.y();
                binding.textModeB.setEnabled(true);
                binding.textModeB.setPressed(true);
                binding.tutorialB.setEnabled(true);
                // The canvas is marked as shown before the pen tool is clicked.
                isCanvasShown = true;
                binding.penSortB.performClick();
                colorAdapter = null;
                break;
            }
            case 1111: {
                resetToolState();
                binding.textButtonsL.setVisibility(View.GONE);
                binding.textOrImageConfigB.setPressed(false);
                binding.textColorConfigBInPaint.setPressed(false);
                binding.textOrImageConfigL.setVisibility(View.GONE);
                // performClick toggles text mode off. The button is then disabled and re-enabled
                // so its pressed state is reset after the click.
                binding.textModeB.performClick();
                binding.textModeB.setEnabled(false);
                binding.textModeB.setPressed(false);
                binding.imageButtonsL.setVisibility(View.VISIBLE);
                binding.imageButtonsL2.setVisibility(View.VISIBLE);
                binding.textModeB.setEnabled(true);
                binding.textModeB.setPressed(true);
                RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                int sideLength = (int) uiHelper.dpToPx(getApplicationContext(), 10);
                buttonsParams.setMargins(sideLength, sideLength, sideLength, sideLength);
                colorAdapter.setButtonPosition(buttonsParams);
                binding.textInsertB.setPressed(false);
                binding.hideB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.hideB), true);
                colorAdapter.setContentTitle(getString(R.string.hideText));
                colorAdapter.setContentText(getString(R.string.hideText2));
                break;
            }
            case 1112: {
                resetToolState();
                binding.showB.performClick();
                binding.hideB.setPressed(false);
                binding.selectAreaB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.selectAreaB), true);
                colorAdapter.setContentTitle(getString(R.string.selectArea));
                colorAdapter.setContentText(getString(R.string.selectArea2));
                break;
            }
            case 1113: {
                resetToolState();
                binding.hideB.setPressed(false);
                binding.selectAreaB.setEnabled(true);
                binding.selectAreaB.setPressed(true);
                // The select tool is enabled before it is clicked; step 9 disabled it.
                binding.selectAreaB.performClick();
                // sample square in the middle of the board to demonstrate selecting
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                // The square is drawn directly onto the board's backing canvas, so it becomes part
                // of the drawing rather than a separate overlay.
                paint.setColor(-16711936);
                colorAdapter.setShowcase(new ViewTarget(binding.paintBoard), true);
                PaintBoard paintBoard = binding.paintBoard;
                // The square is 100px on each side, centred on the board. For a 1080 x 1600 board
                // it spans 490 to 590 horizontally and 750 to 850 vertically.
                paintBoard.canvas.drawRect(paintBoard.getWidth() / 2.0F - 50.0F,
                        binding.paintBoard.getHeight() / 2.0F - 50.0F,
                        binding.paintBoard.getWidth() / 2.0F + 50.0F,
                        binding.paintBoard.getHeight() / 2.0F + 50.0F, paint);
                // Drawing on the canvas alone does not redraw the view. postInvalidate queues the
                // redraw.
                binding.paintBoard.postInvalidate();
                colorAdapter.setContentTitle(getString(R.string.selectArea3));
                colorAdapter.setContentText(getString(R.string.selectArea4));
                break;
            }
            case 1114: {
                resetToolState();
                // Clicking text mode and then the pen tool leaves the selection demo and returns
                // to plain drawing.
                binding.textModeB.performClick();
                binding.penSortB.performClick();
                binding.selectAreaB.setPressed(false);
                binding.changeCanvasSizeB.setPressed(true);
                colorAdapter.setShowcase(new ViewTarget(binding.changeCanvasSizeB), true);
                colorAdapter.setContentTitle(getString(R.string.changeCanvasSize));
                colorAdapter.setContentText(getString(R.string.changeCanvasSizeExplain));
                // Resumes the main sequence: 14 plus the trailing increment gives 15, so step 14
                // is not shown a second time.
                tutorialStep = 14;
                break;
            }
        }
        // every call advances one step past whatever the case above set
        tutorialStep++;
    }
}
