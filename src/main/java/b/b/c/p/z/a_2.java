package b.b.c.p.z;

import android.content.BroadcastReceiver;

import b.b.a.b.h.c_2;
import b.b.a.b.h.h;

/** Tells the {@link BroadcastReceiver.PendingResult} about the result when its task is completed. */
public final class a_2 implements c_2 {
  public final BroadcastReceiver.PendingResult b;
  public final boolean a;

  public a_2(boolean resultCodeEnabled, BroadcastReceiver.PendingResult pendingResult) {
    this.a = resultCodeEnabled;
    this.b = pendingResult;
  }

  @Override
  public final void a(h task) {
    if (a) {
      // 실패한 작업은 500 으로 알린다
      b.setResultCode(task.l() ? ((Integer) task.h()).intValue() : 500);
    }

    // Runs on every path; the broadcast is held until finish() is called.
    b.finish();
  }
}
