/*
 * Exercises SdkStatusEvaluator's remote kill switch against a local backend server whose ad config
 * is replaced between checks. The main block can disable the SDK for an app package and version,
 * for SDK versions or for an OS version. A separate crashReporter block controls crash reporting
 * on its own. A fresh evaluator is built after every config change.
 */
package status

import backend.BackendServer
import config.ArticleSettings
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import placement.PlacementResolver
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkStatusEvaluatorTest {
    private val server = BackendServer()

    /**
     * The port is set in the constructor, so it is in place before any evaluator is built. JUnit
     * makes a new instance for each test, so each test starts its own server.
     */
    init {
        System.setProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY, server.start().substringAfterLast(':'))
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY)
    }

    private fun evaluator(osVersion: String = "33") =
        SdkStatusEvaluator("1.2", "fr.torrolix.corsematin", "5.1.4", PlacementResolver.loadConfig(), osVersion)

    /**
     * Sets the JSON the server serves: libJSEndpoint is always null, and crashReporter is JSON
     * null unless given.
     */
    private fun remoteConfig(main: String, crashReporter: String = "null") {
        server.ads.melsadexConfig = Json.parseToJsonElement("""{"libJSEndpoint":null,"main":$main,"crashReporter":$crashReporter}""") as JsonObject
    }

    @Test
    fun theRemoteKillSwitchDisablesTheSdkForTheAppItsVersionsOrTheOs() {
        assertFalse(evaluator().disableStatus.isDisabled)

        remoteConfig("""{"disabledApp":{"and":["fr.torrolix.corsematin:1.2"]}}""")
        val status = evaluator().disableStatus
        assertTrue(status.isDisabled)
        assertEquals("Disabled for app fr.torrolix.corsematin 1.2", status.reason)
        assertFalse(evaluator().crashReportingStatus.isDisabled)

        // The app entry names 1.1 and no longer matches 1.2, so the SDK rule supplies the reason.
        remoteConfig("""{"disabledApp":{"and":["fr.torrolix.corsematin:1.1"]},"disabledSDKs":{"and":["5.1.4"]}}""")
        assertEquals("Disabled for SDK 5.1.4", evaluator().disableStatus.reason)

        remoteConfig("""{"disabledOS":{"and":["21"]}}""", crashReporter = """{"disabledOS":{"and":["33"]}}""")
        assertTrue(evaluator("21").disableStatus.isDisabled)
        assertFalse(evaluator().disableStatus.isDisabled)
        assertTrue(evaluator().crashReportingStatus.isDisabled)

        // An unreadable config disables nothing
        server.stop()
        // With the server stopped, the OS 21 rule that disabled the SDK just above no longer
        // applies.
        assertFalse(evaluator("21").disableStatus.isDisabled)
    }
}
