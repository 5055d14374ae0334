/*
 * Robolectric tests for the Gali Desawar screens, checked against a server whose state holds
 * users, bids and a clock. Each test logs in a fresh user with a known wallet, launches a screen,
 * and drives it through views and through helpers inherited from AppTest. It then checks the UI
 * together with server.state.bids or the user's wallet. The clock is pinned to noon before every
 * test, so which games are open, such as DESAWAR being closed, does not depend on when the suite
 * runs. bidIntent and bidScreen open the bid form for one bid type on the GALI market.
 */
package com.e.dreamstarline2

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e.dreamstarline2.Adapter.Disawarbid1Adapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.User
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId

/** Gali Desawar: games, rates and chart, bid type, placing bids (jobs 25-27). */
class DesawarTest : AppTest() {
    @Before
    fun noon() {
        // Sets the server clock to 12:00 local time today; a fixed Clock never advances, so every
        // request in the test sees the same noon.
        server.state.clock = Clock.fixed(LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault())
    }

    @Test
    fun gamesListShowsGamesAndOpenGameLeadsToBidScreen() {
        loggedIn(newUser(mobile = "9000000001", wallet = 500))
        val list = launch(Galidesawar::class.java)
        // This is the Jodi rate HistoryTest relies on: a 100-point Jodi win pays 100 / 10 × 950 =
        // 9500.
        assertEquals("10 - 950", list.findViewById<TextView>(R.id.tvdoublepana).text.toString())
        val rv = list.findViewById<RecyclerView>(R.id.rcvtransaction)
        // Four games are expected; row 2 is GALI and row 3 is DESAWAR.
        assertEquals(4, rv.adapter!!.itemCount)
        assertEquals("GALI", row(rv, 2).findViewById<TextView>(R.id.tvtitle).text.toString())
        row(rv, 3).findViewById<View>(R.id.rl1).performClick()   // DESAWAR is closed at noon
        // A click on the closed game queues no activity start, so nextStartedActivity is null.
        assertNull(shadowOf(list).nextStartedActivity)
        row(rv, 2).findViewById<View>(R.id.rl1).performClick()
        val games = next(list, disawargames::class.java)
        // The tvdoublepana tile on the games screen opens the bid form, which then shows the Jodi
        // Digit title.
        games.findViewById<View>(R.id.tvdoublepana).performClick()
        settle()
        val bid = next(games, gamebiddisawar::class.java)
        assertEquals("Jodi Digit", bid.findViewById<TextView>(R.id.tvtite).text.toString())
        assertEquals("500", bid.findViewById<TextView>(R.id.tvwallet).text.toString())

        // The chart, bid history and win history buttons sit on the list screen, so they are
        // tapped there after the bid form has been opened.
        list.findViewById<View>(R.id.gamechartbtn).performClick()
        val chart = next(list, webviewdesawar::class.java)
        assertEquals(server.state.url("files/desawar-chart.html"), shadowOf(chart.webView).lastLoadedUrl)
        list.findViewById<View>(R.id.bidhistoryrelay).performClick()
        next(list, disawarbidhistory::class.java)
        list.findViewById<View>(R.id.winhistorybtn).performClick()
        next(list, disawarwinhistory::class.java)
    }

    @Test
    fun twoRefreshesAtOnceListEachGameOnce() {
        loggedIn(newUser(mobile = "9000000005", wallet = 500))
        val list = launch(Galidesawar::class.java)
        // Two overlapping pulls must not add the games twice: the adapter still holds four rows,
        // not eight.
        pull(list.findViewById(R.id.swipeToRefresh), times = 2)
        assertEquals(4, list.findViewById<RecyclerView>(R.id.rcvtransaction).adapter!!.itemCount)
    }

