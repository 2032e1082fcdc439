package shadows

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.awt.Color
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import java.io.FileInputStream
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow

/**
 * Stand-in for Android's PdfRenderer on the Robolectric host, whose native pdfium is missing:
 * Apache PDFBox opens the descriptor's PDF, gives the page count and sizes (points) and draws a
 * page into the given Bitmap. Registered for every run in robolectric.properties.
 */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject
    private lateinit var owner: PdfRenderer
    lateinit var document: PDDocument
    lateinit var pdf: PDFRenderer

    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        // Reading closes the descriptor (ParcelFileDescriptor.close() itself needs java.io opened to Robolectric).
        document = Loader.loadPDF(FileInputStream(input.fileDescriptor).use { it.readBytes() })
        pdf = PDFRenderer(document)
    }

    @Implementation
    protected fun getPageCount(): Int = document.numberOfPages

    @Implementation
    protected fun openPage(index: Int): PdfRenderer.Page {
        require(index in 0 until document.numberOfPages) { "Invalid page index" }
        return Shadow.newInstance(
            PdfRenderer.Page::class.java,
            arrayOf(PdfRenderer::class.java, Int::class.javaPrimitiveType),
            arrayOf(owner, index),
        )
    }

    @Implementation
    protected fun close() {
        document.close()
    }

    @Implementation
    protected fun finalize() = Unit
}

/** The stand-in's page: sizes in points, drawn by PDFBox through the given transform and clip. */
@Implements(PdfRenderer.Page::class)
class ShadowPdfPage {
    private lateinit var renderer: ShadowPdfRenderer
    private var index = 0
    private var width = 0
    private var height = 0

    @Implementation
    protected fun __constructor__(owner: PdfRenderer, index: Int) {
        renderer = Shadow.extract(owner)
        this.index = index
        val page = renderer.document.getPage(index)
        val box = page.cropBox
        val turned = page.rotation % 180 != 0
        width = (if (turned) box.height else box.width).toInt()
        height = (if (turned) box.width else box.height).toInt()
    }

    @Implementation protected fun getIndex() = index
    @Implementation protected fun getWidth() = width
    @Implementation protected fun getHeight() = height

    // Like pdfium, draws the page's content over what the bitmap holds; a null transform fits the page to it.
    @Implementation
    protected fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
        val w = destination.width
        val h = destination.height
        val pixels = IntArray(w * h).also { destination.getPixels(it, 0, w, 0, 0, w, h) }
        val layer = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        layer.createGraphics().apply {
            background = Color(0, 0, 0, 0)
            destClip?.let { clipRect(it.left, it.top, it.width(), it.height()) }
            if (transform == null) {
                scale(w / width.toDouble(), h / height.toDouble())
            } else {
                val v = FloatArray(9).also { transform.getValues(it) }
                transform(AffineTransform(v[0], v[3], v[1], v[4], v[2], v[5]))
            }
            renderer.pdf.renderPageToGraphics(index, this)
            dispose()
        }
        val base = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB).apply { setRGB(0, 0, w, h, pixels, 0, w) }
        base.createGraphics().apply { drawImage(layer, 0, 0, null); dispose() }
        base.getRGB(0, 0, w, h, pixels, 0, w)
        destination.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    @Implementation protected fun close() = Unit

    @Implementation protected fun finalize() = Unit
}
