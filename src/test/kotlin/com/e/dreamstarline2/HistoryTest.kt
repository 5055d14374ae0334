/*
 * Robolectric tests that place bids through the three bid forms and then read them back on the bid
 * history and winning history screens. place() launches a form and stages and confirms one bid, so
 * the server records it and debits the wallet. Main-market and starline histories share Bidhistory
 * and Winninghistory and are told apart by the screen extra that history() builds. Gali Desawar
 * has its own history screens. declareResult settles bids on the server, so winnings can be
 * checked against the rates.
 */
package com.e.dreamstarline2

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stubserver.declareResult
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId

/** Bid and winning histories by date range: main market, starline, Gali Desawar (jobs 28-31). */
class HistoryTest : AppTest() {
    @Before
    fun noon() {
        // Noon today, held fixed, so the same markets accept bids on every run.
        server.state.clock = Clock.fixed(LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault())
    }

    @Test
    fun bidsShowInTheirOwnFamilysHistory() {
        val user = loggedIn(newUser(mobile = "9100000001", wallet = 1000))
        // The arguments are bid type, market title, game id, digits and points.
        place(gamebiddisawar::class.java, "3", "GALI", "33", "7", "40")
        place(DashboradForm::class.java, "1", "Evening", "103", "5", "30")
        place(DashboradFormStarline::class.java, "3", "01:00 PM", "202", "128", "20")
        // 1000 - 40 - 30 - 20 = 910.
        assertEquals(910, user.wallet)

        val desawar = launch(disawarbidhistory::class.java).rvfundhistory
        assertEquals(1, desawar.adapter!!.itemCount)
        assertEquals("GALI (Right Digit) Digit: 7 40PTS.", texts(row(desawar, 0), R.id.tvnumber, R.id.tvdigit, R.id.tvamount))
        // Screen 2 is the main market and screen 1 below is starline; each lists only its own bid.
        val main = launch(Bidhistory::class.java, history(Bidhistory::class.java, "2")).rvfundhistory
        assertEquals(1, main.adapter!!.itemCount)
        assertEquals("Evening (Single Digit) Digit: 5 30 Points Session: Open", texts(row(main, 0), R.id.tvnumber, R.id.tvdigit, R.id.tvamount, R.id.tvsession))
        val starline = launch(Bidhistory::class.java, history(Bidhistory::class.java, "1")).rvfundhistory
        assertEquals(1, starline.adapter!!.itemCount)
        assertEquals("01:00 PM (Single Pana) Paana: 128 20 Points", texts(row(starline, 0), R.id.tvnumber, R.id.tvdigit, R.id.tvamount))
    }

    @Test
    fun dateRangeWithoutBidsShowsEmptyState() {
        loggedIn(newUser(mobile = "9100000002", wallet = 100))
        place(DashboradForm::class.java, "1", "Evening", "103", "5", "30")
        val screen = launch(Bidhistory::class.java, history(Bidhistory::class.java, "2"))
        // A bid already exists, so the empty-state image starts hidden.
        assertEquals(View.GONE, screen.findViewById<ImageView>(R.id.tvdata).visibility)
        for (field in listOf(R.id.edtdob, R.id.edtdob1)) {
            screen.findViewById<View>(field).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            // DatePicker months are zero based, so month 0, day 1 is 1 January; the field shows it
            // unpadded as 2001-1-1.
            dialog.findViewById<DatePicker>(R.id.datePicker1).updateDate(2001, 0, 1)
            dialog.findViewById<View>(R.id.btndatepicker).performClick()
        }
        assertEquals("2001-1-1", screen.findViewById<TextView>(R.id.edtdob1).text.toString())
        // Both ends of the range are that day, long before today's bid, so the search finds
        // nothing.
        screen.findViewById<View>(R.id.btnnext).performClick()
        settle()
        assertTrue(visible(screen.findViewById(R.id.tvdata)))
        assertEquals("No bid history found for these dates", snackbar(screen))
    }

