/*
 * Keeps the native article's rows and reading settings for its screen. initWithArticle records the
 * display mode and text size first, then publishes the header plus the text rows through items.
 * Observers of items therefore already see the new settings when the rows arrive.
 */
package articles

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.article.ArticleAdapter
import app.article.ArticleAdapter.ItemType
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel

/** The native article view's model (ArticleFragment names it so): the article's rows, its display mode and text size. */
class AuthenticationViewModel : ViewModel() {
    val items = MutableLiveData<List<ArticleAdapter.ArticleItem>>(emptyList())
    /**
     * Typed as LiveData, so only this class could change it, and nothing here does: it stays true.
     */
    val isNavbarVisible: LiveData<Boolean> = MutableLiveData(true)
    var displayMode = DisplayMode.LIGHT
        private set
    var textSizeMultiplier = 1f
        private set

    /** The header, then one row per text block (headings and intertitles as headings); pictures have no row here. */
    fun initWithArticle(article: ArticleNative, landscape: Boolean, displayMode: DisplayMode, textSizeMultiplier: Float) {
        // The settings are stored before items.value is set, so code reacting to the new rows
        // reads the matching mode and size.
        updateDisplayMode(displayMode)
        updateTextSize(textSizeMultiplier)
        val header = ArticleNativeHeaderModel(ItemType.HEADER, false, article.rubric, article.title, article.subtitle, article.surTitle, article.author, article.readingTime)
        // Images and null or blank texts are filtered out before mapping, so the non-null
        // assertion below cannot fail.
        items.value = listOf(header) + article.contents.orEmpty().filter { it.type != ArticleNativeContentType.IMAGE && !it.text.isNullOrBlank() }.map {
            val heading = it.type == ArticleNativeContentType.HEADING || it.type == ArticleNativeContentType.INTERTITLE
            ArticleNativeTextModel(it.text!!, if (heading) ItemType.HEADING else ItemType.PARAGRAPH)
        }
    }

    fun updateDisplayMode(displayMode: DisplayMode) { this.displayMode = displayMode }

    fun updateTextSize(textSizeMultiplier: Float) { this.textSizeMultiplier = textSizeMultiplier }
}
