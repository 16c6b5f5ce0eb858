/*
 * Completes a held broadcast once a Task<Integer> finishes. onComplete optionally copies the
 * task's result into the broadcast's result code, using 500 when the task failed, and then always
 * calls finish().
 */
package b.b.c.p.z;

import android.content.BroadcastReceiver;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Tells the {@link BroadcastReceiver.PendingResult} about the result when its task is completed. */
public final class PendingResultFinisher implements OnCompleteListener<Integer> {
  public final BroadcastReceiver.PendingResult pendingResult;
  public final boolean resultCodeEnabled;

  public PendingResultFinisher(boolean resultCodeEnabled, BroadcastReceiver.PendingResult pendingResult) {
    this.resultCodeEnabled = resultCodeEnabled;
    this.pendingResult = pendingResult;
  }

  @Override
  public final void onComplete(Task<Integer> task) {
    // When resultCodeEnabled is false, the result code already on the PendingResult is left as it
    // was and only finish() runs. A successful task with result -1 sets -1.
    if (resultCodeEnabled) {
      // 실패한 작업은 500 으로 알린다
      pendingResult.setResultCode(task.isSuccessful() ? task.getResult() : 500);
    }

    // Runs on every path; the broadcast is held until finish() is called.
    pendingResult.finish();
  }
}
