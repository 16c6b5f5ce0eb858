package b.b.a.b.h;

import java.util.concurrent.Executor;

/**
 * Stand-in for a Play services task, handed out already completed: l() tells whether it
 * succeeded, h() gives its result, b() runs a completion listener on the given executor.
 */
public class h<T> {
    public final boolean success;
    public final T result;

    public h(boolean success, T result) {
        this.success = success;
        this.result = result;
    }

    public h<T> b(Executor executor, c_2<T> listener) {
        executor.execute(() -> listener.a(this));
        return this;
    }

    public boolean l() {
        return success;
    }

    public T h() {
        return result;
    }
}
