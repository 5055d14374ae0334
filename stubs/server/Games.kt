// Part of the backend stand-in (see StubServer.kt): markets, rates and bids.
package stubserver

import com.google.gson.JsonObject
import java.time.format.DateTimeFormatter

internal fun gameMethods(s: State): Map<String, Handler> = mapOf(
    // The bid screens' header: the user's wallet, the bid limits and today's bid date.
    "apigetcurrentdate" to { req ->
        JsonObject().apply {
            addProperty("wallet_amt", (s.user(req)?.wallet ?: 0).toString())
            addProperty("min_bid_amount", s.seed.get("min_bid_amount").asString)
            addProperty("max_bid_amount", s.seed.get("max_bid_amount").asString)
            addProperty("date", s.now().format(State.DATE))
            addProperty("new_date", s.now().format(DateTimeFormatter.ISO_LOCAL_DATE))
        }
    }
)
