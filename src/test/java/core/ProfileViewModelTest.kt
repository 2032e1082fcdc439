package core

import android.os.Looper
import api.ApiException
import app.core.ContentHandler
import com.sun.net.httpserver.HttpServer
import config.ArticleSettings
import config.AuthInterceptor
import config.Clone
import config.UserHandler
import java.net.InetSocketAddress
import kit.Kit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.RequestPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import serialization.Serializers
import settings.SettingsProvider
import setup.SetupAction
import urls.UrlBuilder

/** The profile refresh the launch screen waits for, through a Kit set up as MideZoApp does. */
@RunWith(RobolectricTestRunner::class)
class ProfileViewModelTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/profile") { exchange ->
            val ok = exchange.requestHeaders.getFirst("Authorization") == "Bearer good"
            val body = (if (ok) """{"id":"u1","firstname":"Ana"}""" else "{}").toByteArray()
            exchange.sendResponseHeaders(if (ok) 200 else 401, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val app = RuntimeEnvironment.getApplication()
    private val settings = SettingsProvider(app)

    init {
        System.setProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY, server.address.port.toString())
        ArticleSettings.config = Clone.CORSE_MATIN.config
        ArticleSettings.environment = ArticleSettings.Environment.PROD
        ArticleSettings.settingsProvider = settings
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
    }

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY)
        Kit.instance = null
    }

    private fun ProfileViewModel.refreshAndWait() {
        refresh()
        val end = System.currentTimeMillis() + 10_000
        while (!enabledFlow.value && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(5)
        }
        assertTrue(enabledFlow.value)
    }

    @Test
    fun refreshLoadsTheProfileFromTheLocalServer() {
        settings.saveSession("u1", "good")
        val viewModel = ProfileViewModel(app)
        viewModel.refreshAndWait()
        assertEquals("Ana", viewModel.profileFlow.value?.firstname)
    }

    @Test
    fun expiredSessionIsReportedAndClearsTheProfile() {
        settings.saveSession("u1", "stale")
        val viewModel = ProfileViewModel(app)
        val errors = mutableListOf<Throwable>()
        val job = CoroutineScope(Dispatchers.Unconfined).launch { viewModel.errorFlow.collect { errors += it } }
        viewModel.refreshAndWait()
        job.cancel()
        assertEquals(ApiException.Kind.SESSION_EXPIRED, (errors.single() as ApiException).kind)
        assertNull(viewModel.profileFlow.value)
        assertNull(settings.userToken)
    }
}
