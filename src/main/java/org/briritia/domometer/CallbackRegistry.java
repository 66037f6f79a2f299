/*
 * Registration and lookup go through a UUID placed in the Intent, so any later holder of that
 * Intent can reach the callback. attach() registers and tags the intent, dispatch() runs the
 * callback without removing it, and detach() removes it. An intent without the id, or with an id
 * not in the map, is ignored by both dispatch() and detach().
 */
package org.briritia.domometer;

import android.content.Intent;

import java.util.HashMap;
import java.util.UUID;

/**
 * Keeps callbacks for started activities, keyed by an id stored in the intent extras.
 */
public class CallbackRegistry {
    public interface ResultCallback<T> {
        void accept(T value);
    }

    private static final String TAG;
    /**
     * Static and shared by every caller; an entry and whatever its callback captures stay
     * referenced until detach() is called.
     */
    private static HashMap<UUID, ResultCallback> callbacks;

    static {
        TAG = CallbackRegistry.class.getSimpleName();
        CallbackRegistry.callbacks = new HashMap<UUID, ResultCallback>();
    }

    public static void detach(final Intent intent) {
        if (intent.hasExtra("extra-callback-id")) {
            final UUID id = (UUID)intent.getSerializableExtra("extra-callback-id");
            if (id != null && CallbackRegistry.callbacks.containsKey(id)) {
                CallbackRegistry.callbacks.remove(id);
                String.format("Detached callback %s, total callbacks count: %d", id, CallbackRegistry.callbacks.size());
            }
        }
    }

    /**
     * The entry is left in place, so one id can be dispatched to any number of times.
     */
    public static <T> void dispatch(final Intent intent, final T value) {
        if (intent.hasExtra("extra-callback-id")) {
            final UUID id = (UUID)intent.getSerializableExtra("extra-callback-id");
            if (id != null && CallbackRegistry.callbacks.containsKey(id)) {
                CallbackRegistry.callbacks.get(id).accept(value);
            }
        }
    }

    public static <T> void attach(final Intent intent, final ResultCallback<T> callback) {
        // A fresh random UUID per call keeps two registrations of the same callback apart.
        final UUID id = UUID.randomUUID();
        CallbackRegistry.callbacks.put(id, callback);
        intent.putExtra("extra-callback-id", id);
    }
}
