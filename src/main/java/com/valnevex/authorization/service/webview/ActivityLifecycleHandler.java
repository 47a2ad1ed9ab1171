/*
 * Fires an action when one given activity is destroyed. Registering an instance with the
 * Application is left to the caller, since the constructor only stores the activity and the
 * action. On each destroy event the activity is compared by identity with the stored one. A match
 * unregisters the handler and then runs the action, and every other lifecycle event is ignored.
 * The stored activity stays strongly referenced until then.
 */
package com.valnevex.authorization.service.webview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Runs an action once, when the given activity is destroyed, and then stops listening.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    public Activity mActivity;
    public Runnable mOnDestroyed;

    public ActivityLifecycleHandler(Activity activity, Runnable onDestroyed) {
        mActivity = activity;
        mOnDestroyed = onDestroyed;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == mActivity) {
            // Unregistering first means the action runs once per registration, even if it throws
            // or destroys more activities.
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            mOnDestroyed.run();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
}
