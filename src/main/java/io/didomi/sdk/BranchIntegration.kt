/*
 * Forwards the consent signals for ad user data and ad personalization to the Branch SDK through
 * reflection, without referencing Branch classes directly. The integration counts as enabled only
 * when the configured Branch flag is on and both the Branch instance and its setDMAParamsForEEA
 * method can be resolved. applyPrivacySignals passes those two signals on, together with whether
 * the regulation is GDPR. Each check and each update resolves the instance and the method again,
 * and nothing is cached between calls.
 */
package io.didomi.sdk

import android.content.Context
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

internal class BranchIntegration(
    private val context: Context,
    configurationRepository: ConfigurationRepository,
    override val eventsRepository: EventsRepository,
    private val reflectionHelper: ReflectionHelper,
) : SdkIntegration {
    override val name = "Branch SDK"
    /**
     * Lazy, so the app config is fetched once on first use, and the same object backs both the
     * consent flag and the region check.
     */
    private val branchConfig by lazy { configurationRepository.getAppConfig() }
    /**
     * Evaluated on every read. Because && short-circuits, reflection runs only when the config
     * flag is true, and the instance lookup, which invokes getAutoInstance, runs before the method
     * lookup.
     */
    override val isEnabled: Boolean
        get() = isConsentEnabled && createBranchInstance() != null && findSetDmaParamsMethod() != null
    private val isConsentEnabled: Boolean by lazy { branchConfig.integrations.vendors.gcm.thirdPartySdks.branch.enabled }
    /**
     * Any regulation other than GDPR, including none, gives false, which is passed as the first
     * argument to Branch.
     */
    private val isEeaRegion: Boolean by lazy { VendorsConverter.getRegulation(branchConfig) == Regulation.GDPR }

    override fun onConsentUpdated(hasConsent: Boolean) {}

    override fun applyPrivacySignals(privacySignals: PrivacySignals, defaultStatus: Boolean) {
        // defaultStatus and the analytics and ad fields are not used; only adUserData and
        // adPersonalization reach Branch.
        updateConsent(isEeaRegion, privacySignals.adUserData, privacySignals.adPersonalization)
    }

    /**
     * getAutoInstance is static, so it is invoked with a null receiver. A missing method yields
     * null through the safe call, and any thrown exception is reported through onError and also
     * yields null.
     */
    private fun createBranchInstance(): Any? {
        return try {
            reflectionHelper.getDeclaredMethod(
                name,
                "io.branch.referral.Branch",
                "getAutoInstance",
                Context::class.java
            )?.invoke(null, context)
        } catch (e: Exception) {
            onError("Error while getting instance of $name", e)
            null
        }
    }

    /**
     * Boolean.TYPE is the primitive boolean class, so the lookup matches only a method taking
     * three primitive booleans, not boxed ones.
     */
    private fun findSetDmaParamsMethod(): Method? {
        return reflectionHelper.getDeclaredMethod(
            name,
            "io.branch.referral.Branch",
            "setDMAParamsForEEA",
            java.lang.Boolean.TYPE,
            java.lang.Boolean.TYPE,
            java.lang.Boolean.TYPE
        )
    }

    /**
     * Does nothing when either the instance or the method cannot be resolved. The argument order
     * must match the Branch method: GDPR applies, ad user data, ad personalization.
     */
    private fun updateConsent(hasGdprApplies: Boolean, isUserDataBoolean: Boolean, isPersonalizationAdsBoolean: Boolean) {
        createBranchInstance()?.let { className ->
            findSetDmaParamsMethod()?.let { method ->
                try {
                    // The Kotlin Booleans are boxed for invoke and unboxed by reflection to the
                    // primitive parameters.
                    method.invoke(className, hasGdprApplies, isUserDataBoolean, isPersonalizationAdsBoolean)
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
}
