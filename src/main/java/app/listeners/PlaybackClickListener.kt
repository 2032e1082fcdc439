/*
 * Routes a view click by an integer kind to one of several targets. Its largest branch, kind 4,
 * toggles reading aloud for the article shown in a BaseArticleFragment. If the fragment's
 * textToPlayState is STARTED or LOADING, the click sends a STOP intent to TTSForegroundService.
 * Otherwise it marks the reader state's article as the played one and builds a TextToPlayModel
 * from it. A web article becomes one flattened line read from a local HTML file; a native article
 * becomes title, subtitle and author segments followed by its content segments. If that model has
 * text, the click sends a START intent with the text and the article metadata.
 */
package app.listeners

import reader.ArticleReaderState
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.view.View
import app.article.blocks.AudioBinder
import com.batch.android.k.d_2
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.feature.article.BaseArticleFragment
import com.evdarix.onereader.feature.article.model.TextToPlayModel
import com.evdarix.onereader.feature.tts.TTSForegroundService
import fr.torrolix.midezo.clone.iaudio.ui.IAudioPlayActivity
import fr.torrolix.midezo.clone.iaudio.ui.IAudioQueueActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileEditInfoActivity
import io.didomi.sdk.oc_2
import java.io.File
import java.nio.charset.Charset

/**
 * Shared click listener, mostly of playback (the audio player's queue button, reading an article
 * aloud): [kind] picks the branch, and [target] must be the type that branch casts to, or the click
 * throws ClassCastException.
 */
