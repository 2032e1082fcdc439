// Stand-in for the content service's audio part: the audio page, the playlists with their
// episodes, the Android Auto tabs, and each episode's media, all built from stubs/backend/audio.json.
// An episode's media is a short WAV (ten seconds of a 440 Hz tone) made here.
package backend

import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Serves the audio page, the playlists, their episodes and the car tabs from one JSON file, in
 * which page blocks and car tabs name playlists and episodes only by id; the DTO builders expand
 * those ids into full objects, so one unknown id turns the whole reply into a 404. Episode URLs
 * are built from the request's Host and point back at the media route, which answers every episode
 * with the same generated WAV.
 */
class AudioService(private val content: ContentService, dataFile: File = File(System.getProperty("backend.audio", "stubs/backend/audio.json"))) {
    private val data = Json.parseToJsonElement(dataFile.readText()).jsonObject
    private val playlists = data.getValue("playlists").jsonArray.map { it.jsonObject }

    fun routes() = listOf(
        Route("GET", "/v1/audio") { r -> ok(JsonArray(data.getValue("page").jsonArray.map { block(it.jsonObject, base(r)) })) },
        Route("GET", "/v1/audio/car") { r ->
            val car = data.getValue("car").jsonObject
            ok(buildJsonObject {
                // Each id names a playlist, expanded with all its episodes; the home and news tabs
                // are built the same way.
                put("home", JsonArray(car.getValue("home").jsonArray.map { playlistDto(playlist(it.jsonPrimitive.content), base(r)) }))
                put("news", JsonArray(car.getValue("news").jsonArray.map { playlistDto(playlist(it.jsonPrimitive.content), base(r)) }))
            })
        },
        Route("GET", "/v1/audio/playlists") { r -> ok(JsonArray(playlists.map { playlistDto(it, base(r)) })) },
        Route("GET", "/v1/audio/playlists/{id}") { r -> ok(playlistDto(playlist(r.params.getValue("id")), base(r))) },
        Route("GET", "/v1/audio/episodes/{id}") { r -> ok(episodeDto(episode(r.params.getValue("id")), base(r))) },
        Route("GET", "/v1/audio/episodes/{id}/media") { r ->
            episode(r.params.getValue("id"))
            // The lookup above only proves the id exists (404 otherwise); every episode gets the
            // same bytes.
            Reply(200, JsonObject(emptyMap()), wav, "audio/wav")
        },
    )

    /**
     * Uses the Host header as sent, so media URLs reach whatever address the client used; without
     * it the request is a 400.
     */
    private fun base(r: Request) = "http://" + (r.headers["host"] ?: throw HttpError(400, "missing host"))

    fun playlist(id: String): JsonObject = playlists.firstOrNull { it.str("id") == id } ?: throw HttpError(404, "no playlist $id")

    /**
     * Searches the episodes of every playlist in order, so an id found in two playlists gives the
     * first one's entry.
     */
    fun episode(id: String): JsonObject =
        playlists.flatMap { it.getValue("episodes").jsonArray }.map { it.jsonObject }.firstOrNull { it.str("id") == id }
            ?: throw HttpError(404, "no episode $id")

    /** A block of the page, as AudioPageBlockDTO reads it. */
    private fun block(b: JsonObject, base: String) = buildJsonObject {
        // Other keys pass through unchanged; the id lists are replaced below by full DTOs under
        // new keys: episode becomes audio, episodes becomes audios.
        b.forEach { (k, v) -> if (k != "episodes" && k != "episode" && k != "playlists") put(k, v) }
        b["episode"]?.let { put("audio", episodeDto(episode(it.jsonPrimitive.content), base)) }
        b["episodes"]?.let { put("audios", JsonArray(it.jsonArray.map { e -> episodeDto(episode(e.jsonPrimitive.content), base) })) }
        b["playlists"]?.let { put("playlists", JsonArray(it.jsonArray.map { p -> playlistDto(playlist(p.jsonPrimitive.content), base) })) }
    }

    private fun playlistDto(p: JsonObject, base: String) = buildJsonObject {
        put("id", p.str("id"))
        put("title", p.str("title"))
        p.str("picture")?.let { put("picture", buildJsonObject { put("url", it) }) }
        put("audios", JsonArray(p.getValue("episodes").jsonArray.map { episodeDto(it.jsonObject, base) }))
        put("shareUrl", "https://www.newspaper.example/podcasts/${p.str("id")}")
    }

    private fun episodeDto(e: JsonObject, base: String) = buildJsonObject {
        val id = e.str("id")!!
        put("id", id)
        put("title", e.str("title"))
        put("url", "$base/v1/audio/episodes/$id/media")
        put("duration", e.getValue("duration").jsonPrimitive.int)
        e.str("article")?.let { put("article", content.articleDto(content.article(it))) }
        put("shareUrl", "https://www.newspaper.example/podcasts/episodes/$id")
    }

    companion object {
        /** Ten seconds of a 440 Hz tone: 8 kHz, mono, 16-bit PCM. */
        val wav: ByteArray by lazy {
            val rate = 8000
            val samples = rate * 10
            val out = ByteArrayOutputStream()
            // Writes the n low bytes of v, least significant first, as WAV needs; a negative
            // sample thus comes out as its 16-bit two's complement.
            fun int(v: Int, n: Int) = repeat(n) { out.write((v shr (8 * it)) and 0xff) }
            // The RIFF size counts what follows it: 36 header bytes plus 80000 samples × 2 bytes =
            // 160036.
            out.write("RIFF".toByteArray()); int(36 + samples * 2, 4); out.write("WAVE".toByteArray())
            // Chunk size 16, PCM (1), mono, 8000 Hz, byte rate 8000 × 2 = 16000, block align 2, 16
            // bits per sample.
            out.write("fmt ".toByteArray()); int(16, 4); int(1, 2); int(1, 2); int(rate, 4); int(rate * 2, 4); int(2, 2); int(16, 2)
            out.write("data".toByteArray()); int(samples * 2, 4)
            // Peak 8000 stays well inside the 16-bit range of ±32767.
            for (i in 0 until samples) int((sin(2 * PI * 440 * i / rate) * 8000).toInt(), 2)
            out.toByteArray()
        }
    }
}
