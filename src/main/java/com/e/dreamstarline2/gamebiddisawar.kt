/*
 * Stages digit bids for one game and sends them to the server as one batch. On creation the
 * activity reads the user id from shared preferences and the game and bid type from the intent,
 * fills the allowed-digit list for that type, then asks the server for the wallet balance, bid
 * limits and dates. Each Next press checks the inputs against those limits and against the wallet
 * left after bids already staged, then merges the bid into bitformModel and recomputes bitbalance
 * and the shown wallet. Submit opens a confirmation dialog that turns the staged list into a JSON
 * request, and a successful reply clears the list and reloads the wallet.
 */
package com.e.dreamstarline2

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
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
import com.e.dreamstarline2.Adapter.Disawarbid1Adapter
import com.e.dreamstarline2.Adapter.DisawarbidAdapter
import com.e.dreamstarline2.Model.disawarbidModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class gamebiddisawar : AppCompatActivity() {
    private var pDialog: ProgressDialog ?=null
    private var userid: String ?=""
    /**
     * Allowed open digits, filled in onCreate from selectlist. Both the first dropdown's
     * suggestions and the Next validation read this list.
     */
    private var paymentname: MutableList<String> = ArrayList()
    /**
     * Backs the close-digit dropdown and the close-digit check in the two-field branch of Next.
     */
    private var paymentnameclose: MutableList<String> = ArrayList()

    /**
     * Bid type taken from the intent extra "id". "1", "3" and "4" choose the digit list, while "6"
     * and "7" choose the open-plus-close path in Next and the adapter mode in the dialog.
     */
    private var  selectlist: String?="0"
    /**
     * Sent as the top-level session of the submit request. Nothing in this class reassigns it, so
     * it stays "Open".
     */
    private var  session: String?="Open"

    private var  gametitle: String?=""
    /**
     * Balance string exactly as the server returned it. It is not lowered by staging, so it acts
     * as the pre-bid balance that the shown wallet is recomputed from and that the dialog shows as
     * "before".
     */
    private var  wallet_amt: String=""
    /**
     * Server date sent as bid_date. It is kept apart from the "date" value shown in edtdate.
     */
    private var  new_date: String=""
    private var gameid: String?=""
    private var  game_status: String ?=""
    private var selectedItem: String = ""
    private var selectedItemclose: String = ""
    /**
     * Staged bids. The adapters get this same list object through the cast, so changes made here
     * are what they display.
     */
    internal var bitformModel: MutableList<disawarbidModel> =  ArrayList()

    private lateinit var closebid: ImageView

    private lateinit var tvwallet: TextView
    private lateinit var btnnext: Button
    private lateinit var btnsubmit: Button
    private lateinit var auto_complete_text_view: AutoCompleteTextView
    private lateinit var autocompleteclose: AutoCompleteTextView
    private lateinit var mainrelay: RelativeLayout
    private lateinit var rlbtn: RelativeLayout
    private lateinit var rlclose: RelativeLayout
    private lateinit var rvadd: RecyclerView
    private lateinit var tvtite: TextView
    private lateinit var tvclose: TextView
    private lateinit var tvopen: TextView
    private lateinit var edtdate: TextView
    private lateinit var imgback: ImageView
    private lateinit var edtdigits: EditText
    private lateinit var edtcode: EditText
    /**
     * Both stay 0 until the server replies. Until then any points above 0 fail the range check,
     * for example 10 > 0.
     */
    private var min_bid_amount = 0
    private var max_bid_amount = 0

    private lateinit var disawarbidAdapter: DisawarbidAdapter
    private var Disawarbid1Adapter: Disawarbid1Adapter?=null

    /**
     * Sum of staged points, kept as a string. It is reset to "0" before each recompute and after a
     * successful submit.
     */
    private var bitbalance = "0"
    /**
     * Wallet minus staged total, recomputed on each Next press. The remove callbacks overwrite it
     * with the restored wallet value.
     */
    private var totalamount = 0


    override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_gamebiddisawar)

        imgback = findViewById(R.id.imgback)
        edtdigits = findViewById(R.id.edtdigits)
        edtdate = findViewById(R.id.edtdate)
        rlbtn = findViewById(R.id.rlbtn)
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

        rvadd.setHasFixedSize(true)

        imgback.setOnClickListener {


            onBackPressed()

        }
        val bidRowView = LayoutInflater.from(this).inflate(R.layout.bitformlist2, null)
        closebid = bidRowView.findViewById(R.id.closebid)
        bidRowView.findViewById<View>(R.id.rl1)
        rvadd.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false));

		// user_id is null when nothing is stored under it, and that value is sent as-is in both
		// requests.
		val preferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
		userid=preferences.getString("user_id",null)
        selectlist= intent.getStringExtra("id")
        gametitle= intent.getStringExtra("title")
        gameid= intent.getStringExtra("gameid")
        game_status= intent.getStringExtra("game_status")

		Log.e("list",userid + gameid )

        // The title text set here is later sent as "pana", so it doubles as the bid-type label in
        // the request.
        if(selectlist=="1"){

            tvtite.text="Left Digit"

            paymentname.add("0")
            paymentname.add("1")
            paymentname.add("2")
            paymentname.add("3")
            paymentname.add("4")
            paymentname.add("5")
            paymentname.add("6")
            paymentname.add("7")
            paymentname.add("8")
            paymentname.add("9")
        }else  if(selectlist=="3"){

            tvtite.text="Right Digit"


            paymentname.add("0")
            paymentname.add("1")
            paymentname.add("2")
            paymentname.add("3")
            paymentname.add("4")
            paymentname.add("5")
            paymentname.add("6")
            paymentname.add("7")
            paymentname.add("8")
            paymentname.add("9")


        }else  if(selectlist=="4"){
            tvtite.text="Jodi Digit"

            // Jodi accepts 100 two-character values, 10 to 99 and then 00 to 09. A single "5"
            // fails validation while "05" passes.
            for (i in 10..99 ){
                paymentname.add(i.toString())

            }
            paymentname.add("00")
            paymentname.add("01")
            paymentname.add("02")
            paymentname.add("03")
            paymentname.add("04")
            paymentname.add("05")
            paymentname.add("06")
            paymentname.add("07")
            paymentname.add("08")
            paymentname.add("09")


        }



        val adapter =
            ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, paymentname)
        auto_complete_text_view.setAdapter<ArrayAdapter<String>>(adapter)
        // With a threshold of 1, suggestions appear after one typed character. Validation reads
        // the field text, so a typed value counts the same as a picked one.
        auto_complete_text_view.setThreshold(1)
        // Set item click listener
        auto_complete_text_view.onItemClickListener =
            AdapterView.OnItemClickListener { _adapterView, _view, i, _l ->
                // Get the selected item
                selectedItem = _adapterView.getItemAtPosition(i).toString()
            }


        val adapter1 =
            ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, paymentnameclose)
        autocompleteclose.setAdapter<ArrayAdapter<String>>(adapter1)
        autocompleteclose.setThreshold(1)
        // Set item click listener
        autocompleteclose.onItemClickListener =
            AdapterView.OnItemClickListener { _adapterView, _view, i, _l ->
                // Get the selected item
                selectedItemclose = _adapterView.getItemAtPosition(i).toString()
            }

        autocompleteclose.setOnDismissListener(AutoCompleteTextView.OnDismissListener {

        })



        // This runs after userid and gameid are read because the request carries both. The bid
        // limits and wallet used by Next come only from its reply.
        apigetcurrentdate()

        btnnext.setOnClickListener {
            // Submit is shown on every Next press, even when validation fails. Its handler still
            // does nothing while the list is empty.
            btnsubmit.visibility = View.VISIBLE
            // Types "6" and "7" require both an open and a close value, and each must be in its
            // own list.
            if(selectlist=="6" || selectlist=="7") {


                val digits = auto_complete_text_view.text.toString().trim()

                Log.e("digits", "            " + digits )


                // Example: wallet "500" with "120" staged gives 380, so a bid of 400 is rejected.
                // If the wallet has not loaded yet, toIntOrNull yields null and the base is 0.
                totalamount = (wallet_amt.toIntOrNull() ?: 0) - bitbalance.toInt()




                if (auto_complete_text_view.text.toString().trim().isEmpty()) {
                    Snackbar.make(mainrelay, "Enter digits", Snackbar.LENGTH_SHORT).show()
                }
                else if (!paymentname.contains(auto_complete_text_view.text.toString().trim())) {

                    Snackbar.make(mainrelay, "Please enter valid digits", Snackbar.LENGTH_SHORT).show()
                }
                else if (autocompleteclose.text.toString().trim().isEmpty()) {
                    Snackbar.make(mainrelay, "Enter close digits", Snackbar.LENGTH_SHORT).show()
                }
                else if (!paymentnameclose.contains(autocompleteclose.text.toString().trim())) {
                    Snackbar.make(mainrelay, "Please enter valid close digits", Snackbar.LENGTH_SHORT).show()
                }

                else if (edtcode.text.isEmpty()) {
                    Snackbar.make(mainrelay, "Enter points", Snackbar.LENGTH_SHORT).show()

                }else if (edtcode.text.toString().toInt()<min_bid_amount || edtcode.text.toString().toInt()>max_bid_amount) {
                    Snackbar.make(mainrelay, "Minimum bid points $min_bid_amount and Maximum bid points $max_bid_amount", Snackbar.LENGTH_SHORT).show()
                }

                else if (edtcode.text.toString().toInt()>totalamount) {
                    Snackbar.make(mainrelay, "Wallet points doesn't has sufficient points.", Snackbar.LENGTH_SHORT).show()
                } else {
                    bitformsangum()
                }






            }else {


                totalamount = (wallet_amt.toIntOrNull() ?: 0) - bitbalance.toInt()

                Log.e("digits", "            " + wallet_amt + "   " + bitbalance + "    " + totalamount)


                if (auto_complete_text_view.text.toString().trim().isEmpty()) {
                    Snackbar.make(mainrelay, "Enter digits", Snackbar.LENGTH_SHORT).show()
                }
                else if (!paymentname.contains(auto_complete_text_view.text.toString().trim())) {

                    Snackbar.make(mainrelay, "Please enter valid digits", Snackbar.LENGTH_SHORT).show()
                } else if (edtcode.text.isEmpty()) {
                    Snackbar.make(mainrelay, "Enter points", Snackbar.LENGTH_SHORT).show()


                } else if (edtcode.text.toString().toInt()<min_bid_amount || edtcode.text.toString().toInt()>max_bid_amount) {
                    Snackbar.make(mainrelay, "Minimum bid points $min_bid_amount and Maximum bid points $max_bid_amount", Snackbar.LENGTH_SHORT).show()
                } else if (edtcode.text.toString().toInt()>totalamount) {
                    Snackbar.make(mainrelay, "Wallet points doesn't has sufficient points.", Snackbar.LENGTH_SHORT).show()
                }  else {


                    bitform()

                }
            }
        }



        btnsubmit.setOnClickListener {


            // The dialog opens only when at least one bid is staged.
            if(bitformModel.size!=0) {

                confirmdailog()

            }







        }


    }


    /**
     * Adds or replaces one open-plus-close bid, recomputes the staged total and shown wallet, and
     * rebuilds the list in adapter mode "2".
     */
    private fun bitformsangum() {

        var match = false
        rlbtn.visibility= View.VISIBLE


        if (bitformModel.size != 0) {

            for (ccc in bitformModel.indices) {


                // A row counts as a match when either entered value equals its open digits. The
                // matched row is rewritten with both values and an empty session, and no new row
                // is added.
                if (bitformModel[ccc].digits == auto_complete_text_view.text.toString().trim() || bitformModel[ccc].digits == autocompleteclose.text.toString().trim()) {

                    bitformModel[ccc].points = edtcode.text.toString().trim()
                    bitformModel[ccc].digits= auto_complete_text_view.text.toString().trim()
                    bitformModel[ccc].digitsclose= autocompleteclose.text.toString().trim()
                    bitformModel[ccc].session= ""
                    match = true


                }
            }
        }

        // A new row gets "1", the shown date, an empty string, the open and close digits and the
        // points, in constructor order.
        if (!match) bitformModel.add(disawarbidModel("1", edtdate.text.toString().trim(), "", auto_complete_text_view.text.toString().trim(), autocompleteclose.text.toString().trim(), edtcode.text.toString().trim()))



        // The total is rebuilt from every row rather than adjusted. Example: rows of 50 and 30
        // give bitbalance "80", and a wallet of 500 then shows 420.
        if (bitformModel.size != 0) {
            bitbalance = "0"
            for (i in bitformModel.indices) {
                bitbalance = (bitbalance.toInt() + bitformModel[i].points.toInt()).toString()
                Log.e("categoryId  ",
                    "screen  1     ${bitbalance.toInt()}      ${bitformModel[i].points.toInt()}")


            }
            val AmtBalance: Int = wallet_amt.toInt() - bitbalance.toInt()
            tvwallet.setText(AmtBalance.toString())


        }

        // Only this path also clears the close field, so both inputs start empty for the next bid.
        edtcode.text.clear()

        auto_complete_text_view.text.clear()
        autocompleteclose.text.clear()
        // A fresh adapter is built on each call, so the click listener below must be attached
        // again each time.
        disawarbidAdapter = DisawarbidAdapter(this, (bitformModel as ArrayList<disawarbidModel>),"2")
        rvadd.adapter=disawarbidAdapter

        disawarbidAdapter.setItemClickListener(object : DisawarbidAdapter.ItemClickListener {
            override fun onItemClick(view: View, points: String) {


                // The row's points are added back to the shown wallet and taken out of bitbalance.
                // With one row left Submit is hidden, and the arithmetic is the same in both
                // branches. Example: shown 420, bitbalance 80, points 30 give 450 and 50.
                if (bitformModel.size==1){
                    btnsubmit.visibility= View.GONE

                    totalamount = tvwallet.text.toString().toInt() + points.toInt()

                    bitbalance=(bitbalance.toInt() - points.toInt()).toString()
                    tvwallet.setText(totalamount.toString())
                }else{
                    totalamount = tvwallet.text.toString().toInt() + points.toInt()

                    bitbalance=(bitbalance.toInt() - points.toInt()).toString()
                    tvwallet.setText(totalamount.toString())
                }

                Log.e("digits  ", "screen  3    ${bitbalance.toInt()}      $totalamount")

            }

        })
    }


    /**
     * Single-field version of bitformsangum. It matches rows by open digits only, leaves the close
     * field untouched and uses adapter mode "1".
     */
    private fun bitform() {

        var match = false
        rlbtn.visibility= View.VISIBLE


        if (bitformModel.size != 0) {

            for (ccc in bitformModel.indices) {


                // A repeated digit replaces the row's points rather than adding to them. For
                // example, staging 5 at 100 and then 5 at 40 leaves one row of 40.
                if (bitformModel[ccc].digits == auto_complete_text_view.text.toString().trim()) {

                    bitformModel[ccc].points = edtcode.text.toString().trim()
                    bitformModel[ccc].digits= auto_complete_text_view.text.toString().trim()
                    match = true


                }
            }
        }

        // The close field's current text is stored even on this path, and it is usually empty for
        // single-digit types.
        if (!match)    bitformModel.add(disawarbidModel("1", edtdate.text.toString().trim(), "",  auto_complete_text_view.text.toString().trim(), autocompleteclose.text.toString().trim(), edtcode.text.toString().trim()))


        // Same recompute as the two-field path: the sum of all rows, with the shown wallet set to
        // the loaded balance minus that sum.
        if (bitformModel.size != 0) {
            bitbalance = "0"

            for (i in bitformModel.indices) {
                bitbalance = (bitbalance.toInt() + bitformModel[i].points.toInt()).toString()
                Log.e("categoryId  ",
                    "screen  1     ${bitbalance.toInt()}      ${bitformModel[i].points.toInt()}")

            }
            val AmtBalance: Int = wallet_amt.toInt() - bitbalance.toInt()
            tvwallet.setText(AmtBalance.toString())

        }

        edtcode.text.clear()
        auto_complete_text_view.text.clear()
        // Mode "1" tells the adapter this is a single-field list.
        disawarbidAdapter = DisawarbidAdapter(this, (bitformModel as ArrayList<disawarbidModel>),"1")
        rvadd.adapter=disawarbidAdapter

        disawarbidAdapter.setItemClickListener(object : DisawarbidAdapter.ItemClickListener {
            // Same restore logic as bitformsangum's listener: points go back to the shown wallet
            // and out of bitbalance.
            override fun onItemClick(view: View, points: String) {

                if (bitformModel.size==1){
                    btnsubmit.visibility= View.GONE

                    totalamount = tvwallet.text.toString().toInt() + points.toInt()

                    bitbalance=(bitbalance.toInt() - points.toInt()).toString()
                    tvwallet.setText(totalamount.toString())
                }else{
                    totalamount = tvwallet.text.toString().toInt() + points.toInt()

                    bitbalance=(bitbalance.toInt() - points.toInt()).toString()
                    tvwallet.setText(totalamount.toString())
                }

                Log.e("digits  ", "screen  3    ${bitbalance.toInt()}      $totalamount")



            }

        })
    }

     /**
      * Loads the wallet, bid limits and dates for this game. Next relies on these values for
      * validation, and a successful submit calls this again to refresh the wallet.
      */
     private fun apigetcurrentdate(){

         if (AppUtils.isNetworkAvalilable(this)) {
             val params = JsonObject()
             params.addProperty("app_key", AppUtils.apiKey)
             params.addProperty("user_id", userid)
             params.addProperty("game_id", gameid)
             Log.e("bbb", params.toString())
             // The call is asynchronous, and Retrofit delivers both callbacks on the Android main
             // thread, so views are updated directly.
             AppUtils.service.apigetcurrentdate(params).enqueue(object : Callback<JsonObject?> {
                 override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                     if (response.isSuccessful()) {
                         Log.e("res", response.toString())

                         // The Gson body is re-parsed as org.json. getString throws if a key is
                         // missing, and toInt throws if a limit is not an integer string.
                         val obj = JSONObject(response.body()!!.toString())
                         wallet_amt = obj.getString("wallet_amt")
                         min_bid_amount = obj.getString("min_bid_amount").toInt()
                         max_bid_amount = obj.getString("max_bid_amount").toInt()
                         edtdate.text = obj.getString("date")
                         new_date =  obj.getString("new_date")
                         tvwallet.text = wallet_amt
                         // The date field is locked once the server date is in place.
                         edtdate.isEnabled=false

                     } else {
                         // For a non-2xx reply, 500 gets its own message and every other code gets
                         // the generic one. Fields keep their previous values.
                         if (response.code() == 500) {
                             Toast.makeText(this@gamebiddisawar, "Internal server error", Toast.LENGTH_SHORT).show()
                         } else {
                             Toast.makeText(this@gamebiddisawar, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                         }
                     }
                 }

                 // Called for transport failures such as no connection, not for error status
                 // codes.
                 override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                     Toast.makeText(this@gamebiddisawar, t.message, Toast.LENGTH_SHORT).show()

                 }
             })


         } else {
             // With no network nothing is fetched, so the wallet stays empty and the limits stay
             // 0.
             Snackbar.make(
                 mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()




         }


    }

    /**
     * Wraps the bid object under "new_result" together with the app key and posts it.
     */
    private fun apisubmitbid(mainObj: JsonObject) {
        if (AppUtils.isNetworkAvalilable(this))
        {


            val params = JsonObject()
            params.addProperty("app_key", AppUtils.apiKey)
            params.add("new_result", mainObj)
            Log.e("internalObject", "      $params")
            AppUtils.service.apidisawarsubmitbid(params).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful()) {
                        val obj = JSONObject(response.body()!!.toString())
                        // status is compared as the string "true".
                        if (obj.getString("status") =="true") {


                            Snackbar.make(mainrelay, obj.getString("msg"),  Snackbar.LENGTH_SHORT).show()

                            // On success the staged list is emptied and shown empty, and Submit is
                            // hidden so the same bids cannot be sent twice. The staged total is
                            // reset and the wallet reloaded.
                            bitformModel.clear()
                            bitbalance = "0"
                            apigetcurrentdate()
                            btnsubmit.visibility= View.GONE
                            disawarbidAdapter = DisawarbidAdapter(this@gamebiddisawar, (bitformModel as ArrayList<disawarbidModel>),"")
                            rvadd.adapter=disawarbidAdapter


                        } else {
                            // When the status is anything but "true", the staged list and wallet
                            // are left as they are so the user can try again.
                            Snackbar.make(mainrelay, obj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }


                    } else {
                        // Server errors leave the staged list intact as well.
                        if (response.code() == 500) {
                            Toast.makeText(this@gamebiddisawar, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@gamebiddisawar, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {

                    Toast.makeText(this@gamebiddisawar, t.message, Toast.LENGTH_SHORT).show()
                }
            })


        } else {
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()


        }

    }

    /**
     * Shows a summary of the staged bids and builds and sends the request on confirm. Cancel only
     * closes the dialog.
     */
    fun confirmdailog() {

        val dialog = Dialog(this)
        val layoutInflaterAndroid = getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        @SuppressLint("InflateParams") val dialogView = layoutInflaterAndroid.inflate(R.layout.dialogbidsubmit, null, false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Background drawable for the dialog's rounded frame, set over the transparent window.
        dialogView.background=resources.getDrawable(R.drawable.roundalert)

        dialog.setContentView(dialogView)
        val tvtotalbids: TextView =dialog.findViewById(R.id.tvtotalbids)
        val tvtotalbidsamount: TextView =dialog.findViewById(R.id.tvtotalbidsamount)
        val tvwalletbefore: TextView =dialog.findViewById(R.id.tvwalletbefore)
        val tvwalletafter: TextView =dialog.findViewById(R.id.tvwalletafter)
        val rvlist: RecyclerView =dialog.findViewById(R.id.rvlist)
        // Example: wallet 500 with bids of 50 and 30 shows 2 bids, total 80, before 500 and after
        // 420. "After" is copied from the shown wallet rather than recomputed.
        tvtotalbids.text =bitformModel.size.toString()
        tvtotalbidsamount.text =bitbalance
        tvwalletbefore.text =wallet_amt
        tvwalletafter.text =tvwallet.text.toString()
        rvlist.setHasFixedSize(true)
        rvlist.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))


        val btncancel: AppCompatButton =dialog.findViewById(R.id.btncancel)
        val btnconfirm: AppCompatButton =dialog.findViewById(R.id.btnconfirm)
        val tvgamename: TextView =dialog.findViewById(R.id.tvgamename)
        tvgamename.text =gametitle
        lateinit var submit: JsonObject

        // The dialog's adapter mode matches the mode used when staging, "2" for the two-field
        // types and "1" otherwise.
        if(selectlist=="6" || selectlist=="7") {

            Disawarbid1Adapter = Disawarbid1Adapter(this, (bitformModel as ArrayList<disawarbidModel>),"2")
            rvlist.adapter = Disawarbid1Adapter


        }else {

            Disawarbid1Adapter = Disawarbid1Adapter(this, (bitformModel as ArrayList<disawarbidModel>),"1")
            rvlist.adapter = Disawarbid1Adapter
        }

        // if button is clicked, close the custom dialog
        btncancel.setOnClickListener {
            dialog.dismiss()
        }



        // The dialog closes first, and the payload is then built from the list as it stands at
        // that moment.
        btnconfirm.setOnClickListener {
            dialog.dismiss()



            val array = JsonArray()
            for (i in bitformModel.indices) {

                val child = JsonObject()
                // Every row is sent with session "Open", together with its open digits, close
                // digits and points as staged.
                child.addProperty("session",   "Open")
                child.addProperty("digits",  bitformModel[i].digits)
                child.addProperty("closedigits",  bitformModel[i].digitsclose)
                child.addProperty("points",  bitformModel[i].points)

                array.add(child)
            }


            // Top-level fields: pana comes from the title label, totalbit from bitbalance, and
            // bid_date from new_date rather than the shown date.
            submit = JsonObject()
            submit.addProperty("user_id",userid)
            submit.addProperty("Gamename",gametitle)
            submit.addProperty("totalbit",bitbalance)
            submit.addProperty("gameid",gameid)
            submit.addProperty("pana",tvtite.text.toString().trim())
            submit.addProperty("bid_date",new_date)
            submit.addProperty("session",session)
            submit.add("result",array)
            // The request is asynchronous. The list is cleared only in the success branch of
            // apisubmitbid's callback.
            apisubmitbid(submit)


            Log.e("submitjsonobject", "submitjsonobject   $submit")
        }

        // Shown after the adapters and click listeners are set, so the summary appears fully
        // populated.
        dialog.show()


    }




}
