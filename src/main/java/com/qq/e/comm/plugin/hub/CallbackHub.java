/*
 * Joins key and class name with # so one key holds a separate object per callback class. Both
 * methods lock the class, so concurrent gets of a missing entry share one instance; after remove
 * the next get builds a new one, leaving earlier subscribers on an object that is no longer handed
 * out.
 */
package com.qq.e.comm.plugin.hub;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one callback object per key and type, made with its no-arg constructor on first use.
 */
public class CallbackHub {
    private static final Map<String, Object> callbacks = new HashMap<>();

    public static synchronized <T> T get(String key, Class<T> type) {
        String id = key + "#" + type.getName();
        Object callback = callbacks.get(id);
        if (callback == null) {
            try {
                callback = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A class without a usable no-arg constructor, or one whose constructor throws,
                // surfaces as IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
            callbacks.put(id, callback);
        }
        return type.cast(callback);
    }

    public static synchronized void remove(String key, Class<?> type) {
        callbacks.remove(key + "#" + type.getName());
    }
}
