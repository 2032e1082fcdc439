/*
 * Loads reader assets (PDF pages, low-definition and thumbnail images, article images and box
 * data), getting sources from ProductRepository. PDF pages go through loadPdfPage, which registers
 * a listener in the shared PageCache, then either reuses a file already in PageFileCache or
 * downloads and saves it, with PageCacheListener recording the outcome. loadPage then turns the
 * cached file into a Bitmap on a single background thread through renderBitmap. The PageCache
 * checks in loadPdfPage run while holding the pageCache monitor, and release closes the file
 * cache, clears the page cache and stops the renderer.
 */
package pdf.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.Log
import android.util.Size

import app.pageloader.PageCache
import app.pdf.PdfTileLayer
import java.util.concurrent.Executors

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evdarix.onereader.data.article.ArticleImage
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.repository.ProductRepository

import pagegrid.BoxMapper
import pagegrid.LogErrorCallback

import reader.page.CachedPdfModel
import reader.page.ListenerBlock
import reader.pagecache.PageFileCache

import java.io.File

class ReaderResourceLoader
constructor(
    context: Context,
    val settings: ReaderSettings,
    val repository: ProductRepository,
    val pageCache: PageCache,
) : AssetsRepository {
    // Built on first use of cache, so the disk cache is not opened until an asset is requested; it
    // keeps the application context rather than the caller's.
    val cacheLazy:Lazy<PageFileCache> = lazy {
        PageFileCache(context.applicationContext)
    }

    override fun loadBoxes(pageIndex: Int, boxMapper: BoxMapper, logErrorCallback: LogErrorCallback) =
        repository.getBoxes(pageIndex, boxMapper, logErrorCallback)

    override fun isDebugBoxesEnabled() = settings.debugBoxes

    override fun loadArticleImage(
        articleImage: ArticleImage, context: Context, uiCancellableTask: UiThreadListener<String?>
    ) {
        // A local file is used only if its path is set and the file still exists; otherwise the
        // server path is tried.
        if (articleImage.localPath != null && File(articleImage.localPath).exists()) {
            uiCancellableTask.onSuccessListener(articleImage.localPath)
        } else if (articleImage.serverPath != null) {
            // Downloads with high priority and DATA disk caching; on success the caller gets the
            // server path, not the drawable.
            Glide.with(context).asDrawable()
                .load(articleImage.serverPath).priority(Priority.HIGH).diskCacheStrategy(
                    DiskCacheStrategy.DATA
                ).addListener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {

                        val drawable = resource
                        // Only a BitmapDrawable leads to a success callback; any other drawable
                        // type ends with no callback to uiCancellableTask.
                        if (drawable is BitmapDrawable) {
                            val serverPath = articleImage.serverPath
                            uiCancellableTask.onSuccessListener(serverPath)
                        }
                        // True tells Glide the resource was handled, so it is not passed on to a
                        // target.
                        return true
                    }

                    override fun onLoadFailed(
                        exception: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        val requestErrorImg =
                            ReaderError.IssueError.ArticleImageRenderError(
                                "Error while downloading image", exception
                            )

                        uiCancellableTask.onFailure(requestErrorImg)
                        // False lets Glide go on with its normal failure handling after the error
                        // has been reported.
                        return false
                    }
                }).submit()
        } else {
            // Neither source is set, so the caller gets a failure at once.
            uiCancellableTask.onFailure(
                ReaderError.IssueError.ArticleImageRenderError(
                    "localPath and serverPath are null"
                )
            )
        }
    }

    override fun loadPdfPage(pageIndex: Int, listener: BaseListener<CachedPdfModel>) {
        // Keeps only the last path segment as the cache file name, e.g. "issues/12/page3.pdf"
        // becomes "page3.pdf"; a name with no "/" stays as it is.
        val filename = repository.getResourcePDFFileName(pageIndex).split("/").last()
        // Registering the listener, the state checks and markLoading all run under this one lock,
        // so no other loadPdfPage call can interleave between them.
        synchronized(pageCache) {
            pageCache.addListener(
                pageIndex, ListenerBlock(
                    onSuccess = { pdfFilename, pageNumber ->
                        listener.onSuccessListener(CachedPdfModel(pdfFilename, pageNumber))
                    }, onFailure = { readerError: ReaderError ->
                        listener.onFailure(readerError)
                    }
                ))

            // A page that is already loaded or has already failed replays its result right away,
            // so a caller arriving late still gets notified.
            if (pageCache.isLoaded(pageIndex)) {
                pageCache.notifySuccess(pageIndex)
            }

            if (pageCache.hasFailure(pageIndex)) {
                pageCache.notifyFailure(pageIndex)
            }

            if (pageCache.shouldLoad(pageIndex)) {
                synchronized(pageCache) {
                    pageCache.markLoading(pageIndex)
                    // The disk file is found by the trimmed name; if PageCache already lists its
                    // path as cached, no download happens and waiters are notified at once.
                    val file = cache.fileFor(filename)

                    if (pageCache.isCached(file.absolutePath)) {
                        pageCache.setFile(pageIndex, file.absolutePath)
                        pageCache.notifySuccess(pageIndex)
                    } else {
                        // On download success the stream is saved to disk and PageCacheListener
                        // records the path and notifies; on failure the error is recorded and
                        // notified here directly.
                        repository.getResourcePDF(pageIndex,
                            onSuccess = { pdfInputStream, _ ->
                                cache.savePage(
                                    pdfInputStream, filename, PageCacheListener(this, pageIndex)
                                )
                            }, onFailure = { readerError ->
                                pageCache.setFailure(pageIndex, readerError)
                                pageCache.notifyFailure(pageIndex)
                            })
                    }
                }
            }
        }
    }

    // Bridges loadPdfPage to a Bitmap: once the PDF file is cached, drawing is queued on renderer
    // and any exception while drawing becomes a PagePDFRenderError for the caller.
    override fun loadPage(context: Context, pageIndex: Int, uiCancellableTask: UiThreadListener<Bitmap>) =
        loadPdfPage(pageIndex, object : BaseListener<CachedPdfModel> {
            override fun onSuccessListener(result: CachedPdfModel) {
                renderer.execute {
                    try {
                        // The key joins file path and page number, e.g. "/cache/page3.pdf#0", with
                        // renderBitmap passed in to produce the bitmap.
                        uiCancellableTask.onSuccessListener(PdfTileLayer.bitmap("${result.filename}#${result.pageNumber}") {
                            renderBitmap(result.filename, result.pageNumber)
                        })
                    } catch (e: Throwable) {
                        uiCancellableTask.onFailure(ReaderError.IssueError.PagePDFRenderError("Page $pageIndex could not be drawn", e))
                    }
                }
            }

            override fun onFailure(error: ReaderError) = uiCancellableTask.onFailure(error)
        })

    override fun loadLdUri(
        context: Context, pageIndex: Int, uiCancellableTask: UiThreadListener<Bitmap>
    ) = repository.getResourceLDUri(pageIndex, onSuccess = { ldUri ->
        cache.renderImage(context, ldUri, null, uiCancellableTask)
    }, onFailure = { error -> uiCancellableTask.onFailure(error) })

    // Reading this property triggers cacheLazy, creating PageFileCache the first time.
    private val cache: PageFileCache get() = cacheLazy.value

    /** Draws pages off the main thread, one at a time. */
    private val renderer = Executors.newSingleThreadExecutor()

    // Each step has its own try, so a failure in one still lets the others run; errors are only
    // logged.
    override fun release() {
        try {
            cache.close()
        } catch (e: Throwable) {
            Log.i("d", "File cache could not be closed", e)
        }
        try {
            pageCache.clear()
        } catch (e: Throwable) {
            Log.i("d", "Pdf page loader could not be cleared", e)
        }
        try {
            renderer.shutdown()
        } catch (e: Throwable) {
            Log.i("d", "Page renderer could not be shut down", e)
        }
    }

    override fun loadThumbnail(
        context: Context, pageIndex: Int, size: Size?, uiCancellableTask: UiThreadListener<Bitmap>
    ) = repository.getResourceThumbnailUri(pageIndex, onSuccess = { thumbUri ->
        cache.renderImage(context, thumbUri, size, uiCancellableTask)
    }, onFailure = { error -> uiCancellableTask.onFailure(error) })

    // Opens the cached PDF read-only and draws one page at its own size in ARGB_8888; throws Error
    // if the file is missing or the page index is out of range.
    override fun renderBitmap(filename: String, pageIndex: Int): Bitmap {
        val pfd: ParcelFileDescriptor =
            File(filename).let { if (it.exists()) it else null }.let { file ->
                file?.let { f ->
                    ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY)
                }
            } ?: throw Error("getBitmapFromPdf: filename: $filename doesn't exist in cache")

        // If the PdfRenderer constructor throws, the descriptor is closed by hand, because use
        // only closes a renderer that exists.
        return (try { PdfRenderer(pfd) } catch (e: Throwable) { pfd.close(); throw e }).use { renderer ->
            val page = renderer.takeIf { pageIndex in 0..it.pageCount - 1 }
            // use closes the page after drawing; PdfRenderer allows only one open page at a time.
            page?.openPage(pageIndex)?.use {
                val pdfBitmap = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)
                it.render(pdfBitmap, null, Matrix(), PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                pdfBitmap
            } ?: throw Error("getBitmapFromPdf: pageNumber: $pageIndex out of index")
        }
    }
}
