/*
 * TV version of the QR code screen that fills the title, subtitle and QR image from a QrCodeModel
 * injected when the fragment attaches.
 */
package io.didomi.sdk

import android.content.Context

internal class TvQrCodeFragment : QrCodeFragment() {
  lateinit var model: QrCodeModel

  override fun isSdkReady(): Boolean {
    // Reports ready only once the injection in onAttach has set the model.
    return this::model.isInitialized
  }

  override fun setupListeners() {
    binding?.logoImage?.let { qrCodeImage ->
      val qrCodeSizePx = qrCodeImage.resources.getDimensionPixelSize(
        R.dimen.didomi_tv_preferences_qr_code_size
      )

      // The bitmap is generated at the pixel size taken from the TV QR code dimension resource.
      qrCodeImage.setImageBitmap(model.qrCodeBitmap(qrCodeSizePx))
    }
  }

  override fun bindData() {
    val subtitle = binding?.subtitleText ?: return
    subtitle.text = model.subtitleText()
  }

  override fun initViews() {
    binding?.titleText?.let { title ->
      title.text = model.titleText()
    }
  }

  override fun onAttach(context: Context) {
    // Injection runs before super.onAttach, so the model is set before the base class continues
    // attaching.
    Didomi.getInstance().component?.inject(this)

    super.onAttach(context)
  }
}
