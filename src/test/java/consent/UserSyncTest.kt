/*
 * Tests the consent sync in two ways. The first test runs a full start and waits for the single
 * SyncReadyEvent, which must report nothing applied and no organization user. The second test
 * builds a SyncRepository over a fake HTTP helper. The helper records each posted body and answers
 * through a swappable reply. The test then walks the sync decisions: no request while sync is off,
 * none without a user, and none right after a sync. After that it checks how the server's answers
 * map to NEW_USER, SUCCESS, TOKEN_EXPIRED and ALREADY_SYNCED.
 */
package consent

import backend.idleUntil
import com.google.gson.JsonParser
import io.didomi.sdk.*
import io.didomi.sdk.SyncRepository.SyncStatus
import io.didomi.sdk.config.app.SyncConfiguration
import io.didomi.sdk.consent.model.ConsentChoices
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.SyncReadyEvent
import io.didomi.sdk.user.model.UserAuthWithoutParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class UserSyncTest {

    private val app = RuntimeEnvironment.getApplication()
    private val params = DidomiInitializeParameters("YOUR_DIDOMI_API_KEY")

    /** The shipped configuration leaves sync off: the start ends with the sync events, nothing applied. */
    @Test
    fun theStartRunsTheSyncWhichTheShippedConfigurationTurnsOff() {
        // Events are gathered from the start so the wait below can end on the first one; single
        // then also asserts that exactly one was sent.
        val ready = mutableListOf<SyncReadyEvent>()
        Didomi.getInstance().addEventListener(object : EventListener() {
            override fun syncReady(event: SyncReadyEvent) { ready += event }
        })
        Didomi.getInstance().onApiKeyValidated(app, params)
        idleUntil { ready.isNotEmpty() }
        assertFalse(ready.single().statusApplied)
        assertNull(ready.single().organizationUserId)
    }

    @Test
    fun syncAsksTheServerOnlyWhenOnAndDueForAUserAndReadsItsAnswer() {
        // body stays null until a POST is made, which is how the test proves that no request went
        // out.
        var body: String? = null
        // The default reply never calls the callback, so it is replaced before every step that is
        // expected to post.
        var reply: (ResponseCallback) -> Unit = {}
        val http = object : HttpRequestHelper(UserAgentRepository()) {
            override fun doPostCall(urlString: String, content: String, listener: HttpCallback, timeout: Int) {
                body = content
                reply(listener as ResponseCallback)
            }
        }
        // The configuration manager loads through the same fake HTTP helper and the app's files.
        val config = ConfigManager(
            RemoteFilesHelper(app, ConnectivityMonitor(app), http, Dispatchers.IO),
            ConfigUrls(app, params, LocalPropertiesRepository()), LocalPropertiesRepository(), params
        ).also { it.loadConfigs(app) }
        var repository = SyncRepository(config, ConfigUrls(app, params, LocalPropertiesRepository()), http)
        val choices = ConsentChoices(listOf("measure_content_performance"), listOf("select_basic_ads"))
        // Consent dates one minute in the past, used as both creation and update dates of the
        // synced choices.
        val created = Date(System.currentTimeMillis() - 60_000)
        // A null user gives no user authentication; lastSync is the previous sync date that
        // decides whether a new sync is due.
        fun sync(user: String?, lastSync: Date? = null) = runBlocking {
            repository.doSync(SyncParams(
                created, created, lastSync, null, "agent", "device-1", "2.36.1", "sdk-mobile",
                user?.let { UserAuthWithoutParams(it) }, null, "key", "app.domain",
                choices, choices, choices, choices, false, null, null, null, null
            ))
        }

        // With sync off in the loaded configuration, no request is made even for a known user.
        assertEquals(SyncStatus.NOT_NEEDED, sync("user-1"))
        assertNull(body)
        config.updateConfigs(config.getAppConfig().copy(sync = SyncConfiguration(enabled = true)), null, null, null, null)
        // The repository reads the sync settings once
        repository = SyncRepository(config, ConfigUrls(app, params, LocalPropertiesRepository()), http)
        // Sync is on now, but without an organization user there is nothing to sync.
        assertEquals(SyncStatus.NOT_NEEDED, sync(null))
        // A sync done just now is not due again, so no request is made.
        assertEquals(SyncStatus.NOT_NEEDED, sync("user-1", Date()))
        assertNull(body)

        // A 404 error answer is read as an unknown user; the posted body then carries the user id,
        // the device id and the enabled purposes from choices.
        reply = { it.onResponseFailure("""{"code":404,"name":"NotFound","message":"no user"}""") }
        assertEquals(SyncStatus.NEW_USER, sync("user-1"))
        val user = JsonParser.parseString(body).asJsonObject["user"].asJsonObject
        assertEquals("user-1", user["organization_user_id"].asString)
        assertEquals("device-1", user["id"].asString)
        assertEquals("""["measure_content_performance"]""", user["token"].asJsonObject["purposes"].asJsonObject["enabled"].toString())

        // Builds a success answer whose token carries the given update date: a current date gives
        // SUCCESS, while the epoch date gives TOKEN_EXPIRED.
        val token = { updated: Date -> """{"user":{"token":{"updated":"${DateUtils.formatUtc(updated)}","consents":{"purposes":{"enabled":["a"]}}}}}""" }
        reply = { it.onResponseSuccess(token(Date())) }
        assertEquals(SyncStatus.SUCCESS, sync("user-1"))
        reply = { it.onResponseSuccess(token(Date(0))) }
        assertEquals(SyncStatus.TOKEN_EXPIRED, sync("user-1"))
        // An answer with synced true means the server already holds these choices.
        reply = { it.onResponseSuccess("""{"synced":true}""") }
        assertEquals(SyncStatus.ALREADY_SYNCED, sync("user-1"))
    }
}
