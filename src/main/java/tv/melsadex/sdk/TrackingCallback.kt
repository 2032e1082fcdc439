/*
 * Logs the outcome of each tracking request under the tracker view's tag; nothing is retried.
 */
package tv.melsadex.sdk

import network.Call
import network.Callback
import http.Response
import tv.melsadex.sdk.utils.logger.MelsadexLog
import java.io.IOException

class TrackingCallback : Callback {
    override fun onFailure(e: IOException?) {
        // A null exception logs the text "null".
        MelsadexLog.d(AdOpportunityTrackerView.TAG, e?.message.toString())
    }

    override fun onResponse(call: Call, response: Response) {
        MelsadexLog.d(AdOpportunityTrackerView.TAG, "t:adSlotVisible")
    }
}
