/*
 * Shows and saves the user's address: flat number, two address lines, pin code, and a state and
 * district chosen from lists the server supplies. On create, it loads the saved address, and that
 * response starts the state list load. Choosing a state, by hand or by preselection, loads that
 * state's districts, and the submit button checks the form and posts it. Each spinner is backed by
 * a pair of parallel id and name lists whose index 0 is a "0" placeholder. The ids and names kept
 * from the saved address decide which entries are preselected, and every request shows the shared
 * progress dialog and dismisses it on each outcome.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen-level state lives in these fields, so each network callback reads and writes the same
 * lists and selections that the spinner listeners and the submit button use.
 */
class ManageAddress : BaseActivity() {
    /**
     * Shared by all four requests: each one shows it before enqueuing, and each response, failure
     * or offline branch dismisses it.
     */
    lateinit var pDialog: ProgressDialog
    lateinit var tvdistict: TextView
    lateinit var rldistict: RelativeLayout
    lateinit var imgback: ImageView
    lateinit var statespin: Spinner
    lateinit var distictspin: Spinner
    lateinit var edtflat: EditText
    lateinit var edtaddress1: EditText
    lateinit var edtaddress2: EditText
    lateinit var edtpincode: EditText
    lateinit var rlbtn: Button
    lateinit var mainrelay: RelativeLayout
    /**
     * Parallel lists: stateid[i] is the id of the state shown as statename[i], and index 0 holds
     * the "0" / "Select State" placeholder once apigetstate has filled them.
     */
    internal var stateid: MutableList<String> = ArrayList()
    internal var statename: MutableList<String> = ArrayList()
    /**
     * Same pairing for districts; apigetdistrict clears and refills both lists each time a state
     * is chosen.
     */
    internal var distictid: MutableList<String> = ArrayList()
    internal var distictname: MutableList<String> = ArrayList()
    /**
     * These stay "0" (nothing chosen) until a spinner reports a selection, and then hold the id
     * at the chosen position.
     */
    var selectstateid: String? ="0"
    var selectdistictid: String? ="0"
    /**
     * Read from shared preferences in onCreate and sent as user_id when loading and saving; it is
     * null if no user id was stored.
     */
    var userid: String? =""
    /**
     * The names and ids below come from the saved address and are used only to preselect spinner
     * entries; with no saved address they keep these defaults, which match the placeholder rows.
     */
    var district_name: String? ="Select District"
    var state_name:String? ="Select State"
    /**
     * Held as Int because the preselection loops compare them with each list id parsed by toInt().
     */
    var district_id: Int? =0
    var state_id: Int? =0

