// Stand-in for the IAB Open Measurement SDK's media events as the Melsadex ad SDK bundles them
// (com.iab.omid.library.teadstv.adsession.media), which no registry serves. Plain: the events are
// kept in order as they come; nothing is measured or sent.
package com.iab.omid.library.teadstv.adsession.media

import com.iab.omid.library.teadstv.adsession.AdSession

enum class InteractionType { CLICK, INVITATION_ACCEPTED }

enum class PlayerState { NORMAL, FULLSCREEN }

class MediaEvents private constructor(val session: AdSession?) {
    val events = mutableListOf<String>()

    fun a() { events += "complete" }
    fun b() { events += "firstQuartile" }
    fun c() { events += "midpoint" }
    fun d() { events += "pause" }
    fun e() { events += "resume" }
    fun f() { events += "skipped" }
    fun g() { events += "thirdQuartile" }
    fun start(duration: Float, volume: Float) { events += "start" }
    fun volumeChange(volume: Float) { events += "volumeChange" }
    fun adUserInteraction(type: InteractionType) { events += type.name }
    fun playerStateChange(state: PlayerState) { events += state.name }

    companion object {
        fun createMediaEvents(session: AdSession?) = MediaEvents(session)
    }
}
