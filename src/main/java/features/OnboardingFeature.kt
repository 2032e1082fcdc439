package features

import androidx.annotation.StringRes
import fr.torrolix.midezo.clone.R

/**
 * One feature of the app presented during onboarding, with its title and its line of text. The
 * entries keep the lower-case names the onboarding screens use.
 */
@Suppress("EnumEntryName")
enum class OnboardingFeature(@StringRes val title: Int, @StringRes val description: Int) {
    topics(R.string.onboarding_feature_topics_title, R.string.onboarding_feature_topics_text),
    favorites(R.string.onboarding_feature_favorites_title, R.string.onboarding_feature_favorites_text),
    kiosk(R.string.onboarding_feature_kiosk_title, R.string.onboarding_feature_kiosk_text),
    audio(R.string.onboarding_feature_audio_title, R.string.onboarding_feature_audio_text),
    notifications(R.string.onboarding_feature_notifications_title, R.string.onboarding_feature_notifications_text);

    companion object {
        /** The features the onboarding pager presents, in order. */
        val allFeatures: Lazy<List<OnboardingFeature>> = lazy { entries.toList() }
    }
}
