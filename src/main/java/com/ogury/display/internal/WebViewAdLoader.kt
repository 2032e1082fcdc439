/*
 * Loads one ad's HTML into an AdWebView and tracks three load signals (page, MRAID and format)
 * that arrive through a client adapter installed at construction. setListener stores the listener,
 * logs a precaching event and starts the load. Each adapter callback sets its flag and calls
 * notifyIfReady, which at most once posts a loaded event, logs it and caches the web view under
 * the ad id. show drops the listener and adapter and destroys the view if it is not attached, and
 * both error paths also release the view.
 */
package com.ogury.display.internal

import android.webkit.WebView
import com.ogury.core.internal.OguryIntegrationLogger
import com.ogury.core.internal.crash.OguryCrashReport
import com.ogury.display.internal.LoadedSource.LOADED_SOURCE_FORMAT
import com.ogury.display.internal.LoadedSource.LOADED_SOURCE_SDK
import com.ogury.display.internal.MonitoringEventCode.LI_005_SDK_EVENT_AD_PRECACHING
import com.ogury.display.internal.MonitoringEventCode.LI_006_SDK_EVENT_AD_PRECACHED_IN_WEBVIEW
import com.ogury.display.internal.MonitoringEventCode.LI_007_SDK_EVENT_AD_PRECACHED_ON_FORMAT
import com.ogury.display.internal.MonitoringEventCode.LI_008_SDK_EVENT_AD_PRECACHED
import java.lang.ref.WeakReference

