package com.google.firebase.components;

import java.util.Set;

/**
 * Stand-in for the component container type that factories are handed: setOf() gives the set of
 * components registered for one type.
 */
public interface ComponentContainer {
    <T> Set<T> setOf(Class<T> type);
}
