/*
 * Collects bid entries for one game and checks each one against the allowed values, the server's
 * bid limits and the points still free. Each valid entry is staged in bitformModel, and all staged
 * bids go in one confirmed submit. onCreate reads the user and extras, builds the allowed-value
 * lists from the bid code, picks the session and starts apigetcurrentdate; its reply fills the
 * wallet, limits and dates that later checks and the submit depend on. Next validates the entry
 * and calls bitform, which merges it into the staged list and redraws the list through showStaged.
 * Submit opens confirmdailog, whose confirm builds the JSON for apisubmitbid, and a successful
 * submit empties the staging and reloads the wallet.
 */
package com.e.dreamstarline2

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e.dreamstarline2.Adapter.BitForm1Adapter
import com.e.dreamstarline2.Adapter.BitFormAdapter
import com.e.dreamstarline2.Model.BitformModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Main-market bid form, in the flow of gamebiddisawar: load the wallet, limits and bid date, enter
 * a value of the bid type (extra "id", "1".."10") and points, stage, confirm, submit.
 * DashboradFormStarline is the same form for starline markets.
 */
open class DashboradForm : BaseActivity() {
    /**
     * Read from the "user_id" preference and null when that key is absent; it is sent as is in
     * both requests.
     */
    private var userid: String? = ""
    /**
     * Allowed open-side values for the bid code, matched exactly: "5" is not a jodi, and "019" is
     * not a pana because 0 sorts last, as in "190".
     */
    private var paymentname: MutableList<String> = ArrayList()
    /**
     * Allowed close-side values, filled only for the sangam codes "6" and "7" and empty otherwise.
     */
    private var paymentnameclose: MutableList<String> = ArrayList()

    /**
     * Bid code from the "id" extra, "1".."10". It picks the title, the allowed lists, the session
     * rules and the validation path.
     */
    private var selectlist: String? = "1"
    /**
     * Session stamped on each bid staged from now on. onCreate may force it to "Close", and the
     * tabs switch it.
     */
    private var session: String = "Open"
    private var gametitle: String? = ""
    /**
     * Server wallet kept as a string, "0" until apigetcurrentdate answers, and parsed with toInt
     * wherever it is used.
     */
    private var wallet_amt: String = "0"
    /**
     * Bid date from the server's "new_date" and sent as "bid_date". The date shown on screen comes
     * from "date" instead.
     */
    private var new_date: String = ""
    private var gameid: String? = ""
    private var game_status: String? = ""
    private var selectedItem: String = ""
    private var selectedItemclose: String = ""
    /**
     * The staged bids. This same list object is handed to both adapters, so the rows they show are
     * these entries.
     */
    internal var bitformModel: MutableList<BitformModel> = ArrayList()

    private lateinit var tvwallet: TextView
    private lateinit var btnnext: Button
    private lateinit var btnsubmit: Button
    private lateinit var auto_complete_text_view: AutoCompleteTextView
    private lateinit var autocompleteclose: AutoCompleteTextView
    private lateinit var mainrelay: RelativeLayout
    private lateinit var rlclose: RelativeLayout
    private lateinit var rvadd: RecyclerView
    private lateinit var tvtite: TextView
    private lateinit var tvclose: TextView
    private lateinit var tvopen: TextView
    private lateinit var edtdate: TextView
    private lateinit var imgback: ImageView
    private lateinit var edtcode: EditText
    /**
     * Both limits stay 0 until the server replies, so before then any positive points fail the
     * range check.
     */
    private var min_bid_amount = 0
    private var max_bid_amount = 0

    /**
     * Sum of staged points as a string. bitform recomputes it, and each row delete lowers it.
     */
    private var bitbalance = "0"
    /**
     * Points still free, set on every Next tap as wallet less staged: a wallet of 500 with 120
     * staged gives 380.
     */
    private var totalamount = 0

    /** Starline markets have no Open/Close choice. */
    protected open val starline = false

    /**
     * Called by the open item listener with the tapped suggestion's text.
     */
    fun setSelectedItem(item: String) {
        selectedItem = item
    }

    /**
     * Called by the close item listener with the tapped suggestion's text.
     */
    fun setSelectedItemclose(item: String) {
        selectedItemclose = item
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashborad_form)

