package io.fenteno.ext

import android.app.Activity
import android.os.Looper
import io.fenteno.google.GoogleStore
import io.fenteno.managers.PLYManager
import io.fenteno.models.PLYError
import java.io.IOException
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FentenoStartTest {

    @After
    fun closeSdk() = Fenteno.close()

    @Test
    fun startWithoutTheServerReportsTheFailureToItsCallback() {
        // Built and started as MideZoApp does
        Fenteno.Builder(RuntimeEnvironment.getApplication())
            .apiKey("YOUR_FENTENO_API_KEY")
            .logLevel(LogLevel.ERROR)
            .readyToOpenDeeplink(true)
            .runningMode(PLYRunningMode.Full)
            .stores(listOf(GoogleStore()))
            .build()
        var result: Pair<Boolean, PLYError?>? = null
        Fenteno.start { started, error -> result = started to error }

        // The SDK configures itself once the app shows a screen.
        Robolectric.buildActivity(Activity::class.java).setup()
        val deadline = System.currentTimeMillis() + 60_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }

        assertEquals(PLYRunningMode.Full, Fenteno.runningMode)
        val (started, error) = result ?: error("start never called back")
        assertFalse(started)
        // The configuration request to api.fenteno.io cannot be made.
        assertTrue(error is PLYError.Unknown && error.cause is IOException)
        assertFalse(PLYManager.isConfigured())
    }
}
