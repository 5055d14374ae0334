/*
 * AppUtils.service is this interface's single shared instance, built on AppUtils.retrofit. Its
 * interceptor swaps in the current base URL's scheme, host and port on each request, and its
 * callback executor posts replies to the main looper. Every method but the last sends one
 * JsonObject as the JSON body and gets a JsonObject back, so field names on both sides are matched
 * only at run time.
 */
package com.krys.kotlinamritlife.NetworkCall

import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** The backend's methods: each is POSTed to the path of its own name under the base URL (AppUtils.baseUrl). */
interface ApiService {
    /**
     * Each method returns an unstarted Call: nothing is sent until execute or enqueue runs, and
     * one Call runs only once, so sending again needs clone().
     */
    @POST("apiuserlogin")
    fun apiuserlogin(@Body body: JsonObject): Call<JsonObject>

    @POST("checklogin")
    fun checklogin(@Body body: JsonObject): Call<JsonObject>

    @POST("apiuserregister")
    fun apiuserregister(@Body body: JsonObject): Call<JsonObject>

    /**
     * The two forget methods are separate calls: nothing here ties apiforgetchangepassword to an
     * earlier apiforgetcheckmobile, so any order between them is kept by the caller.
     */
    @POST("apiforgetcheckmobile")
    fun apiforgetcheckmobile(@Body body: JsonObject): Call<JsonObject>

    @POST("apiforgetchangepassword")
    fun apiforgetchangepassword(@Body body: JsonObject): Call<JsonObject>

