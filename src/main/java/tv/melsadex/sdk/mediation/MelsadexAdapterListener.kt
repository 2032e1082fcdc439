package tv.melsadex.sdk.mediation

import tv.melsadex.sdk.AdOpportunityTrackerView
import tv.melsadex.sdk.AdRatio

/** Exposed callbacks for external adapters */
interface MelsadexAdapterListener {
    /** Called with the tracker view of an ad opportunity. */
    fun adOpportunityTrackerView(trackerView: AdOpportunityTrackerView)

    /** Called when the ad ratio is updated. */
    fun onRatioUpdated(adRatio: AdRatio)
}
