/*
 * Tests StoredEvent.isJson on three payloads: only the complete brace-wrapped object counts, not
 * an array or a truncated object.
 */
package app.tracking

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StoredEventTest {
    @Test
    fun onlyABraceWrappedPayloadIsJson() {
        assertTrue(StoredEvent("{\"name\":\"page.display\"}", 0L, null, false).isJson)
        assertFalse(StoredEvent("[1,2]", 0L, 1L, true).isJson)
        assertFalse(StoredEvent("{\"open\":", 0L, null, false).isJson)
    }
}
