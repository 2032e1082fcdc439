/*
 * Fills the QR code screen's title, subtitle and logo image from an injected ConsentController.
 * The model is injected in onAttach, before the base class's own attach work. isSdkReady reports
 * whether that injection happened.
 */
package io.didomi.sdk

import android.content.Context

/** The vendor's IAB page as a QR code on TV (the injector's TvQrCodeFragment2). */
internal class TvQrCodeFragment2 : QrCodeFragment() {

    lateinit var model: ConsentController

    override fun onAttach(context: Context) {
        // With no component, the inject call is skipped and model stays uninitialized, so
        // isSdkReady returns false.
        Didomi.getInstance().component?.inject(this)
        super.onAttach(context)
    }

    override fun initViews() {
        binding?.titleText?.text = model.iabTransparencyLabel()
    }

    override fun bindData() {
        val binding = binding
        // Returns early when the binding or its subtitle view is missing.
        if (binding?.subtitleText == null) {
            return
        }
        binding.subtitleText.text = model.iabPolicyLinkDescription()
    }

    override fun setupListeners() {
        val binding = binding
        if (binding?.logoImage == null) {
            return
        }
        val imageView = binding.logoImage
        // The pixel size from this dimension resource is passed to policyLogo as the bitmap size.
        val iconSize = imageView.resources
            .getDimensionPixelSize(R.dimen.didomi_tv_preferences_qr_code_size)

        imageView.setImageBitmap(model.policyLogo(iconSize))
    }

    override fun isSdkReady(): Boolean {
        return ::model.isInitialized
    }

    companion object
}
