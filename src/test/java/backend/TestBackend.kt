package backend

import android.app.Application
import android.content.Intent
import androidx.media3.session.MediaSessionService
import app.core.ContentHandler
import config.ArticleSettings
import config.AuthInterceptor
import config.Clone
import config.UserHandler
import fr.priralin.kmm.core.storage.KeyValueStorageDir
import fr.torrolix.midezo.clone.iaudio.logic.player.IAudioPlaybackService
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import kit.Kit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import network.RequestPolicy
import org.robolectric.Shadows.shadowOf
import serialization.Serializers
import settings.SettingsProvider
import setup.SetupAction
import urls.UrlBuilder

/** The stand-in backend, and a Kit set up as MideZoApp does that points at it. */
class TestBackend(app: Application) {
    val server = BackendServer()
    val base = server.start()
    val settings = SettingsProvider(app)

    init {
        System.setProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY, base.substringAfterLast(':'))
        ArticleSettings.config = Clone.CORSE_MATIN.config
        ArticleSettings.environment = ArticleSettings.Environment.PROD
        ArticleSettings.settingsProvider = settings
        KeyValueStorageDir.Holder.directory = Files.createTempDirectory("cache").toFile()
        Serializers.configure(SetupAction(1))
        val services = LinkedHashMap<String, Kit.ServiceConfig>()
        val interceptor = AuthInterceptor(settings)
        services[Kit.REST_CONTENT] = Kit.ServiceConfig(
            UrlBuilder(null).apply { host = ArticleSettings.config.contentHost() }.build().url,
            Kit.ServiceConfig.Builder().apply { handler = ContentHandler(1); this.interceptor = interceptor },
        )
        services[Kit.REST_USER] = Kit.ServiceConfig(
            UrlBuilder(null).apply { host = ArticleSettings.config.apiHost() }.build().url,
            Kit.ServiceConfig.Builder().apply {
                handler = UserHandler(); policy = RequestPolicy.Standard; this.interceptor = interceptor
            },
        )
        Kit.instance = Kit(Kit.Configuration(ArticleSettings.json, services))
        // Robolectric answers a bind with no component name, which media3's controller cannot take: a bind
        // of the playback service gets its name and no binder, so the app's controller gives up quietly.
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, IAudioPlaybackService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.component, null)
    }

    /** Signs a reader up over HTTP and gives the session that the service answers. */
    fun signUp(email: String, password: String): JsonObject {
        val c = URL("$base/v1/users").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("""{"email":"$email","password":"$password"}""".toByteArray()) }
        check(c.responseCode == 201) { "sign-up refused: ${c.responseCode}" }
        return Json.parseToJsonElement(c.inputStream.use { it.readBytes().decodeToString() }).jsonObject.getValue("data").jsonObject
    }

    /**
     * Drops the app's link to the backend but keeps the server running: the ServiceLocator holds,
     * for the rest of the JVM, the services that a test made first, and they keep reading from it.
     */
    fun detach() {
        System.clearProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY)
        Kit.instance = null
    }

    fun stop() {
        server.stop()
        System.clearProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY)
        Kit.instance = null
    }
}

/** Runs the main looper, with the clock moving, until [condition] holds or 10 s have passed. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        Thread.sleep(5)
    }
}