    /**
     * Binds views, reads the user id, starts the address load, wires both spinners and the submit
     * button, and then focuses the flat field with the keyboard shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_address)
        mainrelay=findViewById(R.id.mainrelay)
        tvdistict=findViewById(R.id.tvdistict)
        rldistict=findViewById(R.id.rldistict)
        statespin=findViewById(R.id.statespin)
        distictspin=findViewById(R.id.distictspin)
        edtflat=findViewById(R.id.edtflat)
        edtaddress1=findViewById(R.id.edtaddress1)
        edtaddress2=findViewById(R.id.edtaddress2)
        edtpincode=findViewById(R.id.edtpincode)
        rlbtn=findViewById(R.id.text3)
        // The user id must already be in this private preferences file; every request then carries
        // whatever value is read here.
        val sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)
        // The dialog is built once and dismissed right away, so later requests only need show()
        // and dismiss() on the same instance.
        pDialog = Progressbar.progressDialog(this@ManageAddress)
        pDialog.dismiss()
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        // This is enqueued before the listeners below are set, but its callback runs later on the
        // main thread, so the listeners are in place by the time the adapters are set.
        apigetuseraddress()
        // The spinner calls this for the initial position after an adapter is set, and again after
        // each setSelection or pick by the user.
        statespin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The position indexes stateid directly, which works only because stateid and
                // statename were filled in the same order with the placeholder added to both at
                // index 0.
                selectstateid=stateid[position]
                // The placeholder hides the district label and row, so a district can only be
                // picked after a real state.
                if(selectstateid.equals("0")) {
                    tvdistict.visibility=View.GONE
                    rldistict.visibility=View.GONE
                }else{
                    // Each real state choice reloads the district list; for example, choosing the
                    // state with id "9" posts state_id "9".
                    apigetdistrict(selectstateid!!)
                    tvdistict.visibility=View.VISIBLE
                    rldistict.visibility=View.VISIBLE
                }
            }
        }

        // Records the district id at the chosen position, which the submit check and the save
        // request read.
        distictspin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Index 0 gives "0", which the submit button treats as no district chosen.
                selectdistictid=distictid[position]
                if(selectdistictid.equals("0")) {

                }else{

                }
            }
        }
        // Focus goes to the first field so the keyboard, if shown, types into it.
        edtflat.requestFocus()
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        imm.showSoftInput(edtflat, InputMethodManager.SHOW_IMPLICIT)
        // The keyboard is hidden before any message, so the Snackbar is not covered by it.
        rlbtn.setOnClickListener {
            hideKeyboard()
            // Checks run in field order and only the first failure is shown; only empty text
            // fails, so a field holding just spaces passes.
            if (edtflat.getText().length == 0) {
                Snackbar.make(mainrelay, "Please enter your flat number", Snackbar.LENGTH_SHORT).show()
            } else if (edtaddress1.getText().length == 0) {
                Snackbar.make(mainrelay, "Please enter your address line 1", Snackbar.LENGTH_SHORT).show()
            } else if (edtaddress2.getText().length == 0) {
                Snackbar.make(mainrelay, "Please select your address line 2", Snackbar.LENGTH_SHORT).show()
            } else if (edtpincode.getText().length == 0) {
                Snackbar.make(mainrelay, "Please select your pin code", Snackbar.LENGTH_SHORT).show()
            } else if (selectstateid.equals("0")) {
                Snackbar.make(mainrelay, "Please select your state", Snackbar.LENGTH_SHORT).show()
            } else if (selectdistictid.equals("0")) {
                Snackbar.make(mainrelay, "Please select your distict", Snackbar.LENGTH_SHORT).show()
            } else {
               // Reached only when all six checks pass.
               apiadduseraddress()



            }
        }

    }

    /**
     * Hides the soft keyboard for whichever view currently has focus.
     */
    private fun hideKeyboard() {
        // With no focused view the token is null and nothing is hidden.
        val imm = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.hideSoftInputFromWindow(this.currentFocus?.windowToken, 0)
    }
    /**
     * Posts the whole form with the chosen state and district ids; the screen stays open
     * afterwards and only shows the result.
     */
    fun apiadduseraddress(){
        if(AppUtils.isNetworkAvalilable(this@ManageAddress)){
            pDialog.show()
            // The field keys are the ones the server expects, spelling included; renaming them
            // changes the request.
            val internalObject=JsonObject()
            internalObject.addProperty("app_key",AppUtils.getApiKey())
            internalObject.addProperty("user_id",userid)
            internalObject.addProperty("state_id",selectstateid)
            internalObject.addProperty("district_id",selectdistictid)
            internalObject.addProperty("flat_ploat_no",edtflat.text.toString())
            internalObject.addProperty("address_lane_1",edtaddress1.text.toString())
            internalObject.addProperty("address_lane_2",edtaddress2.text.toString())
            internalObject.addProperty("pin_code",edtpincode.text.toString())
            internalObject.addProperty("area","")
            // The call is enqueued, so the result arrives in the callback below and this method
            // returns at once.
            val call = AppUtils.getService().apiadduseraddress(internalObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // A 2xx response is assumed to have a body, because the !! throws if it is
                    // null.
                    if (response.isSuccessful) {
                        val jsonResponse = response.body()!!.toString()
                        val jsonObject1 = JSONObject(jsonResponse)
                        pDialog.dismiss()
                        // The status field is read as text, so both a JSON boolean true and the
                        // string "true" count as success; either way the server's msg is shown.
                        if (jsonObject1.getString("status").equals("true")) {
                            Snackbar.make(mainrelay, jsonObject1.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        } else {
                            Snackbar.make(mainrelay, jsonObject1.getString("msg"), Snackbar.LENGTH_SHORT).show()

                        }
                    } else {
                        pDialog.dismiss()
                        // Non-2xx responses end here: 500 gets its own message and any other code
                        // gets the general one.
                        if (response.code() == 500) {
                            Toast.makeText(this@ManageAddress, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@ManageAddress,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT)
                                .show()

                        }
                    }
                }

                // Network or parsing failures from Retrofit show the throwable's message.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@ManageAddress,t.message,Toast.LENGTH_SHORT).show()
                }
            })

        }else {
            // Offline, no request is made and the dialog, never shown here, is dismissed anyway.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Loads the saved address, fills the text fields and the saved state and district, and then
     * starts the state list load.
     */
    fun apigetuseraddress(){
        if(AppUtils.isNetworkAvalilable(this@ManageAddress)){
            pDialog.show()
            val internalObject=JsonObject()
            internalObject.addProperty("app_key",AppUtils.getApiKey())
            internalObject.addProperty("user_id",userid)
            val call = AppUtils.getService().apigetuseraddress(internalObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val jsonResponse = response.body()!!.toString()
                        val jsonObject1 = JSONObject(jsonResponse)
                        Log.e("internalObject","              "+jsonObject1.toString())
                        pDialog.dismiss()
                        // Only a true status fills the fields; otherwise the states are still
                        // loaded so the user can enter a new address, and the server's msg is
                        // shown.
                        if (jsonObject1.getString("status").equals("true")) {
                            val jarrdata = jsonObject1.getJSONArray("user_address")
                            // Each entry overwrites the same fields, so with several saved
                            // addresses the last one stays on screen; apigetstate is started once
                            // per entry.
                            for (j in 0..jarrdata.length() - 1) {
                                val jobjjobData = jarrdata.getJSONObject(j)
                                state_id=jobjjobData.getString("state_id").toInt()
                                state_name=jobjjobData.getString("state_name")
                                district_id=jobjjobData.getString("district_id").toInt()
                                district_name=jobjjobData.getString("district_name")
                                edtaddress2.setText(jobjjobData.getString("address_lane_2"))
                                edtaddress1.setText(jobjjobData.getString("address_lane_1"))
                                edtpincode.setText(jobjjobData.getString("pin_code"))
                                edtflat.setText(jobjjobData.getString("flat_ploat_no"))
                                // Started after state_id and state_name are set, so its
                                // preselection loop can find the saved state.
                                apigetstate()
                            }
                        } else {
                            // Here state_id and state_name keep their defaults, so the state
                            // spinner ends on the placeholder.
                            apigetstate()
                            Snackbar.make(mainrelay, jsonObject1.getString("msg"), Snackbar.LENGTH_SHORT).show()

                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@ManageAddress, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@ManageAddress,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT)
                                .show()

                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@ManageAddress,t.message,Toast.LENGTH_SHORT).show()
                }
            })

        }else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Fetches all states, rebuilds the state spinner with a placeholder first, and selects the
     * saved state, which in turn starts the district load through the listener.
     */
    fun apigetstate(){
        if(AppUtils.isNetworkAvalilable(this@ManageAddress)){
            pDialog.show()
            val internalObject=JsonObject()
            internalObject.addProperty("app_key",AppUtils.getApiKey())
            val call = AppUtils.getService().apigetstate(internalObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val jsonResponse = response.body()!!.toString()
                        val jsonObject1 = JSONObject(jsonResponse)
                        pDialog.dismiss()
                        // Both lists are cleared before refilling, so a repeat call does not
                        // append duplicates.
                        val jarrdata = jsonObject1.getJSONArray("states")
                        statename.clear()
                        stateid.clear()
                        for (j in 0..jarrdata.length() - 1) {
                            val jobjjobData = jarrdata.getJSONObject(j)
                            statename.add(jobjjobData.getString("state_name"))
                            stateid.add(jobjjobData.getString("state_id"))
                        }
                        // The placeholder goes in after the loop so both lists shift together; for
                        // example, states 7 "A" and 9 "B" give stateid ["0","7","9"] and statename
                        // ["Select State","A","B"].
                        stateid.add(0,"0")
                        statename.add(0,"Select State")
                        // The adapter wraps statename itself, so positions in the spinner line up
                        // with indexes in stateid.
                        val stateAdapter:ArrayAdapter<String> = object : ArrayAdapter<String>(this@ManageAddress,R.layout.spiner_row1,statename) {
                            // the first entry is only a placeholder and cannot be picked
                            override fun isEnabled(position:Int):Boolean
                            {

                                return if (position == 0){
                                    false
                                }else{
                                    true
                                }
                            }

                            // Greys the placeholder row in the drop-down to show it cannot be
                            // picked, and draws all other rows in black.
                            override fun getDropDownView(position:Int, convertView:View?, parent:ViewGroup):View
                            {
                                val view = super.getDropDownView(position, convertView, parent)
                                val tv = view as TextView
                                if (position == 0){
                                    tv.setTextColor(Color.GRAY)
                                }
                                else {

                                    tv.setTextColor(Color.BLACK)
                                }
                                return view
                            }
                        }
                        // The closed spinner uses spiner_row1, while the open list uses the
                        // platform drop-down row.
                        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        statespin.adapter=stateAdapter
                        // Every id must parse as an integer, or toInt throws. With state_id 9 and
                        // the example lists, p = 2 matches and getPosition("B") gives 2. With no
                        // saved address, state_id is 0 and matches the placeholder, so position 0
                        // is selected.
                        for (p in 0 until stateid.size) {
                            var selectid=  stateid.get(p).toInt()
                            if(state_id!=null){
                                if(selectid==state_id){
                                    Log.e("selectid","selectid2:" + selectid);
                                    Log.e("selectid","selectid1:" + state_name);
                                    // The position comes from the name, not from p, so if two
                                    // states share a name the first one is chosen.
                                    val spinnerPosition = stateAdapter.getPosition(state_name.toString())
                                    Log.e("cuisines","foodcatspin:  " + spinnerPosition);
                                    statespin.setSelection(spinnerPosition)
                                }
                            }

                        }

                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@ManageAddress, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@ManageAddress,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT)
                                .show()

                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@ManageAddress,t.message,Toast.LENGTH_SHORT).show()
                }
            })

        }else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Fetches the districts of one state, rebuilds the district spinner with a placeholder first,
     * and preselects the saved district the same way apigetstate does.
     */
    fun apigetdistrict(stateId: String){
        // Cleared before the network check, so the lists are emptied even when offline.
        distictid.clear()
        distictname.clear()
        if(AppUtils.isNetworkAvalilable(this@ManageAddress)){
            pDialog.show()
            val internalObject=JsonObject()
            internalObject.addProperty("app_key",AppUtils.getApiKey())
            internalObject.addProperty("state_id",stateId)
            val call = AppUtils.getService().apigetdistrict(internalObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val jsonResponse = response.body()!!.toString()
                        val jsonObject1 = JSONObject(jsonResponse)
                        pDialog.dismiss()
                        // The response's array key is "district"; each entry adds a name and an id
                        // in matching order.
                        val jarrdata = jsonObject1.getJSONArray("district")
                        for (j in 0..jarrdata.length() - 1) {
                            val jobjjobData = jarrdata.getJSONObject(j)
                            distictname.add(jobjjobData.getString("district_name"))
                            distictid.add(jobjjobData.getString("district_id"))
                        }
                        // After this, distictid[0] is "0", so the district listener reports no
                        // choice for the placeholder.
                        distictid.add(0,"0")
                        distictname.add(0,"Select District")
                        val districtAdapter:ArrayAdapter<String> = object : ArrayAdapter<String>(this@ManageAddress,R.layout.spiner_row1,distictname) {
                            // the first entry is only a placeholder and cannot be picked
                            override fun isEnabled(position:Int):Boolean
                            {

                                return if (position == 0){
                                    false
                                }else{
                                    true
                                }
                            }

                            override fun getDropDownView(position:Int, convertView:View?, parent:ViewGroup):View
                            {
                                val view = super.getDropDownView(position, convertView, parent)
                                val tv = view as TextView
                                if (position == 0){
                                    tv.setTextColor(Color.GRAY)
                                }
                                else {

                                    tv.setTextColor(Color.BLACK)
                                }
                                return view
                            }
                        }
                        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        distictspin.adapter=districtAdapter
                        // With the default district_id 0, the placeholder matches, so a newly
                        // chosen state starts on "Select District" unless the saved district
                        // appears in the list.
                        for (p in 0 until distictid.size) {
                            var selectid=  distictid.get(p).toInt()
                            if(district_id!=null){
                                if(selectid==district_id){
                                    Log.e("selectid","selectid2:" + selectid);
                                    Log.e("selectid","selectid1:" + district_name);
                                    // The saved district name is matched against the fresh list,
                                    // so it is selected only if the server returns that exact name
                                    // for this state.
                                    val spinnerPosition = districtAdapter.getPosition(district_name.toString())
                                    Log.e("cuisines","foodcatspin:  " + spinnerPosition);
                                    distictspin.setSelection(spinnerPosition)
                                }
                            }

                        }

                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@ManageAddress, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@ManageAddress,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT)
                                .show()

                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@ManageAddress,t.message,Toast.LENGTH_SHORT).show()
                }
            })

        }else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }


}
