package adlisteners

import java.util.Collections
import ads.VideoPlaybackListener
import timeline.TimeIndexedEntries
import tv.melsadex.sdk.NativeAdListener
import com.google.common.base.Preconditions as Checks

/**
 * Either wraps a [NativeAdListener] and a [VideoPlaybackListener] to be passed as an [AdEventListener],
 * or holds sorted times together with the entries that start at each of them.
 */
@Suppress("UNCHECKED_CAST")
class NativeAdListenerAdapter : AdEventListener, TimeIndexedEntries {
    /** The [NativeAdListener], or the list of entry lists. */
    @JvmField
    val listenerOrEntries: Any?

    /** The [VideoPlaybackListener], or the sorted list of times. */
    @JvmField
    val videoListenerOrTimes: Any?

    constructor(nativeAdListener: NativeAdListener, videoListener: VideoPlaybackListener?) {
        // Listener mode. Only the AdEventListener methods are valid; the timeline methods cast the
        // fields to ArrayList and throw ClassCastException.
        listenerOrEntries = nativeAdListener
        videoListenerOrTimes = videoListener
    }

    /**
     * Timeline mode. entries[i] is the list of entries starting at times[i]. times must be sorted
     * ascending for the binary searches to hold.
     */
    constructor(entries: ArrayList<*>, times: ArrayList<*>) {
        listenerOrEntries = entries
        videoListenerOrTimes = times
    }

    override fun onVideoComplete() {
        (videoListenerOrTimes as VideoPlaybackListener?)?.onVideoComplete()
    }

    override fun onAdClosed() {
        // Nothing to do
    }

    override fun onAdClicked() {
        (listenerOrEntries as NativeAdListener).onAdClicked()
    }

    override fun onAdCollapsedFromFullscreen() {
        // Nothing to do
    }

    override fun onAdError(adId: Int, description: String) {
        (listenerOrEntries as NativeAdListener).onAdError(adId, description)
    }

    override fun onAdExpandedToFullscreen() {
        // Nothing to do
    }

    override fun onAdImpression() {
        (listenerOrEntries as NativeAdListener).onAdImpression()
    }

    override fun onPlaybackPause() {
        (videoListenerOrTimes as VideoPlaybackListener?)?.onVideoPause()
    }

    override fun onPlaybackPlay() {
        (videoListenerOrTimes as VideoPlaybackListener?)?.onVideoPlay()
    }

    /**
     * Returns the index of the first time strictly after the given one, or -1 if there is none.
     * With times [10, 20, 20, 30]: 15 gives 1, 20 gives 3, 30 gives -1.
     */
    override fun indexOfTime(time: Long): Int {
        val timeline = videoListenerOrTimes as ArrayList<Long>
        var index = Collections.binarySearch(timeline, time)
        if (index < 0) {
            // The insertion point is the index of the first time greater than the request.
            index = index.inv()
        } else {
            val size = timeline.size
            // Skip every time equal to the requested one
            while (++index < size && timeline[index].compareTo(time) == 0) {
            }
        }
        return if (index >= timeline.size) -1 else index
    }

    override fun timeAt(index: Int): Long {
        Checks.checkArgument(index >= 0)
        val timeline = videoListenerOrTimes as ArrayList<Long>
        Checks.checkArgument(index < timeline.size)
        return timeline[index]
    }

    /**
     * Returns the entries of the last time at or before the given one. With times [10, 20, 20,
     * 30]: 20 gives index 1, 25 gives index 2, and 5 gives an empty list.
     */
    override fun getEntriesAt(time: Long): List<*> {
        val timeline = videoListenerOrTimes as ArrayList<Long>
        var index = Collections.binarySearch(timeline, time)
        if (index >= 0) {
            // Ensure we find the first time equal to the requested one when there are multiple.
            while (true) {
                val previous = index - 1
                if (previous < 0 || timeline[previous].compareTo(time) != 0) {
                    break
                }
                index = previous
            }
        } else {
            // Last time before the insertion point
            index = -(index + 2)
        }

        // -1 means the time comes before every stored time.
        return if (index == -1) Collections.emptyList<Any>() else (listenerOrEntries as ArrayList<*>)[index] as List<*>
    }

    override fun count(): Int {
        return (videoListenerOrTimes as ArrayList<*>).size
    }
}
