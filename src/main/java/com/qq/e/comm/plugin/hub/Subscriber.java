/*
 * Holds its owner only weakly, so a subscription never keeps the owner alive; isAlive is
 * package-private, so only classes in the hub package check it.
 */
package com.qq.e.comm.plugin.hub;

import java.lang.ref.WeakReference;

/**
 * Receives an Event's data while its owner, held weakly, is alive.
 */
public abstract class Subscriber<T> {
    private final WeakReference<Object> owner;

    public Subscriber(Object owner) {
        this.owner = new WeakReference<>(owner);
    }

    boolean isAlive() {
        return owner.get() != null;
    }

    public abstract void onEvent(T data);
}
