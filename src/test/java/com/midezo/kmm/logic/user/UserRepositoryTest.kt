package com.midezo.kmm.logic.user

import api.ApiException
import com.sun.net.httpserver.HttpServer
import config.ArticleSettings
import config.AuthInterceptor
import config.UserHandler
import java.net.InetSocketAddress
import java.time.Instant
import kit.Kit
import kotlinx.coroutines.runBlocking
import network.RequestPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rest.RestClient
import serialization.Serializers
import settings.SettingsProvider
import setup.SetupAction

@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/profile") { exchange ->
            val auth = exchange.requestHeaders.getFirst("Authorization")
            val (status, body) = if (auth == "Bearer good") {
                200 to """{"id":"u1","email":"reader@example.org","extra":1,
                    "subscription":{"expiration":"2999-01-01T00:00:00Z","label":"Digital","content":true}}"""
            } else {
                401 to """{"error":"invalid token"}"""
            }
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    private val settings = SettingsProvider(RuntimeEnvironment.getApplication())

    private fun repository(): UserRepository {
        ArticleSettings.settingsProvider = settings
        Serializers.configure(SetupAction(1))
        val builder = Kit.ServiceConfig.Builder().apply {
            handler = UserHandler()
            policy = RequestPolicy.Standard
            interceptor = AuthInterceptor(settings)
        }
        val service = Kit.ServiceConfig("http://127.0.0.1:${server.address.port}/", builder)
        return UserRepository(RestClient(Kit.REST_USER, service, Serializers.json), settings, Serializers.json)
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun profileIsFetchedWithTheUserToken() = runBlocking {
        settings.saveSession("u1", "good")
        val profile = repository().getProfile()!!
        assertEquals("reader@example.org", profile.email)
        assertTrue(profile.hasSubscription())
        assertEquals(profile, repository().cachedProfile())
    }

    @Test
    fun noUserMeansNoProfileAndNoCall() = runBlocking {
        settings.clearSession()
        assertNull(repository().getProfile())
    }

    @Test
    fun aRefusedTokenExpiresTheSession() = runBlocking {
        settings.saveSession("u1", "stale")
        try {
            repository().getProfile()
            throw AssertionError("no error")
        } catch (e: ApiException) {
            assertEquals(ApiException.Kind.SESSION_EXPIRED, e.kind)
        }
        assertNull(settings.userToken)
    }

    @Test
    fun subscriptionIsActiveOnlyBeforeItsExpiry() {
        fun profile(expiration: Instant, content: Boolean) =
            ProfileEntity("u1", subscription = SubscriptionEntity(expiration, "Digital", false, false, content))
        assertTrue(profile(Instant.now().plusSeconds(3600), true).hasSubscription())
        assertFalse(profile(Instant.now().minusSeconds(3600), true).hasSubscription())
        assertFalse(profile(Instant.now().plusSeconds(3600), false).hasSubscription())
        assertFalse(ProfileEntity("u1").hasSubscription())
    }
}
