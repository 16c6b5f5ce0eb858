package com.google.firebase.components;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the component container: it holds the registered components by type.
 */
public class ComponentRuntime implements ComponentContainer {
    public final Map<Class<?>, Set<?>> components;

    public ComponentRuntime(Map<Class<?>, Set<?>> components) {
        this.components = components;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Set<T> setOf(Class<T> type) {
        Set<?> set = components.get(type);
        return set == null ? Collections.emptySet() : (Set<T>) set;
    }
}
