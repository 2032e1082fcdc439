// Stand-in for the kiosk part of the app's content service (newspaper editions, magazines, their
// issues and the issue downloads), which can't be had. Data: stubs/backend/kiosk.json; each issue's
// pages are made from the articles of data.json that it lists. Registered in BackendServer on /v1/kiosk.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLDecoder
import java.util.UUID
import java.util.zip.GZIPOutputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * JSON: `GET /v1/kiosk/newspapers` (editions), `GET /v1/kiosk/newspapers/{id}/publications`,
 * `GET /v1/kiosk/magazines`, `GET /v1/kiosk/magazines/{id}/publications` (paged, newest first),
 * `GET /v1/kiosk/publications/{id}/download?format=iosv3` (`{url}`). Binary:
 * `GET /v1/kiosk/files/{id}.tar.gz`, the issue as a gzipped tar: manifest.xml, issue/material.xml,
 * one PDF per page and issue/summary/summary.json.
 */
class KioskService(
    private val content: ContentService,
    data: JsonObject = Json.parseToJsonElement(File(System.getProperty("backend.kiosk", "stubs/backend/kiosk.json")).readText()) as JsonObject,
) : HttpHandler {
    private val editions = data.getValue("newspaperEditions").jsonArray.map { it.jsonObject }
    private val magazines = data.getValue("magazines").jsonArray.map { it.jsonObject }
    private val publications = data.getValue("publications").jsonArray.map { it.jsonObject }.sortedByDescending { it.str("date") }

    private val routes = listOf(
        Route("GET", "/v1/kiosk/newspapers") { ok(JsonArray(editions)) },
        Route("GET", "/v1/kiosk/newspapers/{id}/publications") { r ->
            page(r, publications.filter { it.str("edition") == known(editions, r.params.getValue("id")) }) { p ->
                buildJsonObject { put("id", p.str("id")); put("editionId", p.str("edition")); put("date", p.str("date")); put("picture", cover(p)) }
            }
        },
        Route("GET", "/v1/kiosk/magazines") { ok(JsonArray(magazines)) },
        Route("GET", "/v1/kiosk/magazines/{id}/publications") { r ->
            page(r, publications.filter { it.str("magazine") == known(magazines, r.params.getValue("id")) }) { p ->
                buildJsonObject {
                    put("id", p.str("id")); put("magazineId", p.str("magazine")); put("title", p.str("title"))
                    put("date", p.str("date")); put("picture", cover(p))
                }
            }
        },
        Route("GET", "/v1/kiosk/publications/{id}/download") { r ->
            val p = publication(r.params.getValue("id"))
            if (r.query["format"] != "iosv3") throw HttpError(400, "unknown format ${r.query["format"]}")
            ok(buildJsonObject { put("url", "${r.headers["host"]?.let { "http://$it" } ?: ""}/v1/kiosk/files/${p.str("id")}.tar.gz") })
        },
    )

    override fun handle(exchange: HttpExchange) = exchange.use {
        val path = it.requestURI.rawPath.trimEnd('/')
        val file = Regex("/v1/kiosk/files/([^/]+)\\.tar\\.gz").matchEntire(path)
        if (file != null && it.requestMethod == "GET") {
            val bytes = try { archive(publication(file.groupValues[1])) } catch (e: HttpError) { null }
            if (bytes == null) it.sendResponseHeaders(404, -1) else {
                it.responseHeaders.add("Content-Type", "application/gzip")
                it.sendResponseHeaders(200, bytes.size.toLong())
                it.responseBody.write(bytes)
            }
            return@use
        }
        val reply = try {
            val (route, params) = routes.firstNotNullOfOrNull { r -> r.match(it.requestMethod, path)?.let { m -> r to m } }
                ?: throw HttpError(404, "no route for ${it.requestMethod} $path")
            val query = it.requestURI.rawQuery.orEmpty().split('&').filter { q -> q.isNotEmpty() }.associate { q ->
                val (k, v) = (q.split('=', limit = 2) + "").take(2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
            val headers = it.requestHeaders.mapKeys { h -> h.key.lowercase() }.mapValues { h -> h.value.first() }
            route.handle(Request(it.requestMethod, params, query, headers, null))
        } catch (e: HttpError) {
            Reply(e.status, buildJsonObject { put("meta", buildJsonObject { put("status", "error"); put("error_message", e.message) }) })
        }
        val bytes = reply.body.toString().toByteArray()
        it.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        it.sendResponseHeaders(reply.status, bytes.size.toLong())
        it.responseBody.write(bytes)
    }

    private fun known(list: List<JsonObject>, id: String): String =
        list.firstOrNull { it.str("id") == id }?.str("id") ?: throw HttpError(404, "no edition $id")

    private fun publication(id: String): JsonObject =
        publications.firstOrNull { it.str("id") == id } ?: throw HttpError(404, "no publication $id")

    private fun cover(p: JsonObject) = buildJsonObject { put("url", "/v1/kiosk/files/${p.str("id")}.tar.gz#cover"); put("alt", p.str("title")) }

    private fun page(r: Request, all: List<JsonObject>, dto: (JsonObject) -> JsonObject): Reply {
        val page = r.int("page", 1)
        val size = r.int("itemsPerPage", 10)
        if (page < 1 || size !in 1..50) throw HttpError(400, "page starts at 1, itemsPerPage is 1 to 50")
        return ok(JsonArray(all.drop((page - 1) * size).take(size).map(dto))) {
            put("totalItems", all.size); put("itemsPerPage", size); put("page", page)
        }
    }

    /** The issue's files, one page per listed article, packed as the reader's release folder. */
    fun archive(p: JsonObject): ByteArray {
        val articles = p.getValue("articles").jsonArray.map { content.article(it.jsonPrimitive.content) }
        val (year, month, day) = p.str("date")!!.split("-")
        val files = LinkedHashMap<String, ByteArray>()
        files["issue/"] = ByteArray(0)
        files["issue/summary/"] = ByteArray(0)
        files["issue/articles/"] = ByteArray(0)
        files["manifest.xml"] = """<?xml version="1.0" encoding="UTF-8"?><manifest><product href="issue" title="${xml(p.str("title")!!)}" type="pdf" encrypted="0"/></manifest>""".toByteArray()
        val pages = articles.indices.joinToString("") { i ->
            """<page id="${i + 1}" width="300" height="420"><thumbnail src="page_${i + 1}.pdf"/><ldpage src="page_${i + 1}.pdf"/><hdpage src="page_${i + 1}.pdf#1"/></page>"""
        }
        files["issue/material.xml"] = ("""<?xml version="1.0" encoding="UTF-8"?><document><title>${xml(p.str("title")!!)}</title>""" +
            "<issueyear>$year</issueyear><issuemonth>${month.toInt()}</issuemonth><issueday>${day.toInt()}</issueday><data>$pages</data></document>").toByteArray()
        articles.forEachIndexed { i, a -> files["issue/page_${i + 1}.pdf"] = pdf(listOf(a.str("title")!!) + wrap(a.str("chapo").orEmpty())) }
        articles.forEach { a ->
            val blocks = a["blocks"]?.jsonArray.orEmpty().mapNotNull { (it as? JsonObject)?.str("html") }.joinToString("")
            files["issue/articles/${a.str("id")}.html"] = "<html><head><meta charset=\"utf-8\"/></head><body><h1>${xml(a.str("title")!!)}</h1><p><b>${xml(a.str("chapo").orEmpty())}</b></p>$blocks</body></html>".toByteArray()
        }
        val ids = articles.map { UUID.nameUUIDFromBytes(it.str("id")!!.toByteArray()).toString() }
        files["issue/summary/summary.json"] = buildJsonObject {
            put("title", p.str("title")); put("number", p.str("number")); put("date", p.str("date"))
            put("rubrics", JsonArray(emptyList()))
            put("articles", buildJsonObject {
                articles.forEachIndexed { i, a ->
                    put(ids[i], buildJsonObject {
                        put("title", a.str("title")); put("subtitle", a.str("chapo")); put("page", i + 1)
                        put("readingTime", 2); put("rubrics", buildJsonArray { a["topics"]?.jsonArray?.firstOrNull()?.let { add(it) } })
                        put("href", "articles/${a.str("id")}.html"); put("isAdvertisement", false)
                    })
                }
            })
            put("pages", buildJsonArray { ids.forEachIndexed { i, id -> add(buildJsonObject { put("page", i + 1); put("articles", buildJsonArray { add(kotlinx.serialization.json.JsonPrimitive(id)) }) }) } })
        }.toString().toByteArray()
        return tarGz(files)
    }

    private fun xml(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")

    private fun wrap(text: String): List<String> =
        text.split(' ').fold(mutableListOf("")) { lines, w ->
            if ((lines.last() + " " + w).length > 42) lines.add(w) else lines[lines.size - 1] = (lines.last() + " " + w).trim(); lines
        }

    /** A one-page PDF (300 x 420 pt) that shows [lines] in Helvetica. */
    private fun pdf(lines: List<String>): ByteArray {
        val text = lines.mapIndexed { i, l ->
            val esc = l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
            "BT /F1 ${if (i == 0) 12 else 9} Tf 16 ${396 - i * 16} Td ($esc) Tj ET"
        }.joinToString("\n")
        val stream = text.toByteArray(Charsets.ISO_8859_1)
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 420] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
        )
        val out = ByteArrayOutputStream()
        val offsets = ArrayList<Int>()
        out.write("%PDF-1.4\n".toByteArray())
        objects.forEachIndexed { i, o -> offsets.add(out.size()); out.write("${i + 1} 0 obj\n$o\nendobj\n".toByteArray()) }
        offsets.add(out.size())
        out.write("5 0 obj\n<< /Length ${stream.size} >>\nstream\n".toByteArray()); out.write(stream); out.write("\nendstream\nendobj\n".toByteArray())
        val xref = out.size()
        out.write("xref\n0 6\n0000000000 65535 f \n${offsets.joinToString("") { "%010d 00000 n \n".format(it) }}".toByteArray())
        out.write("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
        return out.toByteArray()
    }

    /** A ustar archive of [files], gzipped. */
    private fun tarGz(files: Map<String, ByteArray>): ByteArray {
        val out = ByteArrayOutputStream()
        GZIPOutputStream(out).use { gz ->
            for ((name, bytes) in files) {
                val h = ByteArray(512)
                fun field(off: Int, s: String) = s.toByteArray().copyInto(h, off)
                field(0, name); field(100, "0000644\u0000"); field(108, "0000000\u0000"); field(116, "0000000\u0000")
                field(124, "%011o\u0000".format(bytes.size)); field(136, "%011o\u0000".format(0)); field(148, "        ")
                h[156] = (if (name.endsWith("/")) '5' else '0').code.toByte(); field(257, "ustar\u0000"); field(263, "00")
                field(148, "%06o\u0000 ".format(h.sumOf { it.toInt() and 0xff }))
                gz.write(h); gz.write(bytes); gz.write(ByteArray((512 - bytes.size % 512) % 512))
            }
            gz.write(ByteArray(1024))
        }
        return out.toByteArray()
    }
}
