package com.evdarix.onereader.feature.article

import android.content.Intent
import android.net.Uri
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSessionBinder
import com.evdarix.onereader.feature.tts.TTSForegroundService
import java.io.File
import reader.ArticleReaderState

/** The articles reader's base: its state [readerState] (the article on screen) and where reading aloud stands, [textToPlayState]. */
abstract class BaseArticleFragment : Fragment() {
    var textToPlayState: TextToPlayState = TextToPlayState.STOPPED
    var readerState: ArticleReaderState? = null

    val readerSession: ReaderSession? get() = ReaderSessionBinder.get(requireActivity().intent)

    /**
     * The read-aloud button, as `app.listeners.PlaybackClickListener` kind 4 does it (nothing passes
     * that kind): STOP while reading, else START with the article's text.
     */
    fun toggleReadAloud() {
        val context = requireContext()
        // A reading that ended by itself left the service stopped: there is nothing to stop.
        if (TTSForegroundService.lastState == TextToPlayState.STOPPED) textToPlayState = TextToPlayState.STOPPED
        if (textToPlayState == TextToPlayState.STARTED || textToPlayState == TextToPlayState.LOADING) {
            context.startService(Intent(context, TTSForegroundService::class.java).setAction("STOP"))
            textToPlayState = TextToPlayState.STOPPED
            return
        }
        val state = readerState ?: return
        val article = state.article
        state.playedArticle = article
        val text: List<String> = when (article) {
            is ArticleWeb -> Uri.parse(article.textToPlayFileUrl).path?.let { path ->
                val html = File(path).readText()
                val headless = if (html.indexOf("<head>") < 0 || html.indexOf("</head>") < html.indexOf("<head>")) html
                    else html.substring(0, html.indexOf("<head>")) + html.substring(html.indexOf("</head>") + "</head>".length)
                listOf(HtmlCompat.fromHtml(headless, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().replace(Regex("[\\n\\r\\t]+"), " "))
            }.orEmpty()
            is ArticleNative -> listOfNotNull(article.title, article.subtitle, article.author).filter { it.isNotBlank() }.mapNotNull(ArticleReaderState::toSpeechText) +
                ArticleReaderState.collectSpeechText(article.contents, SPOKEN)
            else -> emptyList()
        }
        if (text.isEmpty()) return
        context.startService(Intent(context, TTSForegroundService::class.java).setAction("START")
            .putStringArrayListExtra("extra_article_text", ArrayList(text))
            .putExtra("extra_language", state.readerSession.readerSettings.textToSpeechPreferredLanguage)
            .putExtra("extra_article_title", article?.title)
            .putExtra("extra_article_description", article?.preview)
            .putExtra("extra_article_image", article?.images?.get(ArticleImageType.DEFAULT)?.localPath))
        textToPlayState = TextToPlayState.LOADING
    }

    private companion object {
        val SPOKEN = listOf(
            ArticleNativeContentType.HEADING, ArticleNativeContentType.INTERTITLE, ArticleNativeContentType.PARAGRAPH,
            ArticleNativeContentType.QUESTION, ArticleNativeContentType.ANSWER, ArticleNativeContentType.DROP_CAP,
            ArticleNativeContentType.SECTION,
        )
    }
}
