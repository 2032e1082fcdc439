/*
 * Tests that DefaultSource queries the car host's connection state from a content provider once
 * its lifecycle owner is started, and queries again on each connection-update broadcast. The
 * registered HostProvider answers with the shared state field, and the polling helper drives the
 * main looper until the posted value arrives. With no provider registered, the source reports not
 * connected.
 */
package sources

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultSourceTest {

    /** The Android Auto host's connection state, as its provider answers it. */
    class HostProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Always answers a single row in the single connection-state column, holding whatever
         * state was set last, so the test picks the answer before triggering each query.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(DefaultSource.CAR_CONNECTION_STATE)).apply { addRow(arrayOf(state)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        /**
         * Volatile because the query runs on a worker thread while the test thread writes the
         * field.
         */
        @Volatile
        var state = 0
    }

    /**
     * Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper on each pass. It
     * returns as soon as the expected value appears, otherwise whatever the source holds at the
     * end, so a timeout shows up as an assertion mismatch rather than a hang.
     */
    private fun valueAfterQuery(source: DefaultSource, expected: Int): Int? {
        // The host is queried on a worker thread and the answer is posted to the main looper.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (source.value == expected) return expected
            Thread.sleep(20)
        }
        return source.value
    }

    @Test
    fun readsTheHostStateWhenObservedAndAgainOnEachBroadcast() {
        Robolectric.buildContentProvider(HostProvider::class.java)
            .create(ProviderInfo().apply { authority = DefaultSource.HOST_URI.authority })
        val app = RuntimeEnvironment.getApplication()
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }
        val source = DefaultSource(app)
        source.observe(owner) {}

        state = 2
        owner.lifecycle.currentState = Lifecycle.State.STARTED
        assertEquals(2, valueAfterQuery(source, 2))

        state = 0
        app.sendBroadcast(Intent(DefaultSource.ACTION_CAR_CONNECTION_UPDATED))
        assertEquals(0, valueAfterQuery(source, 0))
    }

    @Test
    fun aPhoneWithoutTheHostIsNotConnected() {
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }
        val source = DefaultSource(RuntimeEnvironment.getApplication())
        source.observe(owner) {}
        owner.lifecycle.currentState = Lifecycle.State.STARTED
        // The helper only stops early on 0, so it ends before its full two seconds only if the
        // not-connected constant equals 0.
        assertEquals(DefaultSource.CONNECTION_TYPE_NOT_CONNECTED, valueAfterQuery(source, 0))
    }
}
