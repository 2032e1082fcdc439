/*
 * Starts Airbridge tracking by reflection once consent or privacy signals allow it. The
 * configuration flag is read once at construction. isEnabled also needs ReflectionHelper to find
 * the startTracking method. A true onConsentUpdated or a false defaultStatus in
 * applyPrivacySignals leads to startTracking, which invokes that method at most once per instance
 * after a success.
 */
package io.didomi.sdk

import java.lang.reflect.InvocationTargetException

/**
 * Airbridge SDK integration.
 *
 * This integration uses reflection to avoid a hard dependency on Airbridge SDK.
 *
 * Tracking is started once consent is granted.
 */
internal class AirbridgeTracker(
    configurationRepository: ConfigurationRepository,
    override val eventsRepository: EventsRepository,
    private val reflectionHelper: ReflectionHelper,
) : SdkIntegration {

    /**
     * Set only after a successful invoke, so a failed attempt is retried on the next consent or
     * signal update.
     */
    private var trackingStarted = false

    override val name = "Airbridge SDK"

    private val config: Lazy<DidomiConfig> = lazy { configurationRepository.appConfig }

    /**
     * Reads config.value at once, so the lazy configuration is resolved when the tracker is built.
     */
    private val isAvailableAtInit: Boolean =
        config.value.integrations.vendors.gcm.thirdPartySdks.airbridge.enabled

    override val isEnabled: Boolean
        // Check Airbridge SDK availability
        get() = isAvailableAtInit && findStartTrackingMethod() != null

    override fun onConsentUpdated(hasConsent: Boolean) {
        if (hasConsent) {
            startTracking()
        }
    }

    private fun findStartTrackingMethod() =
        reflectionHelper.getDeclaredMethod(
            sdkName = name,
            className = AIRBRIDGE_CLASS,
            methodName = AIRBRIDGE_METHOD
        )

    override fun applyPrivacySignals(privacySignals: PrivacySignals, defaultStatus: Boolean) {
        if (!defaultStatus) {
            startTracking()
        }
    }

    private fun startTracking() {
        if (trackingStarted) return
        val method = findStartTrackingMethod() ?: return
        try {
            // The null receiver and empty argument list call the method as a static, parameterless
            // method.
            method.invoke(null)
            trackingStarted = true
            Log.d("$name: Tracking started successfully")
        } catch (e: NoSuchFieldException) {
            onError("Required field not found", e)
        } catch (e: IllegalAccessException) {
            onError("Unable to access required field", e)
        } catch (e: InvocationTargetException) {
            onError("Error invoking method", e)
        } catch (e: IllegalArgumentException) {
            onError("Wrong argument for method", e)
        }
    }

    companion object {
        private const val AIRBRIDGE_CLASS = "co.ab180.airbridge.Airbridge"
        private const val AIRBRIDGE_METHOD = "startTracking"
    }
}
