/*
 * Shows an article's comments two ways at once: a web view that loads a generated HTML page
 * pulling in a remote discussion script, and a native list drawn from CommentsViewModel state. The
 * article is handed over through CacheRegistry. IntentFactory stores it under its id, and onCreate
 * reads and evicts that entry, so each createIntent call feeds one onCreate. Once the views are
 * bound, onCreate loads the page and the native list. Then, while the activity is started, each
 * non-null profile emission refreshes the token and reloads both. Row actions go to click handler
 * objects or straight to the view model.
 */
package fr.torrolix.midezo.clone.ui.comments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.midezo.kmm.logic.comment.CommentDataWrapper
import com.midezo.kmm.logic.comment.CommentEntity
import com.midezo.kmm.logic.comment.CommentItem
import comments.CommentsViewModel
import fr.torrolix.midezo.clone.R
import util.flow
import android.os.Bundle
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.repeatOnLifecycle
import app.cache.CacheRegistry
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.midezo.kmm.logic.article.ArticleDetailsEntity
import app.common.DeepLinkRouter
import app.common.ViewModelFactories
import core.BaseActivity
import core.ProfileViewModel
import fr.torrolix.midezo.clone.logic.webview.VideoEnabledWebView
import kotlinx.coroutines.launch
import app.ui.binding.DividerContainerBinding
import config.ArticleSettings
import settings.SettingsProvider
import app.binding.ViewFinder
import comments.getLogoraShortname
import urls.UrlBuilder

class CommentsActivity : BaseActivity() {

    companion object {
        /**
         * Holds the article id; createIntent writes it and onCreate reads it back to find the
         * cached article.
         */
        const val EXTRA_DATA_BUFFER_KEY = "CommentsActivity.EXTRA_DATA_BUFFER_KEY"
    }

    /** Builds the intent that opens the comments of an article. */
    object IntentFactory {
        /** The article is handed over through the cache registry, under its id. */
        fun createIntent(context: Context, article: ArticleDetailsEntity): Intent {
            // The cache key is the article id followed by the simple class name, so an id of 42
            // gives 42ArticleDetailsEntity; onCreate rebuilds exactly this key.
            CacheRegistry.putList(article.id + ArticleDetailsEntity::class.java.simpleName, listOf(article))
            return Intent(context, CommentsActivity::class.java).putExtra(EXTRA_DATA_BUFFER_KEY, article.id)
        }
    }

    /** The native list of the article's comments. */
    val viewModel: CommentsViewModel by viewModels()

    /**
     * Assigned only in onCreate, once every required view is found; loadComments and the casts on
     * it depend on that having happened.
     */
    lateinit var binding: DividerContainerBinding

    /**
     * Evaluated on first access in onCreate; the lazy keeps that value even after the extra is
     * removed from the intent.
     */
    val articleIdLazy = lazy { intent.getStringExtra(EXTRA_DATA_BUFFER_KEY) }

    /**
     * Stays null when the intent has no id or the cached list is empty, in which case loadComments
     * and viewModel.load are skipped.
     */
    var article: ArticleDetailsEntity? = null

    /**
     * Builds the profile view model with the application in its creation extras; it is first
     * touched inside the profile collector, and the lazy returns that same instance afterwards.
     */
    val viewModelLazy = lazy {
        val extras = MutableCreationExtras()
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = application
        ViewModelFactories.create(ProfileViewModel::class.java, extras)
    }

