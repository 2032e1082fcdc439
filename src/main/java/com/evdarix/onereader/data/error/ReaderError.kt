package com.evdarix.onereader.data.error

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import fr.torrolix.corsematin.R

/**
 * Base sealed class for all reader related errors.
 */
sealed class ReaderError(
    message: String?,
    cause: Throwable? = null,
    @StringRes open val messageStringRes: Int?,
    @DrawableRes open val drawableRes: Int? = null
) : Exception(message, cause) {

    /**
     * Represents errors related to the product (issue).
     *
     * @property titleStringRes The string resource ID for the error title.
     */
    sealed class ProductError(
        message: String,
        cause: Throwable? = null,
        @StringRes override val messageStringRes: Int,
        @DrawableRes override val drawableRes: Int,
        @StringRes open val titleStringRes: Int = R.string.or_reader_error_product_error_title
    ) : ReaderError(message, cause, messageStringRes, drawableRes) {

        /**
         * Represents a corrupted product error.
         */
        class ProductCorruptedError(
            message: String,
            cause: Throwable? = null
        ) : ProductError(
            message = message,
            cause = cause,
            messageStringRes = R.string.or_reader_error_product_corrupted_error,
            drawableRes = R.drawable.or_reader_error_product_corrupted_error
        )

        /**
         * Custom product error specified by the client.
         *
         * @property titleStringRes The string resource ID for the error title.
         * @param messageStringRes The string resource ID for the error message.
         * @param drawableRes The drawable resource ID for the error image.
         */
        class ClientProductError(
            message: String,
            cause: Throwable? = null,
            @StringRes override val titleStringRes: Int,
            @StringRes messageStringRes: Int,
            @DrawableRes drawableRes: Int
        ) : ProductError(
            message = message,
            cause = cause,
            messageStringRes = messageStringRes,
            drawableRes = drawableRes,
            titleStringRes = titleStringRes
        )
    }

    /**
     * Represents errors related to the issue content (pages, articles, etc.).
     *
     * @param messageStringRes The string resource ID for the error message.
     */
    sealed class IssueError(
        message: String?,
        cause: Throwable? = null,
        @StringRes messageStringRes: Int?
    ) : ReaderError(message, cause, messageStringRes) {

        /**
         * Represents an error in rendering a page.
         */
        class PageRenderError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = R.string.or_reader_error_page_render_error
        )

        /**
         * Represents an error in rendering a page thumbnail.
         */
        class PageThumbnailRenderError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = R.string.or_reader_error_page_thumbnail_render_error
        )

        /**
         * Represents an error in rendering a page image.
         */
        class PageImageRenderError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = R.string.or_reader_error_page_image_render_error
        )

        /**
         * Represents an error in rendering a page PDF.
         */
        class PagePDFRenderError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = R.string.or_reader_error_page_pdf_render_error
        )

        /**
         * Represents an error in rendering a page enrichment.
         */
        class PageEnrichmentRenderError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = R.string.or_reader_error_page_enrichment_render_error
        )

        /**
         * Represents an error in loading articles.
         */
        class ArticlesError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = R.string.or_reader_error_articles_loading_error
        )

        /**
         * Represents an error in rendering an article image.
         */
        class ArticleImageRenderError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = R.string.or_reader_error_article_image_render_error
        )

        /**
         * Represents an error in article bookmark.
         */
        class ArticleBookmarkError(
            message: String,
            cause: Throwable? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = R.string.or_reader_error_article_bookmark_error
        )

        /**
         * Represents a custom client-defined issue error.
         *
         * @param messageStringRes The string resource ID for the error message (optional).
         */
        class ClientIssueError(
            message: String,
            cause: Throwable? = null,
            messageStringRes: Int? = null
        ) : IssueError(
            message = message,
            cause = cause,
            messageStringRes = messageStringRes
        )
    }
}
