/*
 * Stand-in for the Xtream Codes panel that the app talks to (the real panel can't be had here).
 * A small HTTP server on the JDK's com.sun.net.httpserver and Gson, started in-process by the tests and by
 * the start (Launch). Every answer is computed from stubs/xtream-catalogue.json and the request: accounts
 * and their status, categories, streams, VOD and series info, a programme guide laid out around the
 * current time, and a short generated PCM WAV tone for every stream path (/live, /movie, /series,
 * /timeshift).
 */
package com.calbeza.premium.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.PI
import kotlin.math.sin

class XtreamStandIn private constructor(private val server: HttpServer, private val catalogue: JsonObject) {
    /** Base URL of the panel, e.g. http://127.0.0.1:41234 */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    private val gson = Gson()

    /** Adds another stand-in's handler on the same server (the fixed hosts are redirected here too). */
    fun handle(path: String, handler: HttpHandler) {
        server.createContext(path, handler)
    }

    fun stop() = server.stop(0)

    private fun account(q: Map<String, String>): JsonObject? =
        catalogue.getAsJsonArray("accounts").map { it.asJsonObject }
            .firstOrNull { it["username"].asString == q["username"] && it["password"].asString == q["password"] }

    private fun nowSec() = System.currentTimeMillis() / 1000

    private fun userInfo(acc: JsonObject?, username: String?): JsonObject = JsonObject().apply {
        addProperty("username", username.orEmpty())
        if (acc == null) {
            addProperty("auth", 0)
            return@apply
        }
        addProperty("auth", 1)
        addProperty("status", acc["status"].asString)
        addProperty("exp_date", (nowSec() + acc["exp_days"].asLong * 86400).toString())
        addProperty("created_at", (nowSec() + acc["created_days"].asLong * 86400).toString())
        addProperty("is_trial", "0")
        addProperty("active_cons", acc["active_cons"].asInt)
        addProperty("max_connections", acc["max_connections"].asString)
    }

    private fun serverInfo(): JsonObject = JsonObject().apply {
        addProperty("url", "127.0.0.1")
        addProperty("port", server.address.port.toString())
        addProperty("timezone", catalogue.getAsJsonObject("server")["timezone"].asString)
        addProperty("timestamp_now", nowSec())
    }

    /** The items of [key], filtered by the request's category_id when it gives one, without the nested details. */
    private fun list(key: String, q: Map<String, String>, vararg drop: String): JsonArray {
        val out = JsonArray()
        catalogue.getAsJsonArray(key).map { it.asJsonObject }
            .filter { q["category_id"].isNullOrBlank() || it["category_id"].asString == q["category_id"] }
            .forEach { item ->
                val copy = item.deepCopy()
                drop.forEach { copy.remove(it) }
                item["added_days"]?.let { copy.addProperty("added", (nowSec() + it.asLong * 86400).toString()) }
                item["modified_days"]?.let { copy.addProperty("last_modified", (nowSec() + it.asLong * 86400).toString()) }
                copy.addProperty("stream_icon", "")
                out.add(copy)
            }
        return out
    }

    private fun vodInfo(id: String?): JsonElement {
        val vod = catalogue.getAsJsonArray("vod_streams").map { it.asJsonObject }
            .firstOrNull { it["stream_id"].asString == id } ?: return JsonArray()
        return JsonObject().apply {
            add("info", vod.getAsJsonObject("info").deepCopy().apply {
                addProperty("releasedate", vod["year"].asString + "-01-01")
                addProperty("duration", formatDuration(get("duration_secs").asLong))
            })
            add("movie_data", JsonObject().apply {
                add("stream_id", vod["stream_id"])
                add("name", vod["name"])
                add("category_id", vod["category_id"])
                add("container_extension", vod["container_extension"])
            })
        }
    }

