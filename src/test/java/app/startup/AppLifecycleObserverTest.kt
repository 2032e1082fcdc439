package app.startup

import android.content.Context
import android.content.Context.MODE_PRIVATE
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import monitor.SourceHolder
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sources.DefaultSource

@RunWith(RobolectricTestRunner::class)
class AppLifecycleObserverTest {

    /** A MideZoApp on the test application's context, without MideZoApp's own start-up. */
    private class AttachedApp : MideZoApp() {
        fun attach(base: Context) = apply { attachBaseContext(base) }
    }

    @After
    fun clear() {
        SourceHolder.source = null
    }

    @Test
    fun startAndStopSetTheAdsFlagsAndAPhoneGetsTheDefaultSource() {
        val app = AttachedApp().attach(RuntimeEnvironment.getApplication())
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }
        // Registered with the callbacks MideZoApp.onCreate passes.
        owner.lifecycle.addObserver(AppLifecycleObserver(
            {
                it.getSharedPreferences("ADS_PREFERENCES", MODE_PRIVATE)
                    .edit()
                    .putBoolean("DID_GO_IN_FOREGROUND", true)
                    .apply()
            },
            app,
            {
                it.getSharedPreferences("ADS_PREFERENCES", MODE_PRIVATE)
                    .edit()
                    .putBoolean("DID_GO_IN_BACKGROUND", true)
                    .apply()
            }
        ))
        val preferences = app.getSharedPreferences("ADS_PREFERENCES", MODE_PRIVATE)

        owner.lifecycle.currentState = Lifecycle.State.RESUMED
        assertTrue(preferences.getBoolean("DID_GO_IN_FOREGROUND", false))
        assertFalse(preferences.getBoolean("DID_GO_IN_BACKGROUND", false))
        assertTrue(SourceHolder.source is DefaultSource)
        assertTrue(SourceHolder.source!!.hasActiveObservers())

        owner.lifecycle.currentState = Lifecycle.State.CREATED
        assertTrue(preferences.getBoolean("DID_GO_IN_BACKGROUND", false))
    }
}
