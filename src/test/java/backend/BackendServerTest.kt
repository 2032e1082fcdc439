package backend

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BackendServerTest {
    private val server = BackendServer()
    private val base = server.start()

    @After
    fun stop() = server.stop()

    private fun call(method: String, path: String, body: String? = null, token: String? = null): Pair<Int, String> {
        val c = URL(base + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return c.responseCode to stream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    @Test
    fun topicsComeFromTheDataFile() {
        val (status, text) = call("GET", "/v1/topics?type=main")
        assertEquals(200, status)
        val names = Json.parseToJsonElement(text).jsonObject.getValue("data").jsonArray.map { it.jsonObject.getValue("name").jsonPrimitive.content }
        assertEquals(listOf("À la une", "Région"), names)
    }

    @Test
    fun loginChecksThePassword() {
        assertEquals(201, call("POST", "/v1/users", """{"email":"Lecteur@Exemple.fr","password":"maquis-2025"}""").first)
        assertEquals(409, call("POST", "/v1/users", """{"email":"lecteur@exemple.fr","password":"autre-mot"}""").first)
        val (wrong, error) = call("POST", "/v1/auth/login", """{"email":"lecteur@exemple.fr","password":"maquis-2024"}""")
        assertEquals(401, wrong)
        assertTrue(error.contains("wrong e-mail or password"))

        val (right, session) = call("POST", "/v1/auth/login", """{"email":"lecteur@exemple.fr","password":"maquis-2025"}""")
        assertEquals(200, right)
        val token = Json.parseToJsonElement(session).jsonObject.getValue("data").jsonObject.getValue("accessToken").jsonPrimitive.content
        assertEquals(401, call("GET", "/v1/me").first)
        assertTrue(call("GET", "/v1/me", token = token).second.contains("\"email\":\"lecteur@exemple.fr\""))
    }
}
