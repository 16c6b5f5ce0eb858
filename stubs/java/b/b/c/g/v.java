package b.b.c.g;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the component container: it holds the registered components by type, and c()
 * gives the set registered for one type.
 */
public class v implements e_2 {
    public final Map<Class<?>, Set<?>> components;

    public v(Map<Class<?>, Set<?>> components) {
        this.components = components;
    }

    @SuppressWarnings("unchecked")
    public <T> Set<T> c(Class<T> type) {
        Set<?> set = components.get(type);
        return set == null ? Collections.emptySet() : (Set<T>) set;
    }
}
