// Stand-in for the consent SDK's entry point, io.didomi.sdk.Didomi, which no registry serves.
// It keeps the SDK's life cycle (initialize makes it ready, ready callbacks run once it is) and the
// user's real consent state: the choices per purpose and per vendor, by consent and by legitimate
// interest, held in the SDK's ConsentToken under the SDK's own token rules (ConsentTokenUtilKt),
// saved and read back by its ConsentTokenStore, over the purposes and vendors of the configuration
// shipped with the app (ConfigManager, TranslationManager, VendorRepository); the global statuses
// follow its ConsentStatusResolver. Each saved change goes to the listeners as a
// ConsentChangedEvent through the SDK's event bus (DidomiEventBus, delivered on the main thread).
package io.didomi.sdk

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.fragment.app.FragmentActivity
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.didomi.sdk.models.CurrentUserStatus
import io.didomi.sdk.consent.model.ConsentStatus
import io.didomi.sdk.consent.model.ConsentToken
import io.didomi.sdk.models.UserStatus
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers

class Didomi private constructor() {

    private val readyCallbacks = CopyOnWriteArrayList<DidomiCallable>()
    private val eventsRepository by lazy { DidomiEventBus() }

    @Volatile
    private var ready = false

    private lateinit var repository: VendorPurposeRepository
    private lateinit var configurationRepository: ConfigManager
    private lateinit var languagesHelper: TranslationManager
    private lateinit var preferences: SharedPreferences
    private lateinit var tokenRepository: TokenRepository
    private lateinit var purposeStatusRepository: PurposeStatusRepository
    private val token: ConsentToken get() = tokenRepository.consentToken

    fun isReady(): Boolean = ready

    /**
     * Checks the API key (DidomiException on an invalid one), reads the shipped configuration
     * (the remote one can't be had) and the saved choices; the SDK is then ready and the callbacks
     * registered before run now, in order.
     */
    fun initialize(application: Application, parameters: DidomiInitializeParameters) {
        parameters.validateApiKey()
        onApiKeyValidated(application, parameters)
    }

    /**
     * The start past the key check: the SDK's ConfigManager loads the configuration (offline, the
     * remote one falls back to the shipped assets), TranslationManager picks the language, the saved
     * choices are read and the SDK is ready.
     */
    internal fun onApiKeyValidated(application: Application, parameters: DidomiInitializeParameters) {
        val localProperties = LocalPropertiesRepository()
        val remoteFilesHelper = RemoteFilesHelper(
            application, ConnectivityMonitor(application), HttpRequestHelper(UserAgentRepository()), Dispatchers.IO
        )
        configurationRepository = ConfigManager(
            remoteFilesHelper, ConfigUrls(application, parameters, localProperties), localProperties, parameters
        ).also { it.loadConfigs(application) }
        languagesHelper = TranslationManager(configurationRepository, ResourceHelper(application), parameters)
        repository = VendorRepository(configurationRepository, languagesHelper, PurposesTranslationsRepository(configurationRepository))
        preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        tokenRepository = ConsentTokenStore(
            configurationRepository, IabConsentStorageUnsupported(), OrganizationUserRepository(), repository,
            GcmRepository(preferences), preferences
        ).also { it.tryLoadToken() }
        purposeStatusRepository = ConsentStatusResolver(configurationRepository, repository, tokenRepository)
        ready = true
        readyCallbacks.forEach { it.call() }
        readyCallbacks.clear()
    }

    /** Runs [callback] at once when the SDK is ready, else when it becomes ready. */
    fun onReady(callback: DidomiCallable) {
        if (ready) callback.call() else readyCallbacks.add(callback)
    }

    fun addEventListener(listener: EventListener) {
        eventsRepository.addListener(listener)
    }

