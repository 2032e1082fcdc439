/*
 * Declares callback-based access to a product, its articles, and per-page boxes, thumbnail and LD
 * URIs and PDF streams, with failures reported as ReaderError. Default members assume one PDF per
 * page and no issue ID. The default file name is built from whatever issueID returns.
 */
package com.evdarix.onereader.repository

import util.Strings
import android.net.Uri
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Product
import java.io.InputStream

interface ProductRepository {

    enum class ReleaseMode {
        SINGLE_PDF,
        ONE_PDF_PER_PAGE,
        MULTI_PDF_MULTI_PAGE
    }

    val mode: ReleaseMode
        get() = ReleaseMode.ONE_PDF_PER_PAGE

    val issueID: String?
        get() = null

    fun getProduct(
        onSuccess: (product: Product) -> Unit,
        onFailure: (error: ReaderError) -> Unit
    )

    fun getAllArticles(
        onSuccess: (articles: List<IArticle>) -> Unit,
        onFailure: (error: ReaderError) -> Unit
    )

    fun getResourceThumbnailUri(
        page: Int,
        onSuccess: (uri: Uri) -> Unit,
        onFailure: (error: ReaderError) -> Unit
    )

    fun getBoxes(
        page: Int,
        onSuccess: (boxes: List<Box>, page: Int) -> Unit,
        onFailure: (error: ReaderError) -> Unit
    )

    /**
     * Returns directly rather than through callbacks, with a nullable result.
     */
    fun getArticle(mid: String): IArticle?

    fun getResourceLDUri(
        page: Int,
        onSuccess: (uri: Uri) -> Unit,
        onFailure: (error: ReaderError) -> Unit
    )

    fun getResourcePDF(
        page: Int,
        onSuccess: (inputStream: InputStream, firstPage: Int) -> Unit,
        onFailure: (error: ReaderError) -> Unit
    )

    // Falls back to a generic file name when no issue ID is known
    fun getResourcePDFFileName(
        pageNumber: Int
    ): String {
        // Copied into a local so the null check smart-casts, since an overridden getter may not
        // return a stable value.
        val issueID = issueID
        return if (issueID != null) {
            "${issueID}_$pageNumber.pdf#"
        } else {
            Strings.concat("file.pdf#", pageNumber)
        }
    }

    /**
     * Stays false by default, consistent with the ONE_PDF_PER_PAGE default mode.
     */
    fun isSinglePDF(): Boolean = false

}
