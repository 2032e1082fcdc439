/*
 * Checks the banner and thumbnail mediation adapters against the Google Mobile Ads mediation API.
 * Load results reach a MediationAdLoadCallback, whose returned MediationBannerAdCallback records
 * impressions, clicks, opens and closes in events. With no local server, loads fail with code 3
 * from the adapter's domain. With BackendServer started and its port in the system property named
 * by ArticleSettings, the adapter loads, and it is itself the loaded ad. The thumbnail adapter
 * refuses an application context. In an Activity it adds its view with the gravity given in the
 * extras.
 */
package com.ogury.mobileads

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.view.ViewGroup
import backend.BackendServer
import backend.idleUntil
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import config.ArticleSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OguryBannerAdCustomEventTest {
    private val events = mutableListOf<String>()
    /**
     * onSuccess sets this field, and the tests wait on it to know a load succeeded.
     */
    private var loaded: MediationBannerAd? = null

    private val callback = object : MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> {
        override fun onSuccess(ad: MediationBannerAd): MediationBannerAdCallback {
            loaded = ad
            return object : MediationBannerAdCallback {
                override fun reportAdClicked() { events += "clicked" }
                override fun reportAdImpression() { events += "impression" }
                override fun onAdOpened() { events += "opened" }
                override fun onAdClosed() { events += "closed" }
            }
        }

        override fun onFailure(error: AdError) { events += "failed ${error.code} ${error.domain}" }
    }

    /**
     * Puts the ad unit text under the "parameter" key of the server bundle and leaves the extras
     * empty. The size defaults to a medium rectangle.
     */
    private fun load(adapter: OguryBannerAdCustomEvent, parameter: String, size: AdSize = AdSize.MEDIUM_RECTANGLE) {
        val context = RuntimeEnvironment.getApplication()
        adapter.loadBannerAd(MediationBannerAdConfiguration(context, Bundle().apply { putString("parameter", parameter) }, Bundle(), size), callback)
    }

    @Test
    fun theGamAdapterLoadsOguryBannersAndReportsItsErrorsToGam() {
        val adapter = OguryBannerAdCustomEvent()
        // No ad server: Ogury's "no ad" reaches GAM as no fill, from the adapter's domain
        load(adapter, """{"asset_key":"OGY-1","ad_unit_id":"/ogury/banner"}""")
        idleUntil { events.isNotEmpty() }
        assertEquals(listOf("failed 3 com.google.ads.mediation.ogury"), events)

        events.clear()
        // A plain ad unit string at 100x40 fails without any wait, with the same code and domain.
        load(OguryBannerAdCustomEvent(), "/ogury/banner", AdSize(100, 40))
        assertEquals(listOf("failed 3 com.google.ads.mediation.ogury"), events)

        val server = BackendServer()
        // start() returns an address ending in the port, and the text after its last colon is
        // stored in the property. finally clears it again.
        System.setProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY, server.start().substringAfterLast(':'))
        try {
            events.clear()
            load(adapter, "/ogury/banner")
            idleUntil { loaded != null }
            // The adapter is the MediationBannerAd handed to onSuccess, and the impression is
            // reported during the load, before any click.
            assertSame(adapter, loaded)
            assertEquals(listOf("impression"), events)
            (adapter.getView() as ViewGroup).getChildAt(0).performClick()
            // Clicking the first child of the adapter's view reports clicked and then opened.
            assertEquals(listOf("impression", "clicked", "opened"), events)
        } finally {
            server.stop()
            System.clearProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY)
        }
    }

    @Test
    fun theThumbnailAdapterNeedsAnActivityAndShowsTheThumbnailOnceGamAttachesItsView() {
        val failures = mutableListOf<String>()
        val init = object : InitializationCompleteCallback {
            override fun onInitializationSucceeded() { failures += "ok" }
            override fun onInitializationFailed(message: String) { failures += message }
        }
        val adapter = OguryThumbnailAdCustomEvent()
        adapter.initialize(RuntimeEnvironment.getApplication(), init, mutableListOf(MediationConfiguration(Bundle())))
        // With the application context, only this failure message is recorded, and there is no
        // "ok".
        assertEquals(listOf("Ogury SDK requires an Activity context to initialize"), failures)

        val server = BackendServer()
        System.setProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY, server.start().substringAfterLast(':'))
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val extras = Bundle().apply { putString("gravity", "TOP_LEFT") }
            // The extras carry gravity TOP_LEFT, which the layout below shows as TOP or START.
            adapter.loadBannerAd(MediationBannerAdConfiguration(activity, Bundle().apply { putString("parameter", "/ogury/thumb") }, extras, AdSize(180, 160)), callback)
            idleUntil { loaded != null }
            val content = activity.findViewById<FrameLayout>(android.R.id.content)
            val before = content.childCount
            content.addView(adapter.getView())
            val thumbnail = content.getChildAt(content.childCount - 1)
            // Adding the adapter's view adds two children to the content frame, and the last one
            // holds the gravity from the extras.
            assertEquals(before + 2, content.childCount)
            assertEquals(Gravity.TOP or Gravity.START, (thumbnail.layoutParams as FrameLayout.LayoutParams).gravity)
            assertEquals(listOf("impression"), events)
        } finally {
            server.stop()
            System.clearProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY)
        }
    }
}
