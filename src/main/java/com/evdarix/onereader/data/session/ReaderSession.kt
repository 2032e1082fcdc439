/*
 * Groups what one reader session needs: the product repository, settings, an optional listener and
 * an optional search provider. It also holds an assets repository that is built on first use. init
 * scales every article image type to the screen density, and close notifies the listener before it
 * releases the assets.
 */
package com.evdarix.onereader.data.session

import android.content.Context
import pdf.loader.AssetsRepository
import pdf.loader.ReaderResourceLoader
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.feature.search.SearchProvider
import com.evdarix.onereader.repository.ProductRepository
import app.pageloader.MultiPageLoader
import app.pageloader.PageCache
import app.pageloader.QueuedPageLoader
import app.pageloader.SinglePageLoader

class ReaderSession(context: Context,
                    val productRepository: ProductRepository,
                    val readerSettings: ReaderSettings = ReaderSettings(),
                    val readerListener: ReaderListener? = null,
                    val searchProvider: SearchProvider? = null) {


    internal val assetsRepository: AssetsRepository by lazy {

        // The page cache depends on the release mode: SINGLE_PDF uses a single-page loader,
        // ONE_PDF_PER_PAGE a queued loader, and MULTI_PDF_MULTI_PAGE a multi-page loader.
        val pageCache: PageCache = when (productRepository.mode) {

            ProductRepository.ReleaseMode.SINGLE_PDF -> SinglePageLoader()

            ProductRepository.ReleaseMode.ONE_PDF_PER_PAGE -> QueuedPageLoader()

            ProductRepository.ReleaseMode.MULTI_PDF_MULTI_PAGE -> MultiPageLoader()

        }

        ReaderResourceLoader(context, readerSettings, productRepository, pageCache)

    }


    fun close() {
        readerListener?.onCloseButtonClickListener()
        // If the lazy loader was never used, reading it here creates it only to release it.
        assetsRepository.release()
    }


    init {
        val density = context.resources.displayMetrics.density
        ArticleImageType.values().forEach { articleImageType -> articleImageType.applyDensity(density) }
    }


}
