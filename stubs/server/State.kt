// Part of the backend stand-in (see StubServer.kt): the state it keeps in memory.
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.Clock
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class User(val id: String, var name: String, var email: String, val mobile: String, var password: String, var pin: String) {
    var wallet = 0
    /** Bank, UPI and address details the user saved. */
    val details = JsonObject()
}

/** A wallet movement: type "1" in, "2" out; amountStatus as the app's transaction screens read it. */
class Txn(val id: String, val userId: String, val amount: Int, val type: String, val note: String, val amountStatus: String,
          val date: LocalDateTime, val transferNote: String = "", val extra: JsonObject = JsonObject())

/** A placed bid; family is "main", "starline" or "desawar". */
class Bid(val id: String, val userId: String, val family: String, val gameId: String, val gameName: String, val pana: String,
          val session: String, val digits: String, val closedigits: String, val points: Int, val date: LocalDateTime) {
    var settled = false
}

class State(val seed: JsonObject) {
    var clock: Clock = Clock.systemDefaultZone()
    var baseUrl = "http://127.0.0.1:8080/"
    val users = ArrayList<User>()
    val txns = ArrayList<Txn>()
    val bids = ArrayList<Bid>()
    /** OTPs sent, by mobile number. */
    val otps = HashMap<String, String>()
    /** Files the stand-in serves at /files/<name>: content type and bytes. */
    val files = HashMap<String, Pair<String, ByteArray>>()
    /** Other records, by kind (fund requests, withdrawals, chat messages, notifications...). */
    val records = HashMap<String, MutableList<JsonObject>>()
    private var lastId = 1000

    fun nextId(): String = (++lastId).toString()
    fun now(): LocalDateTime = LocalDateTime.now(clock)
    fun list(kind: String): MutableList<JsonObject> = records.getOrPut(kind) { ArrayList() }
    fun url(path: String): String = baseUrl + path.removePrefix("/")
    fun user(req: Req): User? = users.find { it.id == req.str("user_id") }
    fun userByMobile(mobile: String): User? = users.find { it.mobile == mobile }
    /** The reply [body] gives for the request's user, or a refusal when there is no such user. */
    fun withUser(req: Req, body: (User) -> JsonObject): JsonObject = user(req)?.let(body) ?: reply(false, "User not found")

    /** Moves [amount] into (type "1") or out of (type "2") the user's wallet and records it. */
    fun move(user: User, amount: Int, type: String, note: String, amountStatus: String, transferNote: String = "", extra: JsonObject = JsonObject()): Txn {
        user.wallet += if (type == "1") amount else -amount
        return Txn(nextId(), user.id, amount, type, note, amountStatus, now(), transferNote, extra).also { txns.add(it) }
    }

    companion object {
        val DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("dd-MM-yyyy")
        val DATE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a")
        private val SEEDS = listOf("account", "home", "games", "desawar", "wallet", "details", "support")

        /** The state an admin would have entered: every seed/<area>.json merged. */
        fun seeded(): State {
            val seed = JsonObject()
            for (area in SEEDS) {
                val text = State::class.java.getResourceAsStream("/seed/$area.json")?.reader()?.readText() ?: continue
                JsonParser.parseString(text).asJsonObject.entrySet().forEach { seed.add(it.key, it.value) }
            }
            return State(seed)
        }
    }
}

fun reply(status: Boolean, msg: String): JsonObject = JsonObject().apply {
    addProperty("status", status.toString())
    addProperty("msg", msg)
}