        imgback = findViewById(R.id.imgback)
        edtdate = findViewById(R.id.edtdate)
        edtcode = findViewById(R.id.edtcode)
        tvtite = findViewById(R.id.tvtite)
        btnsubmit = findViewById(R.id.text3)
        tvwallet = findViewById(R.id.tvwallet)
        tvclose = findViewById(R.id.tvclose)
        rlclose = findViewById(R.id.rlclose)
        tvopen = findViewById(R.id.tvopen)
        autocompleteclose = findViewById(R.id.autocompleteclose)
        auto_complete_text_view = findViewById(R.id.auto_complete_text_view)
        mainrelay = findViewById(R.id.mainrelaygamesbid)
        btnnext = findViewById(R.id.btnnext)
        rvadd = findViewById(R.id.rvadd)
        rvadd.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        imgback.setOnClickListener { onBackPressed() }

        val preferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = preferences.getString("user_id", null)
        // These extras fix the bid code, title, game id and status for the whole life of the
        // screen.
        selectlist = intent.getStringExtra("id")
        gametitle = intent.getStringExtra("title")
        gameid = intent.getStringExtra("gameid")
        game_status = intent.getStringExtra("game_status")
        Log.e("list", userid + gameid)

        // Titles are sent as the bids' pana and read back by the histories.
        tvtite.text = TITLES[(selectlist ?: "1").toInt() - 1]
        // The motor codes 8 to 10 fill no list, because motorPanas checks their digits instead.
        // List sizes are 10 digits, 100 jodis, 120 single, 90 double and 10 triple panas.
        when (selectlist) {
            "1" -> paymentname.addAll(DIGITS)
            "2" -> paymentname.addAll((0..99).map { "%02d".format(it) })
            "3" -> paymentname.addAll(panas(3))
            "4" -> paymentname.addAll(panas(2))
            "5" -> paymentname.addAll(panas(1))
            "6" -> { paymentname.addAll(DIGITS); paymentnameclose.addAll(panas(3) + panas(2) + panas(1)) }
            "7" -> { paymentname.addAll(panas(3) + panas(2) + panas(1)); paymentnameclose.addAll(paymentname) }
        }
        // The close dropdown row is shown only for the two sangams.
        if (!sangam()) rlclose.visibility = View.GONE

        // Jodi and the sangams are played on the open session; once it is over only Close is left.
        if (starline) {
            // Starline hides both tabs, so every starline bid keeps the default "Open".
            tvopen.visibility = View.GONE
            tvclose.visibility = View.GONE
        } else if (selectlist == "2" || sangam()) {
            tvclose.visibility = View.GONE
        } else if (game_status != "1") {
            session = "Close"
            tvopen.visibility = View.GONE
        }
        // Syncs the tab highlight with the session chosen above, before any tap.
        tvopen.isSelected = session == "Open"
        tvclose.isSelected = session == "Close"
        tvopen.setOnClickListener { session = "Open"; tvopen.isSelected = true; tvclose.isSelected = false }
        tvclose.setOnClickListener { session = "Close"; tvclose.isSelected = true; tvopen.isSelected = false }

