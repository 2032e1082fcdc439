package fr.torrolix.midezo.clone.ui.comments

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.n0
import androidx.lifecycle.repeatOnLifecycle
import buffer.BufferRegistry
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.midezo.kmm.logic.article.ArticleDetailsEntity
import app.common.DeepLinkRouter
import app.common.ViewModelFactory
import core.BaseActivity
import core.ProfileViewModel
import extras.ExtrasHolder
import extras.MutableExtrasHolder
import fr.torrolix.midezo.clone.logic.webview.VideoEnabledWebView
import kotlinx.coroutines.launch
import app.ui.binding.DividerContainerBinding
import session.SessionStore
import settings.ArticleSettings
import views.ViewFinder

class CommentsActivity : BaseActivity() {

    companion object {
        const val EXTRA_DATA_BUFFER_KEY = "CommentsActivity.EXTRA_DATA_BUFFER_KEY"
    }

    lateinit var binding: DividerContainerBinding

    /**
     * Null when the extra is absent. In that case no article is taken from the buffer and
     * loadComments does nothing.
     */
    val articleIdLazy = lazy { intent.getStringExtra(EXTRA_DATA_BUFFER_KEY) }

    var article: ArticleDetailsEntity? = null

    val viewModelLazy = lazy {
        val extras: ExtrasHolder = MutableExtrasHolder(0)
        extras.map.put(n0.d, application)
        ViewModelFactory.create(ProfileViewModel::class.java, extras)
    }

    class ConsoleLogChromeClient : WebChromeClient() {

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            println("WebView log : ${consoleMessage.message()}")
            // Returning true marks the message as handled, so the web view does not log it again.
            return true;
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the layout's views; a missing view fails with its resource name
        val view = layoutInflater.inflate(2131624036, null, false)
        var missingId = 2131429292
        val webView = ViewFinder.findChild(2131429292, view) as VideoEnabledWebView?
        if (webView != null) {
            missingId = 2131429293
            if ((ViewFinder.findChild(2131429293, view) as AppBarLayout?) != null) {
                missingId = 2131429295
                val toolbar = ViewFinder.findChild(2131429295, view) as MaterialToolbar?
                if (toolbar != null) {
                    val layout = view as ConstraintLayout
                    binding = DividerContainerBinding(layout, webView, toolbar, 1)
                    setContentView(layout)

                    (binding.toolbar2 as MaterialToolbar).setNavigationOnClickListener { finish() }

                    val client = object : WebViewClient() {

                        override fun onPageFinished(view: WebView?, url: String?) {
                            println("onPageFinished: $url")
                            super.onPageFinished(view, url)
                        }

                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            request: WebResourceRequest?
                        ): Boolean {
                            println("shouldOverrideUrlLoading: ${request?.url}")

                            val host = request?.url?.host
                            // Only the sign-up and login paths on this account host open the
                            // native authentication screen, which differ in the last flag. Any
                            // other path on this host returns false so the web view loads it
                            // itself.
                            if (host == "moncompte.newspaper.example") {
                                when (request?.url?.path) {
                                    "/inscription" -> DeepLinkRouter.openAuthentication(this@CommentsActivity, false, false)
                                    "/login" -> DeepLinkRouter.openAuthentication(this@CommentsActivity, false, true)
                                    else -> return false
                                }

                                // Returning true stops the web view from loading the intercepted
                                // URL.
                                return true
                            }

                            return super.shouldOverrideUrlLoading(view, request)
                        }
                    }
                    with(binding.preferencesFragment as VideoEnabledWebView) {
                        webViewClient = client
                        webChromeClient = ConsoleLogChromeClient()
                        // The embedded page relies on its script, so JavaScript and DOM storage
                        // are switched on before any content loads.
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        settings.databaseEnabled = true
                    }

                    articleIdLazy.value?.let { bufferKey ->
                        // Take the article handed over through the shared data buffer
                        val buffer = BufferRegistry.Stores.Memory.DEFAULT
                        val buffers = BufferRegistry.buffers
                        // The default memory store is registered at most once.
                        if (!buffers.contains(buffer)) {
                            buffers.add(buffer)
                        }
                        val entityType = ArticleDetailsEntity::class.java.simpleName
                        // The entry key is the extra value followed by the entity's simple class
                        // name, e.g. "42" + "ArticleDetailsEntity".
                        val values = buffer.get(bufferKey + entityType).values
                        val list = values.toList()
                        // Clearing the entry makes the handover one-shot, so a later read of the
                        // same key finds nothing. toList copies the values first, so the article
                        // survives the clear.
                        values.clear()
                        article = list.firstOrNull() as ArticleDetailsEntity?
                        intent.removeExtra(EXTRA_DATA_BUFFER_KEY)
                    }

                    loadComments()

                    val functions = arrayOf<suspend () -> Unit>({
                        viewModelLazy.value.value_item
                            .collect { profileEntity ->
                                println("onProfileUpdate: $profileEntity")
                                if (profileEntity != null) {
                                    // A new non-null profile reloads the page so it reads the
                                    // current token from the session store.
                                    loadComments()
                                }
                            }
                    })
                    lifecycleScope.launch {
                        // Collection is cancelled below STARTED and restarted on the way back.
                        // Each function runs in its own child coroutine, so one collector never
                        // blocks another.
                        repeatOnLifecycle(Lifecycle.State.STARTED) {
                            functions.forEach { function -> launch { function() } }
                        }
                    }
                    return
                }
            }
        }
        // Reached only when a lookup returned null. missingId then holds the id of the first
        // missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun loadComments() {
        // With no article nothing is loaded, and the web view stays empty.
        if (article != null) {
            val token = SessionStore.getInstance().preferences
                .getString("LPK_SESSION_LogoraSessionManager.KEY_LOGORA_USER_TOKEN", null)
            // With no stored token the config gets no remote_auth entry and the page loads without
            // a signed-in user.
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
$session        shortname: "${ArticleSettings.getInstance().getLogoraShortname()}", 
        initial_path: "espace-debat/commentaires/${article!!.id}"
    };
</script>

<script src="https://cdn.logora.com/debat.js"></script>
<div id="logora_app"></div>

</body>
</html>"""

            // The user token is kept out of the log
            println("commentsHtml: ${content.replace(session, "")}")

            // The inline HTML is given this URL as its origin.
            val baseUrl = "https://www.newspaper.example/"
            (binding.preferencesFragment as VideoEnabledWebView)
                .loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", null)

        }

    }

}
