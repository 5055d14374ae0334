// Part of the backend stand-in (see StubServer.kt): the dashboard with its markets, the slider and the tips.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.awt.Color
import java.awt.Graphics2D
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.LocalTime
import java.time.format.DateTimeFormatterBuilder
import java.util.Locale
import javax.imageio.ImageIO

private val TIME = DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("h:mm a").toFormatter(Locale.ENGLISH)

/** The markets of seed "markets": {game_id, game_name, open_time, close_time, open_result, close_result}. */
internal fun markets(s: State): List<JsonObject> = s.seed.getAsJsonArray("markets").map { it.asJsonObject }

/** Whether [market] still takes bids for [session] ("open" or "close") at s.now(): until its open_time or close_time. */
internal fun marketOpen(s: State, market: JsonObject, session: String): Boolean {
    val time = market.get(if (session == "open") "open_time" else "close_time").asString
    return s.now().toLocalTime() < LocalTime.parse(time, TIME)
}

/** A solid-colour PNG ("#RRGGBB"), with what [draw] puts on it, for the images the stand-in serves. */
internal fun solidPng(colour: String, width: Int = 320, height: Int = 120, draw: Graphics2D.() -> Unit = {}): Pair<String, ByteArray> {
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply { color = Color.decode(colour); fillRect(0, 0, width, height); draw(); dispose() }
    return "image/png" to ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

internal fun homeMethods(s: State): Map<String, Handler> {
    s.seed.getAsJsonArray("sliders").forEachIndexed { i, c -> s.files["slider-$i.png"] = solidPng(c.asString) }
    val tips = s.seed.getAsJsonArray("tips").map { it.asJsonObject }
    tips.forEach { s.files["tip-${it.get("tips_id").asString}.png"] = solidPng(it.get("colour").asString) }

    fun tip(t: JsonObject, vararg keys: String) = JsonObject().apply {
        keys.forEach { add(it, t.get(it)) }
        addProperty("banner_image", s.url("files/tip-${t.get("tips_id").asString}.png"))
    }

    return mapOf(
        "apigetdashboarddata" to { req ->
            val user = s.user(req)
            val settings = s.seed.getAsJsonObject("dashboard")
            val result = JsonArray()
            for (m in markets(s)) {
                val id = m.get("game_id").asString
                s.files["chart-$id.html"] = "text/html" to ("<html><body><h3>${m.get("game_name").asString}</h3>" +
                    "<p>Open: ${m.get("open_result").asString}</p><p>Close: ${m.get("close_result").asString}</p></body></html>").toByteArray()
                val open = marketOpen(s, m, "close")
                result.add(m.deepCopy().apply {
                    addProperty("msg", if (open) "Market open for play" else "Market closed for today")
                    addProperty("msg_status", if (open) "1" else "0")
                    addProperty("game_chart_url", s.url("files/chart-$id.html"))
                })
            }
            reply(user != null, if (user != null) "Dashboard" else "Unknown user").apply {
                settings.entrySet().forEach { add(it.key, it.value) }
                addProperty("wallet_amt", (user?.wallet ?: 0).toString())
                add("result", result)
            }
        },
        "apigetsliderimages" to { _ ->
            val slides = JsonArray()
            s.files.keys.filter { it.startsWith("slider-") }.sorted()
                .forEach { slides.add(JsonObject().apply { addProperty("slider_image", s.url("files/$it")) }) }
            reply(slides.size() > 0, if (slides.size() > 0) "Slider images" else "No slider images").apply { add("sliderdata", slides) }
        },
        "apigettipslist" to { _ ->
            reply(tips.isNotEmpty(), if (tips.isNotEmpty()) "Tips" else "No tips yet").apply {
                add("tips", JsonArray().apply { tips.forEach { add(tip(it, "tips_id", "title", "insert_date")) } })
            }
        },
        "apiviewtipsdetails" to { req ->
            val t = tips.find { it.get("tips_id").asString == req.str("tips_id") }
            reply(t != null, if (t != null) "Tip" else "Tip not found").apply {
                add("tipsDetails", JsonArray().apply { t?.let { add(tip(it, "title", "insert_date", "description")) } })
            }
        },
    )
}