    /**
     * Prints each page console message to standard output; returning true reports the message as
     * handled.
     */
    class ConsoleLogChromeClient : WebChromeClient() {

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            println("WebView log : ${consoleMessage.message()}")
            return true;
        }

    }

    /**
     * JavaScript is switched on below because the generated comments page runs its content through
     * script tags.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the layout's views; a missing view fails with its resource name
        val view = layoutInflater.inflate(R.layout.comments_activity, null, false)
        // missingId always names the view being looked up at that moment, so a failed lookup drops
        // to the throw at the end with that id; for example a missing toolbar reports
        // comments_toolbar.
        var missingId = R.id.comments_web_view
        val webView = ViewFinder.findChildById(R.id.comments_web_view, view) as VideoEnabledWebView?
        if (webView != null) {
            missingId = R.id.comments_app_bar
            // The app bar is only checked for presence; it is not kept in the binding.
            if ((ViewFinder.findChildById(R.id.comments_app_bar, view) as AppBarLayout?) != null) {
                missingId = R.id.comments_toolbar
                val toolbar = ViewFinder.findChildById(R.id.comments_toolbar, view) as MaterialToolbar?
                if (toolbar != null) {
                    val layout = view as ConstraintLayout
                    // The later casts of topDivider to MaterialToolbar and bottomDivider to
                    // VideoEnabledWebView rely on the web view and toolbar being passed in these
                    // positions.
                    binding = DividerContainerBinding(layout, webView, toolbar, 1)
                    // Must run before showNativeComments, whose findViewById calls search this
                    // content view.
                    setContentView(layout)

                    (binding.topDivider as MaterialToolbar).setNavigationOnClickListener { finish() }

                    val client = object : WebViewClient() {

                        override fun onPageFinished(view: WebView?, url: String?) {
                            println("onPageFinished: $url")
                            super.onPageFinished(view, url)
                        }

                        // Links to the account host become native screens: /inscription opens
                        // authentication with both flags false, /login with the second flag true,
                        // and returning true keeps the web view from loading them. Other paths on
                        // that host return false so the web view loads them, and other hosts fall
                        // back to the default handling.
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            request: WebResourceRequest?
                        ): Boolean {
                            println("shouldOverrideUrlLoading: ${request?.url}")

                            val host = request?.url?.host
                            if (host == "moncompte.newspaper.example") {
                                when (request?.url?.path) {
                                    "/inscription" -> DeepLinkRouter.openAuthentication(this@CommentsActivity, false, false)
                                    "/login" -> DeepLinkRouter.openAuthentication(this@CommentsActivity, false, true)
                                    else -> return false
                                }

                                return true
                            }

                            return super.shouldOverrideUrlLoading(view, request)
                        }
                    }
                    with(binding.bottomDivider as VideoEnabledWebView) {
                        webViewClient = client
                        webChromeClient = ConsoleLogChromeClient()
                        // Needed for the script tags in the page built by loadComments; DOM
                        // storage and database are enabled alongside it.
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        settings.databaseEnabled = true
                    }

                    // Runs only when the intent carries an id; without one, article stays null.
                    articleIdLazy.value?.let { bufferKey ->
                        // Take the article handed over through the shared data buffer
                        val entityType = ArticleDetailsEntity::class.java.simpleName
                        val list = CacheRegistry.getList<ArticleDetailsEntity>(bufferKey + entityType)
                        // Evicting the entry makes the handover one-shot, so a later read of the
                        // same key finds nothing.
                        CacheRegistry.evict(bufferKey + entityType)
                        // firstOrNull turns an empty list into null instead of throwing, so a
                        // missing entry just leaves article null.
                        article = list.firstOrNull() as ArticleDetailsEntity?
                        intent.removeExtra(EXTRA_DATA_BUFFER_KEY)
                    }

                    // Both calls skip their article-specific loading when article is null, but
                    // showNativeComments still wires the input and collectors.
                    loadComments()
                    showNativeComments()

                    // Each suspend function in this array is launched as its own child coroutine
                    // below.
                    val functions = arrayOf<suspend () -> Unit>({
                        viewModelLazy.value.profileFlow
                            .collect { profileEntity ->
                                println("onProfileUpdate: $profileEntity")
                                // A null profile is ignored. A non-null one first refreshes the
                                // token, with any failure swallowed by runCatching, then rebuilds
                                // the HTML so it can pick up the stored token, then reloads the
                                // native list.
                                if (profileEntity != null) {
                                    runCatching { viewModel.repository.logoraToken() }
                                    loadComments()
                                    article?.let { viewModel.load(it.id) }
                                }
                            }
                    })
                    lifecycleScope.launch {
                        // Collection runs only while started: stopping cancels the child
                        // coroutines, and starting again relaunches them, collecting the profile
                        // flow afresh.
                        repeatOnLifecycle(Lifecycle.State.STARTED) {
                            functions.forEach { function -> launch { function() } }
                        }
                    }
                    return
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Reached only when one of the nested lookups returns null.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Builds the HTML page and loads it into the web view with the site host as base URL; with no
     * article nothing is loaded.
     */
    fun loadComments() {
        if (article != null) {
            val token = ArticleSettings.settingsProvider.getStringOrNull(SettingsProvider.KEY_LOGORA_USER_TOKEN)
            // With a stored token the config gets an extra line, for example token abc gives
            // remote_auth: "abc"; without one session is empty and the config holds only shortname
            // and initial_path.
            val session = if (token != null) "        remote_auth: \"$token\", \n" else ""
            val content = """<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <meta name="apple-mobile-web-app-capable" content="yes">
    <meta name="viewport" content="width=device-width, initial-scale=1.0">
</head>
<body>
<script>
    var logora_config = {
$session        shortname: "${ArticleSettings.getLogoraShortname()}", 
        initial_path: "espace-debat/commentaires/${article!!.id}"
    };
</script>

<script src="${hostUrl("cdn.logora.com")}debat.js"></script>
<div id="logora_app"></div>

</body>
</html>"""

            // The user token is kept out of the log
            println("commentsHtml: ${content.replace(session, "")}")

            // debat.js is appended directly to what hostUrl returns, with no separator added here;
            // the same helper supplies this base URL.
            val baseUrl = hostUrl("www.newspaper.example")
            (binding.bottomDivider as VideoEnabledWebView)
                .loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", null)

        }

    }


    /**
     * Builds a URL from a fresh UrlBuilder whose only field set here is the host.
     */
    private fun hostUrl(host: String) = UrlBuilder(null).also { it.host = host }.build().url

    /** The native list: its rows follow the view model's state; posting needs a login. */
    private fun showNativeComments() {
        val input = findViewById<EditText>(R.id.comments_input)
        // Blank or whitespace-only input is ignored; otherwise the trimmed text is posted and the
        // field cleared.
        findViewById<Button>(R.id.comments_send).setOnClickListener {
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                viewModel.post(text)
                input.text.clear()
            }
        }
        // Passes this activity and two collectors: one redraws on each state, the other turns
        // one-off events into navigation or toasts.
        flow(
            this,
            { viewModel.state.collect(::render) },
            {
                // An Error event shows its own message, or the generic error text when that
                // message is null.
                viewModel.events.collect { event ->
                    when (event) {
                        // Uses the same flags as the /login link handled in the web view.
                        CommentsViewModel.Event.LoginRequired -> DeepLinkRouter.openAuthentication(this@CommentsActivity, false, true)
                        CommentsViewModel.Event.Reported -> Toast.makeText(this@CommentsActivity, R.string.comments_activity_reported, Toast.LENGTH_SHORT).show()
                        is CommentsViewModel.Event.Error -> Toast.makeText(this@CommentsActivity, event.error.message ?: getString(R.string.comments_activity_error), Toast.LENGTH_SHORT).show()
                    }
                }
            },
        )
        // Loads the native list only when an article was handed over.
        article?.let { viewModel.load(it.id) }
    }

    /**
     * Rebuilds the whole list on each state, removing every old row first so nothing from the
     * previous state remains.
     */
    private fun render(state: CommentsViewModel.State) {
        // A null status clears the count text.
        findViewById<TextView>(R.id.comments_count).text = state.status?.let { getString(R.string.comments_activity_count, it.commentCount) }
        findViewById<TextView>(R.id.comments_answering_to).apply {
            isVisible = state.answeringTo != null
            text = state.answeringTo?.let { getString(R.string.comments_activity_answering_to, it.author?.name.orEmpty()) }
        }
        val list = findViewById<LinearLayout>(R.id.comments_list)
        list.removeAllViews()
        // A null page leaves the list empty; an empty page shows the empty view instead of rows.
        val page = state.page ?: return
        if (page.comments.isEmpty()) {
            list.addView(CommentsEmptyViewCreator(this).invoke(list).root)
            return
        }
        // Parent and reply comments become rows, replies indented. A load-more item becomes a
        // button labelled with its reply count that opens the remaining answers.
        for (item in page.comments) {
            list.addView(
                when (item) {
                    is CommentItem.ParentCommentItem -> commentRow(item.parent, list, false)
                    is CommentItem.ReplyCommentItem -> commentRow(item.reply, list, true)
                    is CommentItem.LoadMoreRepliesItem -> button(list, getString(R.string.comments_activity_show_answers, item.reply.repliesCount)) {
                        ShowAnswersClickHandler(this).invoke(CommentDataWrapper.HasMoreReplies(item.reply))
                    }
                    is CommentItem.DeletedItem -> button(list, getString(R.string.comments_activity_more)) { viewModel.loadMore() }
                }
            )
        }
    }

    private fun button(parent: LinearLayout, label: String, click: () -> Unit): View =
        Button(this).apply {
            text = label
            setOnClickListener { click() }
        }

    /** A comment with its counts and actions; a muted author's comment shows no text. */
    private fun commentRow(comment: CommentEntity, parent: LinearLayout, isReply: Boolean): View {
        val row = layoutInflater.inflate(R.layout.comments_item, parent, false)
        // Replies get a 24 dp start inset converted to pixels, for example 48 px at density 2.0;
        // the end padding is set to 0.
        if (isReply) row.setPadding(row.resources.displayMetrics.density.times(24).toInt(), row.paddingTop, 0, row.paddingBottom)
        // Read once when the row is built; since render rebuilds every row on each state, the mute
        // label and click action follow the latest state.
        val muted = comment.author?.isMuted == true
        row.findViewById<TextView>(R.id.comments_item_author).text = comment.author?.name
        row.findViewById<TextView>(R.id.comments_item_content).text =
            if (muted) getString(R.string.comments_activity_muted) else comment.content
        row.findViewById<CommentLikeItem>(R.id.comments_item_like).apply {
            setValue(comment.likes.toString())
            // The single reaction value highlights at most one of the two counters.
            setHighlighted(comment.reaction == CommentEntity.Reaction.LIKE)
            setOnClickListener { LikeClickHandler(this@CommentsActivity).invoke(comment) }
        }
        row.findViewById<CommentLikeItem>(R.id.comments_item_dislike).apply {
            setValue(comment.dislikes.toString())
            setHighlighted(comment.reaction == CommentEntity.Reaction.DISLIKE)
            setOnClickListener { DislikeClickHandler(this@CommentsActivity).invoke(comment) }
        }
        row.findViewById<Button>(R.id.comments_item_answer).setOnClickListener { AnswerClickHandler(this).invoke(comment) }
        row.findViewById<Button>(R.id.comments_item_report).apply {
            // Own comments can't be reported; muting is also hidden when the comment has no
            // author.
            isVisible = !comment.isMine
            setOnClickListener { ReportClickHandler(this@CommentsActivity).invoke(comment) }
        }
        row.findViewById<Button>(R.id.comments_item_mute).apply {
            isVisible = !comment.isMine && comment.author != null
            setText(if (muted) R.string.comments_activity_unmute else R.string.comments_activity_mute)
            setOnClickListener {
                if (muted) UnmuteUserClickHandler(this@CommentsActivity).invoke(comment)
                else MuteUserClickHandler(this@CommentsActivity).invoke(comment)
            }
        }
        return row
    }

    /**
     * Sends a like through the view model; the highlight changes only once a new state is
     * rendered.
     */
    fun onLikeClicked(comment: CommentEntity) = viewModel.sendReaction(comment, CommentEntity.Reaction.LIKE)

    fun onDislikeClicked(comment: CommentEntity) = viewModel.sendReaction(comment, CommentEntity.Reaction.DISLIKE)

    /** The next post answers [comment]: the field says so and takes the focus. */
    fun onAnswerClicked(comment: CommentEntity) {
        findViewById<EditText>(R.id.comments_input).requestFocus()
    }

    fun onReportClicked(comment: CommentEntity) = ReportClickHandler(this).invoke(comment)

    fun onMuteUserClicked(comment: CommentEntity) = MuteUserClickHandler(this).invoke(comment)

    fun onUnmuteUserClicked(comment: CommentEntity) = UnmuteUserClickHandler(this).invoke(comment)

    fun onShowAnswersClicked(wrapper: CommentDataWrapper.HasMoreReplies) = ShowAnswersClickHandler(this).invoke(wrapper)

}