public class PlaybackClickListener(@JvmField public val target: Any, @JvmField public val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val t = this.target
        // Kinds 0 to 4 each cast target to a fixed type, and any other value falls to the
        // AudioBinder branch.
        when (kind) {
            0 -> { d_2.c(t as d_2, view) }
            1 -> { oc_2.h(t as oc_2, view) }
            2 -> { (t as ProfileEditInfoActivity).onBackPressed() }
            3 -> {
                val context: Context = t as IAudioPlayActivity
                // The activity itself serves as the Context, so the queue screen is started from
                // the player.
                context.startActivity(Intent(context, IAudioQueueActivity::class.java))
            }
            4 -> {
                val fragment = t as BaseArticleFragment
                // Already playing or loading: stop the text-to-speech service.
                if (fragment.textToPlayState == TextToPlayState.STARTED || fragment.textToPlayState == TextToPlayState.LOADING) {
                    val ctx = fragment.requireContext()
                    // The STOP action is the only data attached, because the service needs no
                    // extras to stop.
                    val stopIntent = Intent(ctx, TTSForegroundService::class.java).apply {
                        action = "STOP"
                    }
                    fragment.requireContext().startService(stopIntent)
                } else {
                    // Without reader state the click returns early, and playedArticle is left
                    // unchanged.
                    val state = fragment.readerState ?: return
                    // playedArticle is set before any text is built, so it is updated even when
                    // nothing is sent to the service below.
                    state.playedArticle = state.article
                    var model: TextToPlayModel? = null
                    val articleCast = state.article
                    if (articleCast is ArticleWeb) {
                        val article = state.article as ArticleWeb
                        // Uri.parse keeps only the path part of the URL, for example the local
                        // path of a file URL; a null path leaves lines empty.
                        val path = Uri.parse(article.textToPlayFileUrl).path
                        var lines: List<String> = emptyList()
                        if (path != null) {
                            val file = File(path)
                            // The file is decoded with the platform default charset, not with a
                            // charset the HTML itself declares.
                            val charset = Charset.defaultCharset()
                            // File.readText reads the whole file at once and throws an IOException
                            // if the file cannot be read; nothing in onClick catches it.
                            val html = file.readText(charset)
                            // Drop the <head> section before converting the HTML to plain text.
                            val headStart = html.indexOf("<head>")
                            // Without <head> the HTML is used as is. indexOf returns -1 when a tag
                            // is missing, e.g. a missing </head> gives headEnd = -1 + 7 = 6.
                            val headEnd = html.indexOf("</head>") + "</head>".length
                            // Example: for "<html><head>x</head><body>Hi</body>", headStart is 6
                            // and "</head>" starts at 13, so headEnd is 20 and the result is
                            // "<html><body>Hi</body>".
                            var headless = if (headStart < 0) html else String.format("%s%s",
                                html.substring(0, headStart), html.substring(headEnd))
                            // On API 24 and above FROM_HTML_MODE_LEGACY is passed explicitly;
                            // below that level the single-argument fromHtml is the only form
                            // available.
                            val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Html.fromHtml(headless, Html.FROM_HTML_MODE_LEGACY)
                            } else {
                                @Suppress("DEPRECATION") Html.fromHtml(headless)
                            }
                            // Only the plain characters of the Spanned are kept, and its styling
                            // and links are dropped.
                            headless = spanned.toString()
                            // Each run of newlines, carriage returns and tabs becomes one space,
                            // so "A\n\n\tB" becomes "A B" and the whole web article is one
                            // segment.
                            val cleaned = headless.replace(Regex("[\\n\\r\\t]+"), " ")
                            lines = listOf(cleaned)
                        }
                        // The model is built even when lines is empty, because the emptiness check
                        // comes later.
                        model = TextToPlayModel(article, lines)
                    } else if (articleCast is ArticleNative) {
                        val article = state.article as ArticleNative
                        val segments = ArrayList<String>()
                        // These content types are passed with the article contents to
                        // collectSpeechText below.
                        val types = listOf(
                            ArticleNativeContentType.HEADING,
                            ArticleNativeContentType.INTERTITLE,
                            ArticleNativeContentType.PARAGRAPH,
                            ArticleNativeContentType.QUESTION,
                            ArticleNativeContentType.ANSWER,
                            ArticleNativeContentType.DROP_CAP,
                            ArticleNativeContentType.SECTION
                        )
                        val title = article.title
                        if (title != null) {
                            // takeIf turns a blank title such as "  " into null, so it is skipped;
                            // a null from toSpeechText is skipped as well.
                            val safe = title.takeIf { str -> !str.isBlank() }
                            if (safe != null) {
                                ArticleReaderState.toSpeechText(safe)?.let { segments.add(it) }
                            }
                        }
                        val subtitle = article.subtitle
                        if (subtitle != null) {
                            val safe = subtitle.takeIf { str -> !str.isBlank() }
                            if (safe != null) {
                                ArticleReaderState.toSpeechText(safe)?.let { segments.add(it) }
                            }
                        }
                        // The author gets the same null, blank and null-result checks as the title
                        // and subtitle, so each of these three fields adds at most one segment.
                        val author = article.author
                        if (author != null) {
                            val safe = author.takeIf { str -> !str.isBlank() }
                            if (safe != null) {
                                ArticleReaderState.toSpeechText(safe)?.let { segments.add(it) }
                            }
                        }
                        val fromContent = ArticleReaderState.collectSpeechText(article.contents, types)
                        // Title, subtitle and author are spoken first, followed by the content
                        // segments.
                        val combined = segments + fromContent
                        model = TextToPlayModel(state.article as ArticleNative, combined)
                    }
                    // model stays null when the article is neither ArticleWeb nor ArticleNative,
                    // and an empty text list sends nothing either, so such a click only updates
                    // playedArticle.
                    if (model != null && model.text.isNotEmpty()) {
                        val context = fragment.requireContext()
                        // The preferred speech language from the session's reader settings is
                        // passed to the service unchanged.
                        val readerSettings = state.readerSession.readerSettings
                        val text = model.text
                        val titleText = state.article?.title
                        val descriptionText = state.article?.preview
                        // A null at any step (no article, no images map or no DEFAULT image) makes
                        // the image extra null.
                        val imageUrl = state.article?.images?.get(ArticleImageType.DEFAULT)?.localPath
                        val ttsIntent = Intent(context, TTSForegroundService::class.java).apply {
                            action = "START"
                            // The segments are copied into an ArrayList because
                            // putStringArrayListExtra only accepts that type.
                            putStringArrayListExtra("extra_article_text", ArrayList(text))
                            putExtra("extra_language", readerSettings.textToSpeechPreferredLanguage)
                            putExtra("extra_article_title", titleText)
                            putExtra("extra_article_description", descriptionText)
                            putExtra("extra_article_image", imageUrl)
                        }
                        // If the service is already running, startService delivers this START
                        // intent to the running instance.
                        fragment.requireContext().startService(ttsIntent)
                    }
                }
            }
            else -> { (t as AudioBinder).handler.invoke() }
        }
    }
}
