/*
 * Static setters that let injection code fill the dependency fields of a Didomi instance one at a
 * time. Each setter writes straight into a field on the instance, so those fields must stay
 * visible from this package and must not be final. No setter depends on another, so calls may come
 * in any order, and a repeated call replaces the earlier value. injectMembers is left abstract and
 * takes an untyped Object.
 */
package io.didomi.sdk;

import android.content.SharedPreferences;

import io.didomi.sdk.apiEvents.ApiEventsRepository;
import pd.D_2;

public abstract class DidomiMembersInjector {
    public abstract void injectMembers(Object instance);

    public static void setApiEventsRepository(Didomi instance, ApiEventsRepository apiEventsRepository) {
        instance.apiEventsRepository = apiEventsRepository;
    }

    /**
     * mainDispatcher and ioDispatcher share the type D_2, so the compiler cannot catch a value
     * passed to the wrong one of these two setters; check which dispatcher each call site hands
     * in.
     */
    public static void setMainDispatcher(Didomi instance, D_2 mainDispatcher) {
        instance.mainDispatcher = mainDispatcher;
    }

    /**
     * The value is stored as given, with no null check; the same holds for every setter in this
     * class.
     */
    public static void setConfigurationRepository(Didomi instance, ConfigRepository configurationRepository) {
        instance.configurationRepository = configurationRepository;
    }

    public static void setPurposesTranslationsRepository(Didomi instance, IPurposeTranslationsRepository purposesTranslationsRepository) {
        instance.purposesTranslationsRepository = purposesTranslationsRepository;
    }

    public static void setConnectivityHelper(Didomi instance, ConnectivityHelper connectivityHelper) {
        instance.connectivityHelper = connectivityHelper;
    }

    public static void setConsentRepository(Didomi instance, ConsentRepository consentRepository) {
        instance.consentRepository = consentRepository;
    }

    public static void setContextHelper(Didomi instance, ContextHelper contextHelper) {
        instance.contextHelper = contextHelper;
    }

    public static void setGcmRepository(Didomi instance, GcmRepository gcmRepository) {
        instance.gcmRepository = gcmRepository;
    }

    public static void setHttpRequestHelper(Didomi instance, IJSONHttpRequestHelper httpRequestHelper) {
        instance.httpRequestHelper = httpRequestHelper;
    }

    public static void setLanguagesHelper(Didomi instance, LanguagesHelper languagesHelper) {
        instance.languagesHelper = languagesHelper;
    }

    public static void setRemoteFilesHelper(Didomi instance, RemoteFilesHelper remoteFilesHelper) {
        instance.remoteFilesHelper = remoteFilesHelper;
    }

    public static void setResourcesHelper(Didomi instance, ResourcesHelper resourcesHelper) {
        instance.resourcesHelper = resourcesHelper;
    }

    /**
     * Stores the SharedPreferences handle as passed in; this class neither opens nor chooses a
     * preferences file.
     */
    public static void setSharedPreferences(Didomi instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }

    public static void setSyncManager(Didomi instance, SyncManager syncManager) {
        instance.syncManager = syncManager;
    }

    public static void setMultiUserSyncManager(Didomi instance, MultiUserSyncManager multiUserSyncManager) {
        instance.multiUserSyncManager = multiUserSyncManager;
    }

    public static void setIabStorageRepository(Didomi instance, IabStorageRepository iabStorageRepository) {
        instance.iabStorageRepository = iabStorageRepository;
    }

    /**
     * uiStateRepository and uiProvider are distinct fields with distinct types, so setting one
     * leaves the other untouched.
     */
    public static void setUiStateRepository(Didomi instance, IUIStateRepository uiStateRepository) {
        instance.uiStateRepository = uiStateRepository;
    }

    /**
     * Here the field named uiProvider holds a ThemeRepository, while ConsentNoticePopupFragment
     * has a uiProvider field of another type. Match setters by parameter type, not by name.
     */
    public static void setUiProvider(Didomi instance, ThemeRepository uiProvider) {
        instance.uiProvider = uiProvider;
    }

    /**
     * The userChoicesInfoProvider field is typed DidomiCallbackEventHelper, whatever its name
     * suggests.
     */
    public static void setUserChoicesInfoProvider(Didomi instance, DidomiCallbackEventHelper userChoicesInfoProvider) {
        instance.userChoicesInfoProvider = userChoicesInfoProvider;
    }

    public static void setUserStatusRepository(Didomi instance, IUserStatusRepository userStatusRepository) {
        instance.userStatusRepository = userStatusRepository;
    }

    /**
     * The user, user status and user storage repositories have three separate interface types, so
     * a mix-up among these setters fails to compile.
     */
    public static void setUserRepository(Didomi instance, IUserRepository userRepository) {
        instance.userRepository = userRepository;
    }

    public static void setUserStorageRepository(Didomi instance, IUserStorageRepository userStorageRepository) {
        instance.userStorageRepository = userStorageRepository;
    }

    public static void setVendorRepository(Didomi instance, VendorRepository vendorRepository) {
        instance.vendorRepository = vendorRepository;
    }

    public static void setNavigationManager(Didomi instance, NavigationManager navigationManager) {
        instance.navigationManager = navigationManager;
    }

    public static void setDcsRepository(Didomi instance, DcsRepository dcsRepository) {
        instance.dcsRepository = dcsRepository;
    }

    public static void setTokenRepository(Didomi instance, ConsentTokenRepository tokenRepository) {
        instance.tokenRepository = tokenRepository;
    }

    public static void setJavaScriptEngine(Didomi instance, JavaScriptEngine javaScriptEngine) {
        instance.javaScriptEngine = javaScriptEngine;
    }

    /**
     * Counterpart of setMainDispatcher with the same parameter type; the two fields hold separate
     * values only if the caller passes different objects.
     */
    public static void setIoDispatcher(Didomi instance, D_2 ioDispatcher) {
        instance.ioDispatcher = ioDispatcher;
    }
}
