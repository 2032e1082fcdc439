/*
 * Starts the reading service with a START intent that carries two texts, a language and a title,
 * and runs that first command. It then fires the TextToSpeech init listener as the engine would.
 * Checks follow on the last text spoken, the service state and the foreground notification's
 * title. A STOP command must then stop and shut down the engine and stop the service.
 */
package audio

import android.content.Intent
import android.speech.tts.TextToSpeech
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.feature.tts.TTSForegroundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** START reads the article's texts with TextToSpeech in the foreground; STOP ends it. */
@RunWith(RobolectricTestRunner::class)
class ReadAloudTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startSpeaksTheTextsAndStopEndsTheReading() {
        val start = Intent(app, TTSForegroundService::class.java).setAction("START")
            .putStringArrayListExtra("extra_article_text", arrayListOf("Premier paragraphe.", "Second paragraphe."))
            .putExtra("extra_language", "fr")
            .putExtra("extra_article_title", "Le port agrandit son quai nord")
        // startCommand(0, 1) passes flags 0 and start id 1.
        val controller = Robolectric.buildService(TTSForegroundService::class.java, start).create().startCommand(0, 1)
        val service = controller.get()
        val tts = service.player!!.textToSpeech!!
        // The engine is ready: Robolectric's shadow stands in for it.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        // lastSpokenText keeps only the latest speak call. Seeing the second paragraph there shows
        // both texts were passed on once init succeeded.
        assertEquals("Second paragraphe.", shadowOf(tts).lastSpokenText)
        // The state is still LOADING right after the texts are handed to the engine.
        assertEquals(TextToPlayState.LOADING, service.state)
        assertEquals("Le port agrandit son quai nord", shadowOf(service).lastForegroundNotification.extras.getString("android.title"))

        // withIntent swaps in the STOP intent for the same service; start id 2 follows the first
        // command.
        controller.withIntent(Intent(app, TTSForegroundService::class.java).setAction("STOP")).startCommand(0, 2)
        assertTrue(shadowOf(tts).isStopped)
        assertTrue(shadowOf(tts).isShutdown)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
