/*
 * WebView with JavaScript, file and content access enabled that is its own lifecycle owner. It is
 * RESUMED while attached and DESTROYED once detached, which scopes the LiveData observers for line
 * spacing and text size. Theme colours and line spacing are applied by injecting style elements
 * through evaluateJavascript, while text size goes through the settings' text zoom. scrollListener
 * hears the scroll direction on every scroll change.
 */
package com.evdarix.onereader.feature.base.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.GestureDetector
import android.webkit.WebView
import androidx.activity.p_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.evdarix.onereader.data.DisplayMode
import app.ui.TutorialObserver
import webview.ChangeObserver
import webview.ResultFlow
import webview.SingleTapListener
import webview.TouchHandler

class OrWebView(context: Context, attrs: AttributeSet?) :
    WebView(context, attrs, 0), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)
    private var touchStartX = 0f
    private var touchStartY = 0f
    private var darkMode = false
    /**
     * Captured at construction, so setTextSizeMultiplier always scales from the starting zoom
     * rather than the current one.
     */
    private val initialTextZoom = this.settings.textZoom
    override val lifecycle: LifecycleRegistry
        get() = lifecycleRegistry

    init {
        settings.javaScriptEnabled = true
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        // Page loading goes to ResultFlow. Touches go through TouchHandler, which wraps a
        // GestureDetector fed by SingleTapListener.
        webViewClient = ResultFlow(this)
        val gestureDetector = GestureDetector(context, SingleTapListener(this))
        setOnTouchListener(TouchHandler(gestureDetector, 0))
        setDisplayMode(DisplayMode.AUTO)
    }

    private fun getInnerWidthAndHeight() {
        post(
            p_2(this, 10)
        )
    }

    /**
     * Reports scrollable in both directions, whatever the content height.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        return true
    }

    override fun isScrollContainer(): Boolean {
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers bound to this owner receive values only while it is at least STARTED. LiveData
        // removes them once it reaches DESTROYED on detach.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        lineSpacingLiveData?.observe(this, TutorialObserver(this, 3))
        textSizeLiveData?.observe(this, ChangeObserver(this, defaultFlag))

    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        super.onScrollChanged(left, top, oldLeft, oldTop)
        // True when the top scroll offset grew, for example from 100 to 140. False when it shrank
        // or stayed the same.
        scrollListener?.invoke(oldTop < top)
    }

    fun setDisplayMode(displayMode: DisplayMode) {
        darkMode = when (displayMode) {
            DisplayMode.DARK -> true
            DisplayMode.LIGHT -> false
            DisplayMode.AUTO -> {
                when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_YES -> true
                    // Any other night-mode value leaves darkMode unchanged.
                    Configuration.UI_MODE_NIGHT_UNDEFINED, Configuration.UI_MODE_NIGHT_NO -> false
                    else -> darkMode
                }
            }

        }
        applyThemeStyle()
    }

    fun applyThemeStyle() {
        val styles = if (darkMode) {
            "body {" +
                    " color:#FFF !important;" +
                    " background:#1F1F1F !important" +
                    " }" +
                    "   html {" +
                    " background:#1F1F1F !important" +
                    " }" +
                    "  aside { " +
                    "background:#222 !important }"
        } else {
            "body {" +
                    " color:#1F1F1F !important;" +
                    " background:#F9F9F9 !important" +
                    " }" +
                    "html {" +
                    " background:#F9F9F9 !important " +
                    "} " +
                    "aside { " +
                    "background:#F7F7F7 !important }"
        }

        // Each call appends a new style element instead of replacing earlier ones. Their rules
        // share selectors and !important, so the last one appended wins.
        evaluateJavascript(
            "var style = document.createElement('style');" +
                    " style.innerHTML = '$styles';" +
                    " document.head.appendChild(style);", null
        )
    }

    var lineSpacingMultiplier: Double? = null
    fun setLineSpacingMuliplier(multiplier: Double) {
        this.lineSpacingMultiplier = multiplier
        applyLineSpacing()
    }

    fun applyLineSpacing() {
        lineSpacingMultiplier?.let {
            // A multiplier of 1.5 gives "* {line-height: 1.5em ;}". A null multiplier injects
            // nothing.
            val styles = "* {line-height: " + "${lineSpacingMultiplier}em ;}"
            evaluateJavascript(
                "var style = document.createElement('style');" +
                        " style.innerHTML = '$styles';" +
                        " document.head.appendChild(style);", null
            )

        }
    }

    fun setTextSizeMultiplier(multiplier: Double) {
        // The product is truncated, so a zoom of 100 with multiplier 1.333 gives 133.
        settings.textZoom = (initialTextZoom * multiplier).toInt()
    }

    var scrollListener: ((Boolean) -> Unit)? = null

    var lineSpacingLiveData: LiveData<Double>? = null
        set(value) {
            field = value
            // Observes as soon as it is set. Before attach the owner is not yet STARTED, so values
            // are delivered only after onAttachedToWindow.
            value?.observe(this, TutorialObserver(this, 3))
        }

    var textSizeLiveData: LiveData<Double>? = null
        set(value) {
            field = value
            value?.observe(this, ChangeObserver(this, defaultFlag))
        }

    companion object {
        private val defaultFlag = 0
    }
}
