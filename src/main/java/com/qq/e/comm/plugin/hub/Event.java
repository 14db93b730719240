/*
 * Subscribers are never removed, only skipped once their owner is collected. emit runs on the
 * caller's thread in subscription order, and CopyOnWriteArrayList iterates a snapshot, so
 * subscribing during an emit or from another thread cannot throw ConcurrentModificationException;
 * a subscriber added mid-emit misses that value.
 */
package com.qq.e.comm.plugin.hub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each emitted value to the subscribers whose owners are still alive.
 */
public class Event<T> {
    private final List<Subscriber<T>> subscribers = new CopyOnWriteArrayList<>();

    public void subscribe(Subscriber<T> subscriber) {
        subscribers.add(subscriber);
    }

    public void emit(T data) {
        for (Subscriber<T> subscriber : subscribers) {
            if (subscriber.isAlive()) {
                subscriber.onEvent(data);
            }
        }
    }
}