internal class WebViewAdLoader(
    private val webView: AdWebView,
    private val ad: Ad,
    private val presageAdGateway: PresageAdGateway,
    private val monitoringEventLogger: MonitoringEventLogger
) : ViewController {

    /**
     * Null until setListener runs and cleared again by show, so adapter events that come after
     * show reach no listener.
     */
    private var callback: ZoomListener? = null
    private var webViewLoaded = false
    private var mraidLoaded = false
    private var formatLoaded = false
    /**
     * Guards notifyIfReady so that the loaded event, the log and the cache insert happen only
     * once, even if a load signal repeats.
     */
    private var precached = false

    init {
        setUpClientAdapter()
    }

    private fun handleLoadError(webView: AdWebView, ad: Ad) {
        if (webView.isAttached().not()) {
            webView.destroy()
        }
        EventBus.post(LoadEvent("loaded_error", ad))
    }

    // The ad is precached once the HTML and MRAID are loaded, and the format too when it is the loaded source.
    private fun notifyIfReady() {
        if (precached.not() && mraidLoaded && webViewLoaded && (ad.loadedSourceInfo.loadedSource != LOADED_SOURCE_FORMAT || formatLoaded)) {
            precached = true
            monitoringEventLogger.log(
                LI_008_SDK_EVENT_AD_PRECACHED,
                ad,
                of(
                    "from_ad_markup" to ad.fromAdMarkup,
                    "loaded_source" to ad.loadedSourceInfo.loadedSource.let {
                        // A when-expression must be exhaustive, so these two branches cover every
                        // loaded source, and the label matches the ones FormatNames gives the
                        // other events.
                        when (it) {
                            LOADED_SOURCE_FORMAT -> "format"
                            LOADED_SOURCE_SDK -> "sdk"
                        }
                    },
                    "reload" to ad.reload
                )
            )
            EventBus.post(LoadEvent("loaded", ad))
            // The gateway is held weakly while the web view and ad are held strongly, with the
            // time of caching; cleanUp runs after every insert.
            WebViewCache.cache[ad.id] = CachedAdEntry(
                WeakReference(presageAdGateway),
                webView,
                ad,
                System.currentTimeMillis()
            )
            WebViewCache.cleanUp()
            // Readiness is reported to the listener through onClicked, after the ad is already in
            // the cache.
            callback?.onClicked(ad)
        }
    }

    private fun notifyLoadCanceled() {
        callback?.onClosed(ad)
    }

    override fun isReady(): Boolean {
        return precached
    }

    private fun setUpClientAdapter() {
        webView.setClientAdapter(object : WebViewClientAdapter() {
            override fun onLoadError(errorMessage: String) {
                // Tells the listener whether the page had already finished loading when the error
                // arrived.
                val wasWebViewLoaded = webViewLoaded
                EventBus.post(LoadEvent("loaded_error", ad))
                callback?.onError(ad, errorMessage, wasWebViewLoaded)
                // show releases the listener and adapter, so any later signals from this web view
                // are ignored.
                show()
            }

            override fun onMraidLoaded(webView: AdWebView) {
                mraidLoaded = true
                OguryIntegrationLogger.d("[Ads][${ad.adFormat.name}][load][${ad.placement.id}][${ad.unitId}] Mraid -> OK")
                callback?.onAction(LoadRequest.LoadType.MRAID)
                notifyIfReady()
            }

            override fun onFormatLoaded(webView: AdWebView) {
                formatLoaded = true
                OguryIntegrationLogger.d("[Ads][${ad.adFormat.name}][load][${ad.placement.id}][${ad.unitId}] Format -> OK")
                callback?.onAction(LoadRequest.LoadType.FORMAT)
                // LI_007 is only logged when the format is the loaded source, which is the same
                // case in which notifyIfReady waits for formatLoaded.
                if (ad.loadedSourceInfo.loadedSource == LOADED_SOURCE_FORMAT) {
                    monitoringEventLogger.log(
                        LI_007_SDK_EVENT_AD_PRECACHED_ON_FORMAT,
                        ad,
                        of(
                            "from_ad_markup" to ad.fromAdMarkup,
                            "loaded_source" to ad.loadedSourceInfo.loadedSource.let(FormatNames::toLabel),
                            "reload" to ad.reload
                        )
                    )
                }
                notifyIfReady()
            }

            override fun onWebViewLoaded(webView: WebView, url: String) {
                OguryIntegrationLogger.d("[Ads][${ad.adFormat.name}][load][${ad.placement.id}][${ad.unitId}] WebView -> OK")
                webViewLoaded = true
                callback?.onAction(LoadRequest.LoadType.HTML)
                monitoringEventLogger.log(
                    LI_006_SDK_EVENT_AD_PRECACHED_IN_WEBVIEW,
                    ad,
                    of(
                        "from_ad_markup" to ad.fromAdMarkup,
                        "loaded_source" to ad.loadedSourceInfo.loadedSource.let(FormatNames::toLabel),
                        "reload" to ad.reload
                    )
                )
                notifyIfReady()
            }

            override fun onUnloadRequired() {
                OguryIntegrationLogger.d("[Ads][${ad.adFormat.name}][load][${ad.placement.id}][${ad.unitId}] A problem occurred on the format side (unloading required)")
                // The error event is posted and the view destroyed before onClosed, and the
                // listener is still set here because show is not called on this path.
                handleLoadError(webView, ad)
                notifyLoadCanceled()
            }
        })
    }

    override fun show() {
        callback = null
        // Removing the adapter stops further load callbacks, and only a view that is not attached
        // is destroyed.
        webView.setClientAdapter(null)
        if (webView.isAttached().not()) {
            webView.destroy()
        }
    }

    override fun setListener(loadCallback: ZoomListener) {
        // The listener hears onLoaded before it is stored, and it is stored before loading starts
        // so that adapter events reach it.
        loadCallback.onLoaded(ad)
        monitoringEventLogger.log(
            LI_005_SDK_EVENT_AD_PRECACHING,
            ad,
            of(
                "from_ad_markup" to ad.fromAdMarkup,
                "loaded_source" to ad.loadedSourceInfo.loadedSource.let {
                    when (it) {
                        LOADED_SOURCE_FORMAT -> "format"
                        LOADED_SOURCE_SDK -> "sdk"
                    }
                },
                "reload" to ad.reload
            )
        )
        callback = loadCallback
        try {
            // An empty base URL or content is replaced by a fallback, so a load is still
            // attempted.
            webView.loadDataWithBaseURL(
                    ad.baseUrl.ifEmpty { "http://ads-test.example/" },
                    ad.content.ifEmpty { "The ad contains no ad_content" },
                    "text/html",
                    "UTF-8",
                    null
            )
        } catch (e: Throwable) {
            // Any throwable from the load is only reported, with no error event, so the flags stay
            // false and isReady keeps returning false.
            try {
                OguryCrashReport.logException("ads", e)
            } catch (reportError: Throwable) {
                // Reporting the crash failed as well; nothing more can be done.
            }
        }
    }
}
