// Part of the backend stand-in (see StubServer.kt): Gali Desawar games, rates, chart and bids.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Serves the Gali Desawar games from the seed's desawar_games list. A game counts as open while
 * s.now() lies between its open_time and close_time, both parsed with TIME, so seed times must
 * read like "05:30 PM". The games call, the status call and bid submission all use desawarOpen, so
 * they agree at any one moment. The games call also writes a fresh chart page into s.files. A bid
 * is checked in order (user and game, window, rows, wallet) before any state changes.
 */
private val TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)

internal fun desawarGames(s: State): List<JsonObject> = s.seed.getAsJsonArray("desawar_games").map { it.asJsonObject }

/** A game takes bids from its open time until its close time. */
internal fun desawarOpen(s: State, game: JsonObject): Boolean {
    // The open time counts as open and the close time as closed. For a 10:00 AM to 05:00 PM game,
    // 10:00 gives true and 17:00 gives false.
    val now = s.now().toLocalTime()
    return !now.isBefore(LocalTime.parse(game.get("open_time").asString, TIME)) && now.isBefore(LocalTime.parse(game.get("close_time").asString, TIME))
}

internal fun desawarMethods(s: State): Map<String, Handler> = mapOf(
    "apidiswargetrates" to { _ ->
        reply(true, "Game rates").apply { add("game_rates", JsonArray().apply { add(s.seed.get("desawar_rates")) }) }
    },
    // The games with their state now; the chart page (served from s.files) is rebuilt from the results.
    "apidiswargetgames" to { _ ->
        val games = desawarGames(s)
        // An empty open_result shows as "**". The page is rebuilt on every call, so it matches the
        // seed as it stands then.
        val rows = games.joinToString("") { "<tr><td>${it.get("game_name").asString}</td><td>${it.get("open_result").asString.ifEmpty { "**" }}</td></tr>" }
        s.files["desawar-chart.html"] = "text/html" to "<html><body><h3>Gali Desawar chart</h3><table>$rows</table></body></html>".toByteArray()
        JsonObject().apply {
            addProperty("web_galidessar_chart_url", s.url("files/desawar-chart.html"))
            add("result", JsonArray().apply {
                // The copy keeps the added msg fields out of the seed.
                for (game in games) add(game.deepCopy().apply {
                    val open = desawarOpen(s, game)
                    addProperty("msg_status", if (open) 1 else 0)
                    addProperty("msg", if (open) "Betting is Running Now" else "Betting is Closed for Today")
                    // This is the 24-hour ISO form, e.g. "05:30 PM" gives "17:30".
                    addProperty("open_time_sort", LocalTime.parse(game.get("open_time").asString, TIME).toString())
                })
            })
        }
    },
    "apicheckdiswargamestatus" to { req ->
        val game = desawarGames(s).find { it.get("game_id").asString == req.str("game_id") }
        // An unknown game_id gives "0", the same as a closed game.
        JsonObject().apply { addProperty("game_status", if (game != null && desawarOpen(s, game)) "1" else "0") }
    },
    // Checks the game, every bid and the wallet, then debits the total and records each bid.
    "apidisawarsubmitbid" to { req ->
        val bid = Req(req.obj("new_result"))
        val user = s.users.find { it.id == bid.str("user_id") }
        val game = desawarGames(s).find { it.get("game_id").asString == bid.str("gameid") }
        val rows = bid.body.getAsJsonArray("result")?.map { Req(it.asJsonObject) } ?: emptyList()
        // "Jodi Digit" bids need exactly two digits per row, e.g. "07". Every other pana takes one
        // digit.
        val digits = if (bid.str("pana") == "Jodi Digit") Regex("\\d\\d") else Regex("\\d")
        val min = s.seed.get("min_bid_amount").asInt
        val max = s.seed.get("max_bid_amount").asInt
        // Points that are not a number count as 0 in this total.
        val total = rows.sumOf { it.str("points").toIntOrNull() ?: 0 }
        when {
            user == null || game == null -> reply(false, "Invalid request")
            !desawarOpen(s, game) -> reply(false, "Betting is closed for ${game.get("game_name").asString}")
            // One bad row rejects the whole bid. The limits are inclusive, so with 10..1000 both
            // 10 and 1000 pass.
            rows.isEmpty() || rows.any { !digits.matches(it.str("digits")) || (it.str("points").toIntOrNull() ?: 0) !in min..max } ->
                reply(false, "Invalid bid")
            // Example: rows of 50 and 20 make 70, which is refused on a wallet of 60.
            total > user.wallet -> reply(false, "Insufficient wallet balance")
            else -> {
                val name = game.get("game_name").asString
                val extra = JsonObject().apply {
                    addProperty("game_name", name); addProperty("pana", bid.str("pana")); addProperty("session", bid.str("session"))
                    addProperty("digits", rows.joinToString(",") { it.str("digits") }); addProperty("closedigits", "")
                }
                // The wallet movement comes first; then each row becomes its own Bid with a new id
                // and that row's own session.
                s.move(user, total, "2", "Bid Placed ($name)", "5", extra = extra)
                for (row in rows) s.bids.add(Bid(s.nextId(), user.id, "desawar", bid.str("gameid"), name, bid.str("pana"),
                    row.str("session"), row.str("digits"), row.str("closedigits"), row.str("points").toInt(), s.now()))
                reply(true, "Bid Successfully Placed")
            }
        }
    }
)
