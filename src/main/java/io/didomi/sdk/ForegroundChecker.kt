/*
 * Runs a callback once the app is in the foreground. It runs at once if a process named after the
 * package currently has foreground importance; otherwise it runs when an activity is next resumed.
 * The lifecycle listener unregisters itself before invoking the callback, so it fires at most once
 * per whenInForeground call.
 */
package io.didomi.sdk

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle

object ForegroundChecker {

    /**
     * A missing activity service or process list counts as background. Only a process whose name
     * equals the package name is checked, so other processes of the app with a suffixed name do
     * not count.
     */
    private fun isAppInForeground(application: Application): Boolean {
        val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        val appProcesses = activityManager.runningAppProcesses ?: return false
        val packageName = application.packageName
        for (appProcess in appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && appProcess.processName == packageName
            ) {
                return true
            }
        }
        return false
    }

    fun whenInForeground(application: Application, callback: ForegroundCallback) {
        if (isAppInForeground(application)) {
            callback.onForeground()
        } else {
            application.registerActivityLifecycleCallbacks(
                ForegroundLifecycleCallbacks(application, callback)
            )
        }
    }

    private class ForegroundLifecycleCallbacks(
        private val application: Application,
        private val callback: ForegroundCallback,
    ) : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            // Unregistering first keeps a later resume from calling the callback again.
            application.unregisterActivityLifecycleCallbacks(this)
            callback.onForeground()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Do nothing
        }

        override fun onActivityStarted(activity: Activity) {
            // Do nothing
        }

        override fun onActivityPaused(activity: Activity) {
            // Do nothing
        }

        override fun onActivityStopped(activity: Activity) {
            // Do nothing
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // Do nothing
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Do nothing
        }
    }

    interface ForegroundCallback {
        fun onForeground()
    }
}
