package app.support

/** A player analytics listener of another version: only the callbacks the app.support merges call. Nothing creates it. */
interface PlaybackAnalyticsListener {
    fun onPlayerEvent()
    fun onSessionEvent()
    fun onBandwidthEvent()
    abstract class EventInfo
}
