/*
 * Turns engine progress events for one batch of utterances into TextToPlayState callbacks. STARTED
 * fires only for the first id in the map and COMPLETED only for the last one, so middle sentences
 * report nothing. Stops and errors report STOPPED.
 */
package tts

import android.speech.tts.UtteranceProgressListener
import android.util.Log
import com.evdarix.onereader.data.article.TextToPlayState

class TtsProgressListener(
    private val utterances: Map<String, String>,
    private val callback: (TextToPlayState) -> Unit,
) : UtteranceProgressListener() {
    override fun onStart(utteranceId: String) {
        // started the first time
        if (utteranceId == utterances.keys.first()) {
            callback.invoke(TextToPlayState.STARTED)
        }
    }

    override fun onDone(utteranceId: String) {
        // ended the last time
        if (utteranceId == utterances.keys.last()) {
            callback.invoke(TextToPlayState.COMPLETED)
        }
    }

    override fun onStop(utteranceId: String?, interrupted: Boolean) {
        super.onStop(utteranceId, interrupted)
        // Reported whether or not the interrupted flag is set.
        callback.invoke(TextToPlayState.STOPPED)
    }

    override fun onError(utteranceId: String) {
        Log.e("onError", utteranceId)
        callback.invoke(TextToPlayState.STOPPED)
    }

    override fun onError(utteranceId: String?, errorCode: Int) {
        Log.e("onError", "$utteranceId: $errorCode")
        callback.invoke(TextToPlayState.STOPPED)
    }
}
