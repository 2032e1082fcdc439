package app.startup

import android.app.Activity
import android.content.Context.MODE_PRIVATE
import android.os.Looper
import androidx.startup.InitializationProvider
import java.time.Duration
import monitor.SourceHolder
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sources.DefaultSource

/** The process-lifecycle observer that MideZoApp registers, driven by the app's own screens. */
@RunWith(RobolectricTestRunner::class)
class AppLifecycleObserverTest {

    @Test
    fun showingAndLeavingTheAppSetTheAdsFlagsAndAPhoneGetsTheDefaultSource() {
        // Android creates the manifest's startup provider with the process; Robolectric leaves it
        // to the test.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "fr.torrolix.midezo.clone.androidx-startup")
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("ADS_PREFERENCES", MODE_PRIVATE)
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(preferences.getBoolean("DID_GO_IN_FOREGROUND", false))
        assertFalse(preferences.getBoolean("DID_GO_IN_BACKGROUND", false))
        assertTrue(SourceHolder.source is DefaultSource)

        // The process counts as stopped a short while after its last screen stops.
        screen.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(preferences.getBoolean("DID_GO_IN_BACKGROUND", false))
    }
}
