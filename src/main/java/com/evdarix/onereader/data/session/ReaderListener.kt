/*
 * Callbacks that a reader host implements to hear about closing, sharing, bookmarking, page reads,
 * setting changes and similar reader events. Every method has a default body, so an implementer
 * overrides only what it needs. The two Boolean methods return true by default.
 */
package com.evdarix.onereader.data.session

import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.repository.BaseListener

interface ReaderListener {

    fun onCloseButtonClickListener() {}

    fun onArticleReaderTitleOrLogoClicked(article: IArticle) {}

    fun onShareClicked(article: IArticle) {}

    fun onOpenIssue(articleParentIssueModel: ArticleParentIssueModel) {}

    fun onEnrichmentClicked(box: Box) {}

    fun externalLinkClicked(link: String) {}

    fun canOpenTutorials(): Boolean = true

    fun onTutorialOpened() {}

    fun onMiniSummaryOpened() {}

    fun onSummaryOpened(opened: Boolean) {}

    fun onIssueRead() {}

    fun onIssuePageRead(pageNumber: Int, thumbOpened: Boolean = false) {}

    fun onIssuePageReadAfter(pageNumber: Int, thumbOpened: Boolean = false) {}

    fun articleReaderSettingUpdated(displayMode: DisplayMode, fontSize: Int, lineSpacing: Int) {}

    fun onArticleChange(article: IArticle) {}

    fun onArticlesOpened(article: IArticle) {}

    /**
     * bookmarked defaults to true, but bookmarkListener has no default, so every caller must pass
     * one.
     */
    fun onArticleBookMarkClicked(article: IArticle, bookmarked: Boolean = true, bookmarkListener: BaseListener<Boolean>) {}

    fun onTextToPlayStateChanged(article: IArticle, state: TextToPlayState) {}

    /**
     * Receives the hosting activity as well as the article; the default lets every article open.
     */
    fun shouldOpenArticle(oneReaderActivity: OneReaderActivity, article: IArticle): Boolean = true

}
