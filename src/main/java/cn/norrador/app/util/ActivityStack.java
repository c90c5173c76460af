/*
 * Keeps a static map from an activity class to one instance: register stores it, getActivity and
 * isActive look it up, and unregister drops the entry keyed by the activity's runtime class.
 */
package cn.norrador.app.util;

import android.annotation.TargetApi;
import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ActivityStack {

    /**
     * Insertion-ordered; registering a class again replaces its activity but keeps the entry's
     * original position.
     */
    public static HashMap<Class<?>, Activity> activities = new LinkedHashMap<>();

    public static void register(Activity activity, Class<?> cls) {
        activities.put(cls, activity);
    }

    @TargetApi(17)
    public static <T extends Activity> boolean isActive(Class<T> cls) {
        Activity activity = ActivityStack.getActivity(cls);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }

        return true;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T getActivity(Class<T> cls) {
        return (T) activities.get(cls);
    }

    public static void unregister(Activity activity) {
        if (activities.containsValue(activity)) {
            activities.remove(activity.getClass());
        }
    }

}
