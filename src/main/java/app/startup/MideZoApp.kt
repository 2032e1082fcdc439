/*
 * Sets up process-wide state when the application starts: Didomi consent, article settings and
 * logging, then four named REST service configurations that are handed to Kit.instance. It then
 * reads the lazy ad provider and tracker lists into AdManager and SessionHolder, starts the
 * session, configures Fenteno, and registers a process lifecycle observer that records foreground
 * and background flags in shared preferences. onTerminate clears registered clearables and the
 * presentation reference.
 */
package app.startup

import android.app.Application
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import app.advertising.AdManager
import app.advertising.AdProvider
import app.core.ContentHandler
import kit.Kit as CoreModule
import app.kiosk.ui.KioskProvider
import app.logging.LoggerProvider
import cleanup.ClearableRegistry
import config.ArticleSettings
import config.AuthInterceptor
import config.Clone
import config.LogoraAuthHandler
import config.UserHandler
import consent.ConsentEventListener
import consentflow.ConsentCallback
import consentready.ReadyCallback
import holder.ApplicationHolder
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYRunningMode
import io.fenteno.ext.Fenteno
import io.fenteno.google.GoogleStore
import java.lang.ref.WeakReference
import kit.Kit
import logging.CrashlyticsLogger
import network.RequestPolicy
import presentation.BaseActivity
import purchase.PresentationResultHandler
import purchase.ProfileViewModelProvider
import purchase.PurchaseEventListener
import purchase.StartCallback
import serialization.Serializers
import settings.SettingsProvider
import setup.SetupAction
import tracking.SessionHolder
import tracking.Tracker
import urls.UrlBuilder

abstract class MideZoApp : Application() {
    /**
     * Each factory runs on the first read of value; onCreate reads adProviders and trackers, so
     * those run during startup, while appModule is not read in this class.
     */
    val appModule: Lazy<Any?> = lazy(LazyProvider(this, 0))
    val adProviders: Lazy<Any?> = lazy(ProviderFunction(this, 0))
    val trackers: Lazy<Any?> = lazy(KioskProvider(1))

    /**
     * Weak, so holding the presentation activity here does not keep it from being collected.
     */
    var presentationRef: WeakReference<BaseActivity>? = null

