/*
 * Holds the app's shared services as Kotlin lazies, each built by its own initializer object the
 * first time its value is read. Creating the object only builds the Lazy wrappers, in declaration
 * order, so no service starts until something reads it. The typed properties near the end read a
 * few of these lazies and cast their values, while audioManager combines cacheStore with a Kit
 * REST client.
 */
package di

import kit.Kit as CoreModule
import com.midezo.kmm.data.audio.AudioDataSource
import com.midezo.kmm.logic.article.ArticleManager
import com.midezo.kmm.logic.audio.AudioManager
import com.midezo.kmm.logic.topic.TopicManager
import com.midezo.kmm.logic.user.UserRepository
import fr.priralin.kmm.core.cache.CacheStore
import fr.priralin.kmm.core.storage.SharedPrefsStorage

object ServiceLocator {
    @JvmField
    val configLazy = lazy(ConfigInitializer(4))
    @JvmField
    val moduleLazy = lazy(ModuleInitializer(2))
    @JvmField
    val cacheLazy = lazy(CacheStoreInitializer(2))
    @JvmField
    val settingsLazy = lazy(KitInitializer(3))
    @JvmField
    val reviewLazy = lazy(ReviewInitializer(3))
    @JvmField
    val storageLazy = lazy(StorageInitializer(2))
    @JvmField
    val adsLazy = lazy(AdsInitializer(1))
    @JvmField
    val sharedPrefsLazy = lazy(SettingsProviderInitializer())
    @JvmField
    val consentLazy = lazy(ConsentInitializer(1))
    @JvmField
    val cityManagerLazy = lazy(CityManagerInitializer(1))
    @JvmField
    val sessionLazy = lazy(SessionManagerInitializer(3))
    @JvmField
    val userRepositoryLazy = lazy(UserRepositoryInitializer(3))
    @JvmField
    val articleRepositoryLazy = lazy(ArticleRepositoryInitializer(1))
    @JvmField
    val imageLazy = lazy(ImageInitializer(2))
    @JvmField
    val networkLazy = lazy(NetworkInitializer(3))
    @JvmField
    val topicLazy = lazy(TopicInitializer(1))
    @JvmField
    val pageLazy = lazy(PageInitializer(2))
    @JvmField
    val topicRepositoryLazy = lazy(TopicManagerInitializer(2))
    @JvmField
    val contentLazy = lazy(ContentInitializer(1))
    @JvmField
    val favoriteLazy = lazy(FavoriteInitializer(6))
    @JvmField
    val userLazy = lazy(UserInitializer(3))
    @JvmField
    val notificationLazy = lazy(NotificationInitializer(2))
    @JvmField
    val articlesLazy = lazy(ArticlesInitializer(3))
    @JvmField
    val articleManagerLazy = lazy(ArticleManagerInitializer(4))
    @JvmField
    val feedLazy = lazy(FeedInitializer(3))
    @JvmField
    val ratingLazy = lazy(RatingInitializer(3))
    @JvmField
    val themeLazy = lazy(ThemeInitializer(6))
    @JvmField
    val consentLazy2 = lazy(SecondConsentInitializer(6))
    @JvmField
    val trackingLazy2 = lazy(TrackingInitializer(3))

    init {
        // Created but never stored
        lazy(UnstoredLazyInitializer(4))
    }

    @JvmField
    val commentLazy = lazy(CommentInitializer(3))
    @JvmField
    val videoLazy = lazy(VideoInitializer(3))
    @JvmField
    val adSlotLazy = lazy(AdSlotInitializer(6))
    @JvmField
    val sharingLazy = lazy(SharingInitializer(4))
    @JvmField
    val menuLazy = lazy(MenuInitializer(4))
    @JvmField
    val storeLazy = lazy(StoreInitializer(1))
    @JvmField
    val menuManagerLazy = lazy(MenuManagerInitializer(6))

    /**
     * Property names and lazies differ: articleRepository reads articleManagerLazy rather than
     * articleRepositoryLazy. Each as cast throws ClassCastException if an initializer yields
     * another type.
     */
    @JvmStatic
    val articleRepository: ArticleManager get() = articleManagerLazy.value as ArticleManager
    @JvmStatic
    val cacheStore: CacheStore get() = cacheLazy.value as CacheStore
    @JvmStatic
    val settings: CoreModule get() = settingsLazy.value as CoreModule
    /**
     * storage reads sharedPrefsLazy, not storageLazy.
     */
    @JvmStatic
    val storage: SharedPrefsStorage get() = sharedPrefsLazy.value as SharedPrefsStorage

    @JvmStatic
    val topicRepository: TopicManager get() = topicRepositoryLazy.value as TopicManager
    @JvmStatic
    val userRepository: UserRepository get() = userRepositoryLazy.value as UserRepository

    /** The audio data, on the Kit's content client of the moment. */
    /** Another version's bookmark store lazy (DefaultSettingsSupplier's last kind); its content is not shown. */
    @JvmStatic
    val bookmarkLazy: Lazy<Any?> external get

    /**
     * This value is not cached: each read builds a new AudioManager and AudioDataSource and reads
     * cacheStore again.
     */
    @JvmStatic
    val audioManager: AudioManager get() = AudioManager(cacheStore, AudioDataSource(kit.Kit.get().getRestClient(kit.Kit.REST_CONTENT)))
}