    private fun seriesInfo(id: String?): JsonElement {
        val series = catalogue.getAsJsonArray("series").map { it.asJsonObject }
            .firstOrNull { it["series_id"].asString == id } ?: return JsonArray()
        val episodes = JsonObject()
        series.getAsJsonObject("seasons").entrySet().forEach { (season, list) ->
            val eps = JsonArray()
            list.asJsonArray.forEachIndexed { index, e ->
                val ep = e.asJsonObject
                eps.add(JsonObject().apply {
                    add("id", ep["id"])
                    addProperty("episode_num", index + 1)
                    addProperty("season", season.toInt())
                    add("title", ep["title"])
                    addProperty("container_extension", "mp4")
                    add("info", JsonObject().apply {
                        add("duration_secs", ep["duration_secs"])
                        addProperty("plot", "${series["name"].asString} S$season E${index + 1}")
                    })
                })
            }
            episodes.add(season, eps)
        }
        return JsonObject().apply {
            add("info", series.getAsJsonObject("info").deepCopy().apply {
                add("name", series["name"])
                addProperty("cover", "")
            })
            add("episodes", episodes)
        }
    }

    /** The channel's guide laid out around now: entries whose stop is not yet past, at most [limit]. */
    private fun programmes(streamId: String?): List<JsonObject> {
        val stream = catalogue.getAsJsonArray("live_streams").map { it.asJsonObject }
            .firstOrNull { it["stream_id"].asString == streamId } ?: return emptyList()
        val epgId = stream["epg_channel_id"].asString
        val slot = nowSec() / 60 * 60
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getDefault() }
        val archiveSec = stream["tv_archive_duration"].asString.toLong() * 86400
        return catalogue.getAsJsonObject("epg").getAsJsonArray(epgId)?.mapIndexed { index, e ->
            val p = e.asJsonObject
            val start = slot + p["offset_min"].asLong * 60
            val stop = start + p["length_min"].asLong * 60
            JsonObject().apply {
                addProperty("id", "$streamId$index")
                addProperty("epg_id", epgId)
                addProperty("title", b64(p["title"].asString))
                addProperty("description", b64(p["description"].asString))
                addProperty("start", format.format(Date(start * 1000)))
                addProperty("end", format.format(Date(stop * 1000)))
                addProperty("start_timestamp", start.toString())
                addProperty("stop_timestamp", stop.toString())
                addProperty("now_playing", if (nowSec() in start until stop) 1 else 0)
                addProperty("has_archive", if (stop <= nowSec() && nowSec() - start <= archiveSec) 1 else 0)
            }
        }.orEmpty()
    }

    private fun playerApi(ex: HttpExchange, q: Map<String, String>) {
        val acc = account(q)
        val action = q["action"].orEmpty()
        if (action.isEmpty() || action == "get_account_info") {
            return json(ex, 200, JsonObject().apply {
                add("user_info", userInfo(acc, q["username"]))
                add("server_info", serverInfo())
            })
        }
        if (acc == null || acc["status"].asString != "Active") {
            return json(ex, 401, JsonObject().apply { add("user_info", userInfo(null, q["username"])) })
        }
        val body: JsonElement = when (action) {
            "get_live_categories" -> catalogue.getAsJsonArray("live_categories")
            "get_live_streams" -> list("live_streams", q).onEach { it.asJsonObject.addProperty("stream_type", "live") }
            "get_vod_categories" -> catalogue.getAsJsonArray("vod_categories")
            "get_vod_streams" -> list("vod_streams", q, "info", "added_days")
            "get_vod_info" -> vodInfo(q["vod_id"])
            "get_series_categories" -> catalogue.getAsJsonArray("series_categories")
            "get_series" -> list("series", q, "info", "seasons", "modified_days").onEach { it.asJsonObject.addProperty("cover", "") }
            "get_series_info" -> seriesInfo(q["series_id"])
            "get_short_epg" -> JsonObject().apply {
                val limit = q["limit"]?.toIntOrNull() ?: 4
                add("epg_listings", JsonArray().also { arr ->
                    programmes(q["stream_id"]).filter { it["stop_timestamp"].asLong > nowSec() }.take(limit).forEach(arr::add)
                })
            }
            "get_simple_data_table" -> JsonObject().apply {
                add("epg_listings", JsonArray().also { arr -> programmes(q["stream_id"]).forEach(arr::add) })
            }
            else -> return json(ex, 400, JsonObject().apply { addProperty("error", "unknown action $action") })
        }
        json(ex, 200, body)
    }

    /** /live/u/p/id.ts, /movie/u/p/id.ext, /series/u/p/id.ext, /timeshift/u/p/minutes/date/id.ts */
    private fun stream(ex: HttpExchange) {
        val parts = ex.requestURI.path.trim('/').split('/')
        val acc = account(mapOf("username" to parts.getOrNull(1).orEmpty(), "password" to parts.getOrNull(2).orEmpty()))
        if (acc == null || acc["status"].asString != "Active") return send(ex, 403, "text/plain", "forbidden".toByteArray())
        val id = parts.last().substringBefore('.')
        val known = when (parts[0]) {
            "live", "timeshift" -> catalogue.getAsJsonArray("live_streams").any { it.asJsonObject["stream_id"].asString == id }
            "movie" -> catalogue.getAsJsonArray("vod_streams").any { it.asJsonObject["stream_id"].asString == id }
            else -> catalogue.getAsJsonArray("series").any { s ->
                s.asJsonObject.getAsJsonObject("seasons").entrySet().any { (_, eps) -> eps.asJsonArray.any { it.asJsonObject["id"].asString == id } }
            }
        }
        if (!known) return send(ex, 404, "text/plain", "no such stream".toByteArray())
        // A tone whose pitch follows the id, so two streams sound apart.
        send(ex, 200, "audio/wav", wav(frequency = 220.0 + (id.toLong() % 50) * 10, seconds = 4))
    }

    private fun json(ex: HttpExchange, code: Int, body: JsonElement) =
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).toByteArray(Charsets.UTF_8))

    companion object {
        fun start(catalogue: File = File("stubs/xtream-catalogue.json")): XtreamStandIn {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val standIn = XtreamStandIn(server, JsonParser.parseString(catalogue.readText()).asJsonObject)
            server.createContext("/player_api.php") { ex -> standIn.guard(ex) { standIn.playerApi(ex, query(ex)) } }
            listOf("/live/", "/movie/", "/series/", "/timeshift/").forEach { path ->
                server.createContext(path) { ex -> standIn.guard(ex) { standIn.stream(ex) } }
            }
            server.start()
            return standIn
        }

        fun query(ex: HttpExchange): Map<String, String> =
            ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }

        fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
            ex.responseHeaders.add("Content-Type", type)
            ex.sendResponseHeaders(code, if (ex.requestMethod == "HEAD") -1 else body.size.toLong())
            if (ex.requestMethod != "HEAD") ex.responseBody.use { it.write(body) }
            ex.close()
        }

        fun b64(text: String): String = Base64.getEncoder().encodeToString(text.toByteArray(Charsets.UTF_8))

        private fun formatDuration(seconds: Long) = "%02d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)

        /** 16-bit mono PCM WAV of a sine tone. */
        fun wav(frequency: Double, seconds: Int, rate: Int = 8000): ByteArray {
            val samples = rate * seconds
            val pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN)
            repeat(samples) { i -> pcm.putShort((sin(2 * PI * frequency * i / rate) * 8000).toInt().toShort()) }
            val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
                put("RIFF".toByteArray()); putInt(36 + samples * 2); put("WAVE".toByteArray())
                put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(rate); putInt(rate * 2)
                putShort(2); putShort(16); put("data".toByteArray()); putInt(samples * 2)
            }
            return ByteArrayOutputStream().apply { write(header.array()); write(pcm.array()) }.toByteArray()
        }
    }

    private fun guard(ex: HttpExchange, block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            runCatching { send(ex, 500, "text/plain", e.toString().toByteArray()) }
        }
    }
}
