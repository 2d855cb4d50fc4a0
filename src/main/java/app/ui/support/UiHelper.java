/*
 * Shared Android UI utilities: toasts, dialogs, keyboard and permission handling, unit conversion,
 * timestamps, text shortening, a connectivity probe and in-app update checks through the Play Core
 * update manager. Background work goes through BackgroundTask, an AsyncTask built from a
 * TaskParams bundle of optional runnables plus a view or SavingDialog to show while it runs. Each
 * task registers itself in the static taskQueue when created and removes itself on completion or
 * cancellation, so cancelAllTasks can stop whatever is still pending or running. The update
 * manager is likewise held statically and created on first use.
 */
package app.ui.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import app.markup.ImageTagPatterns;

import com.drarinix.paintandwrite.R;
import com.drarinix.paintandwrite.ui.activity.MainActivity;
import com.drarinix.paintandwrite.ui.custom_view.SavingDialog;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class UiHelper
{
    private static UiHelper instance;
    private UiHelper()
    {}
    /**
     * Lazily creates the single instance on the first call and returns that same object on every
     * call after it.
     */
    public static UiHelper getInstance()
    {
        if(instance == null)
        {
            instance = new UiHelper();
        }
        return instance;
    }

    /**
     * Holds every BackgroundTask from construction until its onPostExecute or onCancelled removes
     * it; cancelAllTasks drains it.
     */
    private static final ArrayDeque<AsyncTask> taskQueue = new ArrayDeque<>();

    public static ArrayDeque<AsyncTask> getTaskQueue() {
        return taskQueue;
    }

    /**
     * Created once from the first activity passed to getAppUpdateManager and reused by every later
     * update call.
     */
    private static AppUpdateManager appUpdateManager;
    /**
     * Posts the toast to the activity's UI thread, so it may be called from a background thread;
     * the text is the localized error label, a colon and the message.
     */
    public static void showErrorOnUi(Activity activity, String error)
    {
        if(activity == null || error == null)
        {
            return;
        }
        activity.runOnUiThread(()->{
           try
           {
               Toast.makeText(activity, activity.getString(R.string.error)+": "+error,Toast.LENGTH_LONG).show();
           }
           catch (Exception e)
           {
               e.printStackTrace();
           }
        });
    }

    /**
     * Unlike showErrorOnUi this shows the toast directly on the calling thread, so the caller must
     * already be on a thread that can show a toast.
     */
    public static void showError(Context context, String error)
    {
        if(context == null || error == null)
        {
            return;
        }
        {
            try
            {
                Toast.makeText(context, context.getString(R.string.error)+": "+error,Toast.LENGTH_LONG).show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels each queued task that is pending or running, routing to its type-specific cancel so
     * CancellableRunnable flags and export cancellation are set before the AsyncTask is cancelled.
     */
    public void cancelAllTasks()
    {
        if(taskQueue == null)
        {
            return;
        }
        while (!taskQueue.isEmpty())
        {
            // The task is removed before cancelling, so the later taskQueue.remove(this) in
            // onCancelled finds nothing and leaves the loop unaffected.
            AsyncTask task = taskQueue.remove();
            AsyncTask.Status status = task.getStatus();
            final boolean FORCE_CANCEL = true;
            if (status == AsyncTask.Status.RUNNING || status == AsyncTask.Status.PENDING)
            {
                if (task instanceof BackgroundTask)
                {
                    ((BackgroundTask)task).cancelIfRunning();
                }
                else if(task instanceof MainActivity.ExportTask)
                {
                    ((MainActivity.ExportTask)task).cancelExport();
                }
                else
                {
                    task.cancel(FORCE_CANCEL);
                }
            }
        }
        // Starts a fresh task with no target, preRun or postRun and an empty background; its
        // constructor adds it to the queue, so the queue holds this one task afterwards.
        getInstance().
                createTask(new TaskParams(null,null,()->{},null));
    }

    /**
     * Resumes an immediate update that is already in progress, using the same request code as
     * startUpdateFlow so the activity sees one result code for both paths; other availability
     * states do nothing.
     */
    public void completeDownloadedUpdate(Activity activity)
    {
        AppUpdateManager m = getAppUpdateManager(activity);
        m.getAppUpdateInfo().addOnSuccessListener(info->
        {
            // an update started earlier is still in progress
            if(info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
            {
                try
                {
                    m.startUpdateFlowForResult(info,AppUpdateType.IMMEDIATE,activity,1006 );
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    showErrorOnUi(activity,e.getMessage());
                }
            }
        });
    }

    /**
     * Runs the TaskParams steps in order: preRun on the creating thread, background on the
     * AsyncTask worker, then hide the target and run postRun on the UI thread; on cancellation the
     * cancel runnables replace postRun.
     */
    public static class BackgroundTask extends AsyncTask<TaskParams, TaskParams, TaskParams>
    {
        private final Runnable backgroundAction;
        private final TaskParams params;

        /**
         * Construction also starts the task, so creating one through createTask is enough; since
         * AsyncTask.execute has to be called on the UI thread, so must this. preRun finishes
         * before execute, so the background step never overlaps it.
         */
        private BackgroundTask(TaskParams params) {
            super();
            this.backgroundAction = params.background;
            this.params = params;
            taskQueue.add(this);
            if(params.target != null)
            {
                showTarget(this,params.target);
            }
            if(params.preRun != null)
            {
                try
                {
                    params.preRun.run();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            execute(params);
        }

        /**
         * A SavingDialog is given the task so it can act on it, then shown only if it is not
         * already showing; any other View is just made visible.
         */
        private void showTarget(BackgroundTask task, Object target)
        {
            if(target instanceof SavingDialog)
            {
                SavingDialog p = ((SavingDialog)target);
                p.setTask(task);
                try
                {
                    if(!p.isShowing())
                    {
                        p.show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if(target instanceof View)
            {
                ((View)target).setVisibility(View.VISIBLE);
            }
        }


        /**
         * Undoes showTarget: the dialog is dismissed only while showing, and a View becomes GONE
         * so it also stops taking layout space.
         */
        private void hideTarget(Object target)
        {
            if(target == null)
            {
                return;
            }
            if(target instanceof SavingDialog)
            {
                Dialog p = (SavingDialog)target;
                try
                {
                    if(p.isShowing())
                    {
                        p.dismiss();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if(target instanceof View)
            {
                ((View)target).setVisibility(View.GONE);
            }
        }
        @Override
        protected TaskParams doInBackground(TaskParams... taskParams)
        {
            // Exceptions from background are swallowed here, so a failing background step still
            // ends in onPostExecute with the same params and postRun still runs.
            TaskParams p = taskParams[0];
            if(p.background != null)
            {
                try
                {
                    p.background.run();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return p;
        }

        @Override
        protected void onCancelled(TaskParams taskParams)
        {
            // A task cancelled before it ran gets no result, so its own params are used.
            if(taskParams == null)
            {
                taskParams = params;
            }
            // Setting the flag lets a CancellableRunnable that checks isCancelled stop its work
            // early.
            if(taskParams.background instanceof CancellableRunnable)
            {
                ((CancellableRunnable)taskParams.background).cancelled = true;
            }
            if(taskParams.cancelRunnables != null)
            {
                // The loop sits inside one try, so an exception in one cancel runnable skips the
                // ones after it.
                try
                {
                    for (Runnable r : taskParams.cancelRunnables)
                    {
                        if(r != null)
                        {
                            r.run();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            try
            {
                hideTarget(taskParams.target);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Removing this task keeps taskQueue from holding finished tasks.
            taskQueue.remove(this);
            super.onCancelled(taskParams);
        }

        @Override
        protected void onPostExecute(TaskParams taskParams)
        {
            Runnable postRun = taskParams.postRun;
            Object target = taskParams.target;
            try
            {
                // The target is hidden before postRun runs, so postRun may show it again or act on
                // a hidden view.
                hideTarget(target);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if(postRun != null)
            {
                try
                {
                    postRun.run();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            taskQueue.remove(this);
            super.onPostExecute(taskParams);
        }

        /**
         * Does nothing once the task has finished; otherwise marks a CancellableRunnable
         * background as cancelled before cancel(true) interrupts the worker, and onCancelled then
         * runs the cancel runnables.
         */
        public void cancelIfRunning()
        {
            AsyncTask.Status status = getStatus();
            if(status == Status.RUNNING || status == Status.PENDING)
            {
                 if(backgroundAction != null)
                 {
                     Runnable run = backgroundAction;
                     if(run != null)
                     {
                         if(run instanceof CancellableRunnable)
                         {
                             ((CancellableRunnable)run).cancelled = true;
                         }
                     }
                 }
                 cancel(true);
            }
        }
    }

    /**
     * Immutable bundle of the steps a BackgroundTask runs; any runnable may be null and is then
     * skipped. With no trailing arguments cancelRunnables is an empty array.
     */
    public static class TaskParams
    {
        private final Runnable preRun;
        private final Runnable background;
        private final Runnable postRun;
        private final Runnable[] cancelRunnables;
        private final Object target;
        public TaskParams(Object target, Runnable preRun, Runnable background, Runnable postRun, Runnable... cancelRunnables) {
            this.preRun = preRun;
            this.background = background;
            this.postRun = postRun;
            this.cancelRunnables = cancelRunnables;
            this.target = target;
        }
    }
    /**
     * The first activity passed creates the manager; later calls return it and ignore their
     * argument.
     */
    private static AppUpdateManager getAppUpdateManager(Activity activity)
    {
        if(appUpdateManager == null)
        {
            appUpdateManager = AppUpdateManagerFactory.create(activity);
        }
        return appUpdateManager;
    }

    /**
     * Starts an immediate, full-screen update flow; null arguments return quietly and any
     * exception from starting the flow is dropped without a message.
     */
    private void startUpdateFlow(Activity activity, AppUpdateManager m, AppUpdateInfo info)
    {
        if(m == null)
        {
            return;
        }
        if(info == null)
        {
            return;
        }
        try
        {
            m.startUpdateFlowForResult(info,AppUpdateType.IMMEDIATE,activity,1006 );
        }
        catch (Exception ignored)
        {}
    }
    public boolean hasPermission(Context context, String manifestPermission)
    {
        // Below API 23 permissions are granted at install time, so the check always passes there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkSelfPermission(manifestPermission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the update manager for update info asynchronously; failures are shown as a short toast
     * and success hands off to startUpdateIfNeeded.
     */
    public void checkForUpdate(Activity activity) {
        AppUpdateManager m = getAppUpdateManager(activity);
        Task<AppUpdateInfo> t = m.getAppUpdateInfo();
        t.addOnSuccessListener(info -> startUpdateIfNeeded(activity, m, info));
        t.addOnFailureListener(e ->
        {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        });

    }
    /**
     * Only an available update that allows the immediate type starts a flow; flexible-only updates
     * and other availability states are ignored.
     */
    private void startUpdateIfNeeded(Activity activity, AppUpdateManager m, AppUpdateInfo info)
    {
        if(info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
        {
            if(info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
            {
                startUpdateFlow(activity,m,info);
            }
        }
    }

    /**
     * Divides by 1.5 before applying the screen density and truncates to a whole number: unscaled
     * 30 at density 3.0 gives 20 times 3, so 60; unscaled 10 at density 2.0 gives 13.33, returned
     * as 13.0.
     */
    public float scaleByDensity(Context context, int unscaled)
    {
        return ((int)((unscaled/1.5f)*context.getResources().getDisplayMetrics().density));
    }

    /**
     * @return 0 for landscape, 1 for portrait, -1 otherwise
     */
    public int getOrientation(Context context)
    {
        Configuration config = context.getResources().getConfiguration();
        switch (config.orientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
                return 1;
            case Configuration.ORIENTATION_LANDSCAPE:
                return 0;
        }
        return -1;
    }

    /**
     * Returns an empty string for a null view or null text, so callers never receive null.
     */
    public String getTextValue(TextView v)
    {
        if(v != null)
        {
            CharSequence value = v.getText();
            if(value != null)
            {
                return value.toString();
            }
        }
        return "";
    }

    /**
     * The soft keyboard is requested only if the view actually takes focus; SHOW_IMPLICIT lets the
     * system decline, and errors are printed rather than thrown.
     */
    public void showKeyboard(Context context, View target)
    {
        try
        {
            if(target.requestFocus())
            {
                InputMethodManager inputManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(inputManager != null)
                {
                    inputManager.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses the window token of the currently focused view; with nothing focused there is no token
     * and the keyboard is left alone.
     */
    public void hideKeyboard(Activity activity)
    {
        if(activity == null)
        {
            return;
        }
        try
        {
            View view = activity.getCurrentFocus();
            if(view != null)
            {
                final InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void startChooser(Context context, Intent intent)
    {
        if(context == null)
        {
            return;
        }
        // setFlags replaces any flags already set on the intent with CLEAR_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Unlike scaleByDensity this keeps the fraction and does not divide by 1.5: 10 dp at density
     * 2.75 gives 27.5; a null context gives 0.
     */
    public float dpToPx(Context context, int dp)
    {
        if(context == null)
        {
            return 0;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * A time of 0 is shown as the localized unknown text; otherwise the skeleton is turned into
     * the locale's preferred order of month, day, year and 12-hour time, so a US locale keeps
     * month first while others may put the day first.
     */
    public String formatTimestamp(Context context, long time)
    {
        if(time != 0)
        {
            Locale locale = getLocale(context);
            return new SimpleDateFormat
                    (android.text.format.
                            DateFormat.getBestDateTimePattern(locale, "MM/dd/yyyy hh:mm aa")
                    , locale).format(time);
        }
        else
        {
            return context.getString(R.string.unknown);
        }
    }

    /**
     * API 24 and later take the first entry of the configuration's locale list; older versions
     * read the single locale field.
     */
    public Locale getLocale(Context context)
    {
        final boolean NOUGAT_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        return NOUGAT_OR_LATER ?  context.getResources()
                .getConfiguration().getLocales().get(0):
                context.getResources().getConfiguration().locale;
    }

    public AlertDialog showTwoButtonDialog(Activity activity,
                                           int message,
                                           int negativeButtonMessage,
                                           DialogInterface.OnClickListener cancel,
                                           int positiveButtonMessage,
                                           DialogInterface.OnClickListener ok)
    {
        // Not cancelable, so back or an outside tap cannot close it; a null listener still lets
        // the button dismiss the dialog.
        AlertDialog alert = new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setNegativeButton(negativeButtonMessage, cancel)
                .setPositiveButton(positiveButtonMessage, ok)
                .setCancelable(false)
                .create();
        alert.show();
        return alert;
    }

    /**
     * The only way to create a BackgroundTask, whose constructor is private; the returned task has
     * already been queued and started.
     */
    public BackgroundTask createTask(TaskParams p)
    {
        return new BackgroundTask(p);
    }

    /**
     * Its run does nothing; work that reads isCancelled can override run and stop once
     * BackgroundTask sets the package-private flag.
     */
    public static class CancellableRunnable implements Runnable
    {
        boolean cancelled = false;
        public boolean isCancelled()
        {
            return cancelled;
        }
        @Override
        public void run()
        {
        }
    }

    /**
     * Draws the view at its current size into a new ARGB bitmap, so the view must have been laid
     * out; a zero width or height makes createBitmap throw.
     */
    public Bitmap captureBitmap(View view)
    {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }

    /**
     * Runs the runnable right away only if the permission is already held. Otherwise it either
     * shows a rationale dialog whose positive button opens app settings, or asks the system, whose
     * answer arrives through the activity's permission callback with requestCode; the runnable is
     * not run in either case.
     */
    public void requestPermissionThen(Activity activity, String manifestPermission,
                                       int requestCode, int permissionRationaleRes
            , Runnable runnable)
    {
        if(!hasPermission(activity,manifestPermission))
        {
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity,manifestPermission))
            {
                UiHelper.getInstance().showTwoButtonDialog(activity,
                        permissionRationaleRes,
                        R.string.rejectPermission, null, R.string.gotoAppSetting
                        , (d, w)->
                        {
                            dismissAndOpenSettings(activity,d,w);
                        });
            }
            else
            {
                ActivityCompat.requestPermissions(activity,
                        new String[]{manifestPermission}
                        , requestCode);
            }
        }
        else if(runnable != null)
        {
            try
            {
                runnable.run();
            }
            catch (Exception e)
            {
                // An exception thrown by the runnable becomes an error toast instead of
                // propagating to the caller.
                showErrorOnUi(activity,e.getMessage());
            }
        }
    }

    /**
     * Click handler for the rationale dialog's settings button: closes the dialog first, then
     * opens this app's system settings page.
     */
    private void dismissAndOpenSettings(Activity activity,
                                        DialogInterface dialogInterface, int which)
    {
        dialogInterface.dismiss();
        openAppSettings(activity);
    }

    private void openAppSettings(Context context)
    {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the settings screen at this app's details page.
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        getInstance().startChooser(context,i);
    }
    /**
     * Opens the system document picker limited to openable image files; the result comes back
     * through the launcher's registered callback.
     */
    public void launchImagePicker(ActivityResultLauncher<Intent> l)
    {
        if(l== null) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.putExtra("android.content.extra.SHOW_ADVANCED", true);
        i.setType("image/*");
        l.launch(i);
    }
    /**
     * Removes image markup, trims, then caps the result at 50 characters: a 60-character text
     * becomes its first 47 characters plus the three-dot trailer, while exactly 50 characters are
     * kept whole.
     */
    public String shortenText(String input)
    {
        if(input == null)
        {
            return "";
        }
        String txt = input;
        txt = txt.replaceAll(ImageTagPatterns.imageTagRegex, "");
        txt = txt.trim();
        final int MAX_LEN = 50;
        String trailer = "...";
        if(txt.length()>MAX_LEN)
        {
            txt = txt.substring(0,MAX_LEN-trailer.length())+trailer;
        }
        return txt;
    }
    /**
     * Resolves a public host name on a separate thread so the caller waits at most millis; a
     * timeout, interruption or failed lookup leaves the address null and returns false. With
     * millis 1500 and a 3000 ms lookup, future.get times out and the result is false.
     */
    public boolean isOnline(int millis)
    {
        InetAddress inetAddress = null;
        try
        {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<InetAddress> future = executor.submit(() ->
            {
                try
                {
                    return InetAddress.getByName("google.com");
                }
                catch(UnknownHostException e)
                {
                    return null;
                }
            });
            // shutdown takes no new tasks but lets the submitted lookup finish, so the worker
            // thread ends once it returns.
            executor.shutdown();
            inetAddress = future.get(millis, TimeUnit.MILLISECONDS);
            future.cancel(true);
        }
        catch(InterruptedException | ExecutionException | TimeoutException ex) {
        }
        return !(inetAddress == null || inetAddress.equals(""));
    }

    /**
     * The wording depends on the Android version: API 29 and later use the savedInPictures
     * message, older versions the savedInPaintAndNotepad one; the toast is posted to the UI
     * thread.
     */
    public static void showSavedMessage(Activity activity)
    {
        if(activity == null)
        {
            return;
        }
        activity.runOnUiThread(()->
        {
            try
            {
                (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT?
                        Toast.makeText(activity,activity.getString(R.string.savedInPictures),Toast.LENGTH_LONG):
                        Toast.makeText(activity,activity.getString(R.string.savedInPaintAndNotepad),Toast.LENGTH_LONG)).show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });
    }
}
