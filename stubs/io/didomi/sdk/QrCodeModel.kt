// Stand-in for the consent SDK's io.didomi.sdk.QrCodeModel (not in the tree): what the TV notice's
// QR code screen (TvQrCodeFragment) shows, the configuration's privacy policy as a QR code.
package io.didomi.sdk

import android.graphics.Bitmap

internal class QrCodeModel(
    private val configurationRepository: ConfigManager,
    private val languagesHelper: TranslationManager
) {
    private val privacyPolicyUrl get() = configurationRepository.getAppConfig().app.privacyPolicyURL

    fun titleText(): String = languagesHelper.translateText(
        configurationRepository.getAppConfig().notice.content.privacyPolicyLabel, "our_privacy_policy"
    )

    fun subtitleText(): String = privacyPolicyUrl

    fun qrCodeBitmap(size: Int): Bitmap? = QrCodeGenerator.createQrCode(privacyPolicyUrl, size)
}
