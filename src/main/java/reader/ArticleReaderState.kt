package reader

import androidx.core.text.HtmlCompat
import com.evdarix.onereader.data.article.ArticleNativeContent
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.session.ReaderSession
import kotlinx.coroutines.flow.MutableStateFlow

/** The articles reader's state: the article on screen and the one last read aloud. */
class ArticleReaderState(val readerSession: ReaderSession) {
    var article: IArticle? = null
    var playedArticle: IArticle? = null
    val currentArticle: IArticle? get() = article
    /** Another version's bookmark state, which its bookmark button (`app.account.SecondaryClickDispatcher` kind 4) sets. */
    val bookmarkState = MutableStateFlow(false)

    companion object {
        /** The plain text of a piece of (HTML) text, null when nothing is left to say. */
        fun toSpeechText(text: String): String? =
            HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim().takeIf { it.isNotEmpty() }

        /** The speech texts of the [contents] whose type is one of [types], in order. */
        fun collectSpeechText(contents: List<ArticleNativeContent>?, types: List<ArticleNativeContentType>): List<String> =
            contents.orEmpty().filter { it.type in types }.mapNotNull { it.text?.let(::toSpeechText) }
    }
}
