/*
 * Robolectric tests for the main-market and starline bid flows and the rates screen, checked
 * against the bids, transactions and user wallets that the server records. Tests move the server
 * clock with at(), sometimes in the middle of a flow. This matters because whether a session, a
 * Jodi bid or a sangam bid is allowed depends on that time. A form opens either from a dashboard
 * tile or directly through form() with a bid type code. The market, gameId and gameName getters
 * reread the first seeded market on each access, so they follow the current seed.
 */
package com.e.dreamstarline2

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Clock
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Games: a market's bid types, main-market and starline bids, game rates (jobs 19-24, 32). */
class GamesTest : AppTest() {
    private val market get() = server.state.seed.getAsJsonArray("markets")[0].asJsonObject
    private val gameId get() = market.get("game_id").asString
    private val gameName get() = market.get("game_name").asString

    @Test
    fun singleAndJodiBidsFromTheDashboardDebitTheWallet() {
        at("06:00 AM")
        val user = loggedIn(newUser(mobile = "9100000001", wallet = 1000))
        // The dashboard is opened for the first seeded market, by its title and id.
        val dashboard = launch(Dashboard::class.java, Intent(context, Dashboard::class.java).putExtra("title", gameName).putExtra("id", gameId))
        for ((tile, digits) in listOf(R.id.tvsingle to "5", R.id.tvjodidigit to "47")) {
            dashboard.findViewById<View>(tile).performClick()
            settle()
            // Each tile opens a DashboradForm: Single Digit takes 5 and Jodi Digit takes 47.
            val form = next(dashboard, DashboradForm::class.java)
            stage(form, digits, "100")
            confirm(form)
            assertEquals("Bid Successfully Placed", snackbar(form))
            // After each submit, the form shows the wallet the server now holds.
            assertEquals(user.wallet.toString(), form.findViewById<TextView>(R.id.tvwallet).text.toString())
        }
        // 1000 - 100 - 100 = 800.
        assertEquals(800, user.wallet)
        assertEquals(listOf("main Single Digit Open 5 100", "main Jodi Digit Open 47 100"),
            server.state.bids.filter { it.userId == user.id }.map { "${it.family} ${it.pana} ${it.session} ${it.digits} ${it.points}" })
        // One transaction with amountStatus 5 is expected per placed bid.
        assertEquals(2, server.state.txns.count { it.userId == user.id && it.amountStatus == "5" })
    }

    @Test
    fun invalidValuesPointsAndWalletAreRefused() {
        at("06:00 AM")
        val user = loggedIn(newUser(mobile = "9100000002", wallet = 50))
        // Bid type 3 takes three digits: 112 is refused as invalid, while 123 goes on to the
        // points and wallet checks.
        val form = form(DashboradForm::class.java, "3")
        stage(form, "112", "20")
        assertEquals("Please enter valid digits", snackbar(form))
        stage(form, "123", "5")
        assertEquals("Minimum bid points 10 and Maximum bid points 10000", snackbar(form))
        stage(form, "123", "60")
        assertEquals("Wallet points doesn't has sufficient points.", snackbar(form))
        // text3 stays hidden because nothing was staged, and the wallet is untouched.
        assertFalse(visible(form.findViewById(R.id.text3)))
        assertEquals(50, user.wallet)
    }

    @Test
    fun afterTheOpenSessionJodiIsRefusedAndOnlyCloseIsLeft() {
        val user = loggedIn(newUser(mobile = "9100000003", wallet = 500))
        at("06:00 AM")
        val early = form(DashboradForm::class.java, "1")
        stage(early, "3", "100")
        // The clock moves to one minute past the market's open_time between staging and
        // confirming. This shows that the session check is made at submit time, not only when the
        // form opens.
        at(market.get("open_time").asString, plusMinutes = 1)
        confirm(early)
        assertEquals("Betting is closed for this session", snackbar(early))
        // The refused bid costs nothing.
        assertEquals(500, user.wallet)

        val dashboard = launch(Dashboard::class.java, Intent(context, Dashboard::class.java).putExtra("title", gameName).putExtra("id", gameId))
        dashboard.findViewById<View>(R.id.tvjodidigit).performClick()
        settle()
        assertEquals("Open session is completed. You can't place bid on Jodi Digit", snackbar(dashboard))
        dashboard.findViewById<View>(R.id.tvsingle).performClick()
        settle()
        val late = next(dashboard, DashboradForm::class.java)
        // Once the open session is over, the form hides the open choice, so the bid is recorded
        // with session Close.
        assertFalse(visible(late.findViewById(R.id.tvopen)))
        stage(late, "3", "100")
        confirm(late)
        assertEquals("Close", server.state.bids.single { it.userId == user.id }.session)
    }

