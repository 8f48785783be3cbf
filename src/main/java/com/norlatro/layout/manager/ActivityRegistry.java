/*
 * Keeps one process-wide map from an activity's class name to the instance registered last for
 * that class. Callers reach a page by class name alone. Every method is synchronized on the single
 * instance, so register, unregister and lookup may run on different threads.
 */
package com.norlatro.layout.manager;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** The module's live activities by class name, so one page can report to another. */
public final class ActivityRegistry {
    private static final ActivityRegistry INSTANCE = new ActivityRegistry();

    /**
     * Keyed by Class.getName(), so two live instances of one class share a slot and only the one
     * registered last is kept.
     */
    private final Map<String, Activity> activities = new HashMap<>();

    private ActivityRegistry() {
    }

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        activities.put(activity.getClass().getName(), activity);
    }

    /** Forgets the activity unless a newer one of its class took its place. */
    public synchronized void unregister(Activity activity) {
        // Compared by identity: an older instance that unregisters after a newer one of its class
        // registered leaves the newer entry in place.
        if (activities.get(activity.getClass().getName()) == activity) {
            activities.remove(activity.getClass().getName());
        }
    }

    /** The live activity of that class, or null. */
    public synchronized Activity getActivity(String className) {
        return activities.get(className);
    }
}