    /**
     * Opens the privacy preferences. Until the SDK is ready (e.g. its API key was refused) there is
     * nothing to show: the call is logged and ignored, as the SDK does.
     */
    fun showPreferences(activity: FragmentActivity) {
        if (!ready) {
            Log.w("Didomi", "Didomi SDK is not ready, cannot show preferences")
            return
        }
        Log.w("Didomi", "The preferences screen is not built, cannot show it on ${activity.javaClass.simpleName}")
    }

    /** The notice must be shown while the user has made no choice. */
    fun shouldUserStatusBeCollected(): Boolean = ready && !token.hasAnyChoices()

    /** The shipped configuration: the purposes, vendors and notice texts. */
    internal fun getVendorPurposeRepository(): VendorPurposeRepository = repository

    /**
     * The user's status: the saved choices, with the global status of each purpose (enabled by
     * consent or by legitimate interest) and of each vendor (enabled only when its own choices and
     * those of all the purposes it relies on are). Before any choice, nothing is enabled.
     */
    internal fun getUserStatus(): UserStatus {
        if (!ready) return UserStatus()
        if (!token.hasAnyChoices()) return UserStatus(purposes = UserStatus.Purposes(essential = essentialPurposeIds()))
        return UserStatus(
            purposes = UserStatus.Purposes(
                consent = UserStatus.Ids(disabled = token.getDisabledPurposeIds(), enabled = token.getEnabledPurposeIds()),
                legitimateInterest = UserStatus.Ids(
                    disabled = token.getDisabledLegitimatePurposeIds(), enabled = token.getEnabledLegitimatePurposeIds()
                ),
            ),
            vendors = UserStatus.Vendors(
                consent = UserStatus.Ids(disabled = token.getDisabledVendorIds(), enabled = token.getEnabledVendorIds()),
                legitimateInterest = UserStatus.Ids(
                    disabled = token.getDisabledLegitimateVendorIds(), enabled = token.getEnabledLegitimateVendorIds()
                ),
            ),
            userId = preferences.getString(KEY_USER_ID, null).orEmpty(),
            created = token.createdDate,
            updated = token.updatedDate,
        ).withGlobalStatus()
    }

    /** The status of each purpose and vendor of the configuration, as the SDK's public API gives it. */
    fun getCurrentUserStatus(): CurrentUserStatus {
        if (!ready) return CurrentUserStatus()
        val status = getUserStatus()
        return CurrentUserStatus(
            purposes = repository.getPurposes().values.associate {
                it.id to CurrentUserStatus.PurposeStatus(it.id, it.id in status.purposes.global.enabled)
            },
            vendors = repository.getEnabledVendors().associate {
                it.id to CurrentUserStatus.VendorStatus(it.id, it.id in status.vendors.global.enabled)
            },
            userId = status.userId,
            created = status.created,
            updated = status.updated,
            consentString = status.consentString,
            regulation = status.regulation.value,
        )
    }

    /** The user agrees to every purpose and vendor, by consent and by legitimate interest. */
    fun setUserAgreeToAll(): Boolean = setUserStatus(
        requiredPurposeIds(), emptySet(), repository.getEnabledVendors().map { it.id }.toSet(), emptySet()
    )

    /** The user refuses every purpose and vendor, and objects to every legitimate interest. */
    fun setUserDisagreeToAll(): Boolean = setUserStatus(
        emptySet(), requiredPurposeIds(), emptySet(), repository.getEnabledVendors().map { it.id }.toSet()
    )

    /**
     * Applies the purposes and vendors of [status] (as updated with withPurposes/withVendors) and
     * saves them: an enabled purpose or vendor is enabled by consent and by legitimate interest, a
     * disabled one is refused and objected to. Ids the configuration doesn't hold are ignored.
     */
    fun setCurrentUserStatus(status: CurrentUserStatus): Boolean {
        val purposeIds = requiredPurposeIds()
        val vendorIds = repository.getEnabledVendors().map { it.id }.toSet()
        val purposes = status.purposes.values.filter { it.id in purposeIds }
        val vendors = status.vendors.values.filter { it.id in vendorIds }
        return setUserStatus(
            purposes.filter { it.enabled }.map { it.id }.toSet(),
            purposes.filter { !it.enabled }.map { it.id }.toSet(),
            vendors.filter { it.enabled }.map { it.id }.toSet(),
            vendors.filter { !it.enabled }.map { it.id }.toSet(),
        )
    }

