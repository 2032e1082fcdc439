// Stand-in for an Outbrain SDK internal that app.callback.ActionRunnable calls; declaration only.
package com.fentario.OBSDK.Utilities

import android.content.Context
import com.fentario.OBSDK.Entities.OBLocalSettings

abstract class IronSourceService { companion object { @JvmStatic external fun a(context: Context, settings: OBLocalSettings) } }
