/*
 * Robolectric tests for the home screen, run as a logged-in user with 500 points. The screen is
 * driven by the dashboard object in the server's seed and a clock pinned to 11:00. Before each
 * test the dashboard is copied from a freshly seeded state, and a test may change it with
 * addProperty before home() launches. This way flags such as betting status, transfer permission
 * and app versions are in place at launch. Results are checked through Robolectric shadows of
 * started activities, dialogs, popup menus, vibration and web view URLs.
 */
package com.e.dreamstarline2

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e.dreamstarline2.Adapter.PaperCategory1Adapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubserver.State
import java.time.Clock
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.util.Locale

class HomeTest : AppTest() {
    private val dashboard get() = server.state.seed.getAsJsonObject("dashboard")

    @Before
    fun atEleven() {
        // Replaces the dashboard with the one from a fresh seed, so properties a test adds start
        // from the seeded values.
        server.state.seed.add("dashboard", State.seeded().seed.get("dashboard"))
        val zone = ZoneId.systemDefault()
        // 11:00 today is after the first market's 10:30 AM close, which is why that market shows
        // as closed.
        server.state.clock = Clock.fixed(LocalDate.now().atTime(LocalTime.of(11, 0)).atZone(zone).toInstant(), zone)
    }

    @After
    fun english() = Locale.setDefault(Locale.US)

    private fun home(): Home {
        loggedIn(newUser(wallet = 500))
        return launch(Home::class.java)
    }

    /** Row [i] of [list], laid out. */
    private fun row(list: RecyclerView, i: Int): View {
        // An exact 1080 by 4000 layout makes the list bind a holder at i.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * nextStartedActivity removes the intent it returns, so each call sees only starts made since
     * the last call; it gives null when there are none.
     */
    private fun started(from: Home): String? = shadowOf(from).nextStartedActivity?.component?.className

    @Test
    fun marketListShowsTheMarketsWithTimesAndResults() {
        val home = home()
        assertEquals("500", text(home.window.decorView, R.id.tvwallet))
        val list = home.findViewById<RecyclerView>(R.id.rvfundhistory)
        // The seed supplies four markets.
        assertEquals(4, list.adapter!!.itemCount)
        val stars = listOf(R.id.tvstar, R.id.tvstar1, R.id.tvstar2, R.id.tvstar3, R.id.tvstar4, R.id.tvstar5, R.id.tvstar6, R.id.tvstar7, R.id.tvstar8, R.id.tvstar9)
        val first = row(list, 0)
        assertEquals("Sunrise", text(first, R.id.tvtitle))
        assertEquals("Open: 09:30 AM", text(first, R.id.tvopentime))
        assertEquals("Close: 10:30 AM", text(first, R.id.tvclosetime))
        // The ten star views are read in order and joined; the first market has both its results.
        assertEquals("128-13-670", stars.joinToString("") { text(first, it) })
        assertEquals("Market closed for today", text(first, R.id.tvmsg))
        val second = row(list, 1)
        // The second market has only its open part, with the rest shown as stars, and it is still
        // open at 11:00.
        assertEquals("450-9*-***", stars.joinToString("") { text(second, it) })
        assertEquals("Market open for play", text(second, R.id.tvmsg))
    }

    @Test
    fun chartOpensAndClosedMarketShakes() {
        val home = home()
        val first = row(home.findViewById(R.id.rvfundhistory), 0)
        first.findViewById<View>(R.id.tvcalender).performClick()
        val chart = next(home, WebViewActivity::class.java)
        assertEquals(server.state.url("files/chart-101.html"), shadowOf(chart.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // On the closed market, the play button vibrates instead of starting a screen.
        first.findViewById<View>(R.id.imgbtn).performClick()
        assertTrue(shadowOf(home.getSystemService(android.os.Vibrator::class.java)).isVibrating)
        assertNull(started(home))
    }

    @Test
    fun bettingOffHidesTheGamesAndShowsTips() {
        // betting_status 0 is set before home(), so the launch sees it.
        dashboard.addProperty("betting_status", "0")
        val home = home()
        assertFalse(visible(home.findViewById(R.id.rlstarline)))
        assertFalse(visible(home.findViewById(R.id.addimg)))
        val list = home.findViewById<RecyclerView>(R.id.rvfundhistory)
        // The list changes to a PaperCategory1Adapter some time after launch, so the test waits
        // for that adapter before counting rows.
        waitFor("tips") { list.adapter is PaperCategory1Adapter }
        assertEquals(2, list.adapter!!.itemCount)
        row(list, 1).findViewById<View>(R.id.selectcategoryid).performClick()
        val tip = next(home, Showdatafake::class.java)
        // The second tip opens Showdatafake, titled Results.
        assertEquals("Results", text(tip.window.decorView, R.id.tvtitle))
    }

    @Test
    fun sliderShowsTheServedImages() {
        val home = home()
        val slide = home.findViewById<ViewGroup>(R.id.banner_slider).getChildAt(0) as ImageView
        // Picasso hands loaded images to the main thread in batches 200 ms apart: let that time pass.
        waitFor("slide") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); slide.drawable is BitmapDrawable }
        // The first pixel must have the colour of the served image, which shows the loaded bitmap
        // reached the view.
        assertEquals(0xFF1565C0.toInt(), (slide.drawable as BitmapDrawable).bitmap.getPixel(0, 0))
    }

    @Test
    fun updatePromptShowsOncePerLaunchWithoutSkipBelowTheMinimum() {
        // The test expects these versions to make the update required, so the prompt's skip option
        // is INVISIBLE.
        dashboard.addProperty("user_current_version", "1.2")
        dashboard.addProperty("user_minimum_version", "1.1")
        loggedIn(newUser())
        context.getSharedPreferences("MyPrf", 0).edit().putString("countdown", "0").commit() // as Splash does
        val controller = Robolectric.buildActivity(Home::class.java).setup()
        settle()
        // Only update prompts have a tvSkip view, which tells them apart from the other shown
        // dialogs.
        fun prompts(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.tvSkip) != null }
        assertTrue(prompts().single().isShowing)
        assertEquals(View.INVISIBLE, prompts().single().findViewById<View>(R.id.tvSkip).visibility)
        // Pausing and resuming Home must not show a second prompt, so the count stays at one.
        controller.pause().resume()
        settle()
        assertEquals(1, prompts().size)
    }