    /**
     * Saves the choices and tells the listeners. Returns false, saving nothing, when the choices
     * equal the saved ones.
     */
    private fun setUserStatus(
        enabledPurposes: Set<String>, disabledPurposes: Set<String>,
        enabledVendors: Set<String>, disabledVendors: Set<String>,
    ): Boolean {
        val purposes = { ids: Set<String> -> ids.mapNotNull { repository.getPurpose(it) }.toSet() }
        val vendors = { ids: Set<String> -> ids.mapNotNull { repository.getVendor(it) }.toSet() }
        // Each choice goes by consent and by legitimate interest alike.
        val changed = token.applyChoices(
            purposes(enabledPurposes), purposes(disabledPurposes), purposes(enabledPurposes), purposes(disabledPurposes),
            vendors(enabledVendors), vendors(disabledVendors), vendors(enabledVendors), vendors(disabledVendors),
        )
        if (!changed) return false
        tokenRepository.markUpdated()
        tokenRepository.saveToken()
        preferences.edit()
            .putString(KEY_USER_ID, preferences.getString(KEY_USER_ID, null) ?: UUID.randomUUID().toString())
            .apply()
        eventsRepository.sendEvent(ConsentChangedEvent())
        return true
    }

    /** The purposes the user chooses on, by consent or by legitimate interest (the essential ones are not asked). */
    private fun requiredPurposeIds(): Set<String> = repository.consentPurposeIdSet + repository.legIntPurposeIdSet

    private fun essentialPurposeIds(): Set<String> = repository.getPurposes().values.filter { it.isEssential }.map { it.id }.toSet()

    private fun UserStatus.withGlobalStatus(): UserStatus {
        val essential = essentialPurposeIds()
        val purposeIds = requiredPurposeIds()
        val globalPurposes = purposeIds.filter {
            it in purposes.consent.enabled || it in purposes.legitimateInterest.enabled
        }.toSet()
        // The SDK's own rules: by consent, the vendor and all its purposes; by legitimate interest,
        // neither the vendor nor any of its purposes objected to.
        val consentVendors = repository.getEnabledVendors().filter {
            purposeStatusRepository.getVendorStatus(it.id) == ConsentStatus.ENABLE
        }.map { it.id }.toSet()
        val legIntVendors = repository.getEnabledVendors().filter {
            purposeStatusRepository.resolveVendorStatus(it.id) == ConsentStatus.ENABLE
        }.map { it.id }.toSet()
        val vendorIds = repository.getEnabledVendors().map { it.id }.toSet()
        val globalVendors = repository.getEnabledVendors().filter { vendor ->
            (vendor.purposeIds.isEmpty() || vendor.id in consentVendors) &&
                (vendor.legIntPurposeIds.isEmpty() || vendor.id in legIntVendors)
        }.map { it.id }.toSet()
        return copy(
            purposes = purposes.copy(
                global = UserStatus.Ids(disabled = purposeIds - globalPurposes, enabled = globalPurposes),
                essential = essential,
            ),
            vendors = vendors.copy(
                global = UserStatus.Ids(disabled = vendorIds - globalVendors, enabled = globalVendors),
                globalConsent = UserStatus.Ids(disabled = vendorIds - consentVendors, enabled = consentVendors),
                globalLegitimateInterest = UserStatus.Ids(disabled = vendorIds - legIntVendors, enabled = legIntVendors),
            ),
        )
    }

    companion object {
        private const val PREFERENCES = "didomi_consent"
        private const val KEY_USER_ID = "didomi_user_id"

        private val shared: Didomi by lazy { Didomi() }

        @JvmStatic
        fun getInstance(): Didomi = shared
    }
}
