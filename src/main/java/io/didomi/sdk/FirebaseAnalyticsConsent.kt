/*
 * Passes consent choices to the Firebase Analytics SDK entirely through reflection, so there is no
 * compile-time dependency on that SDK. The integration counts as enabled only when the
 * configuration's Firebase flag is on and a FirebaseAnalytics instance can be obtained. When
 * privacy signals arrive, four booleans are turned into a map from ConsentType constants to
 * GRANTED or DENIED ConsentStatus constants. That map is handed to the SDK's setConsent method.
 * Calls to onConsentUpdated do nothing; only applyPrivacySignals sends anything to Firebase.
 */
package io.didomi.sdk

import android.content.Context
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

internal class FirebaseAnalyticsConsent(
    private val context: Context,
    configurationRepository: ConfigManager,
    override val eventsRepository: DidomiEventBus,
    private val reflectionHelper: ReflectionHelper
) : SdkIntegration {

    /**
     * Read on first use only, so configuration changes made after that point are not seen by this
     * object.
     */
    private val configuration by lazy {
        configurationRepository.getAppConfig()
    }

    override val name = "Firebase SDK"

    /**
     * Re-evaluated on each read: the flag is cached, but the SDK instance is looked up by
     * reflection every time, and a failed lookup makes this false.
     */
    override val isEnabled: Boolean
        get() = isConsentEnabled && getAnalyticsInstance() != null

    private val isConsentEnabled: Boolean by lazy {
        configuration
            .integrations
            .vendors
            .gcm
            .thirdPartySdks
            .firebase
            .enabled
    }

    override fun onConsentUpdated(hasConsent: Boolean) {
        // NO-OP
    }

    /**
     * defaultStatus is not used; each of the four signals maps straight to one Firebase consent
     * type, e.g. analytics=true and ad=false yield ANALYTICS_STORAGE to GRANTED and AD_STORAGE to
     * DENIED.
     */
    override fun applyPrivacySignals(
        privacySignals: PrivacySignals,
        defaultStatus: Boolean
    ) {
        sendConsent(
            privacySignals.analytics,
            privacySignals.ad,
            privacySignals.adUserData,
            privacySignals.adPersonalization
        )
    }

    /**
     * Calls the static FirebaseAnalytics.getInstance(Context), hence the null receiver, passing
     * the application context rather than the given one. Any exception is reported through onError
     * and turned into null, which callers treat as the SDK being unavailable.
     */
    private fun getAnalyticsInstance(): Any? {
        return try {
            reflectionHelper.getDeclaredMethod(
                name,
                FIREBASE_ANALYTICS_CLASS,
                "getInstance",
                Context::class.java
            )?.invoke(null, context.applicationContext)
        } catch (e: Exception) {
            onError("Error while getting instance of $name", e)
            null
        }
    }

    private fun getSetConsentMethod(): Method? {
        return reflectionHelper.getDeclaredMethod(
            name,
            FIREBASE_ANALYTICS_CLASS,
            SET_CONSENT_METHOD,
            Map::class.java
        )
    }

    /**
     * Returns the GRANTED or DENIED constant read off the ConsentStatus enum rather than a
     * boolean, because setConsent takes enum values.
     */
    private fun getConsentStatus(didomiStatus: Boolean): Any? {
        return if (didomiStatus) {
            reflectionHelper.getFieldValue(
                name,
                FIREBASE_CONSENT_STATUS_CLASS,
                "GRANTED"
            )
        } else {
            reflectionHelper.getFieldValue(
                name,
                FIREBASE_CONSENT_STATUS_CLASS,
                "DENIED"
            )
        }
    }

    private fun sendConsent(
        analyticsStorageStatus: Boolean,
        adStorageStatus: Boolean,
        adUserDataStatus: Boolean,
        adPersonalizationStatus: Boolean
    ) {
        // If either the instance or the setConsent method cannot be found, nothing is sent and no
        // error is raised here.
        getAnalyticsInstance()?.let { firebaseInstance ->
            getSetConsentMethod()?.let { setConsent ->
                try {
                    val analyticsStorage = Pair(
                        reflectionHelper.getFieldValue(
                            name,
                            FIREBASE_CONSENT_TYPE_CLASS,
                            "ANALYTICS_STORAGE"
                        ),
                        getConsentStatus(analyticsStorageStatus)
                    )
                    val adStorage = Pair(
                        reflectionHelper.getFieldValue(
                            name,
                            FIREBASE_CONSENT_TYPE_CLASS,
                            "AD_STORAGE"
                        ),
                        getConsentStatus(adStorageStatus)
                    )
                    val adUserData = Pair(
                        reflectionHelper.getFieldValue(
                            name,
                            FIREBASE_CONSENT_TYPE_CLASS,
                            "AD_USER_DATA"
                        ),
                        getConsentStatus(adUserDataStatus)
                    )
                    val adPersonalizationData = Pair(
                        reflectionHelper.getFieldValue(
                            name,
                            FIREBASE_CONSENT_TYPE_CLASS,
                            "AD_PERSONALIZATION"
                        ),
                        getConsentStatus(adPersonalizationStatus)
                    )
                    setConsent.invoke(
                        firebaseInstance,
                        mapOf(
                            analyticsStorage,
                            adStorage,
                            adUserData,
                            adPersonalizationData
                        )
                    )
                    Log.d("$name: Consent updated successfully")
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
        }
    }

    companion object {
        /**
         * The two nested class names below use the binary form with a dollar sign, escaped so
         * Kotlin does not read it as a string template.
         */
        const val FIREBASE_ANALYTICS_CLASS = "com.google.firebase.analytics.FirebaseAnalytics"
        const val FIREBASE_CONSENT_STATUS_CLASS = "com.google.firebase.analytics.FirebaseAnalytics\$ConsentStatus"
        const val FIREBASE_CONSENT_TYPE_CLASS = "com.google.firebase.analytics.FirebaseAnalytics\$ConsentType"

        const val SET_CONSENT_METHOD = "setConsent"
    }
}
