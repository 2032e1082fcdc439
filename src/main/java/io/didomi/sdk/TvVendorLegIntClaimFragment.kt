package io.didomi.sdk

import android.content.Context

/** Where to object to the selected vendor's legitimate interest as a QR code on TV (opened from the TV vendor detail). */
internal class TvVendorLegIntClaimFragment : QrCodeFragment() {

    lateinit var consentController: ConsentController

    override fun onAttach(context: Context) {
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun initViews() {
        binding?.titleText?.text = consentController.legIntTitleLabel()
    }

    override fun bindData() {
        binding?.subtitleText?.text = consentController.legIntClaimDescription()
    }

    override fun setupListeners() {
        val image = binding?.logoImage ?: return
        image.setImageBitmap(consentController.legIntClaimLogo(image.resources.getDimensionPixelSize(R.dimen.didomi_tv_preferences_qr_code_size)))
    }

    override fun isSdkReady(): Boolean = ::consentController.isInitialized
}
