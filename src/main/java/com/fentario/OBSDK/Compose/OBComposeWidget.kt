package com.fentario.OBSDK.Compose

import android.annotation.SuppressLint
import android.content.Context

import com.fentario.OBSDK.SFWebView.SFWebViewClickListener
import com.fentario.OBSDK.SFWebView.SFWebViewWidget

import z.ListState

/**
 * A widget that extends SFWebViewWidget and holds a list state together with
 * the index of its item in that list.
 */
@SuppressLint("ViewConstructor")
class OBComposeWidget(
    context: Context,
    url: String,
    widgetID: String,
    widgetIndex: Int = 0,
    installationKey: String,
    sfWebViewClickListener: SFWebViewClickListener? = null,
    darkMode: Boolean = false,
    private var listState: ListState,
    private val itemIndex: Int
) : SFWebViewWidget(
    context,
    url,
    widgetID,
    widgetIndex,
    installationKey,
    sfWebViewClickListener,
    darkMode
) {
    fun onScroll() {
        throw NullPointerException()
    }
}
