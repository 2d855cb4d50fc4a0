/*
 * Checks that a task cancelled while it waits behind a busy one still ends properly: once it is
 * released, the cancel steps it was given run and the view it shows is hidden again.
 */
package app.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background tasks that the saving dialogs and progress views follow. */
@RunWith(RobolectricTestRunner.class)
public class UiHelperTest {

    @Test
    public void aTaskCancelledWhileWaitingHidesItsTargetAndRunsItsCancelSteps() throws Exception {
        UiHelper helper = UiHelper.getInstance();
        // The first task blocks on this latch, so the queue stays busy and the second task cannot
        // start yet.
        CountDownLatch running = new CountDownLatch(1);
        helper.createTask(new UiHelper.TaskParams(null, null, () -> {
            try {
                running.await();
            } catch (InterruptedException ignored) {
            }
        }, null));
        View progress = new View(RuntimeEnvironment.getApplication());
        AtomicBoolean cancelled = new AtomicBoolean();
        UiHelper.BackgroundTask waiting = helper.createTask(
                new UiHelper.TaskParams(progress, null, () -> { }, null, () -> cancelled.set(true)));
        // The progress view is shown as soon as the task is created, before it runs.
        assertEquals(View.VISIBLE, progress.getVisibility());

        // The task is cancelled first and only then is the blocking task released, so the cancel
        // is seen while the task is still waiting.
        waiting.cancelIfRunning();
        running.countDown();
        // The main looper is run every 10 ms for up to 20 seconds. The loop itself does not fail,
        // so a timeout shows up in the assertion after it.
        long end = System.currentTimeMillis() + 20_000;
        while (!cancelled.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(cancelled.get());
        assertEquals(View.GONE, progress.getVisibility());
    }
}
