/*
 * Relays interstitial full-screen events to the load callback's handlers: dismissal calls
 * onDismissed, and a failure to show calls onFailed with an AdLoadException.
 */
package ads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class FullScreenCallback(
    private val owner: InterstitialAdController.InterstitialLoadCallback
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        owner.onDismissed?.invoke()
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        super.onAdFailedToShowFullScreenContent(error)
        owner.onFailed?.invoke(AdLoadException(error))
    }

    /**
     * Clicks go only to the base class; no handler is told.
     */
    override fun onAdClicked() {
        super.onAdClicked()
    }
}
