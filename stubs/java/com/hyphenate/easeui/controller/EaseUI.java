/*
 * Stand-in for EaseUI (the Hyphenate/Easemob chat UI kit)'s com.hyphenate.easeui.controller.EaseUI (plain stand-in): keeps the stack of chat activities in the foreground.
 */
package com.hyphenate.easeui.controller;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class EaseUI {

    private static final EaseUI INSTANCE = new EaseUI();

    private final List<Activity> activityList = new ArrayList<Activity>();

    private EaseUI() {
    }

    public static synchronized EaseUI getInstance() {
        return INSTANCE;
    }

    public synchronized void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activityList.remove(activity);
    }
}
