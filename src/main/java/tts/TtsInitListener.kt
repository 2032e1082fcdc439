/*
 * Runs once a TextToSpeech engine has started. It sets the player's locale, falling back to the
 * device configuration locale, attaches the progress listener and queues each sentence under its
 * id. The first sentence flushes anything already queued and later ones append, so map iteration
 * order is spoken order.
 */
package tts

import android.content.Context
import android.speech.tts.TextToSpeech

class TtsInitListener(
    private val player: TtsPlayer,
    private val context: Context,
    private val listener: TtsProgressListener,
    private val utterances: Map<String, String>,
) : TextToSpeech.OnInitListener {

    /**
     * Sets the language and listener, then queues all utterances; [status] is not checked.
     */
    override fun onInit(status: Int) {
        player.textToSpeech?.setLanguage(player.locale ?: context.resources.configuration.locale)
        player.textToSpeech?.setOnUtteranceProgressListener(listener)
        var isNextUtterance = false
        utterances.forEach { (uuid, sentence) ->
            val queueMode = if (!isNextUtterance) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD
            isNextUtterance = true
            player.textToSpeech?.speak(sentence, queueMode, null, uuid)
        }
    }
}
