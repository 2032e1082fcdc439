// Stand-in for the StartApp SDK's AdDisplayable (com.startapp.sdk.internal), which no registry
// serves: a loaded full-screen ad that can be shown over an activity.
package com.startapp.sdk.internal

import android.app.Activity

interface AdDisplayable {
    fun show(activity: Activity)
}
