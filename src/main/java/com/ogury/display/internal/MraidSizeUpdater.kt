/*
 * Takes a new AdLayout and pushes the ad's position and size to the MRAID script. It then
 * refreshes the layout observer, measures the web view's visible area and pushes that size as a
 * second script.
 */
package com.ogury.display.internal

internal class MraidSizeUpdater(private val ad: AdController) : (AdLayout) -> Unit {

    override fun invoke(adLayout: AdLayout) {
        with(ad.mraidCommandExecutor) {
            webView.evaluateJavascript(
                RectFactory.fromBounds(
                    width = adLayout.width.toSize(),
                    height = adLayout.height.toSize(),
                    x = adLayout.x.toPosition(),
                    y = adLayout.y.toPosition()
                )
            )
        }

        ad.layoutObserver.update()

        val visibleRect = ad.androidDevice.visibleRect(ad.webView)

        with(ad.mraidCommandExecutor) {
            webView.evaluateJavascript(
                RectFactory.fromSize(visibleRect.width().toSize(), visibleRect.height().toSize())
            )
        }
    }
}
