package com.ixnovik.homehelper.business.event;

import android.os.Bundle;

/**
 * description : 发给某个页面的事件，receivers compare getActivitySimpleName with their own simple
 * class name. control 0 asks for a reload; other values carry their data in the bundle, which the
 * sender fills through getBundle.
 */
public class ActivityFragmentReceiverEvent {
    private String activitySimpleName;
    private int control;
    private Bundle bundle = new Bundle();

    public ActivityFragmentReceiverEvent(String activitySimpleName, int control) {
        this.activitySimpleName = activitySimpleName;
        this.control = control;
    }

    public String getActivitySimpleName() {
        return activitySimpleName;
    }

    public int getControl() {
        return control;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
