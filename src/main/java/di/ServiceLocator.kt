package di

import kit.Kit as CoreModule
import com.midezo.kmm.data.audio.AudioDataSource
import com.midezo.kmm.logic.article.ArticleManager
import com.midezo.kmm.logic.audio.AudioManager
import com.midezo.kmm.logic.topic.TopicManager
import com.midezo.kmm.logic.user.UserRepository
import fr.priralin.kmm.core.cache.CacheStore
import fr.priralin.kmm.core.storage.SharedPrefsStorage

/**
 * Each dependency is held as a Lazy, so nothing is built until its value is first read, and each
 * is built at most once.
 */
object ServiceLocator {
    /**
     * JvmField exposes every Lazy as a plain static field, so Java callers can read it without a
     * getter.
     */
    @JvmField
    val configLazy = lazy(Gb.g_2(4))
    @JvmField
    val moduleLazy = lazy(K8.b_2(2))
    @JvmField
    val cacheLazy = lazy(CacheStoreInitializer(2))
    @JvmField
    val settingsLazy = lazy(KitInitializer(3))
    @JvmField
    val reviewLazy = lazy(Ha.n_2(3))
    @JvmField
    val storageLazy = lazy(Aa.b_2(2))
    @JvmField
    val adsLazy = lazy(c9.j_2(1))
    @JvmField
    val sharedPrefsLazy = lazy(SettingsProviderInitializer())
    @JvmField
    val consentLazy = lazy(io.fenteno.google.g_2(1))
    @JvmField
    val localeLazy = lazy(CityManagerInitializer(1))
    @JvmField
    val sessionLazy = lazy(SessionManagerInitializer(3))
    @JvmField
    val userRepositoryLazy = lazy(UserRepositoryInitializer(3))
    @JvmField
    val articleRepositoryLazy = lazy(g9.d_2(1))
    @JvmField
    val imageLazy = lazy(X8.a_2(2))
    @JvmField
    val networkLazy = lazy(Aa.h_2(3))
    @JvmField
    val topicLazy = lazy(io.fenteno.managers.b_2(1))
    @JvmField
    val pageLazy = lazy(Ma.a_2(2))
    @JvmField
    val topicRepositoryLazy = lazy(TopicManagerInitializer(2))
    @JvmField
    val contentLazy = lazy(io.fenteno.managers.c_2(1))
    @JvmField
    val favoriteLazy = lazy(C8.a_2(6))
    @JvmField
    val userLazy = lazy(Q8.a_2(3))
    @JvmField
    val notificationLazy = lazy(J8.b_2(2))
    @JvmField
    val articlesLazy = lazy(U8.a_2(3))
    @JvmField
    val articleManagerLazy = lazy(ArticleManagerInitializer(4))
    @JvmField
    val feedLazy = lazy(Sa.c_2(3))
    @JvmField
    val ratingLazy = lazy(Bb.g_2(3))
    @JvmField
    val themeLazy = lazy(Ca.g_2(6))
    @JvmField
    val consentLazy2 = lazy(Ca.h_2(6))
    @JvmField
    val trackingLazy2 = lazy(g8.c_2(3))

    init {
        // Created but never stored
        lazy(B8.a_2(4))
    }

    @JvmField
    val commentLazy = lazy(W8.a_2(3))
    @JvmField
    val videoLazy = lazy(N3.m_2(3))
    @JvmField
    val adSlotLazy = lazy(B8.e_2(6))
    @JvmField
    val sharingLazy = lazy(N3.u_2(4))
    @JvmField
    val menuLazy = lazy(Ua.h_2(4))
    @JvmField
    val storeLazy = lazy(g8.d_2(1))
    @JvmField
    val purchaseLazy = lazy(MenuManagerInitializer(6))

    /**
     * These getters cast on every read. A stored value of another type throws ClassCastException
     * on first access, not when this object is initialised.
     */
    @JvmStatic
    val articleRepository: ArticleManager get() = articleManagerLazy.value as ArticleManager
    @JvmStatic
    val cacheStore: CacheStore get() = cacheLazy.value as CacheStore
    @JvmStatic
    val settings: CoreModule get() = settingsLazy.value as CoreModule
    @JvmStatic
    val storage: SharedPrefsStorage get() = sharedPrefsLazy.value as SharedPrefsStorage

    /**
     * Each read returns the same instance held by the Lazy. It is not a new object per call.
     */
    @JvmStatic
    val topicRepository: TopicManager get() = topicRepositoryLazy.value as TopicManager
    @JvmStatic
    val userRepository: UserRepository get() = userRepositoryLazy.value as UserRepository

    /** The audio data, on the Kit's content client of the moment. */
    /** Another version's bookmark store lazy (DefaultSettingsSupplier's last kind); its content is not shown. */
    @JvmStatic
    val bookmarkLazy: Lazy<Any?> external get

    @JvmStatic
    val audioManager: AudioManager get() = AudioManager(cacheStore, AudioDataSource(kit.Kit.get().getRestClient(kit.Kit.REST_CONTENT)))
}
