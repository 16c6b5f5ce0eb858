/*
 * Drives PendingResultFinisher, with result codes enabled, against a real PendingResult. It checks
 * the code the finisher sets and that finish() ran.
 */
package b.b.c.p.z;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;

import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;

@RunWith(RobolectricTestRunner.class)
public class PendingBroadcastTest {

    /**
     * Builds a fresh PendingResult on each call, so each task's outcome is checked on its own.
     */
    public BroadcastReceiver.PendingResult complete(Task<Integer> task) {
        BroadcastReceiver.PendingResult pending = new BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0);
        new PendingResultFinisher(true, pending).onComplete(task);
        return pending;
    }

    @Test
    public void finishesWithTaskResultOr500() {
        BroadcastReceiver.PendingResult done = complete(new Task<>(true, -1));
        assertEquals(-1, done.getResultCode());
        // Robolectric's shadow completes this future when finish() is called.
        assertTrue(((ShadowBroadcastPendingResult) Shadow.extract(done)).getFuture().isDone());

        // A failed task with no result reports 500.
        assertEquals(500, complete(new Task<>(false, null)).getResultCode());
    }
}
