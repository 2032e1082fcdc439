/*
 * Handles banner load failures by logging the error with its advertising entity and making the
 * binding's placeholder visible where the ad would be.
 */
package ads

import androidx.core.view.isVisible
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import databinding.AdBinding
import app.logging.LoggerProvider

internal class BannerErrorHandler(
    private val advertising: AdvertisingEntity,
    private val binding: AdBinding
): (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        LoggerProvider.logger.error("[GamAdView] Error while loading ad $advertising", throwable)
        binding.placeholder.root.isVisible = true
    }
}
