/*
 * Stand-ins for the sport fixtures API and TheSportsDB's league lookup (neither can be had here), added
 * to the Xtream stand-in's server: the app's OkHttp redirect (premium.server) sends the requests for their
 * hosts there. Answers are computed from stubs/sport-fixtures.json and the request: fixtures of the
 * requested sport and date, kick-offs laid out around the current time (day 0 is today), status, minute
 * and score from the clock, filtered by the competitions and league ids asked for. A fixtures request
 * without the X-App-Token header is refused with the API's error shape.
 */
package com.calbeza.premium.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SportStandIn {
    private val gson = Gson()

    fun register(server: XtreamStandIn, data: File = File("stubs/sport-fixtures.json")) {
        val file = JsonParser.parseString(data.readText()).asJsonObject
        server.handle("/api/fixtures.php") { ex ->
            val q = XtreamStandIn.query(ex)
            val token = ex.requestHeaders.getFirst("X-App-Token")
            val body = if (token.isNullOrBlank()) {
                mapOf("success" to false, "message" to "Missing or invalid X-App-Token header", "count" to 0, "fixtures" to emptyList<Any>())
            } else {
                val fixtures = fixtures(file, q)
                mapOf("success" to true, "message" to null, "count" to fixtures.size, "fixtures" to fixtures)
            }
            XtreamStandIn.send(ex, if (token.isNullOrBlank()) 401 else 200, "application/json", gson.toJson(body).toByteArray())
        }
        server.handle("/api/v1/json/") { ex ->
            // /api/v1/json/{key}/lookupleague.php?id=...
            val id = XtreamStandIn.query(ex)["id"]
            val leagues = file.getAsJsonArray("leagues").map { it.asJsonObject }.filter { it["idLeague"].asString == id }.map {
                mapOf("idLeague" to it["idLeague"].asString, "strLeague" to it["strLeague"].asString, "strBadge" to "${server.url}/badge/${it["badge"].asString}.png")
            }
            XtreamStandIn.send(ex, 200, "application/json", gson.toJson(mapOf("leagues" to leagues.ifEmpty { null })).toByteArray())
        }
    }

    private fun fixtures(file: JsonObject, q: Map<String, String>): List<Map<String, Any?>> {
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val nowSec = System.currentTimeMillis() / 1000
        val competitions = q["competitions"]?.split(',')?.map { it.trim().lowercase() }?.filter { it.isNotEmpty() }
        val leagueIds = q["league_ids"]?.split(',')?.mapNotNull { it.trim().toLongOrNull() }.orEmpty()
        return file.getAsJsonArray("fixtures").map { it.asJsonObject }.filter { f ->
            val day = dayFormat.format(Date(System.currentTimeMillis() + f["day"].asLong * 86_400_000))
            val league = f.getAsJsonObject("league")
            f["sport"].asString == q["sport"] && day == q["date"] &&
                (competitions == null || league["name"].asString.lowercase() in competitions || league["id"].asLong in leagueIds)
        }.map { f ->
            val kickoff = nowSec / 60 * 60 + f["day"].asLong * 86_400 + f["kickoff_offset_min"].asLong * 60
            val minute = ((nowSec - kickoff) / 60).toInt()
            val (short, long) = when {
                minute < 0 -> "NS" to "Not Started"
                minute < 45 -> "1H" to "First Half"
                minute < 60 -> "HT" to "Halftime"
                minute < 105 -> "2H" to "Second Half"
                else -> "FT" to "Match Finished"
            }
            val final = f.getAsJsonArray("final_score").map { it.asInt }
            // Goals come in as the match goes: none before kick-off, all of them at full time.
            val share = if (short == "FT") 1.0 else (minute.coerceIn(0, 105) / 105.0)
            val goals = if (short == "NS") mapOf("home" to null, "away" to null)
            else mapOf("home" to (final[0] * share).toInt(), "away" to (final[1] * share).toInt())
            val league = f.getAsJsonObject("league")
            mapOf(
                "fixture" to mapOf(
                    "id" to f["id"].asLong,
                    "date" to SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(Date(kickoff * 1000)),
                    "timestamp" to kickoff,
                    "status" to mapOf("long" to long, "short" to short, "elapsed" to if (short in setOf("1H", "2H")) minute.coerceAtMost(90) else null)
                ),
                "league" to mapOf("id" to league["id"].asLong, "name" to league["name"].asString, "country" to league["country"].asString, "logo" to null, "round" to league["round"].asString),
                "teams" to mapOf(
                    "home" to mapOf("id" to f.getAsJsonObject("home")["id"].asLong, "name" to f.getAsJsonObject("home")["name"].asString, "logo" to null),
                    "away" to mapOf("id" to f.getAsJsonObject("away")["id"].asLong, "name" to f.getAsJsonObject("away")["name"].asString, "logo" to null)
                ),
                "goals" to goals
            )
        }
    }
}