    @POST("apichangepassword")
    fun apichangepassword(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetprofile")
    fun apigetprofile(@Body body: JsonObject): Call<JsonObject>

    @POST("apiprofileupdate")
    fun apiprofileupdate(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetsliderimages")
    fun apigetsliderimages(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetdashboarddata")
    fun apigetdashboarddata(@Body body: JsonObject): Call<JsonObject>

    @POST("apigettipslist")
    fun apigettipslist(@Body body: JsonObject): Call<JsonObject>

    @POST("apicheckgamesactiveinactive")
    fun apicheckgamesactiveinactive(@Body body: JsonObject): Call<JsonObject>

    /**
     * apicheckgamestatus, apicheckstarlinegamestatus and apicheckdiswargamestatus are three
     * separate paths with one signature; a caller must pick the one that matches its game list.
     */
    @POST("apicheckgamestatus")
    fun apicheckgamestatus(@Body body: JsonObject): Call<JsonObject>

    @POST("apigamerates")
    fun apigamerates(@Body body: JsonObject): Call<JsonObject>

    /**
     * The bid and win histories come in plain, starline and diswar variants on their own paths;
     * because all take and return JsonObject, the compiler does not tell them apart if a caller
     * sends one's body to another.
     */
    @POST("apibidhistorydata")
    fun apibidhistorydata(@Body body: JsonObject): Call<JsonObject>

    @POST("apistarlinebidhistorydata")
    fun apistarlinebidhistorydata(@Body body: JsonObject): Call<JsonObject>

    @POST("apiwininghistorydata")
    fun apiwininghistorydata(@Body body: JsonObject): Call<JsonObject>

    @POST("apistarlinewininghistorydata")
    fun apistarlinewininghistorydata(@Body body: JsonObject): Call<JsonObject>

    @POST("apistarlinegame")
    fun apistarlinegame(@Body body: JsonObject): Call<JsonObject>

    @POST("apistarlinegamerates")
    fun apistarlinegamerates(@Body body: JsonObject): Call<JsonObject>

    @POST("apicheckstarlinegamestatus")
    fun apicheckstarlinegamestatus(@Body body: JsonObject): Call<JsonObject>

    /**
     * Submitting a bid is one POST per game family; the reply is a JsonObject, so a failure the
     * server reports inside a successful reply is visible only in the fields the caller reads.
     */
    @POST("apisubmitbid")
    fun apisubmitbid(@Body body: JsonObject): Call<JsonObject>

    @POST("apistarlinesubmitbid")
    fun apistarlinesubmitbid(@Body body: JsonObject): Call<JsonObject>

    @POST("apidiswargetrates")
    fun apidiswargetrates(@Body body: JsonObject): Call<JsonObject>

    @POST("apidiswargetgames")
    fun apidiswargetgames(@Body body: JsonObject): Call<JsonObject>

    @POST("apicheckdiswargamestatus")
    fun apicheckdiswargamestatus(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetcurrentdate")
    fun apigetcurrentdate(@Body body: JsonObject): Call<JsonObject>

    @POST("apidisawarsubmitbid")
    fun apidisawarsubmitbid(@Body body: JsonObject): Call<JsonObject>

    @POST("apidiswarbidhistory")
    fun apidiswarbidhistory(@Body body: JsonObject): Call<JsonObject>

    @POST("apidiswarwinhistory")
    fun apidiswarwinhistory(@Body body: JsonObject): Call<JsonObject>

    @POST("apiuserwalletbalance")
    fun apiuserwalletbalance(@Body body: JsonObject): Call<JsonObject>

    @POST("apiwallettransactionhistory")
    fun apiwallettransactionhistory(@Body body: JsonObject): Call<JsonObject>

    @POST("apiviewwallettransactionhistory")
    fun apiviewwallettransactionhistory(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetdepositlist")
    fun apigetdepositlist(@Body body: JsonObject): Call<JsonObject>

    @POST("apiaddmoneyviaupi")
    fun apiaddmoneyviaupi(@Body body: JsonObject): Call<JsonObject>

    @POST("apiadminbankdetails")
    fun apiadminbankdetails(@Body body: JsonObject): Call<JsonObject>

    @POST("apilastfundrequestdetail")
    fun apilastfundrequestdetail(@Body body: JsonObject): Call<JsonObject>

    @POST("apifundrequesthistory")
    fun apifundrequesthistory(@Body body: JsonObject): Call<JsonObject>

    @POST("apiuserpaymentmethodlist")
    fun apiuserpaymentmethodlist(@Body body: JsonObject): Call<JsonObject>

    @POST("apiuserwithdrawfundrequest")
    fun apiuserwithdrawfundrequest(@Body body: JsonObject): Call<JsonObject>

    @POST("apiuserwithdrawtransactionhistory")
    fun apiuserwithdrawtransactionhistory(@Body body: JsonObject): Call<JsonObject>

    @POST("apicheckuserfortransferamt")
    fun apicheckuserfortransferamt(@Body body: JsonObject): Call<JsonObject>

    /**
     * apicheckuserfortransferamt and apiusertransferwalletbalance are independent calls; a check
     * made with the first is not carried into the second by anything here.
     */
    @POST("apiusertransferwalletbalance")
    fun apiusertransferwalletbalance(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetuserpaymentdetails")
    fun apigetuserpaymentdetails(@Body body: JsonObject): Call<JsonObject>

    @POST("apiadduserbankdetails")
    fun apiadduserbankdetails(@Body body: JsonObject): Call<JsonObject>

    @POST("apiadduserupidetails")
    fun apiadduserupidetails(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetuseraddress")
    fun apigetuseraddress(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetstate")
    fun apigetstate(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetdistrict")
    fun apigetdistrict(@Body body: JsonObject): Call<JsonObject>

    @POST("apiadduseraddress")
    fun apiadduseraddress(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetcontactdetails")
    fun apigetcontactdetails(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetnotice")
    fun apigetnotice(@Body body: JsonObject): Call<JsonObject>

    @POST("apigetnotification")
    fun apigetnotification(@Body body: JsonObject): Call<JsonObject>

    @POST("apiviewtipsdetails")
    fun apiviewtipsdetails(@Body body: JsonObject): Call<JsonObject>

    @Multipart
    @POST("editfundpayment")
    fun editfundpayment(
        @Part("app_key") app_key: RequestBody,
        @Part("fund_request_id") fundRequestId: RequestBody,
        @Part payment_slip: MultipartBody.Part
    ): Call<JsonObject>
}
