/*
 * Checks that settings built with every builder option come back equal after toJsonEncoded and
 * fromJsonDecoded. It also checks that input which is not base64 JSON gives the defaults rather
 * than an exception: debug off, crash reporting on and listener key -1.
 */
package tv.melsadex.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.melsadex.sdk.utils.userConsent.TCFVersion

@RunWith(RobolectricTestRunner::class)
class MelsadexMediationSettingsTest {

    @Test
    fun settingsSurviveTheBase64JsonEncodingAndBadInputGivesTheDefaults() {
        val settings = MelsadexMediationSettings.Builder()
            .enableDebug()
            .disableCrashMonitoring()
            .userConsent("1", "CONSENT", TCFVersion.V2, 7)
            .addPlacementExtra("p", "1")
            .pageSlotUrl("https://www.newspaper.example/a")
            .setMediationListenerKey(4)
            .build()

        // Besides equality of both settings groups, the debug flag and the listener key of 4 are
        // checked field by field.
        val decoded = MelsadexMediationSettings.fromJsonDecoded(settings.toJsonEncoded())
        assertEquals(settings.adPlacementSettings, decoded.adPlacementSettings)
        assertEquals(settings.adRequestSettings, decoded.adRequestSettings)
        assertTrue(decoded.adPlacementSettings.debugModeEnabled)
        assertEquals(4, decoded.adRequestSettings.listenerKey)

        val defaults = MelsadexMediationSettings.fromJsonDecoded("not base64 json")
        assertFalse(defaults.adPlacementSettings.debugModeEnabled)
        assertTrue(defaults.adPlacementSettings.crashReporterEnabled)
        assertEquals(-1, defaults.adRequestSettings.listenerKey)
    }
}
