/*
 * Loads article HTML into a WebView: it sets the settings, installs a page client, builds an
 * optional CSS style from a cached template, and wraps the body in a full document loaded against
 * a fixed base URL. For ordinary WebViews, a Ref flag written by a LifecycleFlagObserver and read
 * by ArticleWebViewClient drops the finished-page callback once the owner is destroyed.
 */
package app.common

import android.annotation.SuppressLint
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.lifecycle.LifecycleOwner
import app.theme.ColorUtils
import app.webview.ArticleChromeClient
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.logic.webview.VideoEnabledWebView
import kotlin.jvm.internal.Ref
import java.nio.charset.StandardCharsets

object WebViewHelper {

  @SuppressLint("SetJavaScriptEnabled")
  fun loadArticleHtml(
    webView: WebView,
    html: String,
    baseFontSize: Float,
    exerciceMode: Boolean,
    onUrlClicked: (String) -> Unit,
    showLoader: (() -> Unit)?
  ) {
    webView.configureSettings()
    webView.isVerticalScrollBarEnabled = true
    webView.isHorizontalScrollBarEnabled = false
    webView.setupWebClient(baseFontSize, onUrlClicked, showLoader)


    // Only exercise mode gets styling; otherwise the style block is empty.
    val style = if (exerciceMode) {
      val context = webView.context
      // The CSS template is read once from the raw resources and kept in the cache
      if (ArticleCssCache.css == null) {
        ArticleCssCache.css = context.resources.openRawResource(2132017152)
          .bufferedReader(StandardCharsets.UTF_8)
          .use { it.readText() }
      }
      // Each placeholder token is replaced in full, including its closing %, so %FONT-BASE64%
      // leaves %FONT-BASE64-TITLE% intact. Colors come from resources as hex strings, and the
      // scheme follows isDarkMode. A null cache gives an empty style.
      ArticleCssCache.css?.let { css ->
        css.replace("%FONT-SIZE%", "100%")
          .replace("%COLOR-SCHEME%", if (context.isDarkMode()) "dark" else "light")
          .replace("%FONT-BASE64%", "article_body")
          .replace("%FONT-STYLE%", ", sans-serif")
          .replace("%BACKGROUND_COLOR%", ColorUtils.colorToHex(context, R.color.profile_placeholder_tint))
          .replace("%FONT-BASE64-TITLE%", "article_title")
          .replace("%FONT-STYLE-TITLE%", ", serif")
          .replace("%TEXT-COLOR%", ColorUtils.colorToHex(context, 2131100760))
          .replace("%TITLE-COLOR%", ColorUtils.colorToHex(context, 2131101141))
          .replace("%LINE-HEIGHT%", "1.6em")
          .replace("%MAIN-COLOR%", ColorUtils.colorToHex(context, R.color.profile_city_accent))
      } ?: ""
    } else ""


    val context = webView.context
    // The dark or light choice also goes into the twitter widgets meta tag, and html is inserted
    // as is, without escaping.
    webView.loadDataWithBaseURL(
      "https://www.newspaper.example/",
      "<!doctype html>\n<meta charset=\"utf-8\"/>\n<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n<meta name=\"twitter:widgets:theme\" content=\"" +
        (if (context.isDarkMode()) "dark" else "light") +
        "\">\n<html>\n<head>\n<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>\n<style>\n" +
        style + "</style>\n</head>\n<body>\n" + html + "</body>\n</html>",
      "text/html",
      "UTF-8",
      null
    )

  }


  @SuppressLint("SetJavaScriptEnabled")
  fun WebView.configureSettings() {
    with(settings) {
      defaultTextEncodingName = "UTF-8"
      javaScriptEnabled = true
      domStorageEnabled = true
      allowFileAccess = true
      allowContentAccess = true
    }
  }


  fun WebView.setupWebClient(
    scaleRatio: Float,
    openLink: (String) -> Unit,
    showLoader: (() -> Unit)?
  ) {
    // A VideoEnabledWebView gets only a chrome client with a ChromePageListener; its web client is
    // left unchanged.
    if (this is VideoEnabledWebView) {
      webChromeClient = ArticleChromeClient(this, ChromePageListener(scaleRatio, showLoader), 2)
    } else {
      val dispatchPageListener = DispatchPageListener(scaleRatio, showLoader)
      val loadingFinished = Ref.BooleanRef()
      // Starts true so pages report normally when no lifecycle owner is found or before any event
      // arrives.
      loadingFinished.element = true

      // findFragment throws when the view is not inside a fragment. The context is then used if it
      // is a LifecycleOwner; otherwise the result is null and the flag stays true.
      val lifecycleOwner: LifecycleOwner? = try {
        findFragment<Fragment>().viewLifecycleOwner
      } catch (e: Exception) {
        context as? LifecycleOwner
      }

      val lifecycleFlagObserver = LifecycleFlagObserver(loadingFinished)
      lifecycleOwner?.let {
        it.lifecycle.addObserver(lifecycleFlagObserver)
      }
      webViewClient = ArticleWebViewClient(
        lifecycleOwner,
        lifecycleFlagObserver,
        loadingFinished,
        dispatchPageListener,
        openLink
      )
    }
  }
}