    @Test
    fun aSangamTakesBothValues() {
        at("06:00 AM")
        val user = loggedIn(newUser(mobile = "9100000004", wallet = 500))
        val form = form(DashboradForm::class.java, "6")
        stage(form, "4", "50")
        // Type 6 is a Half Sangam, which also needs close digits; without them the stage is
        // refused.
        assertEquals("Enter close digits", snackbar(form))
        stage(form, "4", "50", close = "370")
        confirm(form)
        val bid = server.state.bids.single { it.userId == user.id }
        // The first value is stored as digits and the close value as closedigits.
        assertEquals("Half Sangam 4 370", "${bid.pana} ${bid.digits} ${bid.closedigits}")
    }

    @Test
    fun aMotorBidStagesEveryPanaOfItsKind() {
        at("06:00 AM")
        loggedIn(newUser(mobile = "9100000005", wallet = 1000))
        val form = form(DashboradForm::class.java, "8")
        stage(form, "1234", "10")
        // A motor bid expands 1234 into every three-digit combination in ascending order: C(4,3) =
        // 4 panas.
        assertEquals(listOf("123", "124", "134", "234"), form.bitformModel.map { it.digits })
        assertEquals(4, form.findViewById<RecyclerView>(R.id.rvadd).adapter!!.itemCount)
        // Each staged pana takes its 10 points off the shown wallet: 1000 - 4 × 10 = 960.
        assertEquals("960", form.findViewById<TextView>(R.id.tvwallet).text.toString())
    }

    @Test
    fun starlineMarketsRatesAndABidThroughDashboradFormStarline() {
        at("06:00 AM")
        val user = loggedIn(newUser(mobile = "9100000006", wallet = 300))
        val starline = launch(StarlineGame::class.java)
        assertEquals("* Single Digit :-      10 - 90", starline.findViewById<TextView>(R.id.tvsingledigit).text.toString())
        val list = starline.findViewById<RecyclerView>(R.id.rvfundhistory)
        assertEquals(4, list.adapter!!.itemCount)
        starline.findViewById<View>(R.id.tvchart).performClick()
        val chart = next(starline, webviewstarline::class.java)
        assertEquals(server.state.url("files/starline-chart.html"), shadowOf(chart.webView).lastLoadedUrl)

        // The first starline market is opened by a touch on its row. The clock then moves to 11:00
        // while its dashboard is open.
        tap(list, 0)
        settle()
        val dashboard = next(starline, DashboardStarLine::class.java)
        at("11:00 AM")
        dashboard.findViewById<View>(R.id.tvfullsangam).performClick()
        settle()
        // At 11:00 Full Sangam is refused; going back to 06:00 lets Single Pana open its form.
        assertEquals("Open session is completed. You can't place bid on Full Sangam", snackbar(dashboard))
        at("06:00 AM")
        dashboard.findViewById<View>(R.id.tvsinglepana).performClick()
        settle()
        val form = next(dashboard, DashboradFormStarline::class.java)
        // Starline forms show neither the open choice nor the close choice.
        assertFalse(visible(form.findViewById(R.id.tvopen)) || visible(form.findViewById(R.id.tvclose)))
        stage(form, "137", "20")
        confirm(form)
        // 300 - 20 = 280.
        assertEquals(280, user.wallet)
        val bid = server.state.bids.single { it.userId == user.id }
        assertEquals("starline Single Pana 137 20", "${bid.family} ${bid.pana} ${bid.digits} ${bid.points}")
    }

    @Test
    fun aStarlineRefreshThatCannotReachTheServerStopsItsSpinner() {
        loggedIn(newUser(mobile = "9100000007"))
        // refreshFails is given the screen's root view and the id of its list.
        refreshFails(launch(StarlineGame::class.java).window.decorView, R.id.rvfundhistory)
    }

    @Test
    fun gameRatesShowTheStandInsRates() {
        val rates = launch(Gamerates::class.java)
        assertEquals("10 - 95", rates.findViewById<TextView>(R.id.tvsinglevalue).text.toString())
        assertEquals("10 - 100000", rates.findViewById<TextView>(R.id.tvfullsangam).text.toString())
    }

    /** Sets the stand-in's clock to [time] ("h:mm a") today. */
    private fun at(time: String, plusMinutes: Long = 0) {
        // The pattern hh:mm a with Locale.ENGLISH parses values such as 06:00 AM and the market's
        // open_time whatever the default locale is. plusMinutes then shifts the result, so 09:30
        // AM with plusMinutes 1 gives 09:31.
        val t = LocalTime.parse(time, DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)).plusMinutes(plusMinutes)
        // The instant is today's date at that time in the system zone, fixed so that it never
        // advances.
        server.state.clock = Clock.fixed(LocalDate.now().atTime(t).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault())
    }

    private fun <T : Activity> form(type: Class<T>, code: String): T = launch(type, Intent(context, type)
        .putExtra("id", code).putExtra("title", gameName).putExtra("gameid", gameId).putExtra("game_status", "1"))

    /** A tap on row [position] of [rv] (StarlineGame listens to touches, not clicks). */
    private fun tap(rv: RecyclerView, position: Int) {
        // The list is laid out first so the row has real bounds to aim at.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
        // The touch lands on the centre of the row.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // DOWN and UP at the same point, 50 ms apart, make one tap for the touch listener.
        rv.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }
}
