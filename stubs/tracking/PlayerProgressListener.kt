// Stand-in for the Melsadex ad SDK's player progress listener (not in the tree): what the items of a
// video component hear of the playback the adCore script reports (progress in ms, the video's end).
package tracking

interface PlayerProgressListener {
    fun onProgress(progress: Long) {}

    fun onVideoComplete() {}
}
