/*
 * Tracks every activity from creation to destruction in one list ordered by creation, so that
 * currentActivity and finishAllActivity can reach them from anywhere through the static
 * application instance. onCreate also sets TGGlobal.basePath to the app's files folder with a
 * trailing slash and starts the ShareInstall SDK.
 */
package com.cyrodor.cyw.msmapp.base.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.sh.sdk.shareinstall.ShareInstall;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of live activities and sets up the local folder and the install SDK.
 */
public class TGApplication extends Application {
    /**
     * Set in onCreate; the static methods read it, so they work only after the application has
     * been created.
     */
    private static TGApplication application;
    /**
     * Live activities, oldest first; the lifecycle callbacks add each one on create and remove it
     * on destroy.
     */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        TGGlobal.basePath = getFilesDir().getPath() + "/";
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        ShareInstall.getInstance().init(this);
    }

    /** The activity on top of the stack, or null when none is alive. */
    public static Activity currentActivity() {
        List<Activity> activities = application.activities;
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static Context getContext() {
        return application;
    }

    public static void finishAllActivity() {
        // Loops over a copy, so removals made by the destroy callback cannot change the list being
        // iterated.
        for (Activity activity : new ArrayList<>(application.activities)) {
            activity.finish();
        }
    }
}
