/*
 * Prints one bitmap as a single-page PDF through the Android print framework. onLayout reports a
 * one-page photo document unless the layout was cancelled, and the framework then calls onWrite.
 * onWrite draws the bitmap unscaled at the top-left of a page whose size is the bitmap's width and
 * height, and streams the PDF to the given file descriptor. The A4 size chosen from mOrientation
 * only goes into the print attributes, while the page keeps the bitmap's dimensions.
 */
package app.ui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.pdf.PrintedPdfDocument
import java.io.FileOutputStream

/**
 * This Adapter class will hold all of the PDF spec info and tell the system how to setup our printer accordingly
 */
class PdfPrintAdapter(
    private val context: Context,
    private val bitmap: Bitmap,
    private val mOrientation: Int
) : PrintDocumentAdapter() {
    private val title = "My Bitmap"

    override fun onLayout(
        oldAttributes: PrintAttributes,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal,
        callback: LayoutResultCallback,
        extras: Bundle
    ) {
        // A cancelled layout must report onLayoutCancelled and return no document info.
        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return // stop this method from executing further
        }
        //This class will inform the system that it is done formatting the data to be printed
        val info = PrintDocumentInfo.Builder(title)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO)
            .setPageCount(1)
            .build()

        //this is the end of the layout phase
        callback.onLayoutFinished(info, true)
    }

    /**
     * Ignores the requested page ranges, always writes the one page and reports ALL_PAGES as
     * written.
     */
    override fun onWrite(
        pages: Array<PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        callback: WriteResultCallback
    ) {

        // orientation 1 is landscape, anything else is portrait
        val printSize = if (mOrientation == 1) PrintAttributes.MediaSize.ISO_A4.asLandscape() else PrintAttributes.MediaSize.ISO_A4.asPortrait()

        // Declared outside the try so that finally can close them whether writing succeeded or
        // threw.
        var fileOutputStream: FileOutputStream? = null
        var document: PrintedPdfDocument? = null
        try {
            fileOutputStream = FileOutputStream(destination.fileDescriptor)

            val printAttributes = PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(printSize)
                .setResolution(PrintAttributes.Resolution("pdf", "pdf", bitmap.width, bitmap.height))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build()
            document = PrintedPdfDocument(context, printAttributes)

            val pageInfo = PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create()
            val page = document.startPage(pageInfo)

            val canvas = page.canvas
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            document.finishPage(page)
            document.writeTo(fileOutputStream)
            // Closing again in finally does no harm, since those calls sit in runCatching and a
            // second close cannot escape.
            document.close()
            fileOutputStream.close()
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: java.lang.Exception) {
            // Any exception from drawing or writing is reported as a failure, with its string form
            // as the message.
            callback.onWriteFailed(e.toString())
        } finally {
            runCatching { document?.close() }
            runCatching { fileOutputStream?.close() }
        }
    }
}
