package tts

import android.speech.tts.TextToSpeech
import android.util.Log
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.feature.tts.TTSForegroundService
import java.util.Locale
import java.util.UUID

/**
 * Starts speech for a list of texts. It reports LOADING, gives each text a fresh random id and
 * creates a new engine, whose init listener queues the texts and whose progress listener reports
 * later states.
 */
class TtsPlayer(language: String?) {

    var textToSpeech: TextToSpeech? = null
    /**
     * Takes the first available locale whose tag starts with the given string, ignoring case. For
     * example, "en" matches the first listed tag such as "en" or "en-GB". The value is null when
     * nothing matches.
     */
    val locale = language?.let { selectedLangRaw ->
        Locale.getAvailableLocales().find {
            it.toLanguageTag().startsWith(selectedLangRaw, ignoreCase = true)
        }
    }

    fun speak(service: TTSForegroundService, texts: ArrayList<String>, callback: (TextToPlayState) -> Unit) {
        if (texts.isEmpty()) return

        callback.invoke(TextToPlayState.LOADING)

        texts.forEachIndexed { index, text ->
            Log.d("c", "$index: $text")
        }

        // Random ids keep duplicate texts as separate entries, and the map keeps list order.
        val utterances = texts.associateBy {
            UUID.randomUUID().toString()
        }

        val progressListener = TtsProgressListener(utterances, callback)
        textToSpeech = TextToSpeech(service.applicationContext, TtsInitListener(this, service, progressListener, utterances))
    }
}
