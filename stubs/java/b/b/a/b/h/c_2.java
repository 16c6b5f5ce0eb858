package b.b.a.b.h;

/**
 * Stand-in for the task completion listener of the Play services tasks.
 */
public interface c_2<T> {
    void a(h<T> task);
}