    @Test
    fun transferNeedsPermission() {
        // With transfer_point_status 0, the transfer button only shows a toast and starts nothing.
        dashboard.addProperty("transfer_point_status", "0")
        val home = home()
        home.findViewById<View>(R.id.transferbutton).performClick()
        assertEquals("You are not authorised to transfer points, Please Contact to Admin.", lastToast())
        assertNull(started(home))
    }

    @Test
    fun logoutAsksThenClearsTheLogin() {
        // pinenter is set so the test can see logout remove it along with user_id.
        context.getSharedPreferences("MyPrf", 0).edit().putString("pinenter", "1").commit()
        val home = home()
        home.findViewById<View>(R.id.tvlogout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        val prefs = context.getSharedPreferences("MyPrf", 0)
        assertNull(prefs.getString("user_id", null))
        assertNull(prefs.getString("pinenter", null))
        assertEquals(MainActivity::class.java.name, started(home))
        assertTrue(home.isFinishing)
    }

    @Test
    fun languageChoiceRestartsHomeInHindi() {
        val home = home()
        home.findViewById<View>(R.id.imgmore).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lvlanguage).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup menu item is fired directly through its listener.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.hindi))
        assertTrue(home.isFinishing)
        val again = next(home, Home::class.java)
        // Home finishes and a new Home starts in the hi locale, so its logout label comes from the
        // Hindi resources.
        assertEquals("hi", again.resources.configuration.locales[0].language)
        assertEquals("लॉग आउट", text(again.window.decorView, R.id.tvlogout))
    }

    @Test
    fun drawerRowsStartTheirScreens() {
        val home = home()
        val groups = home.findViewById<RecyclerView>(R.id.recyclerviewcourse)
        val wallet = row(groups, 0)
        // Tapping question expands the first group before its tvdaym1 row is tapped.
        wallet.findViewById<View>(R.id.question).performClick()
        assertTrue(visible(wallet.findViewById(R.id.expandableLayout)))
        wallet.findViewById<View>(R.id.tvdaym1).performClick()
        assertEquals(AddFunds::class.java.name, started(home))
        row(groups, 1).findViewById<View>(R.id.tvdayth1).performClick()
        val upi = shadowOf(home).nextStartedActivity
        // The second group's tvdayth1 opens UpiPayment with upi_type 3.
        assertEquals(UpiPayment::class.java.name to "3", upi.component!!.className to upi.getStringExtra("upi_type"))
        mapOf(R.id.tvmyprofile to Profile::class.java, R.id.tvrates to Gamerates::class.java, R.id.tvplay to Howtoplay::class.java,
            R.id.tvnotices to Notice::class.java, R.id.lvequiery to Enquiry::class.java, R.id.tvnotification to Notification::class.java,
            R.id.tvchangepssword to Changenewpassword::class.java, R.id.tvHistory to Bidhistory::class.java, R.id.lvcontactus to Contactus::class.java,
        ).forEach { (id, screen) ->
            home.findViewById<View>(id).performClick()
            // started() consumes each intent, so every click is checked against its own start
            // only.
            assertEquals(screen.name, started(home))
        }
    }

    @Test
    fun contactOpensWhatsAppAndCallsAfterPermission() {
        val home = home()
        home.findViewById<View>(R.id.lvwhatapp).performClick()
        assertEquals("https://api.whatsapp.com/send?phone=919000000001", shadowOf(home).nextStartedActivity.dataString)
        home.findViewById<View>(R.id.lvmobile).performClick()
        // Without CALL_PHONE, the first tap only requests the permission.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).lastRequestedPermission.requestedPermissions.single())
        shadowOf(home.application).grantPermissions(Manifest.permission.CALL_PHONE)
        home.findViewById<View>(R.id.lvmobile).performClick()
        val call = shadowOf(home).nextStartedActivity
        // Once the permission is granted, the same tap places an ACTION_CALL to the same number as
        // the WhatsApp link.
        assertEquals(Intent.ACTION_CALL to "tel:919000000001", call.action to call.dataString)
    }

    @Test
    fun doubleBackExits() {
        val home = home()
        home.onBackPressed()
        // The first back press only shows the toast and leaves Home running.
        assertEquals("Please click BACK again to exit", lastToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
        // The main looper is idled so that work posted during back handling runs before the test
        // ends.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
