package reader.pagecache

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import com.bumptech.glide.Glide
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.repository.BaseListener
import java.io.File
import java.io.InputStream
import pdf.loader.BitmapLoadListener
import pdf.loader.UiThreadListener

/** The reader's copies of an issue's page PDFs, in the app's cache folder. */
class PageFileCache(context: Context) {
    private val directory = File(context.cacheDir, "onereader-pages").apply { mkdirs() }

    /** The cache file of [filename]; a "#n" page suffix is not part of the name. */
    fun fileFor(filename: String): File = File(directory, filename.substringBefore('#'))

    /** Copies [input] to [filename]'s cache file and closes it; the listener gets the file. */
    fun savePage(input: InputStream, filename: String, listener: BaseListener<File>) {
        val file = fileFor(filename)
        try {
            input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
            listener.onSuccessListener(file)
        } catch (e: Throwable) {
            file.delete()
            listener.onFailure(ReaderError.IssueError.PagePDFRenderError("Page $filename could not be cached", e))
        }
    }

    /** Loads the image at [uri] ([size] when given) for the listener. */
    fun renderImage(context: Context, uri: Uri, size: Size?, listener: UiThreadListener<Bitmap>) {
        var request = Glide.with(context).asBitmap().load(uri)
        if (size != null) request = request.override(size.width, size.height)
        request.addListener(BitmapLoadListener(listener)).submit()
    }

    /** Drops the cached files. */
    fun close() {
        directory.listFiles()?.forEach { it.delete() }
    }

    sealed class CacheError(message: String) : Exception(message) {
        class ImageLoadException private constructor() : CacheError("The page image could not be loaded") {
            companion object {
                fun create() = ImageLoadException()
            }
        }
    }
}
