/*
 * Shows a URL passed in its intent as a 500x500 QR code, together with the URL text and an
 * optional title. newIntent packs both extras. onCreate reads them and renders the code into a
 * bitmap kept for the activity's lifetime, and onDestroy recycles that bitmap.
 */
package io.fenteno.views

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.fenteno.databinding.PlyActivityTvLinkBinding
import io.fenteno.ext.PLYLogger

class PLYTVLinkActivity : FragmentActivity() {

    companion object {

        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"
        fun newIntent(context: Context,  url: String, title: String?): Intent = Intent(context, PLYTVLinkActivity::class.java).apply {
            putExtra(EXTRA_URL, url)
            putExtra(EXTRA_TITLE, title)
        }
    }

    private val binding by lazy {
        PlyActivityTvLinkBinding.inflate(
            layoutInflater
        )
    }

    private lateinit var bitmap: Bitmap

    /**
     * Each cell of the encoded matrix becomes one black or white pixel. If encoding throws, the
     * error is logged and the unpainted bitmap is returned, so the caller still gets an image.
     */
    private fun generateQRCode(text: String): Bitmap {

        val qrCodeWidth = 500
        val qrCodeHeight = 500
        val bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888)
        val codeWriter = QRCodeWriter()
        try {
            val bitmatrix = codeWriter.encode(text, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeHeight, null)

            for (x in 0 until qrCodeWidth) {
                for (y in 0 until qrCodeHeight) {
                    bitmap.setPixel(x, y, if (bitmatrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
        } catch (er: Exception) {
            PLYLogger.e("Error generating QR Code ${er.message}", er)
        }

        return bitmap
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // A missing URL extra is encoded as an empty string, while the URL text view below
        // receives null.
        val qrCodeURL = intent.extras?.getString(EXTRA_URL) ?: ""
        bitmap = generateQRCode(qrCodeURL)
        binding.qrCode.setImageBitmap(bitmap)
        binding.url.text = intent.extras?.getString(EXTRA_URL)
        binding.title.text = intent.extras?.getString(EXTRA_TITLE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the pixel memory of the bitmap assigned in onCreate. The image view still
        // references it, so this must stay after the view is no longer drawn.
        bitmap.recycle()
    }
}
