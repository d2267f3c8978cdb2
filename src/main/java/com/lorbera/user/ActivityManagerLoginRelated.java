package com.lorbera.user;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open login and registration screens (BaseActivityLoginRelated), so the main page can close
 * them all once the user is in.
 */
public class ActivityManagerLoginRelated {
    private static final ActivityManagerLoginRelated instance = new ActivityManagerLoginRelated();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManagerLoginRelated getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
