/*
 * Tests wallet balance and tabs, UPI deposits, payment-slip upload, withdrawals through the
 * security pin, and point transfers. Server effects are either driven through the screens or
 * injected by calling the wallet handlers from walletMethods and server.state.move directly.
 * Results are read back from the User objects and from server.state. type gives a field focus
 * before setting its text, and settle and waitFor let posted work and replies finish between
 * steps. Unlike SupportTest's rows, rows here forces no layout, so it relies on the list already
 * being laid out.
 */
package com.e.dreamstarline2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.e.dreamstarline2.Fragment.AllFragment
import com.e.dreamstarline2.Fragment.InFragment
import com.e.dreamstarline2.Fragment.OutFragment
import com.google.gson.JsonObject
import com.shreyaspatil.easyupipayment.EasyUpiPayment
import com.shreyaspatil.easyupipayment.model.TransactionStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowDialog
import stubserver.Req
import stubserver.approveWithdrawal
import stubserver.User
import stubserver.walletMethods
import java.io.File
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO

class WalletTest : AppTest() {
    /**
     * Fails on !! if the adapter is missing or any row is not bound.
     */
    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }

    private fun amounts(list: RecyclerView) = rows(list).map { it.findViewById<android.widget.TextView>(R.id.tvamount).text.toString() }

    /** Types into [field] as a user does, the field taking the focus (Robolectric's activity keeps its own). */
    private fun type(field: EditText, text: String) {
        shadowOf(field.context as Activity).setCurrentFocus(field)
        field.setText(text)
    }

    /** A paid UPI deposit as AddFunds reports it. */
    private fun deposit(u: User, amount: Int) = walletMethods(server.state).getValue("apiaddmoneyviaupi")(Req(JsonObject().apply {
        addProperty("user_id", u.id); addProperty("amount", amount.toString()); addProperty("txn_id", "TID$amount")
    }))

    @Test
    fun walletShowsBalanceAndTabsAndATransactionsDetails() {
        val u = loggedIn(newUser(wallet = 1000))
        // Records a 50-point bid with game details, which the detail screen shows later.
        server.state.move(u, 50, "2", "Bid Placed", "5", extra = JsonObject().apply {
            addProperty("game_name", "Kalyan"); addProperty("pana", "Single Pana"); addProperty("digits", "123")
        })
        deposit(u, 200)
        val wallet = launch(Wallet::class.java)
        // 1000 starting points, minus the 50 bid, plus the 200 deposit, gives 1150.
        assertEquals("1150 Points", wallet.tvbalance.text.toString())
        assertFalse(visible(wallet.rlpending))
        // single() fails unless exactly one fragment of that type is attached.
        fun <T> tab(type: Class<T>) = wallet.supportFragmentManager.fragments.filterIsInstance(type).single()
        // Newest first: All lists the deposit then the bid, In only the credit.
        assertEquals(listOf("+ 200", "- 50"), amounts(tab(AllFragment::class.java).rvtransaction))
        assertEquals(listOf("+ 200"), amounts(tab(InFragment::class.java).rvtransaction))
        // Paging to item 2 and settling lets the pager create the Out tab before it is looked up.
        wallet.viewPager.currentItem = 2
        settle()
        val out = tab(OutFragment::class.java).rvtransaction
        assertEquals(listOf("- 50"), amounts(out))
        // The row's rl view opens TransactionHistory, which shows the game name and amount
        // recorded by move.
        rows(out)[0].findViewById<View>(R.id.rl).performClick()
        val detail = next(wallet, TransactionHistory::class.java)
        assertEquals("Kalyan", detail.tvgamename.text.toString())
        assertEquals("50 Points", detail.tvamount.text.toString())
    }

    @Test
    fun aRefreshThatCannotReachTheServerStopsItsSpinnerAndLeavesNoStaleRows() {
        // The user gets a payout number before a 600-point request with payment_method "2" is
        // filed against 1200 points, so pending rows exist.
        val u = loggedIn(newUser(wallet = 1000)).apply { details.addProperty("paytm_number", "9123456789") }
        deposit(u, 200)
        walletMethods(server.state).getValue("apiuserwithdrawfundrequest")(Req(JsonObject().apply {
            addProperty("user_id", u.id); addProperty("request_amount", "600"); addProperty("payment_method", "2")
        }))
        val wallet = launch(Wallet::class.java)
        // Every fragment attached before paging gets the refresh check, then the Out tab after
        // paging, then the Withdrawfund list.
        wallet.supportFragmentManager.fragments.forEach { refreshFails(it.requireView(), R.id.rvtransaction) }
        wallet.viewPager.currentItem = 2
        settle()
        refreshFails(wallet.supportFragmentManager.fragments.filterIsInstance<OutFragment>().single().requireView(), R.id.rvtransaction)
        refreshFails(launch(Withdrawfund::class.java).window.decorView, R.id.rvtransaction)
    }

    @Test
    fun leavingTheWalletBeforeItsRepliesDoesNotCrash() {
        loggedIn(newUser(wallet = 1000))
        unanswered {
            val wallet = Robolectric.buildActivity(Wallet::class.java).setup()
            // Two fragments is the count attached before any paging; the activity is then
            // destroyed while its requests are still unanswered.
            waitFor("the tabs") { wallet.get().supportFragmentManager.fragments.size == 2 }
            wallet.pause().stop().destroy()
        }
        // settle runs any late work after destroy, and the test passes by not throwing.
        settle()
    }

    private fun payByUpi(funds: AddFunds) {
        type(funds.edtamount, "500")
        funds.btnnext.performClick()
        settle()
        // btnnext opens a dialog, and its rlhindi view starts the UPI payment; each settle lets
        // the dialog and the payment callback run.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rlhindi).performClick()
        settle()
    }

    @Test
    fun unpaidUpiCreditsNothingAndAPaidOneCreditsTheAmount() {
        val u = loggedIn(newUser())
        val funds = launch(AddFunds::class.java)
        payByUpi(funds)
        // With no outcome set the payment reports "Cancelled by user" and the wallet stays at 0.
        assertEquals("Cancelled by user", lastToast())
        assertEquals(0, u.wallet)
        // Setting nextOutcome to SUCCESS makes the next payment succeed, so 500 is credited and
        // one fund entry has status "1".
        EasyUpiPayment.nextOutcome = TransactionStatus.SUCCESS
        payByUpi(funds)
        assertEquals(500, u.wallet)
        assertEquals(listOf("1"), funds.addfundsmodel.map { it.fund_status })
    }

    @Test
    fun uploadedSlipShowsOnTheFundRequest() {
        val u = loggedIn(newUser())
        // The 500 deposit gives the slip a fund request to attach to.
        deposit(u, 500)
        val funds = launch(AddFunds::class.java)
        funds.findViewById<View>(R.id.btnupload).performClick()
        val pick = shadowOf(funds).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val slip = File(context.filesDir, "slip.jpg").apply { writeText("slip-image") }
        val uri = Uri.parse("content://gallery/images/7")
        // The cursor reports a first row, column 0 for every name and the slip path for every
        // string, so a DATA lookup on the picked uri yields the file.
        shadowOf(context.contentResolver).setCursor(uri, object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getColumnIndex(column: String) = 0
            override fun getString(column: Int) = slip.path
            override fun close() {}
        })
        // The same bytes are also served as the uri's input stream, so reading through the
        // resolver works too.
        shadowOf(context.contentResolver).registerInputStream(uri, slip.inputStream())
        shadowOf(funds).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        settle()
        assertEquals("Payment slip uploaded successfully", snackbar(funds))
        val history = launch(Fundrequesthistory::class.java)
        // The receipt URL must serve back the exact text written to the slip.
        assertEquals("slip-image", URL(history.fundHistoryModel.single().fund_payment_receipt).readText())
    }

    private fun pickMethod(form: Withdrawfund) {
        // Selecting position 1 and settling lets the spinner's selection listener run.
        form.paymentspin.setSelection(1)
        settle()
    }

    @Test
    fun withdrawalThroughThePinHoldsTheAmountAndAWrongPinSendsNothing() {
        val u = loggedIn(newUser(wallet = 1000)).apply { details.addProperty("paytm_number", "9123456789") }
        val form = launch(Withdrawfund::class.java)
        pickMethod(form)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // A fractional amount must be refused with the minimum-points message, while a whole 600
        // moves on to SecurityPin.
        type(form.edtpoints, "600.5")
        form.btnnext.performClick()
        settle()
        assertEquals("Minimum Points must be greater then 500", snackbar(form))
        type(form.edtpoints, "600")
        form.btnnext.performClick()
        settle()
        val pin = next(form, SecurityPin::class.java)
        type(pin.edtpin, "9999")
        pin.btnsubmit.performClick()
        settle()
        assertEquals("Wrong security pin", snackbar(pin))
        // A wrong pin must leave the server with no withdrawal.
        assertTrue(server.state.list("withdrawals").isEmpty())
        type(pin.edtpin, "1234")
        pin.btnsubmit.performClick()
        val back = next(pin, Withdrawfund::class.java)
        assertEquals("Your withdrawal request of 600 points has been sent", snackbar(back))
        // Status "0" marks the request as pending; a second request while it is pending must be
        // refused.
        assertEquals(listOf("0"), back.withdrawTransactionModel.map { it.request_status })
        pickMethod(back)
        type(back.edtpoints, "500")
        back.btnnext.performClick()
        settle()
        assertEquals("your request is already pending.", snackbar(back))
        val wallet = launch(Wallet::class.java)
        // 1000 minus the 600 held gives 400, and the 600 shows as pending.
        assertEquals("400 Points", wallet.tvbalance.text.toString())
        assertEquals("600 Points", wallet.tvpendingbalance.text.toString())
        // Once the withdrawal is approved, tapping the row's status opens a receipt URL that
        // ImageIO must decode; read returns null for anything it cannot decode.
        approveWithdrawal(server.state, server.state.list("withdrawals").single())
        val paid = launch(Withdrawfund::class.java)
        paid.rvtransaction.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvstatus).performClick()
        val receipt = next(paid, WebviewWithdrawFund::class.java)
        assertNotNull(ImageIO.read(URL(receipt.charturl)))
        val paidWallet = launch(Wallet::class.java)
        rows(paidWallet.supportFragmentManager.fragments.filterIsInstance<AllFragment>().single().rvtransaction)[0]
            .findViewById<View>(R.id.rl).performClick()
        val detail = next(paidWallet, TransactionHistory::class.java)
        // The receipt image loads asynchronously, so the test waits for a drawable.
        waitFor("receipt image") { detail.imgreciept.drawable != null }
    }

    private fun transfer(to: String, points: String): TransferPoints {
        val screen = launch(TransferPoints::class.java)
        type(screen.edtphone1, to)
        // Settling after the recipient's mobile lets the name lookup finish before points are
        // typed.
        settle()
        type(screen.edtpoints, points)
        screen.btnnext.performClick()
        settle()
        return screen
    }

    @Test
    fun transferMovesPointsBetweenTwoUsers() {
        val from = loggedIn(newUser("9000000001", wallet = 1000))
        val to = newUser("9000000002")
        val screen = transfer(to.mobile, "300")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edtnote).setText("rent")
        // Confirming with a note moves 300 points: the sender drops from 1000 to 700 and the
        // recipient rises from 0 to 300.
        dialog.findViewById<View>(R.id.btnconfirm).performClick()
        settle()
        assertEquals("300 points sent to Test User", snackbar(screen))
        assertEquals(700 to 300, from.wallet to to.wallet)
        // Switching to the recipient shows the transfer as a single credit in the In tab.
        loggedIn(to)
        val wallet = launch(Wallet::class.java)
        assertEquals(listOf("+ 300"), amounts(wallet.supportFragmentManager.fragments.filterIsInstance<InFragment>().single().rvtransaction))
    }

    @Test
    fun transferToAnUnknownNumberIsRefused() {
        val from = loggedIn(newUser(wallet = 1000))
        val screen = transfer("9000000009", "300")
        // The lookup of an unknown number writes its message into tvname, the press is refused,
        // and the sender keeps 1000 points.
        assertEquals("User not registered", screen.tvname.text.toString())
        assertEquals("User Not Register", snackbar(screen))
        assertEquals(1000, from.wallet)
        type(screen.edtphone1, newUser("9000000003").mobile)
        settle()
        // The last number is typed without settling, and btnnext is clicked before settle; the
        // latest dialog must have no confirm button, so no transfer confirmation opened.
        type(screen.edtphone1, "9000000008")
        screen.btnnext.performClick()
        assertNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnconfirm))
        settle()
    }
}
