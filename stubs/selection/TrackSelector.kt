// Stand-in for the Melsadex ad SDK's repackaged ExoPlayer track selector (selection.TrackSelector, not in the
// tree): hands on to media3's DefaultTrackSelector; parameters set through parametersRef reach it.
package selection

import android.content.Context
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

class TrackSelector(context: Context) {
    val media3 = DefaultTrackSelector(context)

    /** The selector's current parameters; a new value is given to media3's selector. */
    val parametersRef = ParametersRef()

    /** The player's invalidation listener; none until a player binds the selector. */
    var listener: InvalidationListener? = null

    inner class ParametersRef {
        private var value: Parameters? = null

        fun getAndSet(parameters: Parameters): Parameters? {
            val previous = value
            value = parameters
            media3.setParameters(parameters.media3)
            return previous
        }
    }

    class ParametersBuilder(val context: Context) {
        var forceHighestBitrate = false
    }

    class Parameters(builder: ParametersBuilder) {
        val media3: DefaultTrackSelector.Parameters = DefaultTrackSelector.Parameters.Builder(builder.context)
            .setForceHighestSupportedBitrate(builder.forceHighestBitrate)
            .build()
    }

    class InvalidationListener(val h: MessageTarget)

    fun interface MessageTarget {
        fun f(what: Int)
    }
}
