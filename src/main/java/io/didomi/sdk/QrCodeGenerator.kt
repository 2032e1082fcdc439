/*
 * Builds a QR code bitmap with ZXing: the text is encoded into a square bit matrix, each module
 * becomes a black or white pixel, and the pixels are copied into an ARGB bitmap. When encoding
 * fails with IllegalArgumentException the method returns null instead.
 */
package io.didomi.sdk

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Utility class for generating QR code bitmaps.
 */
internal object QrCodeGenerator {
    /**
     * Builds a bitmap with the QR code for the given text and given size.
     */
    fun createQrCode(text: String?, size: Int): Bitmap? {
        val writer = QRCodeWriter()
        val bitMatrix: BitMatrix = try {
            writer.encode(text, BarcodeFormat.QR_CODE, size, size, null)
        } catch (e: IllegalArgumentException) {
            // Only IllegalArgumentException is turned into null; other exceptions still propagate.
            return null
        }
        // Dimensions come from the matrix, not from size, because the writer can return a larger
        // matrix when the code needs more room.
        val width = bitMatrix.width
        val height = bitMatrix.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            // Pixels are row-major: with width 200, pixel (5, 2) lands at index 2 * 200 + 5 = 405.
            val offset = y * width
            for (x in 0 until width) {
                pixels[offset + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // A stride of width matches the row-major layout of the array filled above.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }
}
