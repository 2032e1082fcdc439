/*
 * Round-trips AdSlotVisible through its Moshi adapter. The url and headers are read, an added
 * error-tracking url survives writing and reading, and a missing adSlotVisibleUrl throws
 * JsonDataException.
 */
package tv.melsadex.sdk.loader

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

class AdSlotVisibleJsonAdapterTest {
    private val adapter = AdSlotVisibleJsonAdapter(Moshi.Builder().build())

    @Test
    fun readsAndWritesTheSlot() {
        val slot = adapter.fromJson("""{"adSlotVisibleUrl":"https://t/v","headers":{"k":"v"}}""")!!
        assertEquals(AdSlotVisible("https://t/v", mapOf("k" to "v")), slot)
        // Adds errorTrackingUrl, the field absent from the first JSON, so the round trip covers it
        // too.
        val full = slot.copy(errorTrackingUrl = "https://t/e")
        assertEquals(full, adapter.fromJson(adapter.toJson(full)))
    }

    @Test(expected = JsonDataException::class)
    fun aMissingUrlFails() {
        adapter.fromJson("""{"headers":{}}""")
    }
}
