/*
 * Keeps a static list of activities so that finisAll can finish every registered one that isn't
 * already finishing, then empty the list.
 */
package com.example.administrator.sdsweather.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollector {
    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finisAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing after the loop rather than inside it keeps the list from changing while it is
        // being iterated.
        activities.clear();
    }
}
