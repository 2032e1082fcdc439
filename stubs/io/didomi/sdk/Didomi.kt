// Stand-in for the consent SDK's entry point, io.didomi.sdk.Didomi, which no registry serves.
// It keeps the SDK's life cycle (initialize makes it ready, ready callbacks run once it is) and the
// user's real consent state: the choices per purpose and per vendor, by consent and by legitimate
// interest, held in the SDK's ConsentToken under the SDK's own token rules (ConsentTokenUtilKt),
// saved and read back by its ConsentTokenStore, over the purposes and vendors of the configuration
// shipped with the app (ConfigManager, TranslationManager, VendorRepository); the global statuses
// follow its ConsentStatusResolver. Each saved change goes to the listeners as a
// ConsentChangedEvent through the SDK's event bus (DidomiEventBus, delivered on the main thread).
// Once ready it runs the SDK's user sync (SyncManager), which the configuration turns on or off.
// Like the SDK's injection component, it makes the notice's and the preferences' view models from these same classes.
package io.didomi.sdk

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import io.didomi.sdk.apiEvents.ApiEventsRepository
import io.didomi.sdk.consent.GppEncoder
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.didomi.sdk.consent.CurrentUserStatusTransaction
import io.didomi.sdk.models.CurrentUserStatus
import io.didomi.sdk.models.UserStatus
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers

class Didomi private constructor() {

    private val readyCallbacks = CopyOnWriteArrayList<DidomiCallable>()
    internal val eventsRepository by lazy { DidomiEventBus() }

    @Volatile
    private var ready = false

    internal lateinit var repository: VendorPurposeRepository
    internal lateinit var configurationRepository: ConfigManager
    internal lateinit var languagesHelper: TranslationManager
    internal lateinit var preferences: SharedPreferences
    private lateinit var userStatusRepository: UserStatusRepository
    internal lateinit var consentRepository: ConsentRepository
    internal lateinit var userAuth: OrganizationUserRepository
    internal lateinit var contextHelper: ConfigUrls
    internal lateinit var resourcesHelper: ResourceHelper
    private lateinit var syncManager: SyncManager
    internal lateinit var userRepository: UserRepository

    /** The SDK's UI provider: opens the notice and the preferences and tells whether they are open. */
    internal lateinit var uiProvider: PreferencesViewModel
    internal lateinit var navigationManager: NavigationManager

