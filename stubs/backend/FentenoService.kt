// Stand-in for the paywall SDK's server (io.fenteno's API, paywall and tracking hosts), which can't
// be had. PLYAPIEnvironment's fenteno.localServerPort points the SDK here; each host comes as the
// first segment of the path. It answers from stubs/backend/fenteno.json: the configuration and the
// products for a known API key, the paywall of a placement and the presentations, and keeps the
// events it is sent. The store here takes no payment, so it knows of no purchase, unless a test's own
// call gives the reader a subscription (subscribe).
package backend

import java.io.File
import java.security.MessageDigest
import java.time.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class FentenoService(config: JsonObject) {
    constructor(file: File = File(System.getProperty("backend.fenteno", "stubs/backend/fenteno.json"))) :
        this(Json.parseToJsonElement(file.readText()).jsonObject)

    private val keys = config.getValue("api_keys").jsonArray.map { sha1(it.jsonPrimitive.content) }.toSet()
    private val configuration = config.getValue("configuration")
    private val products = config.getValue("products")
    private val placements = config.getValue("placements").jsonObject.mapValues { it.value.jsonPrimitive.content }
    private val presentations = config.getValue("presentations").jsonArray.map { it.jsonObject }
        .associateBy { it.getValue("vendor_id").jsonPrimitive.content }

    /** The events the SDK sent, oldest first. */
    val events = mutableListOf<JsonElement>()

    private class Subscription(val id: String, val planId: String, val purchasedAt: Instant, val renewsAt: Instant)
    private val subscriptions = mutableListOf<Subscription>()

    /** For a test only: the reader holds a subscription to [planId] that ends at [renewsAt] (ISO 8601). */
    fun subscribe(planId: String, renewsAt: String) = synchronized(subscriptions) {
        subscriptions += Subscription("sub-${subscriptions.size + 1}", planId, Instant.now(), Instant.parse(renewsAt))
    }

    fun routes() = listOf(
        Route("GET", "/{host}/app/{key}/configuration") { r -> app(r); raw(buildJsonObject { put("configuration", configuration); put("products", products) }) },
        Route("POST", "/{host}/app/{key}/presentations/for_placement/{placement}") { r ->
            app(r)
            val placement = r.params.getValue("placement")
            presentation(placements[placement] ?: throw HttpError(404, "no placement $placement"))
        },
        Route("GET", "/{host}/app/{key}/presentations/{id}") { r -> app(r); presentation(r.params.getValue("id")) },
        Route("GET", "/{host}/app/{key}/paab/user_purchases") { r -> app(r); purchases() },
        Route("GET", "/{host}/user_purchases") { purchases() },
        Route("POST", "/{host}/v1/events") { r -> synchronized(events) { r.body?.let { events += it } }; raw(JsonObject(emptyMap())) },
        Route("POST", "/{host}/sdk_logs") { raw(JsonObject(emptyMap())) },
    )

    /** An unknown API key is refused, as the SDK expects (it then clears its stored data). */
    private fun app(r: Request) {
        if (r.params.getValue("key") !in keys) throw HttpError(403, "unknown API key")
    }

    private fun presentation(vendorId: String): Reply {
        val presentation = presentations[vendorId] ?: throw HttpError(404, "no presentation $vendorId")
        val placement = placements.entries.firstOrNull { it.value == vendorId }?.key
        return raw(buildJsonObject {
            put("presentation", JsonObject(presentation + listOfNotNull(placement?.let { "placement_vendor_id" to JsonPrimitive(it) })))
        })
    }

    /** The reader's subscriptions, active ones apart from those that have ended. */
    private fun purchases() = synchronized(subscriptions) {
        val (active, expired) = subscriptions.partition { it.renewsAt.isAfter(Instant.now()) }
        raw(buildJsonObject {
            put("active_subscriptions", JsonArray(active.map(::subscriptionDto)))
            put("expired_subscriptions", JsonArray(expired.map(::subscriptionDto)))
            put("non_consumables", JsonArray(emptyList()))
        })
    }

    private fun subscriptionDto(s: Subscription) = buildJsonObject {
        put("id", s.id)
        put("plan_id", s.planId)
        put("store_type", "GOOGLE_PLAY_STORE")
        put("purchased_at", s.purchasedAt.toString())
        put("original_purchased_at", s.purchasedAt.toString())
        put("next_renewal_at", s.renewsAt.toString())
    }

    /** The SDK reads its answers as they are, without the app backend's {meta, data} envelope. */
    private fun raw(body: JsonObject) = Reply(200, body)

    private fun sha1(text: String) =
        MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
