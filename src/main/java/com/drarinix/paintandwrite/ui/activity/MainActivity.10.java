package com.drarinix.paintandwrite.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.binding.MainActivityBinding;
import app.model.Document;
import app.selection.DocumentAdapter;
import app.ui.support.ImageSaver;
import app.ui.support.UiHelper;
import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.ui.custom_view.DrawingControl;
import com.google.android.gms.ads.f_2;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import java.io.File;
import java.io.IOException;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements TextView.OnEditorActionListener,
        ColorPickerDialogListener {

  private boolean isLoading;
  private AlertDialog alertDialog, deleteDialog, permissionDialog;
  private int currentMode = 0, canvasOrientation;
  private int colorIndex;
  private String pendingText;
  AlertDialog.Builder dialogBuilder;
  private Document memo, memoBackup; // 메모 클래스 인스턴스 변수
  private DocumentAdapter memoAdapter; // 메모리스트 어댑터
  private f_2 adView; // AdMob 광고의 인스턴스 변수
  private boolean resultPending = true;
  public int activeIndex = -1;
  public boolean inTextEditing;
  private int lastSelection;
  private final Map<Integer, String> colorPickerTags;
  private final int defaultHeight;
  private Animation bounceAnimation; // 애니메이션 객체
  public MainActivityBinding binding; // 레이아웃 XML 파일과 Activity 클래스를 연결해주는 객체
  private DrawingControl canvasHelper; // Memo 레이아웃 그리기 컨트롤

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean consumed = false;
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      UiHelper.getInstance().hideKeyboard(this);
    }
    return consumed;
  }

  @Override
  public void onPause() {
    UiHelper.getInstance().hideKeyboard(this);
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Each request code re-runs the action that asked for the permission; a denial or an empty
    // result does nothing.
    if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      switch (requestCode) {
        case 2001: requestStoragePermission3(); break;
        case 2002: requestReadStorage(); break;
        case 2003: exportImage(true); break;
        case 2004: exportImage(false); break;
        case 2005: requestStoragePermission(); break;
        case 2006: checkStoragePermissionForSave(); break;
        case 2007: requestStoragePermissionForOpen(); break;
        case 2008: requestStoragePermissionForCapture(); break;
        case 2009: requestStoragePermission2(); break;
        default: break;
      }
    }
  }

  @Override
  public void onResume() {
    // Reset on every resume, so the result stays canceled unless it is set again later.
    setResult(MainActivity.RESULT_CANCELED);
    UiHelper.getInstance().completeDownloadedUpdate(this);
    super.onResume();
  }

  public void resetToolState() {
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
    binding.fileMenuB.setEnabled(true);
    binding.toolMenuB.setEnabled(true);
    binding.menuB.setEnabled(true);
    colorIndex = 0;
    binding.pictureLoadB.setPressed(false);
    binding.textOrImageConfigL.setVisibility(View.GONE);
    currentMode = defaultHeight;
    binding.undoB.setBackgroundResource(R.drawable.undo_selector);
    binding.redoB.setBackgroundResource(R.drawable.redo_selector);
    binding.selectAreaB.setBackgroundResource(R.drawable.select_area);
    binding.memoBackgroundColorL.setVisibility(View.GONE);
    binding.toNotePadB.setPressed(false);
    binding.toPaintBoardB.setPressed(false);
  }

  public void setCropRect(Rect rect) {
    binding.viewControl.setSelectionBounds(rect.left, rect.top, rect.right, rect.bottom);
  }

  public void setMenuEnabled(boolean enabled) {
    binding.menuB.setEnabled(enabled);
  }

  public class PackageReplacedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if(context == null) return;
      if (intent == null) return;
      String action = intent.getAction();
      if(action == null) return;
      // Compares with a plain string, not the Intent.ACTION_MY_PACKAGE_REPLACED constant value.
      if (action.equals("ACTION_MY_PACKAGE_REPLACED")) {
        MainActivity.this.showWhatsNewDialog();
      }
    }
  }

  /**
   * Exports the whole memo as one PNG. It scrolls page by page, saves each visible page to a
   * temporary file, and then stacks the pages into one bitmap.
   */
  public static class ExportTask extends AsyncTask<
      ExportTask.ExportProgress, ExportTask.ExportProgress, ExportTask.ExportProgress> {

    /**
     * Stage codes sent with each progress update to choose the dialog message.
     */
    private final int captureStage = 1110, mergeStage = 1210, saveStage = 1310;
    private boolean cancelled, needsTrim;
    private final ProgressDialog progressDialog;
    private int  pageCount = 0, pageHeight, captureWidth;
    /**
     * Height of the whole scrolled content; combinePages allocates the output bitmap at this
     * height, so it must be read after any text is appended.
     */
    private int contentHeight;
    private final ScrollRunnable scrollRunnable;

    /**
     * Sets up the capture state on the UI thread: it hides the scrollbar and cursor so they do not
     * appear in the image, and it locks the orientation.
     */
    ExportTask(MainActivity activity) {
      this.scrollRunnable = new ScrollRunnable(activity);
      activity.isLoading = true;
      progressDialog = new ProgressDialog(activity,
          R.style.AlertDialogNoteMode
      );
      progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      progressDialog.setMessage(activity.getString(R.string.capturing2));
      progressDialog.setCancelable(false);
      progressDialog.setProgress(0);
      activity.binding.magicScrollbar.setVisibility(View.GONE);
      progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
          activity.getString(R.string.cancel),
          this::onCancelClicked
      );
      activity.setRequestedOrientation(UiHelper.getInstance().getOrientation(activity));
      activity.binding.memoScroll.setVerticalScrollBarEnabled(false);
      activity.binding.memoEditText.setCursorVisible(false);
      pageHeight = activity.binding.memoScroll.getHeight();
      captureWidth = activity.binding.memojang.getWidth();
      contentHeight = activity.binding.memoScroll.getChildAt(0).getHeight();
      // Padding is only added when the content is taller than one visible page, so the last page
      // can be scrolled fully into view; finishExport removes it again only when this flag is set.
      needsTrim = contentHeight > pageHeight;

      if (needsTrim) {
        StringBuilder addedText = new StringBuilder();
        // Appends 30 copies of "\n " (60 characters); finishExport deletes exactly 2 * 30
        // characters from the end, so both counts must change together.
        for (int i = 0; i < 30; i++) {
          addedText.append("\n ");
        }
        activity.binding.memoEditText.append(addedText);
        // Posted so the layout pass after the append has run before the new content height is
        // read.
        activity.binding.memoEditText.postDelayed(
            () -> refreshContentHeight(activity), 0L);
      } else startExecution(activity);
    }

    private void refreshContentHeight(MainActivity activity) {
      contentHeight = activity.binding.memoScroll.getChildAt(0).getHeight();
      startExecution(activity);
    }

    @Override
    protected ExportProgress
    doInBackground(ExportProgress... params) {
      // Returns null when no progress object is given; onPostExecute then does nothing.
      if (params == null) return null;
      ExportProgress progress = params[0];
      if (progress == null) return null;
      MainActivity activity = progress.activity;
      File cacheDir = activity.getFilesDir();
      if (!cacheDir.exists()) cacheDir.mkdirs();

      for (int i = 0; i < pageCount && !cancelled; i++) {
        try {
          scrollRunnable.setScrollIndex(i);
          // The runnable is posted and waited on inside the same monitor; it can only notify after
          // this thread has released the monitor inside wait, so the wake-up cannot be lost. The 5
          // second timeout keeps a missed notify from blocking the export forever.
          synchronized (scrollRunnable) {
            activity.runOnUiThread(scrollRunnable);
            scrollRunnable.wait(5000); // 대기
          }
          int index = i;

          // Captures whatever is visible after the scroll; runs on the background thread while the
          // view belongs to the UI thread.
          captureSegment(index, activity);
          // Example: page 2 of 4 gives (2 / 4) * 100 = 50.
          int percent = (int) ((i + 1f) / pageCount * 100f);
          progress.progress = percent;
          publishProgress(progress);

        } catch (Exception e) {
          cancelExport();
          UiHelper.showErrorOnUi(activity, e.getMessage());
        }
      }
      progress.progress = 0;
      progress.stage = mergeStage;
      publishProgress(progress);
      File[] images = new File[pageCount];
      // Builds the same file names that captureSegment wrote, index by index.
      for (int i = 0; i < pageCount && !cancelled; i++) {
        images[i] = new File(cacheDir, "memojangCombine" + i + ".png");
      }
      try {
        combinePages(captureWidth, images, progress);
        // Removes the per-page temporary images once they have been merged.
        activity.deleteCombinedTempFiles();
      } catch (final OutOfMemoryError | Exception e) {
        activity.runOnUiThread(() -> reportError(progress, e));
      }
      return progress;
    }

    private void reportError(ExportProgress progress, Throwable e) {
      MainActivity activity = progress.activity;
      UiHelper.showErrorOnUi(activity, e.getMessage());
      if ((progressDialog != null) && progressDialog.isShowing()) progressDialog.dismiss();
    }

    private void combinePages(int canvasWidth, File[] images, ExportProgress progress) throws IOException {

      // One RGB_565 bitmap the size of the whole content; a very long memo can raise
      // OutOfMemoryError, which doInBackground catches and reports.
      Bitmap output = Bitmap.createBitmap(canvasWidth, contentHeight, Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(output);
      ImageSaver imageSaver = ImageSaver.getInstance();
      progress.stage = mergeStage;
      for (int i = 0; i < pageCount && !cancelled; i++) {
        // Each page is drawn at pageHeight * i, the same offset ScrollRunnable scrolled to when it
        // was captured.
        canvas.drawBitmap(imageSaver.loadBitmap(images[i]), 0f, pageHeight * i, null);
        int percent = (int) ((i + 1f) / pageCount * 100f);
        progress.progress = percent;
        publishProgress(progress);
      }
      if (cancelled) return;

      MainActivity activity = progress.activity;

      String suffix = "png";

      progress.stage = saveStage;
      progress.progress = 100;
      publishProgress(progress);

      try {
        imageSaver.saveImage(activity,
            imageSaver.createFileName(suffix), output,
            true
        );
      } catch (Exception e) {
        UiHelper.showErrorOnUi(activity, e.getMessage());
      }

      activity.refreshOnUiThread();
    }

    private void captureSegment(int i, MainActivity activity) {
      ImageSaver imageSaver = ImageSaver.getInstance();
      File cacheDir = activity.getFilesDir();
      if (!cacheDir.exists()) cacheDir.mkdirs();
      try {
        Bitmap bitmap = UiHelper.getInstance().captureBitmap(activity.binding.memojang);
        imageSaver.saveToFile(bitmap, new File(cacheDir, "memojangCombine" + i + ".png"), true);
      } catch (Exception e) {
        cancelExport();
        UiHelper.showErrorOnUi(activity, e.getMessage());
      }
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
      cancelExport();
    }

    @Override
    protected void onProgressUpdate(ExportProgress... params) {
      if (params == null) return;
      ExportProgress progress = params[0];
      if (progress == null) return;
      MainActivity activity = progress.activity;
      int percent = progress.progress;
      int stage = progress.stage;
      // A negative or zero value is shown as 0; values over 100 are clamped to 100.
      if (percent <= 0) progressDialog.setProgress(0);
      progressDialog.setProgress(Math.min(percent, 100));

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
      super.onCancelled();
      finishExport(progress);
    }

    @Override
    protected void onPostExecute(ExportProgress result) {
      super.onPostExecute(result);
      if (result == null) return;
      MainActivity activity = result.activity;
      finishExport(result);
      UiHelper.showSavedMessage(activity);
    }

    private void finishExport(ExportProgress result) {
      if (result == null) return;
      MainActivity activity = result.activity;
      Editable text = activity.binding.memoEditText.getText();
      try {
        // Removes the padding added in the constructor. An IndexOutOfBoundsException, raised when
        // the text is now shorter than the padding, is shown as an error instead of crashing.
        if (needsTrim) {
          text.delete(text.length() - 2 * 30,
              text.length()
          );
        }
      } catch (IndexOutOfBoundsException e) {
        UiHelper.showErrorOnUi(activity, e.getMessage());
      }
      activity.binding.memoScroll.setVerticalScrollBarEnabled(true);
      // Releases the orientation lock set in the constructor so the capture pages keep a constant
      // size while exporting.
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

      if ((progressDialog != null) && progressDialog.isShowing()) progressDialog.dismiss();

      activity.binding.memoEditText.setCursorVisible(true);
      needsTrim = false;
      activity.isLoading = false;
      // Posted so the scroll back to the top runs after the text removal has been laid out.
      activity.binding.memoScroll.postDelayed(
          () -> activity.binding.memoScroll.smoothScrollTo(0, 0),
          0L
      );
    }

    private void startExecution(MainActivity activity) {
      activity.binding.memojang.invalidate();
      // Example: content 2500 px, page 1000 px gives 2 full pages plus a partial one, so 3. The
      // remainder is always less than pageHeight, so one page is always added, even when the
      // height divides evenly.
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
      execute(new ExportProgress(activity, captureStage));
    }


    /**
     * The flag stops the capture and merge loops at their next check; cancel(true) also interrupts
     * the worker and routes completion to onCancelled instead of onPostExecute.
     */
    public void cancelExport() {
      AsyncTask.Status taskStatus = getStatus();
      if ((taskStatus == AsyncTask.Status.RUNNING) || (taskStatus == AsyncTask.Status.PENDING)) {
        cancelled = true;
      }
      this.cancel(true);
    }

    private static class ExportProgress {

      private int progress, stage;
      private final MainActivity activity;

      ExportProgress(MainActivity activity, int stage) {
        this.activity = activity;
        this.stage = stage;
      }
    }

    /**
     * Runs on the UI thread: scrolls to one page, then wakes the export thread waiting on this
     * object.
     */
    class ScrollRunnable implements Runnable {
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
        activity.binding.memoScroll.scrollTo(0, pageHeight * scrollIndex);
        // Wait 100 ms, then wake up the waiting export task
        try {
          // Gives the scroll time to be drawn before the background thread captures the view.
          Thread.sleep(100L);
          synchronized (this) {
            notify();
          }
        } catch (IllegalMonitorStateException | InterruptedException e) {
          cancelExport();
          UiHelper.showErrorOnUi(activity, e.getMessage());
        }
      }
    }
  }
}
