// Part of the backend stand-in (see StubServer.kt): markets, rates and bids.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.format.DateTimeFormatter

/** The market [id] of seed [key] ("markets" main, "starline_markets"). */
private fun market(s: State, key: String, id: String): JsonObject? =
    s.seed.getAsJsonArray(key)?.map { it.asJsonObject }?.find { it.get("game_id").asString == id }

/** Checks the market's sessions and the wallet, then records each bid and debits the total. */
private fun submitBids(s: State, req: Req, family: String, key: String): JsonObject {
    // The bid comes nested in new_result. Both the user and the market are looked up from that
    // inner object, not from the outer request.
    val bid = Req(req.obj("new_result"))
    val user = s.user(bid)
    val market = market(s, key, bid.str("gameid"))
    // A missing result array gives no rows, which is rejected below as an invalid request.
    val rows = bid.body.getAsJsonArray("result")?.map { Req(it.asJsonObject) } ?: emptyList()
    // Points that are not a number add 0 here. The next check rejects them anyway.
    val total = rows.sumOf { it.str("points").toIntOrNull() ?: 0 }
    return when {
        // There are no seed min or max limits here, unlike Desawar bids. Any row with points of 0
        // or less, or not a number, rejects the whole bid.
        user == null || market == null || rows.isEmpty() || rows.any { (it.str("points").toIntOrNull() ?: 0) <= 0 } -> reply(false, "Invalid request")
        // Each row's own session is checked, lowercased (e.g. "Open" becomes "open"). One row in a
        // closed session refuses the whole bid.
        rows.any { !marketOpen(s, market, it.str("session").lowercase()) } -> reply(false, "Betting is closed for this session")
        total > user.wallet -> reply(false, "Insufficient wallet balance")
        else -> {
            val name = market.get("game_name").asString
            val extra = JsonObject().apply {
                addProperty("game_name", name); addProperty("pana", bid.str("pana")); addProperty("session", bid.str("session"))
                addProperty("digits", rows.joinToString(",") { it.str("digits") })
                // trim drops only outer commas from empty closedigits. Closedigits of "123" and ""
                // join to "123," and give "123"; "", "45" and "" give "45".
                addProperty("closedigits", rows.joinToString(",") { it.str("closedigits") }.trim(','))
            }
            // The wallet movement comes first; then each row is recorded as its own Bid under this
            // family.
            s.move(user, total, "2", "Bid Placed ($name)", "5", extra = extra)
            for (row in rows) s.bids.add(Bid(s.nextId(), user.id, family, bid.str("gameid"), name, bid.str("pana"),
                row.str("session"), row.str("digits"), row.str("closedigits"), row.str("points").toInt(), s.now()))
            reply(true, "Bid Successfully Placed")
        }
    }
}

/**
 * The seed's rates object is sent as the single element of game_rates.
 */
private fun rates(s: State, key: String): JsonObject =
    reply(true, "Game rates").apply { add("game_rates", JsonArray().apply { add(s.seed.get(key)) }) }

internal fun gameMethods(s: State): Map<String, Handler> = mapOf(
    // The bid screens' header: the user's wallet, the bid limits and today's bid date.
    "apigetcurrentdate" to { req ->
        JsonObject().apply {
            // A request with no known user shows a wallet of "0".
            addProperty("wallet_amt", (s.user(req)?.wallet ?: 0).toString())
            addProperty("min_bid_amount", s.seed.get("min_bid_amount").asString)
            addProperty("max_bid_amount", s.seed.get("max_bid_amount").asString)
            addProperty("date", s.now().format(State.DATE))
            // This is the same day as date, in ISO year-month-day form.
            addProperty("new_date", s.now().format(DateTimeFormatter.ISO_LOCAL_DATE))
        }
    },
    // "1" while the market's open session takes bids.
    "apicheckgamestatus" to { req ->
        val m = market(s, "markets", req.str("game_id"))
        // Only the open session decides the status here, and an unknown game_id gives "0".
        JsonObject().apply { addProperty("game_status", if (m != null && marketOpen(s, m, "open")) "1" else "0") }
    },
    "apigamerates" to { _ -> rates(s, "game_rates") },
    "apisubmitbid" to { req -> submitBids(s, req, "main", "markets") },
    // Starline markets have one time (open_time = close_time): bids are taken until then.
    "apistarlinegame" to { _ ->
        val markets = s.seed.getAsJsonArray("starline_markets").map { it.asJsonObject }
        // A market with no result yet shows "***-*". The page is rebuilt from the seed on every
        // call.
        val rows = markets.joinToString("") { "<tr><td>${it.get("game_name").asString}</td><td>${it.get("open_result").asString.ifEmpty { "***-*" }}</td></tr>" }
        s.files["starline-chart.html"] = "text/html" to "<html><body><h3>Starline chart</h3><table>$rows</table></body></html>".toByteArray()
        JsonObject().apply {
            addProperty("web_starline_chart_url", s.url("files/starline-chart.html"))
            add("result", JsonArray().apply {
                // The copy keeps msg and msg_status out of the seed. Here msg_status is a string,
                // while the Desawar list sends a number.
                for (m in markets) add(m.deepCopy().apply {
                    val open = marketOpen(s, m, "open")
                    addProperty("msg", if (open) "Betting is Running Now" else "Betting is Closed for Today")
                    addProperty("msg_status", if (open) "1" else "0")
                })
            })
        }
    },
    "apistarlinegamerates" to { _ -> rates(s, "starline_game_rates") },
    "apicheckstarlinegamestatus" to { req ->
        val m = market(s, "starline_markets", req.str("game_id"))
        // An unknown game_id counts as closed.
        val open = m != null && marketOpen(s, m, "open")
        JsonObject().apply {
            addProperty("game_status", if (open) "1" else "0")
            addProperty("msg", if (open) "Betting is Running Now" else "Betting is Closed for Today")
        }
    },
    "apistarlinesubmitbid" to { req -> submitBids(s, req, "starline", "starline_markets") }
)
