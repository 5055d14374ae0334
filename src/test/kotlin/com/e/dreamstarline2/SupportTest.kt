/*
 * Exercises the chat, contact, notice, notification, how-to-play and enquiry screens against the
 * inherited server. chat() logs in a new user and opens Chatroom. rows() forces a layout so that
 * each adapter position has a bound row, and text() reads one TextView from a row. Gallery is a
 * content provider that answers every query with one file path, so a picture pick can be replayed
 * as an activity result. Tests check both what the screens show and what server.state recorded.
 */
package com.e.dreamstarline2

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubserver.solidPng
import java.io.File
import java.time.Duration

class SupportTest : AppTest() {
    /** The gallery: one picture, at the path it names in MediaStore's DATA column. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * Whatever the uri, projection or selection, the cursor has one row whose DATA column is
         * path, so any picked uri resolves to that file.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(path)) }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        /**
         * path lives in the companion because Robolectric constructs the provider itself; each
         * test sets it before calling setupContentProvider.
         */
        companion object { var path = "" }
    }

    private fun rows(list: RecyclerView): List<View> {
        // Without an exact measure and layout no view holders are bound and
        // findViewHolderForAdapterPosition returns null, failing the !!; the 8000-pixel height
        // leaves room for every row these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        // A list with no adapter counts as zero rows and gives an empty list.
        return (0 until (list.adapter?.itemCount ?: 0)).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun chat(): Chatroom {
        loggedIn(newUser())
        return launch(Chatroom::class.java)
    }

    private fun conversation(chat: Chatroom) = chat.findViewById<RecyclerView>(R.id.recyclerviewmessage)

    @Test
    fun typedMessageAndCannedQuestionAppearWithTheAnswer() {
        val chat = chat()
        chat.findViewById<EditText>(R.id.ettypemessage).setText("Hello")
        // The attachFile view sends the typed text; the test waits for that single item before
        // opening the canned questions.
        chat.findViewById<View>(R.id.attachFile).performClick()
        waitFor("message") { conversation(chat).adapter?.itemCount == 1 }
        // rl opens a dialog whose address list holds canned questions; tapping the first adds the
        // question and its answer, so the count reaches three.
        chat.findViewById<View>(R.id.rl).performClick()
        rows(ShadowDialog.getLatestDialog().findViewById(R.id.address))[0].performClick()
        waitFor("answer") { conversation(chat).adapter?.itemCount == 3 }
        // Rows come in send order: typed text, question, then the answer, which is read from
        // message1 rather than message.
        val (typed, question, answer) = rows(conversation(chat))
        assertEquals("Hello", text(typed, R.id.message))
        assertEquals("How do I add funds?", text(question, R.id.message))
        assertEquals("Open My Wallet, then Add Funds, and pay by UPI.", text(answer, R.id.message1))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: the picture is decoded for real
    fun galleryImageIsStoredAndListedThenClearEmptiesTheChat() {
        // A real PNG is written because this test decodes the picture natively; the path must be
        // set before the provider is registered.
        Gallery.path = File(context.cacheDir, "picked.png").apply { writeBytes(solidPng("#AA0000").second) }.path
        Robolectric.setupContentProvider(Gallery::class.java, "gallery.test")
        val chat = chat()
        chat.findViewById<View>(R.id.rlattach).performClick()
        // The attach tap starts an activity for a result; replaying its intent with RESULT_OK and
        // a uri on the registered authority acts as the user's pick.
        val pick = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery.test/1")))
        waitFor("image") { conversation(chat).adapter?.itemCount == 1 }
        // single() requires exactly one chat entry on the server, and the name after its last
        // slash must be among the stored files, so the upload reached the server.
        val file = server.state.list("chat").single().get("file").asString
        assertTrue(server.state.files.containsKey(file.substringAfterLast('/')))
        assertTrue(visible(rows(conversation(chat))[0].findViewById(R.id.img)))

        chat.findViewById<View>(R.id.imgblock).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Choosing the popup item with id hindi is expected to empty the conversation.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.hindi))
        waitFor("cleared") { conversation(chat).adapter?.itemCount == 0 }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aMessageOrPictureThatCannotBeSentSaysSo() {
        val chat = chat()
        serverDown {
            chat.findViewById<EditText>(R.id.ettypemessage).setText("Hello")
            chat.findViewById<View>(R.id.attachFile).performClick()
            // Inside serverDown the send fails, and the hidden progress bar marks the end of the
            // attempt before the serverError snackbar is read.
            waitFor("the failure") { !visible(chat.findViewById(R.id.progressbar)) }
            assertEquals(context.getString(R.string.serverError), snackbar(chat))
        }
        // Advances main-looper time by three seconds, so work delayed by the failed send runs
        // before the picture attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // gone.png is never written, so reading the picked file fails, and no chat entry must
        // reach the server.
        Gallery.path = File(context.cacheDir, "gone.png").path
        Robolectric.setupContentProvider(Gallery::class.java, "gallery.test")
        chat.findViewById<View>(R.id.rlattach).performClick()
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery.test/1")))
        settle()
        assertEquals("Could not read the picture. Please try again.", snackbar(chat))
        assertTrue(server.state.list("chat").isEmpty())
    }

    @Test
    fun contactDetailsShowAndAnEmptyValueHidesItsRow() {
        val contact = launch(Contactus::class.java)
        // The expected mobile and email come from the server's contact reply; rlemail and
        // imgtwitter must stay hidden.
        assertEquals("919000000001", contact.findViewById<TextView>(R.id.tvmobile).text.toString())
        assertEquals("support@example.com", contact.findViewById<TextView>(R.id.tvemail).text.toString())
        assertTrue(visible(contact.findViewById(R.id.rlmobile)))
        assertFalse(visible(contact.findViewById(R.id.rlemail)))
        assertFalse(visible(contact.findViewById(R.id.imgtwitter)))
        contact.findViewById<View>(R.id.imgyoutube).performClick()
        assertEquals("https://youtube.example/channel", shadowOf(contact).nextStartedActivity.dataString)
        contact.findViewById<View>(R.id.rlmobile1).performClick()
        // Tapping the second mobile row only requests CALL_PHONE here, so the test checks the last
        // permission request, not a started call.
        assertEquals(listOf(android.Manifest.permission.CALL_PHONE), shadowOf(contact).lastRequestedPermission?.requestedPermissions?.toList())
    }

    @Test
    fun noticesList() {
        val notice = launch(Notice::class.java)
        // Notice titles are listed in the server's order.
        assertEquals(listOf("Holiday", "Withdrawals"), rows(notice.findViewById(R.id.rvfundhistory)).map { text(it, R.id.tvtitle) })
    }

    @Test
    fun notificationsShowTheBroadcastsAndASettledWin() {
        val user = loggedIn(newUser())
        // A notification addressed to this user is added straight into server state; it must
        // appear before the seeded broadcast.
        server.state.list("notification").add(JsonObject().apply {
            addProperty("user_id", user.id); addProperty("msg", "You won 90 points"); addProperty("insert_date", "01-01-2024 10:00 AM")
        })
        val screen = launch(Notification::class.java)
        val texts = rows(screen.findViewById(R.id.rvfundhistory)).map { text(it, R.id.tvnumber) }
        assertEquals(listOf("You won 90 points", "Welcome! Results are on the market list."), texts)
        assertFalse(visible(screen.findViewById(R.id.tvdata)))
        // A second Notification screen is handed to refreshFails with its list id.
        refreshFails(launch(Notification::class.java).window.decorView, R.id.rvfundhistory)
    }

    @Test
    fun noNotificationsShowTheEmptyState() {
        // The seeded broadcasts are saved, replaced by an empty array, and restored in finally, so
        // other tests still get the original seed.
        val broadcasts = server.state.seed.get("broadcasts")
        server.state.seed.add("broadcasts", JsonArray())
        try {
            loggedIn(newUser())
            assertTrue(visible(launch(Notification::class.java).findViewById(R.id.tvdata)))
        } finally {
            server.state.seed.add("broadcasts", broadcasts)
        }
    }

    @Test
    fun howToPlayAndEnquiryOpenAndGoBack() {
        for (screen in listOf(Howtoplay::class.java, Enquiry::class.java)) {
            val activity = launch(screen)
            // Each screen's back image must finish its activity.
            activity.findViewById<View>(R.id.imgback).performClick()
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun enquiryMessagesTheAdminsNumberOnWhatsApp() {
        // The admin number is stored under "whatappnumber", and the tap must open a send link
        // built from it.
        context.getSharedPreferences("MyPrf", 0).edit().putString("whatappnumber", "919000000001").commit() // as login saves it
        val enquiry = launch(Enquiry::class.java)
        enquiry.findViewById<View>(R.id.lvwhatapp).performClick()
        assertEquals("https://api.whatsapp.com/send?phone=919000000001", shadowOf(enquiry).nextStartedActivity.dataString)
    }
}
