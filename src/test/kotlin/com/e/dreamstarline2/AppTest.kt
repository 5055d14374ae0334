package com.e.dreamstarline2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.krys.kotlinamritlife.NetworkCall.AppUtils
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.time.Duration
import stubserver.StubServer
import stubserver.User

/** Base of the app's tests: a fresh backend stand-in for each test class, the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server: StubServer get() = current!!
    val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun clearPrefs() {
        context.getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit().clear().commit()
        // SnackbarManager is one per process: a snackbar left showing by an earlier test would hold back the next ones.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until [done] holds, while replies arrive from the stand-in. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Waits until no Retrofit call is in flight and the main looper has run what they posted (and the calls that started). */
    fun settle() {
        val calls = AppUtils.client.dispatcher
        do {
            waitFor("network") { calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0 }
            shadowOf(Looper.getMainLooper()).idle()
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0)
    }

    /** A user registered on the stand-in (as sign-up would leave it), with [wallet] points. */
    fun newUser(mobile: String = "9876543210", wallet: Int = 0, password: String = "secret1", pin: String = "1234"): User =
        User(server.state.nextId(), "Test User", "test@example.com", mobile, password, pin).also {
            it.wallet = wallet
            server.state.users.add(it)
        }

    /** Stores what a login stores for [user], as LoginFragment does. */
    fun loggedIn(user: User): User {
        context.getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
            .putString("user_id", user.id).putString("user_name", user.name).putString("email", user.email)
            .putString("mobile", user.mobile).putString("security_pin", user.pin).commit()
        return user
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(context, type)): T {
        // Time passes between screens, as for a user: a message shown on the last screen times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        settle()
        return activity
    }

    /** The activity the app asked to start last, created and resumed. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("no activity started")
        if (intent.component?.className != type.name) throw AssertionError("started ${intent.component?.className}, not ${type.name}")
        return launch(type, intent)
    }

    /** Taps [button] while the field the user typed in has the focus (the forms hide the keyboard of the focused view). */
    fun press(screen: Activity, button: View) {
        shadowOf(screen).setCurrentFocus(screen.window.decorView.findFocus() ?: button)
        button.performClick()
        settle()
    }

    /** Stages a bid on a bid form (gamebiddisawar, DashboradForm, DashboradFormStarline) as a user types it. */
    fun stage(form: Activity, digits: String, points: String, close: String = "") {
        form.findViewById<AutoCompleteTextView>(R.id.auto_complete_text_view).setText(digits)
        form.findViewById<AutoCompleteTextView>(R.id.autocompleteclose).setText(close)
        form.findViewById<EditText>(R.id.edtcode).setText(points)
        form.findViewById<View>(R.id.btnnext).performClick()
        settle()
    }

    /** Submits the staged bids and confirms them in the dialog, as a finger can: only when Confirm is on screen. */
    fun confirm(form: Activity) {
        form.findViewById<View>(R.id.text3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val button = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnconfirm)
        if (!button.getGlobalVisibleRect(Rect()) || button.width == 0) fail("Confirm is not on screen")
        button.performClick()
        settle()
    }

    /** Pulls [layout] down as a finger does, [times] times in a row: the spinner shows, then the screen's listener runs. */
    fun pull(layout: SwipeRefreshLayout, times: Int = 1) {
        layout.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
        repeat(times) { (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        settle()
    }

    /** Runs [block] with the app pointed at [port] on this machine, then back at the stand-in. */
    private fun pointedAt(port: Int, block: () -> Unit) {
        System.setProperty("dreamstarline.baseUrl", "http://127.0.0.1:$port/")
        try { block() } finally { System.setProperty("dreamstarline.baseUrl", server.baseUrl) }
    }

    /** Runs [block] with the backend out of reach: requests fail. */
    fun serverDown(block: () -> Unit) = pointedAt(ServerSocket(0).use { it.localPort }, block)

    /** Runs [block] twice: with the backend out of reach, then with the device offline. */
    fun unreachable(block: () -> Unit) {
        serverDown(block)
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        connectivity.setActiveNetworkInfo(null)
        try { block() } finally { connectivity.setActiveNetworkInfo(network) }
    }

    /** Pulls [screen]'s list down while the server can't be reached: the spinner stops and [list] shows no row it no longer holds. */
    fun refreshFails(screen: View, list: Int? = null) = unreachable {
        val layout = screen.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        pull(layout)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse(layout.isRefreshing)
        if (list != null) screen.findViewById<RecyclerView>(list).let { assertTrue(it.childCount <= (it.adapter?.itemCount ?: 0)) }
    }

    /** Runs [block] against a server that takes requests and answers none; they fail when it closes, after [block]. */
    fun unanswered(block: () -> Unit) = ServerSocket(0).use { silent -> pointedAt(silent.localPort, block) }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** The text of the Snackbar shown in [activity], if any. */
    fun snackbar(activity: Activity): String? =
        activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    fun visible(view: View) = view.visibility == View.VISIBLE

    companion object {
        private var current: StubServer? = null

        @JvmStatic
        @BeforeClass
        fun startServer() {
            current = StubServer().start()
            System.setProperty("dreamstarline.baseUrl", current!!.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            current?.stop()
        }
    }
}
