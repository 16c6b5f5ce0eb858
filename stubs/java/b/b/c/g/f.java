package b.b.c.g;

/**
 * Stand-in for a component factory: builds its component from the container.
 */
public interface f {
    Object a(e_2 container);
}