    /** The injection component the screens take their dependencies from; null until the SDK is ready. */
    internal var component: DidomiComponent? = null
        get() = if (ready) field else null
        private set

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
        resourcesHelper = ResourceHelper(application)
        languagesHelper = TranslationManager(configurationRepository, resourcesHelper, parameters)
        repository = VendorRepository(configurationRepository, languagesHelper, PurposesTranslationsRepository(configurationRepository))
        preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val iabStorage = if (configurationRepository.appConfig.isIabEnabled()) TcfV2Storage() else IabConsentStorageUnsupported()
        userAuth = OrganizationUserRepository()
        val tokenRepository = ConsentTokenStore(
            configurationRepository, iabStorage, userAuth, repository, GcmRepository(preferences), preferences
        )
        val purposeStatusRepository = ConsentStatusResolver(configurationRepository, repository, tokenRepository)
        userRepository = UserRepository(preferences)
        userStatusRepository = UserStatusRepository(repository, tokenRepository, purposeStatusRepository, userRepository, configurationRepository)
        contextHelper = ConfigUrls(application, parameters, localProperties)
        // The SDK's module picks the JS engine (none for the shipped configuration: no IAB, DCS or GPP).
        val sdkFactory = SdkFactory()
        val jsEngine = ConfigFactory2.provide(
            sdkFactory, configurationRepository, application, contextHelper, ReflectionHelper(eventsRepository), Dispatchers.IO
        )
        // ConsentRepository loads the saved token (a new one when none can be read).
        val dcsRepository = DcsRepository(
            configurationRepository, eventsRepository, userAuth, tokenRepository, userRepository,
            DcsEncoder(application, jsEngine), preferences, contextHelper, HttpRequestHelper(UserAgentRepository())
        )
        consentRepository = sdkFactory.createRepositories(
            ApiEventsRepository(), configurationRepository, dcsRepository,
            eventsRepository,
            GoogleManager(
                configurationRepository,
                GoogleAdditionalConsentManager(configurationRepository, repository, purposeStatusRepository, preferences)
            ),
            GppRepository(configurationRepository, preferences, GppEncoder(application, jsEngine)),
            iabStorage, purposeStatusRepository, tokenRepository, userStatusRepository, repository, languagesHelper,
            preferences, Dispatchers.IO
        )
        uiProvider = ComponentProvider().createUiProvider(contextHelper, configurationRepository)
        navigationManager = NavigationManager(
            configurationRepository, eventsRepository, ApiEventsRepository(), consentRepository, uiProvider,
            Listener.getInstance(), preferences
        )
        // The SDK's user sync: it asks the consent server only when the configuration turns sync on
        // (off in the shipped one) and a user is set; it always ends with the sync events.
        syncManager = SyncManager(
            configurationRepository, consentRepository, dcsRepository, userAuth,
            SyncRepository(configurationRepository, contextHelper, HttpRequestHelper(UserAgentRepository())),
            tokenRepository, UserAgentRepository(), userRepository, contextHelper, eventsRepository,
            ApiEventsRepository(), Dispatchers.IO
        )
        component = DaggerDidomiComponent(this)
        ready = true
        readyCallbacks.forEach { it.call() }
        readyCallbacks.clear()
        // The cached web notice: until the web SDK is in the web view's cache, a hidden web view loads it once.
        if (uiProvider.shouldShowPreferences(preferences)) WebNoticeController(WebView(application)).initJavascriptBridge()
        syncManager.nonBlockingSync()
    }

    /** Runs [callback] at once when the SDK is ready, else when it becomes ready. */
    fun onReady(callback: DidomiCallable) {
        if (ready) callback.call() else readyCallbacks.add(callback)
    }

    fun addEventListener(listener: EventListener) {
        eventsRepository.addListener(listener)
    }

    /**
     * Opens the privacy preferences through the UI provider (the consent notice first). Until the SDK
     * is ready (e.g. its API key was refused) there is nothing to show: the call is logged and ignored, as the SDK does.
     */
    fun showPreferences(activity: FragmentActivity) {
        if (!ready) {
            Log.w("Didomi", "Didomi SDK is not ready, cannot show preferences")
            return
        }
        uiProvider.showPreferences(activity)
    }

    /** The consent notice's view model, over the SDK's repositories. */
    internal fun createNoticeViewModel(): NoticeViewModel = NoticeViewModel(
        configurationRepository, consentRepository, eventsRepository, repository, resourcesHelper, languagesHelper,
        LogoProvider(configurationRepository, contextHelper, ImageUrlLoader(), Dispatchers.IO), navigationManager, userAuth
    )

    /** The preferences' purposes view model, over the same repositories. */
    internal fun createPurposesViewModel(): PurposesViewModel = PurposesViewModel(
        ApiEventsRepository(), configurationRepository, consentRepository, contextHelper, eventsRepository, languagesHelper,
        Listener.getInstance(), userStatusRepository, uiProvider, repository,
        LogoProvider(configurationRepository, contextHelper, ImageUrlLoader(), Dispatchers.IO), navigationManager
    )

    /** The TV preferences' purposes view model, over the same repositories. */
    internal fun createTvPurposesViewModel(): TvPurposesViewModel = TvPurposesViewModel(
        ApiEventsRepository(), configurationRepository, consentRepository, contextHelper, eventsRepository, languagesHelper,
        Listener.getInstance(), userStatusRepository, uiProvider, repository,
        LogoProvider(configurationRepository, contextHelper, ImageUrlLoader(), Dispatchers.IO), navigationManager
    )

    /** The preferences' vendors view model, over the SDK's repositories and the user's unsaved [choices]. */
    internal fun createVendorsViewModel(choices: Listener): VendorsViewModel = VendorsViewModel(
        ApiEventsRepository(), configurationRepository, eventsRepository, languagesHelper,
        ThemeProvider(configurationRepository, resourcesHelper), choices, repository,
        LogoProvider(configurationRepository, contextHelper, ImageUrlLoader(), Dispatchers.IO), Dispatchers.IO
    )

    /** The notice must be shown while a choice is missing or has expired (the SDK's own rule). */
    fun shouldUserStatusBeCollected(): Boolean = ready && consentRepository.shouldRequestConsent()

    /** The shipped configuration: the purposes, vendors and notice texts. */
    internal fun getVendorPurposeRepository(): VendorPurposeRepository = repository

    /** The user's status: the saved choices and the global status of each purpose and vendor. */
    internal fun getUserStatus(): UserStatus = if (ready) userStatusRepository.getUserStatus() else UserStatus()

    /** The status of each purpose and vendor of the configuration, as the SDK's public API gives it. */
    fun getCurrentUserStatus(): CurrentUserStatus =
        if (ready) userStatusRepository.createCurrentUserStatus(consentRepository) else CurrentUserStatus()

    /** The user agrees to every purpose and vendor, by consent and by legitimate interest. */
    fun setUserAgreeToAll(): Boolean = consentRepository.setConsentStatuses(true, true, true, true, "external")

    /** The user refuses every purpose and vendor, and objects to every legitimate interest. */
    fun setUserDisagreeToAll(): Boolean = consentRepository.setConsentStatuses(false, false, false, false, "external")

    /**
     * Applies the purposes and vendors of [status] (as updated with withPurposes/withVendors) and
     * saves them (UserStatusRepository.buildConsentUpdate); false when its keys don't match its ids.
     */
    fun setCurrentUserStatus(status: CurrentUserStatus): Boolean {
        val update = userStatusRepository.buildConsentUpdate(status) ?: return false
        return consentRepository.applyConsentParameters(update.copy(sendAPIEvent = true, eventAction = "external"))
    }

    /** A transaction on the current user status: purposes and vendors enabled or disabled, then committed. */
    fun openCurrentUserStatusTransaction(): CurrentUserStatusTransaction =
        CurrentUserStatusTransaction(consentRepository, userStatusRepository, repository)

    companion object {
        private const val PREFERENCES = "didomi_consent"

        private val shared: Didomi by lazy { Didomi() }

        @JvmStatic
        fun getInstance(): Didomi = shared
    }
}
