package com.sylarex.thinkernewview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: a global context for logging and HTTP helpers, a main-thread poster for engine
 * observers, and the count of started activities (alarms are shown only while it is nonzero).
 */
public class CrashApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static CrashApplication instance;
    /** Number of activities between onStart and onStop; 0 means the app is in the background. */
    public static int mFinalCount;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Activity> activities = new ArrayList<Activity>();

    public static CrashApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
        // The image loader the screens use throws until it has a configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** Keeps a registered activity (the login page) while it lives. */
    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mFinalCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mFinalCount--;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
