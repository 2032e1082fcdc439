/*
 * Tests ProfileViewModel.refresh against a test backend, using sessions that are saved in the
 * shared settings. A helper calls refresh and then polls for up to ten seconds. Each turn advances
 * the main looper and sleeps briefly, until enabledFlow turns true. A valid session loads the
 * profile. A stale token emits a SESSION_EXPIRED error and clears both the profile and the stored
 * token. A local server that clears the session before it answers 401 must still produce
 * SESSION_EXPIRED.
 */
package core

import android.os.Looper
import api.ApiException
import backend.TestBackend
import com.midezo.kmm.logic.user.UserRepository
import com.sun.net.httpserver.HttpServer
import config.ArticleSettings
import config.AuthInterceptor
import config.UserHandler
import java.net.InetSocketAddress
import kit.Kit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rest.RestClient

/** The profile refresh the launch screen waits for, through a Kit set up as MideZoApp does. */
@RunWith(RobolectricTestRunner::class)
class ProfileViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test builds a new backend and shares its base and settings; stop in the After method
     * shuts it down.
     */
    private val backend = TestBackend(app)
    private val base = backend.base
    private val settings = backend.settings

    @After
    fun stop() = backend.stop()

    /**
     * Each turn advances the main looper by 20 ms and sleeps 5 ms so background requests can
     * finish. The loop ends when enabledFlow turns true or after 10 000 ms, and the final assert
     * then fails on a timeout.
     */
    private fun ProfileViewModel.refreshAndWait() {
        refresh()
        val end = System.currentTimeMillis() + 10_000
        while (!enabledFlow.value && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(5)
        }
        assertTrue(enabledFlow.value)
    }

    /** Signs a reader up on the stand-in backend and keeps the session it answers. */
    private fun signUp(email: String) {
        val session = backend.signUp(email, "maquis-2025")
        // The user id and access token are read from the sign-up answer and saved as the current
        // session.
        settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content)
    }

    @Test
    fun refreshLoadsTheProfileFromTheBackend() {
        signUp("lecteur@exemple.fr")
        val viewModel = ProfileViewModel(app)
        viewModel.refreshAndWait()
        assertEquals("lecteur@exemple.fr", viewModel.profileFlow.value?.email)
        assertEquals(false, viewModel.profileFlow.value?.hasSubscription())
    }

    @Test
    fun expiredSessionIsReportedAndClearsTheProfile() {
        // A token the backend does not know, so the profile request is refused.
        settings.saveSession("u1", "stale")
        val viewModel = ProfileViewModel(app)
        val errors = mutableListOf<Throwable>()
        // An Unconfined collector receives each error on the thread that emits it, before
        // refreshAndWait returns.
        val job = CoroutineScope(Dispatchers.Unconfined).launch { viewModel.errorFlow.collect { errors += it } }
        viewModel.refreshAndWait()
        job.cancel()
        assertEquals(ApiException.Kind.SESSION_EXPIRED, (errors.single() as ApiException).kind)
        assertNull(viewModel.profileFlow.value)
        // An expired session also clears the saved token.
        assertNull(settings.userToken)
    }

    @Test
    fun sessionEndedByAnotherRequestInFlightStillCountsAsExpired() {
        signUp("deux@exemple.fr")
        // The first refresh runs with a valid session so the view model starts from a loaded
        // state.
        ProfileViewModel(app).refreshAndWait()
        // A server whose 401 comes after another request's 401 has already cleared the session.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Length -1 sends the 401 with no body.
            createContext("/") { exchange -> settings.clearSession(); exchange.sendResponseHeaders(401, -1); exchange.close() }
            start()
        }
        // The client uses the same handler and auth interceptor as the real user service but
        // points at the local server.
        val builder = Kit.ServiceConfig.Builder().apply { handler = UserHandler(); interceptor = AuthInterceptor(settings) }
        val client = RestClient(Kit.REST_USER, Kit.ServiceConfig("http://127.0.0.1:${server.address.port}/", builder), ArticleSettings.json)
        // The lambda replaces the view model's repository, so only this refresh goes to the local
        // server.
        val viewModel = ProfileViewModel(app) { UserRepository(client, settings, ArticleSettings.json) }
        val errors = mutableListOf<Throwable>()
        val job = CoroutineScope(Dispatchers.Unconfined).launch { viewModel.errorFlow.collect { errors += it } }
        viewModel.refreshAndWait()
        job.cancel()
        server.stop(0)
        // SESSION_EXPIRED is expected even though the settings held no session by the time the 401
        // was read.
        assertEquals(ApiException.Kind.SESSION_EXPIRED, (errors.single() as ApiException).kind)
        assertNull(viewModel.profileFlow.value)
    }
}
