// Part of the backend stand-in (see StubServer.kt): bid and winning histories, and the settlement of
// a market's bids when an admin declares its result (declareResult; the app itself never declares).
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Reads "yyyy-MM-dd" and "yyyy-M-d"; null for anything else. */
private fun day(text: String): LocalDate? = runCatching { LocalDate.parse(text, DateTimeFormatter.ofPattern("yyyy-M-d")) }.getOrNull()

private fun inRange(req: Req, from: String, to: String, date: LocalDate): Boolean {
    val start = day(req.str(from)) ?: return false
    val end = day(req.str(to)) ?: return false
    return !date.isBefore(start) && !date.isAfter(end)
}

private fun bidHistory(s: State, family: String): Handler = { req ->
    val bids = s.bids.filter { it.userId == req.str("user_id") && it.family == family && inRange(req, "bid_from", "bid_to", it.date.toLocalDate()) }
    if (bids.isEmpty()) reply(false, "No bid history found for these dates")
    else reply(true, "Bid history").apply {
        add("bid_data", JsonArray().apply {
            for (b in bids) add(JsonObject().apply {
                addProperty("game_name", b.gameName); addProperty("pana", b.pana); addProperty("session", b.session)
                addProperty("digits", b.digits); addProperty("closedigits", b.closedigits); addProperty("points", b.points.toString())
                addProperty("bid_tx_id", b.id); addProperty("bid_date", b.date.format(State.DATE_TIME))
            })
        })
    }
}

private fun winHistory(s: State, family: String): Handler = { req ->
    val wins = s.list("win").filter {
        it.get("user_id").asString == req.str("user_id") && it.get("family").asString == family &&
            inRange(req, "date_from", "date_to", LocalDate.parse(it.get("day").asString))
    }
    if (wins.isEmpty()) reply(false, "No winning history found for these dates")
    else reply(true, "Winning history").apply { add("win_data", JsonArray().apply { wins.forEach { add(it) } }) }
}

internal fun historyMethods(s: State): Map<String, Handler> = mapOf(
    "apibidhistorydata" to bidHistory(s, "main"),
    "apistarlinebidhistorydata" to bidHistory(s, "starline"),
    "apidiswarbidhistory" to bidHistory(s, "desawar"),
    "apiwininghistorydata" to winHistory(s, "main"),
    "apistarlinewininghistorydata" to winHistory(s, "starline"),
    "apidiswarwinhistory" to winHistory(s, "desawar"),
    "admindeclareresult" to { req ->
        val settled = declareResult(s, req.str("family"), req.str("game_id"), req.str("session"), req.str("result"))
        reply(true, "Result declared, $settled bids settled")
    }
)

/**
 * Whether [bid] won, from today's declared [results] of its market (session in lower case -> result);
 * null while a result it needs is not declared. Desawar results are the jodi ("47"); main and starline
 * results are written as the market list shows them: "123-6" (open), "6-789" (close).
 */
private fun won(bid: Bid, results: Map<String, String>): Boolean? {
    if (bid.family == "desawar") {
        val jodi = results.values.lastOrNull() ?: return null
        return bid.digits == when (bid.pana) { "Left Digit" -> jodi.take(1); "Right Digit" -> jodi.drop(1).take(1); else -> jodi }
    }
    fun part(session: String?, length: Int) = results[session]?.split("-")?.firstOrNull { it.length == length }
    val session = bid.session.lowercase().ifEmpty { results.keys.lastOrNull() }
    val (o1, c1, o3, c3) = listOf(part("open", 1), part("close", 1), part("open", 3), part("close", 3))
    return when {
        "Jodi" in bid.pana -> if (o1 == null || c1 == null) null else o1 + c1 == bid.digits
        "Half Sangam" in bid.pana -> if (o1 == null || c1 == null) null else (o1 == bid.digits && c3 == bid.closedigits) || (o3 == bid.digits && c1 == bid.closedigits)
        "Full Sangam" in bid.pana -> if (o3 == null || c3 == null) null else o3 == bid.digits && c3 == bid.closedigits
        "Digit" in bid.pana -> part(session, 1)?.let { it == bid.digits }
        else -> part(session, 3)?.let { it == bid.digits }
    }
}

