/*
 * Decides which activities may show the overlay, using the config's included and excluded name
 * lists, which are copied in at construction.
 */
package com.ogury.display.internal

import android.app.Activity

internal class OverlayActivityFilter(
    private val overlayActivityConfig: SdkConfig.OverlayActivityConfig,
    private val showActivityClass: Class<out Activity>
) {

    private val includedActivityNames = mutableListOf<String>()
    private val excludedActivityNames = mutableListOf<String>()

    init {
        loadExcludedActivities()
        loadIncludedActivities()
    }

    private fun loadExcludedActivities() {
        if (overlayActivityConfig.excludedActivities.isNotEmpty()) {
            excludedActivityNames += overlayActivityConfig.excludedActivities
        }
    }

    private fun loadIncludedActivities() {
        if (overlayActivityConfig.includedActivities.isNotEmpty()) {
            includedActivityNames += overlayActivityConfig.includedActivities
        }
    }

    /**
     * The checks run in order. NoOpJsEngine is refused. Without includeAllActivities, only the
     * exact showActivityClass passes, not its subclasses. A match on any excluded substring
     * refuses. Otherwise some included name must be a substring of the activity name. So an empty
     * include list refuses everything, and an excluded "Main" refuses "com.app.MainActivity".
     */
    fun isActivityAllowed(activity: Activity): Boolean {
        return when {
            activity is NoOpJsEngine -> false

            (!overlayActivityConfig.includeAllActivities && activity::class.java != showActivityClass) -> false

            ActivityNames.nameOf(activity).let { activityName ->
                excludedActivityNames.any { activityName.contains(it) }
            } -> false

            else -> ActivityNames.nameOf(activity).let { activityName ->
                includedActivityNames.any { includedActivityName ->
                    activityName.contains(includedActivityName)
                }
            }
        }
    }
}
