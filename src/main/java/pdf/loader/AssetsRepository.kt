package pdf.loader

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import com.evdarix.onereader.data.article.ArticleImage
import com.evdarix.onereader.repository.BaseListener
import pagegrid.BoxMapper
import pagegrid.LogErrorCallback
import reader.page.CachedPdfModel

/** What the reader's views load an issue's pages, boxes and images through. */
interface AssetsRepository {
    fun loadBoxes(pageIndex: Int, boxMapper: BoxMapper, logErrorCallback: LogErrorCallback)
    fun isDebugBoxesEnabled(): Boolean
    fun loadArticleImage(articleImage: ArticleImage, context: Context, uiCancellableTask: UiThreadListener<String?>)
    /** The page's PDF, copied to the cache: the file and the page inside it. */
    fun loadPdfPage(pageIndex: Int, listener: BaseListener<CachedPdfModel>)
    fun loadLdUri(context: Context, pageIndex: Int, uiCancellableTask: UiThreadListener<Bitmap>)
    fun loadThumbnail(context: Context, pageIndex: Int, size: Size?, uiCancellableTask: UiThreadListener<Bitmap>)
    /** Page [pageIndex] drawn from its PDF, for the listener (on the UI thread). */
    fun loadPage(context: Context, pageIndex: Int, uiCancellableTask: UiThreadListener<Bitmap>)
    /** Draws page [pageIndex] (from 0) of the PDF [filename]. */
    fun renderBitmap(filename: String, pageIndex: Int): Bitmap
    fun release()
}
