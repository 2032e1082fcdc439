package sdk.attribution

import android.content.Context

/** The attribution ids of another version's SDK layer, as app.dispatch.TaskRunnable kind 2 reads them. */
abstract class AttributionIds {
    abstract fun advertiserId(): String?

    companion object {
        @JvmStatic external fun fromContext(context: Context): AttributionIds?
    }
}
