/*
 * Tests the consent SDK's Airbridge and Firebase Analytics integrations against one configuration
 * repository. A ReflectionHelper subclass sends the lookup of the Airbridge class to
 * AirbridgeProbe, whose counter records calls to startTracking. Every other lookup, including
 * Firebase's, goes through the normal reflection. Both integrations are off under the shipped
 * configuration and turn on once updateConfigs installs a copy that enables them.
 */
package consent

import io.didomi.sdk.*
import io.didomi.sdk.IntegrationsConfiguration.Vendors.Gcm.ThirdPartySdks
import io.didomi.sdk.IntegrationsConfiguration.Vendors.Gcm.ThirdPartySdks.IntegrationSdkStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Method

/**
 * JvmStatic gives startTracking a static method on the class, which the reflected lookup finds and
 * can call without an instance.
 */
object AirbridgeProbe {
    var started = 0
    @JvmStatic fun startTracking() { started++ }
}

/** The consent SDK's third-party integrations: each runs only when its configuration turns it on and its SDK is in the app. */
@RunWith(RobolectricTestRunner::class)
class IntegrationsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun airbridgeStartsTrackingOnceOnConsentAndFirebaseNeedsItsSdk() {
        val didomi = Didomi.getInstance().apply { onApiKeyValidated(app, DidomiInitializeParameters("YOUR_DIDOMI_API_KEY")) }
        val config = didomi.configurationRepository
        val reflection = object : ReflectionHelper(didomi.eventsRepository) {
            override fun getDeclaredMethod(sdkName: String, className: String, methodName: String, vararg parameterTypes: Class<*>): Method? =
                if (className == "co.ab180.airbridge.Airbridge") AirbridgeProbe::class.java.getDeclaredMethod(methodName)
                else super.getDeclaredMethod(sdkName, className, methodName, *parameterTypes)
        }
        // A lambda, so each call builds a new integration against the configuration as it stands
        // at that moment.
        val firebase = { FirebaseAnalyticsConsent(app, config, didomi.eventsRepository, reflection) }
        assertFalse(AirbridgeTracker(config, didomi.eventsRepository, reflection).isEnabled)
        assertFalse(firebase().isEnabled)

        val on = IntegrationSdkStatus(enabled = true)
        val sdks = ThirdPartySdks(airbridge = on, firebase = on)
        config.updateConfigs(config.getAppConfig().copy(integrations = IntegrationsConfiguration(
            IntegrationsConfiguration.Vendors(IntegrationsConfiguration.Vendors.Gcm(thirdPartySdks = sdks))
        )), null, null, null, null)
        // A new tracker is built after the update, because the one checked above was created under
        // the old configuration.
        val airbridge = AirbridgeTracker(config, didomi.eventsRepository, reflection)
        assertTrue(airbridge.isEnabled)
        // The counter lives in an object and keeps its value across tests, so it is reset before
        // counting.
        AirbridgeProbe.started = 0
        airbridge.onConsentUpdated(false)
        airbridge.applyPrivacySignals(PrivacySignals(), defaultStatus = true)
        // Without consent nothing starts, even with defaultStatus true.
        assertEquals(0, AirbridgeProbe.started)
        airbridge.onConsentUpdated(true)
        airbridge.applyPrivacySignals(PrivacySignals(), defaultStatus = false)
        // Once consent is given, tracking starts exactly once.
        assertEquals(1, AirbridgeProbe.started)
        // Firebase Analytics is in the app
        assertTrue(firebase().isEnabled)
    }
}