    @Test
    fun declaredResultPaysTheWinAtItsRate() {
        val user = loggedIn(newUser(mobile = "9100000003", wallet = 1000))
        place(gamebiddisawar::class.java, "4", "GALI", "33", "47", "100")
        place(gamebiddisawar::class.java, "3", "GALI", "33", "8", "10")
        place(DashboradForm::class.java, "1", "Evening", "103", "6", "50")
        // 1000 - 100 - 10 - 50 = 840.
        assertEquals(840, user.wallet)
        declareResult(server.state, "desawar", "33", "Open", "47")
        // The main result 123-6 matches the Single Digit bid on 6. The Desawar result 47 matches
        // the Jodi bid but not the Right Digit bid on 8.
        declareResult(server.state, "main", "103", "Open", "123-6")
        // Worked numbers: Jodi pays 100 / 10 × 950 = 9500 and Single Digit pays 50 / 10 × 95 =
        // 475.
        assertEquals(840 + 9500 + 475, user.wallet)   // rates 10 - 950 (Jodi) and 10 - 95 (Single Digit); Right Digit 8 loses

        val wins = launch(disawarwinhistory::class.java).rvfundhistory
        assertEquals(1, wins.adapter!!.itemCount)
        assertEquals("GALI (Jodi Digit) 9500 Points", texts(row(wins, 0), R.id.tvtitle, R.id.tvamount))
        val mainWins = launch(Winninghistory::class.java, history(Winninghistory::class.java, "2")).rvfundhistory
        assertEquals(1, mainWins.adapter!!.itemCount)
        assertEquals("Winning (Evening) 475 Points", texts(row(mainWins, 0), R.id.tvtitle, R.id.tvamount))
    }

    @Test
    fun refreshesListEachBidOnceAndOneThatCannotReachTheServerStopsItsSpinner() {
        loggedIn(newUser(mobile = "9100000004", wallet = 1000))
        place(gamebiddisawar::class.java, "3", "GALI", "33", "7", "40")
        place(DashboradForm::class.java, "1", "Evening", "103", "5", "30")
        place(DashboradFormStarline::class.java, "3", "01:00 PM", "202", "128", "20")
        val main = launch(Bidhistory::class.java, history(Bidhistory::class.java, "2"))
        // Two pulls in a row still leave the single main-market bid listed once.
        pull(main.mSwipeRefreshLayout, times = 2)
        assertEquals(1, main.rvfundhistory.adapter!!.itemCount)
        // Every history screen is checked for a refresh that fails: bids and wins, for main
        // market, starline and Desawar.
        for (screen in listOf(main, launch(Bidhistory::class.java, history(Bidhistory::class.java, "1")), launch(disawarbidhistory::class.java),
                launch(Winninghistory::class.java, history(Winninghistory::class.java, "2")),
                launch(Winninghistory::class.java, history(Winninghistory::class.java, "1")), launch(disawarwinhistory::class.java)))
            refreshFails(screen.window.decorView, R.id.rvfundhistory)
    }

    /**
     * screen selects the family, 2 for the main market and 1 for starline, as the tests above use
     * it.
     */
    private fun history(type: Class<*>, screen: String) = Intent(context, type).putExtra("screen", screen).putExtra("back", "1")

    /** Places a bid through a bid form ([form] with bid type [code]) on market [gameId]. */
    private fun place(form: Class<out Activity>, code: String, title: String, gameId: String, digits: String, points: String) {
        val screen = launch(form, Intent(context, form)
            .putExtra("id", code).putExtra("title", title).putExtra("gameid", gameId).putExtra("game_status", "1"))
        stage(screen, digits, points)
        confirm(screen)
    }

    /**
     * The texts of the given views, joined by single spaces in the order of ids.
     */
    private fun texts(view: View, vararg ids: Int) = ids.joinToString(" ") { view.findViewById<TextView>(it).text.toString() }

    /** The item view at [position] of [rv], after laying it out. */
    private fun row(rv: RecyclerView, position: Int): View {
        // An exact 1080 by 5000 layout makes the list bind a holder for the row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
