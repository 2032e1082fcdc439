/*
 * Checks UserRepository and ProfileEntity. With no saved session, getProfile gives null. A profile
 * counts as subscribed only when its subscription has not yet expired and its content flag is
 * true.
 */
package com.midezo.kmm.logic.user

import config.ArticleSettings
import config.AuthInterceptor
import config.UserHandler
import java.time.Instant
import kit.Kit
import kotlinx.coroutines.runBlocking
import network.RequestPolicy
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
    private val settings = SettingsProvider(RuntimeEnvironment.getApplication())

    private fun repository(): UserRepository {
        ArticleSettings.settingsProvider = settings
        Serializers.configure(SetupAction(1))
        val builder = Kit.ServiceConfig.Builder().apply {
            handler = UserHandler()
            policy = RequestPolicy.Standard
            interceptor = AuthInterceptor(settings)
        }
        val service = Kit.ServiceConfig("http://127.0.0.1:9/", builder)
        return UserRepository(RestClient(Kit.REST_USER, service, Serializers.json), settings, Serializers.json)
    }

    @Test
    fun noUserMeansNoProfileAndNoCall() = runBlocking {
        // clearSession removes any session saved earlier in the same settings, so the repository
        // has no user.
        settings.clearSession()
        assertNull(repository().getProfile())
    }

    @Test
    fun subscriptionIsActiveOnlyBeforeItsExpiry() {
        fun profile(expiration: Instant, content: Boolean) =
            ProfileEntity("u1", subscription = SubscriptionEntity(expiration, "Digital", false, false, content))
        // One hour ahead with content true counts as active. One hour past, content false, or no
        // subscription at all does not.
        assertTrue(profile(Instant.now().plusSeconds(3600), true).hasSubscription())
        assertFalse(profile(Instant.now().minusSeconds(3600), true).hasSubscription())
        assertFalse(profile(Instant.now().plusSeconds(3600), false).hasSubscription())
        assertFalse(ProfileEntity("u1").hasSubscription())
    }
}
