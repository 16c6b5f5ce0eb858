package b.b.a.b.h;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Play services task executors: a runs on the main thread.
 */
public final class j {
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);
}
