package io.didomi.sdk

import android.content.Context

/** The selected vendor's privacy policy as a QR code on TV (opened from the TV vendor detail). */
internal class TvVendorPrivacyFragment : QrCodeFragment() {

    lateinit var model: ConsentController

    override fun onAttach(context: Context) {
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun initViews() {
        binding?.titleText?.text = model.privacyPolicyScreenTitle()
    }

    override fun bindData() {
        binding?.subtitleText?.text = model.privacyPolicyDescription()
    }

    override fun setupListeners() {
        val image = binding?.logoImage ?: return
        image.setImageBitmap(model.privacyPolicyLogo(image.resources.getDimensionPixelSize(R.dimen.didomi_tv_preferences_qr_code_size)))
    }

    override fun isSdkReady(): Boolean = ::model.isInitialized
}