/**
 * The points a winning bid pays: points x val_2 / val_1 of its bid type's rate ("10 - 95" pays 95 for 10), from the
 * rates the app shows (main: game_rates, starline: starline_game_rates, desawar: desawar_rates). A pana (motor bids
 * included) pays the rate of its kind.
 */
private fun winAmount(s: State, bid: Bid): Int {
    val rates = s.seed.getAsJsonObject(mapOf("main" to "game_rates", "starline" to "starline_game_rates")[bid.family] ?: "desawar_rates")
    val key = when {
        bid.family == "desawar" -> mapOf("Left Digit" to "single_digit", "Right Digit" to "single_pana")[bid.pana] ?: "double_pana"
        "Sangam" in bid.pana -> bid.pana.lowercase().replace(' ', '_')
        "Jodi" in bid.pana -> "jodi_digit"
        "Digit" in bid.pana -> "single_digit"
        else -> listOf("tripple_pana", "double_pana", "single_pana")[bid.digits.toSet().size - 1]
    }
    return bid.points * rates.get("${key}_val_2").asInt / rates.get("${key}_val_1").asInt
}

/**
 * The admin's result for a market's session today: shows it in the market list, settles every unsettled bid of
 * that market the result decides, credits each win to the wallet, records it (win history) and notifies the user.
 * Returns how many bids were settled.
 */
fun declareResult(s: State, family: String, gameId: String, session: String, result: String): Int {
    val today = s.now().toLocalDate()
    s.list("result").add(JsonObject().apply {
        addProperty("family", family); addProperty("game_id", gameId); addProperty("session", session.lowercase())
        addProperty("result", result); addProperty("day", today.toString())
    })
    val markets = s.seed.getAsJsonArray(mapOf("main" to "markets", "starline" to "starline_markets")[family] ?: "desawar_games")
    markets?.map { it.asJsonObject }?.find { it.get("game_id").asString == gameId }
        ?.addProperty(if (session.equals("Close", true) && family != "desawar") "close_result" else "open_result", result)
    val results = s.list("result").filter { it.get("family").asString == family && it.get("game_id").asString == gameId && it.get("day").asString == today.toString() }
        .associate { it.get("session").asString to it.get("result").asString }
    var settled = 0
    for (bid in s.bids.filter { !it.settled && it.family == family && it.gameId == gameId && it.date.toLocalDate() == today }) {
        val win = won(bid, results) ?: continue
        bid.settled = true
        settled++
        if (!win) continue
        val user = s.users.find { it.id == bid.userId } ?: continue
        val amount = winAmount(s, bid)
        val note = "Winning (${bid.gameName})"
        val details = JsonObject().apply {
            addProperty("game_name", bid.gameName); addProperty("pana", bid.pana); addProperty("session", bid.session)
            addProperty("digits", bid.digits); addProperty("closedigits", bid.closedigits)
        }
        val txn = s.move(user, amount, "1", note, "5", extra = details)
        s.list("win").add(details.deepCopy().apply {
            addProperty("amount", amount.toString()); addProperty("transaction_type", "1"); addProperty("transaction_note", note)
            addProperty("amount_status", "5"); addProperty("tx_request_number", txn.id); addProperty("wining_date", txn.date.format(State.DATE_TIME))
            addProperty("user_id", user.id); addProperty("family", family); addProperty("day", today.toString())
        })
        s.list("notification").add(JsonObject().apply {
            addProperty("user_id", user.id)
            addProperty("msg", "You won $amount points on ${bid.gameName} (${bid.pana} ${bid.digits})")
            addProperty("insert_date", txn.date.format(State.DATE_TIME))
        })
    }
    return settled
}