        auto_complete_text_view.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, paymentname))
        // Suggestions appear after the first typed character.
        auto_complete_text_view.threshold = 1
        autocompleteclose.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, paymentnameclose))
        autocompleteclose.threshold = 1
        // Open to override, so the starline form can install its own listeners; it runs after both
        // adapters are set.
        setDropdownListeners(auto_complete_text_view, autocompleteclose)

        // Runs asynchronously, so the wallet, limits and dates keep their defaults until the reply
        // arrives.
        apigetcurrentdate()

        btnnext.setOnClickListener {
            val digits = auto_complete_text_view.text.toString().trim()
            val close = autocompleteclose.text.toString().trim()
            val points = edtcode.text.toString().trim()
            // A motor bid stages every pana of its kind made from the typed digits.
            val bids = if (motor()) motorPanas(digits) else listOf(digits)
            // The points still free after the staged bids.
            totalamount = wallet_amt.toInt() - bitbalance.toInt()

            // Checks run in this order, and only the first failure is shown.
            if (digits.isEmpty()) {
                Snackbar.make(mainrelay, "Enter digits", Snackbar.LENGTH_SHORT).show()
            } else if (if (motor()) bids.isEmpty() else !paymentname.contains(digits)) {
                Snackbar.make(mainrelay, "Please enter valid digits", Snackbar.LENGTH_SHORT).show()
            } else if (sangam() && close.isEmpty()) {
                Snackbar.make(mainrelay, "Enter close digits", Snackbar.LENGTH_SHORT).show()
            } else if (sangam() && !paymentnameclose.contains(close)) {
                Snackbar.make(mainrelay, "Please enter valid close digits", Snackbar.LENGTH_SHORT).show()
            } else if (points.isEmpty()) {
                Snackbar.make(mainrelay, "Enter points", Snackbar.LENGTH_SHORT).show()
            } else if (points.toInt() < min_bid_amount || points.toInt() > max_bid_amount) {
                Snackbar.make(mainrelay, "Minimum bid points $min_bid_amount and Maximum bid points $max_bid_amount", Snackbar.LENGTH_SHORT).show()
            } else if (points.toInt() * bids.size > totalamount) {
                Snackbar.make(mainrelay, "Wallet points doesn't has sufficient points.", Snackbar.LENGTH_SHORT).show()
            } else {
                bitform(bids, close, points)
            }
        }

        btnsubmit.setOnClickListener {
            // Does nothing while no bid is staged.
            if (bitformModel.size != 0) confirmdailog()
        }
    }

    /**
     * Half sangam ("6") and full sangam ("7") take a second, close value.
     */
    private fun sangam() = selectlist == "6" || selectlist == "7"

    /**
     * The three motor codes, where one typed entry expands into many bids.
     */
    private fun motor() = selectlist == "8" || selectlist == "9" || selectlist == "10"

    /** The panas of the motor code made only from the typed digits (no digit typed twice). */
    private fun motorPanas(digits: String): List<String> {
        // Rejects any non-digit and any repeated digit: "112" has 2 distinct digits in 3
        // characters, so it yields no bids and Next reports invalid digits.
        if (!digits.all { it.isDigit() } || digits.toSet().size != digits.length) return emptyList()
        // DP motor "123" gives the six panas 112, 113, 122, 133, 223 and 233. Code "10" adds
        // single panas and triples such as 111 for each typed digit.
        val kinds = when (selectlist) { "8" -> panas(3); "9" -> panas(2); else -> panas(3) + panas(2) + panas(1) }
        // Keeps only the panas in which every digit is one of the typed digits.
        return kinds.filter { pana -> pana.all { it in digits } }
    }

    /** The open and close dropdowns' item and dismiss listeners. */
    protected open fun setDropdownListeners(open: AutoCompleteTextView, close: AutoCompleteTextView) {
        // Each listener gets a holder wrapping this form, so it can call the form's setters.
        val holder = DashboradFormHolder(this)
        if (sangam()) {
            open.onItemClickListener = SangamOpenItemClickListener(holder)
            close.onItemClickListener = SangamCloseItemClickListener(holder)
            open.setOnDismissListener(SangamOpenDismissListener)
            close.setOnDismissListener(SangamCloseDismissListener)
        } else {
            open.onItemClickListener = OpenItemClickListener(holder)
            close.onItemClickListener = CloseItemClickListener(holder)
            open.setOnDismissListener(OpenDismissListener)
            close.setOnDismissListener(CloseDismissListener)
        }
    }

    /** The confirm dialog's cancel. */
    protected open fun cancelListener(dialog: Dialog): View.OnClickListener = DashboradFormConfirmDialogClick(dialog)

    /**
     * Main-market submit endpoint; the starline form overrides this.
     */
    protected open fun submitCall(params: JsonObject): Call<JsonObject> = AppUtils.service.apisubmitbid(params)

    /**
     * Stages the bids: a staged bid with the same values and session gets the new points, others
     * are appended. The shown wallet is the wallet less every staged point.
     */
    private fun bitform(bids: List<String>, close: String, points: String) {
        // A staged bid with the same values and session has its points replaced, not added:
        // staging "5" Open at 10 and then at 20 leaves one row of 20.
        for (digits in bids) {
            val staged = bitformModel.find { it.digits == digits && it.digitsclose == close && it.session == session }
            if (staged != null) staged.points = points
            else bitformModel.add(BitformModel("1", edtdate.text.toString().trim(), session, digits, close, points))
        }
        // Summed over the whole list again, so replaced points are not counted twice.
        bitbalance = bitformModel.sumOf { it.points.toInt() }.toString()
        tvwallet.text = (wallet_amt.toInt() - bitbalance.toInt()).toString()

        // The inputs are cleared for the next entry, but the selected session tab is kept.
        edtcode.text.clear()
        auto_complete_text_view.text.clear()
        autocompleteclose.text.clear()
        btnsubmit.visibility = View.VISIBLE
        showStaged()
    }

    /** The staging list; deleting a row gives its points back to the shown wallet. */
    private fun showStaged() {
        // The cast hands the adapter this same list, not a copy. The adapter gets "2" for sangams
        // and "1" otherwise.
        val adapter = BitFormAdapter(this, bitformModel as ArrayList<BitformModel>, if (sangam()) "2" else "1")
        adapter.setItemClickListener(object : BitFormAdapter.ItemClickListener {
            override fun onItemClick(view: View, points: String) {
                // When the tapped row is the only staged one, submit is hidden.
                if (bitformModel.size == 1) btnsubmit.visibility = View.GONE
                // Takes the row's points out of both totals. A wallet of 500 with 30 and 20 staged
                // shows 450; deleting the 20 leaves 30 staged and shows 470.
                bitbalance = (bitbalance.toInt() - points.toInt()).toString()
                // Adds to the shown figure instead of recomputing from wallet_amt.
                tvwallet.text = (tvwallet.text.toString().toInt() + points.toInt()).toString()
            }
        })
        rvadd.adapter = adapter
    }

    /** Loads the wallet, bid limits and dates for this user and game. */
    private fun apigetcurrentdate() {
        if (AppUtils.isNetworkAvalilable(this)) {
            // Posts the app key together with the user and game ids.
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.apiKey)
            params.addProperty("user_id", userid)
            params.addProperty("game_id", gameid)
            AppUtils.service.apigetcurrentdate(params).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful()) {
                        // Every key read below must be present and each amount must parse as an
                        // integer, or this handler throws.
                        val obj = JSONObject(response.body()!!.toString())
                        wallet_amt = obj.getString("wallet_amt")
                        min_bid_amount = obj.getString("min_bid_amount").toInt()
                        max_bid_amount = obj.getString("max_bid_amount").toInt()
                        // The display date fills edtdate, which is then locked; new_date is kept
                        // separately for the submit.
                        edtdate.text = obj.getString("date")
                        new_date = obj.getString("new_date")
                        // Staged points are subtracted, so a reload still reflects the bids
                        // already staged.
                        tvwallet.text = (wallet_amt.toInt() - bitbalance.toInt()).toString()
                        edtdate.isEnabled = false
                    } else {
                        // Status 500 and any other unsuccessful code get different toasts, and
                        // every field keeps its earlier value.
                        if (response.code() == 500) {
                            Toast.makeText(this@DashboradForm, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@DashboradForm, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    Toast.makeText(this@DashboradForm, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // Without a network nothing is loaded, and the earlier values stay.
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /** Sends the staged bids wrapped under "new_result" together with the app key. */
    private fun apisubmitbid(mainObj: JsonObject) {
        if (AppUtils.isNetworkAvalilable(this)) {
            // The staged bids travel under "new_result", next to the app key.
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.apiKey)
            params.add("new_result", mainObj)
            Log.e("internalObject", "      $params")
            // submitCall can be overridden, so the subclass reuses this same flow against the
            // starline endpoint.
            submitCall(params).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful()) {
                        val obj = JSONObject(response.body()!!.toString())
                        Snackbar.make(mainrelay, obj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        // On any other status the message is shown and the staged bids stay, ready
                        // for another try.
                        if (obj.getString("status") == "true") {
                            // The bids are placed: the list empties and the wallet is reloaded.
                            bitformModel.clear()
                            bitbalance = "0"
                            btnsubmit.visibility = View.GONE
                            // Rebuilding the adapter over the now empty list clears the rows on
                            // screen.
                            showStaged()
                            // Runs last, after bitbalance is already 0, so the shown wallet
                            // becomes the server's new figure.
                            apigetcurrentdate()
                        }
                    } else {
                        if (response.code() == 500) {
                            Toast.makeText(this@DashboradForm, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@DashboradForm, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Toast.makeText(this@DashboradForm, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /** A read-only summary of the staged bids; they are sent only on confirm. */
    fun confirmdailog() {
        // A fresh dialog is built on each submit tap.
        val dialog = Dialog(this)
        val layoutInflaterAndroid = getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        @SuppressLint("InflateParams") val dialogView = layoutInflaterAndroid.inflate(R.layout.dialogbidsubmit, null, false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialogView.background = resources.getDrawable(R.drawable.roundalert)
        dialog.setContentView(dialogView)

        val rvlist: RecyclerView = dialog.findViewById(R.id.rvlist)
        // The totals come from the current state: bid count, bitbalance, the server wallet and the
        // shown wallet after staging.
        dialog.findViewById<TextView>(R.id.tvtotalbids).text = bitformModel.size.toString()
        dialog.findViewById<TextView>(R.id.tvtotalbidsamount).text = bitbalance
        dialog.findViewById<TextView>(R.id.tvwalletbefore).text = wallet_amt
        dialog.findViewById<TextView>(R.id.tvwalletafter).text = tvwallet.text.toString()
        dialog.findViewById<TextView>(R.id.tvgamename).text = gametitle
        rvlist.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        rvlist.adapter = BitForm1Adapter(this, bitformModel as ArrayList<BitformModel>, if (sangam()) "2" else "1")

        // The cancel listener can be overridden, so the starline form can supply its own.
        dialog.findViewById<AppCompatButton>(R.id.btncancel).setOnClickListener(cancelListener(dialog))
        // Confirm first closes the dialog, then sends one child per staged bid with that bid's own
        // session, digits, close digits and points.
        dialog.findViewById<AppCompatButton>(R.id.btnconfirm).setOnClickListener {
            dialog.dismiss()
            val array = JsonArray()
            for (bid in bitformModel) {
                val child = JsonObject()
                child.addProperty("session", bid.session)
                child.addProperty("digits", bid.digits)
                child.addProperty("closedigits", bid.digitsclose)
                child.addProperty("points", bid.points)
                array.add(child)
            }
            // Top-level fields: the bid title goes as "pana" and new_date as "bid_date". "session"
            // is the tab selected now, which may differ from the sessions of bids staged earlier.
            val submit = JsonObject()
            submit.addProperty("user_id", userid)
            submit.addProperty("Gamename", gametitle)
            submit.addProperty("totalbit", bitbalance)
            submit.addProperty("gameid", gameid)
            submit.addProperty("pana", tvtite.text.toString().trim())
            submit.addProperty("bid_date", new_date)
            submit.addProperty("session", session)
            submit.add("result", array)
            apisubmitbid(submit)
        }
        dialog.show()
    }

    companion object {
        /** Bid types by code "1".."10". */
        val TITLES = listOf("Single Digit", "Jodi Digit", "Single Pana", "Double Pana", "Triple Pana",
            "Half Sangam", "Full Sangam", "SP Motor", "DP Motor", "SP DP TP Motor")
        val DIGITS = (0..9).map { it.toString() }

        /**
         * Panas of three digits with [distinct] different digits (3 single, 2 double, 1 triple),
         * written in ascending order with 0 counted as ten: 123, 128, 190, 100, 000.
         */
        fun panas(distinct: Int): List<String> {
            val list = ArrayList<String>()
            // Keeping a ≤ b ≤ c yields each digit combination once, and counting 0 as 10 puts it
            // last: a=1, b=10, c=10 gives "100".
            for (a in 1..10) for (b in a..10) for (c in b..10)
                // distinct 3 gives 120 panas, 2 gives 90 and 1 gives 10.
                if (setOf(a, b, c).size == distinct) list.add("${a % 10}${b % 10}${c % 10}")
            return list
        }
    }
}
