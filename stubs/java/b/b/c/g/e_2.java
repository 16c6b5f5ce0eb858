package b.b.c.g;

/**
 * Stand-in for the component container type that factories are handed.
 */
public interface e_2 {
}