    final override fun onCreate() {
        super.onCreate()
        ApplicationHolder.application = this

        val consentCallback = ConsentCallback(this, 1)

        val key = "YOUR_DIDOMI_API_KEY"
        val SDKId = "YOUR_DIDOMI_NOTICE_ID"

        val d = Didomi.getInstance()
        // Any exception is logged and swallowed, so startup continues; if initialize throws, the
        // ready callback and consent listener that share consentCallback are never registered.
        try {
            val parameters = DidomiInitializeParameters(key, null, null, null, false, null, SDKId)
            d.initialize(this, parameters)
            d.onReady(ReadyCallback(consentCallback))
            d.addEventListener(ConsentEventListener(consentCallback))
        } catch (e: Exception) {
            Log.e("Didomi", "", e)
        }

        val settingsProvider = SettingsProvider(this)
        // These settings must be set before the service configurations below, which read config,
        // environment and json from ArticleSettings.
        val clone = Clone.CORSE_MATIN
        ArticleSettings.config = clone.config
        ArticleSettings.environment = ArticleSettings.Environment.PROD
        ArticleSettings.settingsProvider = settingsProvider
        LoggerProvider.logger = CrashlyticsLogger

        val interceptor = AuthInterceptor(settingsProvider)
        Serializers.configure(SetupAction(1))

        val services = LinkedHashMap<String, CoreModule.ServiceConfig>()
        val json = ArticleSettings.json

        // Content service: requires a host for the current environment.
        val contentUrl = UrlBuilder(null)
        // With the PROD environment set above, a missing host entry throws IllegalStateException
        // and aborts onCreate before Kit, ads, session and Fenteno are set up.
        val contentHosts = ArticleSettings.config.hosts[ArticleSettings.environment]
            ?: throw IllegalStateException("No content host defined for " + ArticleSettings.environment)
        contentUrl.host = contentHosts.contentHost
        val contentAddress = contentUrl.build().url
        val content = CoreModule.ServiceConfig.Builder()
        content.handler = ContentHandler(1)
        content.policy = RequestPolicy.Standard
        content.interceptor = interceptor
        // The X-AUTH-TOKEN header is added only when the environment's host entry has a non-null
        // token; otherwise the content builder keeps its existing headers.
        val authToken = ArticleSettings.config.hosts[ArticleSettings.environment]?.authToken
        if (authToken != null) {
            content.headers = content.headers + ("X-AUTH-TOKEN" to authToken)
        }
        services["MideZoKit.REST_CONTENT"] = CoreModule.ServiceConfig(contentAddress, content)

        // User service.
        val userUrl = UrlBuilder(null)
        // User and Logora auth services share the API host and the auth interceptor; of the two,
        // only the user service also sets the Standard request policy.
        userUrl.host = ArticleSettings.config.apiHost()
        val userAddress = userUrl.build().url
        val user = CoreModule.ServiceConfig.Builder()
        user.handler = UserHandler()
        user.policy = RequestPolicy.Standard
        user.interceptor = interceptor
        services["MideZoKit.REST_USER"] = CoreModule.ServiceConfig(userAddress, user)

        // Logora authentication service.
        val logoraAuthUrl = UrlBuilder(null)
        logoraAuthUrl.host = ArticleSettings.config.apiHost()
        val logoraAuthAddress = logoraAuthUrl.build().url
        val logoraAuth = CoreModule.ServiceConfig.Builder()
        logoraAuth.handler = LogoraAuthHandler()
        logoraAuth.interceptor = interceptor
        services["MideZoKit.LOGORA_AUTH"] = CoreModule.ServiceConfig(logoraAuthAddress, logoraAuth)

        // Logora rendering service.
        val logoraUrl = UrlBuilder(null)
        logoraUrl.host = "render.logora.fr"
        val logoraAddress = logoraUrl.build().url
        val logora = CoreModule.ServiceConfig.Builder()
        services["MideZoKit.REST_LOGORA"] = CoreModule.ServiceConfig(logoraAddress, logora)

        // LinkedHashMap keeps insertion order, so Kit receives content, user, Logora auth and
        // Logora render in that order.
        Kit.instance = Kit(Kit.Configuration(json, services))

        // Reading value here runs ProviderFunction kind 0, which registers Outbrain; a lazy result
        // that is not a List throws ClassCastException.
        AdManager.providers.addAll((adProviders.value as List<AdProvider>).toTypedArray())
        SessionHolder.trackers.addAll((trackers.value as List<Tracker>).toTypedArray())
        SessionHolder.start(this)

        Fenteno.Builder(applicationContext)
            .apiKey("YOUR_FENTENO_API_KEY")
            .logLevel(LogLevel.ERROR)
            .readyToOpenDeeplink(true)
            .runningMode(PLYRunningMode.Full)
            .stores(listOf(GoogleStore()))
            .build()

        Fenteno.start(StartCallback())
        Fenteno.eventListener = PurchaseEventListener()

        // The lazy is read immediately, so the profile view model is created here rather than on
        // demand.
        val profileViewModel = lazy(ProfileViewModelProvider(this)).value
        Fenteno.setDefaultPresentationResultHandler(PresentationResultHandler(profileViewModel))

        // On the process lifecycle, onStart and onStop fire as the whole app enters foreground or
        // background; each callback only ever sets its flag to true, written asynchronously by
        // apply().
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver(
            {
                it.getSharedPreferences("ADS_PREFERENCES", MODE_PRIVATE)
                    .edit()
                    .putBoolean("DID_GO_IN_FOREGROUND", true)
                    .apply()
            },
            this,
            {
                it.getSharedPreferences("ADS_PREFERENCES", MODE_PRIVATE)
                    .edit()
                    .putBoolean("DID_GO_IN_BACKGROUND", true)
                    .apply()
            }
        ))
    }

    /**
     * This function is omitted on production devices because the function is only called in an
     * emulated environment.
     */
    final override fun onTerminate() {
        // Each entry is cleared first, then the registry is emptied so it no longer holds the
        // cleared objects.
        for (i in ClearableRegistry.entries) {
            i.clear()
        }
        ClearableRegistry.entries.clear()
        val p = presentationRef
        p?.clear()
        presentationRef = null
        super.onTerminate()
    }

    companion object {
        /** Holds no value: SafeResultHandler's consent kind only touches it. */
        @JvmField
        val placeholder: Any? = null
    }
}
