package com.google.firebase.components;

/**
 * Stand-in for a component factory: builds its component from the container.
 */
public interface ComponentFactory {
    Object create(ComponentContainer container);
}
