// Stand-in for the IAB Open Measurement SDK's ad session types as the Melsadex ad SDK bundles them
// (com.iab.omid.library.teadstv.adsession), which no registry serves. Plain: a session holds its
// ad view, obstructions and started/finished state; nothing is measured or sent.
package com.iab.omid.library.teadstv.adsession

import android.view.View
import android.webkit.WebView
import java.net.URL

enum class CreativeType { VIDEO, HTML_DISPLAY, NATIVE_DISPLAY }

enum class FriendlyObstructionPurpose { VIDEO_CONTROLS, OTHER }

enum class ImpressionType { ONE_PIXEL }

enum class Owner { NATIVE, NONE }

class Partner private constructor(val name: String, val version: String) {
    companion object {
        /**
         * A blank name or version is accepted here, unlike the OM SDK, which rejects them.
         */
        fun createPartner(name: String, version: String) = Partner(name, version)
    }
}

class VerificationScriptResource private constructor(val vendorKey: String?, val url: URL, val parameters: String?) {
    companion object {
        fun createVerificationScriptResourceWithoutParameters(url: URL) = VerificationScriptResource(null, url, null)
        fun createVerificationScriptResourceWithParameters(vendorKey: String, url: URL, parameters: String) =
            VerificationScriptResource(vendorKey, url, parameters)
    }
}

class AdSessionContext private constructor(val partner: Partner, val webView: WebView?, val contentUrl: String) {
    companion object {
        /** The web context. */
        fun a(partner: Partner, webView: WebView, contentUrl: String, customReference: String) =
            AdSessionContext(partner, webView, contentUrl)

        fun createNativeAdSessionContext(
            partner: Partner, omidJs: String?, resources: List<VerificationScriptResource>, contentUrl: String, customReference: String
        ) = AdSessionContext(partner, null, contentUrl)
    }
}

class AdSessionConfiguration private constructor(val creativeType: CreativeType) {
    companion object {
        fun createAdSessionConfiguration(
            creativeType: CreativeType, impressionType: ImpressionType, impressionOwner: Owner, mediaOwner: Owner, isolateVerificationScripts: Boolean
        ) = AdSessionConfiguration(creativeType)
    }
}

class AdSession private constructor(val configuration: AdSessionConfiguration, val context: AdSessionContext?) {
    var adView: View? = null
        private set
    val obstructions = mutableListOf<View>()
    var started = false
        private set
    var finished = false
        private set

    /** Registers the ad view. */
    fun a(view: View) {
        adView = view
    }

    /** Finishes the session. */
    fun a() {
        finished = true
    }

    /** Removes every friendly obstruction. */
    fun b() = obstructions.clear()

    /** Removes one friendly obstruction. */
    fun b(view: View) {
        obstructions.remove(view)
    }

    /** Starts the session. */
    fun c() {
        started = true
    }

    fun addFriendlyObstruction(view: View, purpose: FriendlyObstructionPurpose, reason: String?) {
        obstructions.add(view)
    }

    companion object {
        /**
         * Creates the session even when Omid.activate was never called, unlike the OM SDK, which
         * throws IllegalStateException before activation.
         */
        fun createAdSession(configuration: AdSessionConfiguration, context: AdSessionContext?) = AdSession(configuration, context)
    }
}

class AdEvents private constructor(val session: AdSession?) {
    var impressions = 0
        private set
    var loaded = false
        private set

    /** The impression. */
    fun a() {
        impressions++
    }

    /** The loaded event. */
    fun b() {
        loaded = true
    }

    companion object {
        /**
         * A null session is accepted here, unlike the OM SDK, which rejects it with an exception.
         */
        fun createAdEvents(session: AdSession?) = AdEvents(session)
    }
}
