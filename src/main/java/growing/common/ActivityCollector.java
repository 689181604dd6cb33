package growing.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the screens of a multi-step flow (yearbook making, relation binding, dynamic album) so the
 * flow can close them together. Finished screens are dropped from the list on each call.
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        prune();
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The collected, still running screen of the given class, or null
     */
    public static Activity getActivity(Class<?> cls) {
        prune();
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Closes every collected screen
     */
    public static void finishAll() {
        prune();
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Closes the selection screens: every collected screen after the first one, which is the screen
     * the flow started from and stays open
     */
    public static void finishSelect() {
        prune();
        while (activities.size() > 1) {
            activities.remove(activities.size() - 1).finish();
        }
    }

    private static void prune() {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
    }
}