    @Test
    fun leftRightAndJodiBidsDebitTheWallet() {
        val user = loggedIn(newUser(mobile = "9000000002", wallet = 1000))
        // Each pair is a bid type code, sent as the id extra, and the digits to stage: 1 is Left
        // Digit, 3 Right Digit and 4 Jodi Digit, as the recorded bid names below show.
        for ((type, digits) in listOf("1" to "4", "3" to "7", "4" to "47")) {
            val screen = bidScreen(type)
            stage(screen, digits, "100")
            confirm(screen)
            assertEquals("Bid Successfully Placed", snackbar(screen))
        }
        // 1000 minus three bids of 100 leaves 700.
        assertEquals(700, user.wallet)
        assertEquals(listOf("Left Digit 4", "Right Digit 7", "Jodi Digit 47"),
            server.state.bids.filter { it.userId == user.id }.map { "${it.pana} ${it.digits}" })
        // After a submit the screen shows the new wallet, and the next bids count from it.
        val screen = bidScreen("1")
        // Worked numbers: the wallet is 700 before this bid and the confirmed 100 leaves 600.
        // Staging 50 more then shows 550, so staged but unconfirmed points already come off the
        // shown wallet.
        stage(screen, "5", "100")
        confirm(screen)
        stage(screen, "6", "50")
        assertEquals("550", screen.findViewById<TextView>(R.id.tvwallet).text.toString())
    }

    @Test
    fun invalidDigitsAndPointsAreRefused() {
        loggedIn(newUser(mobile = "9000000003", wallet = 50))
        unanswered { // Next before the wallet has come: no points to bid from
            // The activity is built directly rather than through launch, and the main looper is
            // idled by hand after the click.
            val early = Robolectric.buildActivity(gamebiddisawar::class.java, bidIntent("1")).setup().get()
            early.findViewById<TextView>(R.id.auto_complete_text_view).text = "3"
            early.findViewById<TextView>(R.id.edtcode).text = "20"
            early.findViewById<View>(R.id.btnnext).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertNotNull(snackbar(early))
        }
        settle()
        val screen = bidScreen("1")
        // Type 1 takes a single digit, so 12 is refused.
        stage(screen, "12", "20")
        assertEquals("Please enter valid digits", snackbar(screen))
        stage(screen, "3", "5")
        // 5 is below the 10-point minimum.
        assertEquals("Minimum bid points 10 and Maximum bid points 10000", snackbar(screen))
        stage(screen, "3", "60")
        // 60 is inside the point range but above the 50-point wallet.
        assertEquals("Wallet points doesn't has sufficient points.", snackbar(screen))
        // None of the refused stages reaches the server, so no 60-point GALI bid exists.
        assertTrue(server.state.bids.none { it.gameName == "GALI" && it.points == 60 })
    }

    @Test
    fun confirmDialogListsStagedBidsReadOnly() {
        loggedIn(newUser(mobile = "9000000004", wallet = 500))
        val screen = bidScreen("4")
        stage(screen, "12", "10")
        stage(screen, "34", "20")
        // text3 opens the confirm dialog for the staged bids without submitting them.
        screen.findViewById<View>(R.id.text3).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val rvlist = dialog.findViewById<RecyclerView>(R.id.rvlist)
        assertTrue(rvlist.adapter is Disawarbid1Adapter)
        assertEquals(2, rvlist.adapter!!.itemCount)
        // One row per staged bid, and the total is their sum: 10 + 20 = 30.
        assertEquals("30", dialog.findViewById<TextView>(R.id.tvtotalbidsamount).text.toString())
    }

    private fun bidIntent(type: String) =
        Intent(context, gamebiddisawar::class.java).putExtra("id", type).putExtra("title", "GALI").putExtra("gameid", "33").putExtra("game_status", "1")

    private fun bidScreen(type: String): gamebiddisawar = launch(gamebiddisawar::class.java, bidIntent(type))


    /** The item view at [position] of [rv], after laying it out. */
    private fun row(rv: RecyclerView, position: Int): View {
        // The list is measured at exactly 1080 by 5000 and laid out so that it binds every row,
        // because findViewHolderForAdapterPosition returns null for a position that has no
        // laid-out holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
