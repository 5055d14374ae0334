/*
 * Drives the main dashboard screen: it binds the toolbar, wallet and game tiles, the navigation
 * drawer header and a floating action menu, and routes taps to other activities. onCreate reads
 * the user id, name, mobile number and push player id from the "MyPrf" preferences, and userid and
 * player_id are later sent with each dashboard request. The banner slider loads once from
 * onCreate, while onResume and pull-to-refresh each reload dashboard data through
 * AppUtils.service, with the shared pDialog shown when a request starts. The update prompt text,
 * contact number and share text live in public fields that showUpdateDialog, whatappcall,
 * callPhoneNumber and the share row read at the moment they run.
 */
package com.e.dreamstarline2

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamstarline2.Adapter.FAQRecyclertestAdapter
import com.e.dreamstarline2.Adapter.MainSliderAdapter
import com.e.dreamstarline2.Model.CategoryModel
import com.e.dreamstarline2.Model.DarwerListCourse
import com.e.dreamstarline2.Model.HomeModel
import com.e.dreamstarline2.Model.PaperCategoryModel
import com.e.dreamstarline2.Utitly.App
import com.e.dreamstarline2.Utitly.PicassoImageLoadingService
import com.github.aakira.expandablelayout.Utils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils
import com.onesignal.OSPermissionSubscriptionState
import com.onesignal.OneSignal

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ss.com.bannerslider.Slider
import ss.com.bannerslider.event.OnSlideClickListener

/**
 * Also acts as the drawer's menu listener: onCreate registers this activity with
 * setNavigationItemSelectedListener, and menu clicks arrive in onNavigationItemSelected.
 */
class Home : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {


    internal var transferpointsstatus = ""
    /**
     * Logged-in user's id from preference key user_id, or null when that key is absent; sent as
     * user_id in the dashboard and tips requests.
     */
    var userid: String? = ""
    var mobile: String? = ""
    var username: String? = ""
    var categoryresponse: String? = ""
    internal lateinit var tvwallet: TextView
    val categorymodel = ArrayList<CategoryModel>()
    internal lateinit var drawerLayout: DrawerLayout
    /**
     * Expandable groups shown by the drawer's recyclerviewcourse; onCreate fills it with exactly
     * two entries, the wallet group first and the bank group second.
     */
    internal val drawerGroups: MutableList<DarwerListCourse> = ArrayList()
    /**
     * Names that drive the drawer-building loop; any entry other than "My Wallet" produces the
     * bank group.
     */
    private var arraylistname: MutableList<String> = ArrayList()
    private lateinit var navHeader: View
    private lateinit var tvlogout: TextView
    private lateinit var tvchangepssword: TextView
    private lateinit var tvmyprofile: TextView
    private lateinit var tvmobile: TextView
    internal lateinit var tvplay: TextView
    internal lateinit var tvnotices: TextView
    private lateinit var tvnotification: TextView
    internal lateinit var tvrates: TextView
    private lateinit var tvratespp: TextView
    private lateinit var tvshare: TextView
    private lateinit var tvusername: TextView
    internal lateinit var rvfundhistory: RecyclerView
    internal lateinit var recyclerviewcourse: RecyclerView
    private lateinit var sliderr: Slider
    /**
     * Banner image URLs from the slider response; emptied at the start of each apigetsliderimages
     * call and handed to MainSliderAdapter in setupViews.
     */
    private lateinit var imagelist: ArrayList<String>
    private lateinit var imgback: ImageView
    private lateinit var imgnoti: ImageView
    internal lateinit var imgmore: ImageView
    /**
     * One progress dialog shared by every request method in this class; each shows it when a
     * request starts and dismisses it on the offline branch.
     */
    internal lateinit var pDialog: ProgressDialog
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var lvwhatapp: LinearLayout
    private lateinit var lvmobile: LinearLayout
    private lateinit var lvcontactus: LinearLayout
    private lateinit var lvequiery: LinearLayout
    /**
     * Created empty in onCreate so that onResume and the refresh listener can dismiss it before
     * any prompt exists; showUpdateDialog swaps in a new instance each time it runs.
     */
    private lateinit var updateDialog: Dialog
    private lateinit var fabCloseAnimation: Animation
    private lateinit var fabOpenAnimation: Animation
    /**
     * Toggle state for the floating menu; only expandFabMenu and collapseFabMenu change it, and
     * the base button's listener reads it to pick one of them.
     */
    private var isFabMenuOpen = false
    private lateinit var btnUpdate: Button
    private lateinit var tvSkip: TextView
    private lateinit var message: TextView
    internal lateinit var rlwallet: RelativeLayout
    internal lateinit var rlstarline: RelativeLayout
    internal lateinit var rldesawar: RelativeLayout
    internal lateinit var imgRates: ImageView
    internal lateinit var imgHistory: ImageView
    internal lateinit var imgPlay: ImageView
    internal lateinit var imgNotices: ImageView
    internal lateinit var tvbidhistory: TextView
    lateinit var baseFloatingActionButton: FloatingActionButton
    lateinit var createFab: FloatingActionButton
    lateinit var shareFab: FloatingActionButton
    internal lateinit var transferbutton: FloatingActionButton
    internal lateinit var addimg: ImageView
    lateinit var createLayout: LinearLayout
    lateinit var shareLayout: LinearLayout
    internal lateinit var lvwhataap: LinearLayout
    lateinit var shareLabelTextView: TextView
    lateinit var createLabelTextView: TextView
    internal lateinit var tvwhatappmobile: TextView
    internal lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    internal var arraylistresult: List<String> = ArrayList()
    /**
     * Emptied at the start of each apigetdashboarddata call; it is public, so
     * HomeDashboardCallback, which receives this activity, can reach it.
     */
    val homeModel = ArrayList<HomeModel>()
    /**
     * Emptied at the start of each apigetfakedata call, before HomeFakeDataCallback is enqueued
     * with this activity.
     */
    val paperCategoryModel = ArrayList<PaperCategoryModel>()
    var wallet_amt: String? = ""
    /**
     * Number used by whatappcall and callPhoneNumber; within this class only its empty initializer
     * sets it, so until code holding this activity assigns it, both build targets with an empty
     * number.
     */
    var mobile_no: String? = ""
    var rvstatus: String? = ""
    /**
     * Text the drawer share row sends as EXTRA_TEXT; this class never assigns it after the
     * initializer.
     */
    var share_msg: String? = ""
    /**
     * URI the rate-app row opens with ACTION_VIEW.
     */
    var app_link: String? = ""
    var currentVersion = ""
    var currentVersionNumber = 0.0
    var user_current_version = ""
    /**
     * Minimum version text that showUpdateDialog compares with currentVersion; it must parse as a
     * Double by the time that method runs.
     */
    var user_minimum_version = ""
    var minimumVersionNumber = 0.0


    var pop_status = ""
    /**
     * Message, target URI and button label for the update prompt; showUpdateDialog copies them
     * into a newly built dialog each time it runs.
     */
    var updateMessage = ""
    var link = ""
    var link_btn_text = ""
    var action_type = ""
    var action_btn_text = ""
    var app_date = ""
    /**
     * OneSignal user id: read from preferences, fetched from OneSignal when absent there, and sent
     * with the dashboard request.
     */
    private var player_id: String? = ""


    /**
     * Refreshed from preference key countdown on each onResume; null when that key is missing.
     */
    var countdown: String? = "0"


    /**
     * Binds all views, wires every click target, builds the drawer groups and starts the first
     * slider request. Dashboard data is not fetched here because onResume, which always follows
     * onCreate, does that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        tvwallet = findViewById(R.id.tvwallet)
        rlstarline = findViewById(R.id.rlstarline)
        rldesawar = findViewById(R.id.rldesawar)
        updateDialog = Dialog(this@Home)
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        mSwipeRefreshLayout.isRefreshing = false

        createFab = findViewById(R.id.createFab)
        addimg = findViewById(R.id.addimg)
        createLayout = findViewById(R.id.createLayout)
        shareLabelTextView = findViewById(R.id.shareLabelTextView)
        shareLayout = findViewById(R.id.shareLayout)
        shareFab = findViewById(R.id.shareFab)
        createLabelTextView = findViewById(R.id.createLabelTextView)
        baseFloatingActionButton = findViewById(R.id.baseFloatingActionButton)
        // The floating menu button starts hidden; its toggle listener set further down only
        // matters once the button is made visible.
        baseFloatingActionButton.visibility = View.GONE
        tvwhatappmobile = findViewById(R.id.tvmobile)

        lvwhatapp = findViewById(R.id.lvwhatapp)
        lvmobile = findViewById(R.id.lvmobile)
        rlwallet = findViewById(R.id.rlwallet)
        lvwhataap = findViewById(R.id.lvwhataap)


        imgback = findViewById(R.id.imgback)
        imgnoti = findViewById(R.id.imgnoti)
        imgmore = findViewById(R.id.imgmore)
        transferbutton = findViewById(R.id.transferbutton)
        rvfundhistory = findViewById(R.id.rvfundhistory)
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.setLayoutManager(
            LinearLayoutManager(
                this@Home,
                LinearLayoutManager.VERTICAL,
                false
            )
        )


        // Opens the drawer from the left edge; drawerLayout is assigned a few lines later, which
        // works because the lambda only reads it when tapped.
        imgback.setOnClickListener { drawerLayout.openDrawer(Gravity.LEFT) }
        rlstarline.setOnClickListener {
            Snackbar.make(
                drawerLayout,
                "Star Line Game coming soon!",
                Snackbar.LENGTH_SHORT
            ).show()
        }
        addimg.setOnClickListener {
            val intent = Intent(this@Home, AddFunds::class.java)
            startActivity(intent)
        }
        drawerLayout = findViewById(R.id.drawer_layout)

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        // Header index 0 holds the custom drawer content: user labels, menu rows and the
        // expandable course list.
        navHeader = navigationView.getHeaderView(0)
        recyclerviewcourse = navHeader.findViewById(R.id.recyclerviewcourse)

        tvlogout = navHeader.findViewById(R.id.tvlogout)
        tvchangepssword = navHeader.findViewById(R.id.tvchangepssword)
        tvplay = navHeader.findViewById(R.id.tvplay)
        tvnotices = navHeader.findViewById(R.id.tvnotices)
        tvnotification = navHeader.findViewById(R.id.tvnotification)
        tvrates = navHeader.findViewById(R.id.tvrates)
        tvratespp = navHeader.findViewById(R.id.tvratespp)
        tvshare = navHeader.findViewById(R.id.tvshare)
        tvusername = navHeader.findViewById(R.id.tvusername)
        tvmobile = navHeader.findViewById(R.id.tvmobile)
        tvmyprofile = navHeader.findViewById(R.id.tvmyprofile)
        tvbidhistory = navHeader.findViewById(R.id.tvHistory)
        lvcontactus = navHeader.findViewById(R.id.lvcontactus)
        lvequiery = navHeader.findViewById(R.id.lvequiery)

        //Images

        imgNotices = navHeader.findViewById(R.id.imgNotices)
        imgRates = navHeader.findViewById(R.id.imgRates)
        imgHistory = navHeader.findViewById(R.id.imgHistory)
        imgPlay = navHeader.findViewById(R.id.imgPlay)





        imagelist = ArrayList()
        // pDialog exists from this point on, so every later request method can call show and
        // dismiss on the same instance.
        pDialog = Progressbar.progressDialog(this@Home)
        pDialog.dismiss()

        recyclerviewcourse.addItemDecoration(
            DividerItemDecoration(
                this@Home,
                DividerItemDecoration.VERTICAL
            )
        )
        recyclerviewcourse.layoutManager = LinearLayoutManager(this@Home)

        rlwallet.setOnClickListener {
            val intent = Intent(this@Home, Wallet::class.java)
            startActivity(intent)
        }

        // All preferences in this class use the private file "MyPrf"; missing keys give null, and
        // a TextView given null shows empty text.
        val sharedPreferences: SharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)
        username = sharedPreferences.getString("user_name", null)
        mobile = sharedPreferences.getString("mobile", null)

        tvmobile.text = mobile
        tvusername.text = username
        categoryresponse =
            sharedPreferences.getString("categoryresponse", null)


        player_id = sharedPreferences.getString("player_id", null)
        Log.e("player_id", "player_id" + player_id)


        // With no stored player id, the id is taken from OneSignal and saved; if OneSignal has no
        // id yet, putString with a null value removes the key, so the next launch tries again.
        if (sharedPreferences.getString("player_id", null) == null) {
            var status: OSPermissionSubscriptionState? =
                OneSignal.getPermissionSubscriptionState()
            player_id = status!!.subscriptionStatus.userId

            var shred = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
            var edit = shred.edit()
            edit.putString("player_id", player_id)
            edit.commit()
        }


        tvlogout.setOnClickListener(LogoutClickListener(this))

        tvmyprofile.setOnClickListener {
            val intent = Intent(this@Home, Profile::class.java)
            this@Home.startActivity(intent)
            this@Home.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        // Plain ACTION_SEND carrying share_msg as text, passed straight to startActivity without a
        // chooser.
        tvshare.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, share_msg)
            intent.type = "text/plain"
            startActivity(intent)
        }

        tvratespp.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(app_link)
            this@Home.startActivity(intent)
        }

        lvcontactus.setOnClickListener {
            val intent = Intent(this@Home, Contactus::class.java)
            this@Home.startActivity(intent)
            this@Home.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }

        tvrates.setOnClickListener {
            val intent = Intent(this@Home, Gamerates::class.java)
            this@Home.startActivity(intent)
            this@Home.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }

        imgnoti.setOnClickListener {
            val intent = Intent(this@Home, Notification::class.java)
            startActivity(intent)
            this@Home.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }

        tvnotification.setOnClickListener {
            val intent = Intent(this@Home, Notification::class.java)
            startActivity(intent)
            this@Home.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }

        tvchangepssword.setOnClickListener {
            val intent = Intent(this@Home, Changenewpassword::class.java)
            this@Home.startActivity(intent)
            this@Home.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }

        tvplay.setOnClickListener {
            val intent = Intent(this@Home, Howtoplay::class.java)
            this@Home.startActivity(intent)
            this@Home.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }



        tvnotices.setOnClickListener {
            val intent = Intent(this@Home, Notice::class.java)
            this@Home.startActivity(intent)
            this@Home.overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }

        lvequiery.setOnClickListener {
            val intent = Intent(this@Home, Enquiry::class.java)
            this@Home.startActivity(intent)
            this@Home.overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }

        // Bidhistory receives "back" and "screen" as the string extras "1" and "2"; their meaning
        // is decided in that activity.
        tvbidhistory.setOnClickListener {

            val intent = Intent(this@Home, Bidhistory::class.java)
            intent.putExtra("back", "1")
            intent.putExtra("screen", "2")
            this@Home.startActivity(intent)
            this@Home.overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }

        // Pull-to-refresh closes any update prompt, keeps the spinner running and reloads the
        // dashboard; the offline branch of apigetdashboarddata stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener {
            updateDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = true
            apigetdashboarddata()

        }


        arraylistname.add("My Wallet")
        arraylistname.add("Bank Account")

        // One group per name: "My Wallet" yields the wallet group with its fund rows, and the
        // other name yields the bank group with address and payment rows.
        for (i in 0 until arraylistname.size) {
            if (arraylistname[i].equals("My Wallet")) {

                var interpolator = Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR)
                drawerGroups.add(
                    DarwerListCourse(
                        "My Wallet",
                        "Wallet",
                        R.drawable.ic_account_balance_wallet_black_24dp,
                        "3",
                        "Add Funds",
                        R.drawable.ic_add_circle_black_24dp,
                        "4",
                        "Withdraw Fund",
                        R.drawable.ic_compare_arrows_black_24dp,
                        "5",
                        "Fund Request History ",
                        R.drawable.ic_history_black_24dp,
                        "6",
                        "Winning History ",
                        R.drawable.ic_history_black_24dp,
                        "7",
                        "",
                        0,
                        "8",
                        R.color.white,
                        R.color.white,
                        interpolator
                    )
                )

            } else {

                var interpolator = Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR)
                drawerGroups.add(
                    DarwerListCourse(
                        "Bank Account",
                        "Manage Address",
                        R.drawable.ic_account_circle_black_24dp,
                        "9",
                        "Manage Bank Details",
                        R.drawable.ic_receipt_black_24dp,
                        "10",
                        "Manage PayTM",
                        R.drawable.ic_payment_black_24dp,
                        "11",
                        "Manage Google Pay",
                        R.drawable.ic_payment_black_24dp,
                        "12",
                        "Manage PhonePe",
                        R.drawable.ic_payment_black_24dp,
                        "13",
                        "",
                        0,
                        "0",
                        R.color.white,
                        R.color.white,
                        interpolator
                    )
                )

            }


            // The adapter is rebuilt on each pass over the same list, so the one left after the
            // loop shows both groups.
            recyclerviewcourse.adapter = FAQRecyclertestAdapter(this@Home, drawerGroups)

        }


        // Drawer menu clicks go to onNavigationItemSelected on this activity.
        navigationView.setNavigationItemSelectedListener(this)

        lvwhatapp.setOnClickListener {
            whatappcall()
        }
        lvmobile.setOnClickListener {
            callPhoneNumber()
        }

        // Each tap on imgmore inflates a fresh popup dialog with its own row listeners; the rows
        // launch their screens and then dismiss the popup.
        imgmore.setOnClickListener(View.OnClickListener {


            val dialog = Dialog(this)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setTitle("")
            val inflater = this
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            @SuppressLint("InflateParams") val dialogview =
                inflater.inflate(R.layout.popup, null, false)
            dialog.window!!.setBackgroundDrawableResource(
                android.R.color.transparent
            )
            dialogview.background = resources.getDrawable(R.drawable.roundalert)

            val lvsortbyrate = dialogview.findViewById<LinearLayout>(R.id.lvsortbyrate)
            val lvhowtoplay = dialogview.findViewById<LinearLayout>(R.id.lvhowtoplay)
            val lvnotification = dialogview.findViewById<LinearLayout>(R.id.lvcheckout)
            val lvtercon = dialogview.findViewById<LinearLayout>(R.id.lvlacco)
            // The language row opens the Hindi/English menu, anchored on imgmore.
            dialogview.findViewById<LinearLayout>(R.id.lvlanguage).setOnClickListener {
                dialog.dismiss()
                MoreMenuClickListener(this).onClick(it)
            }

            lvsortbyrate.setOnClickListener {
                val intent = Intent(this@Home, Gamerates::class.java)
                startActivity(intent)
                dialog.dismiss()
            }
            lvhowtoplay.setOnClickListener {
                val intent = Intent(this@Home, Howtoplay::class.java)
                startActivity(intent)
                dialog.dismiss()
            }
            lvcontactus.setOnClickListener {
                val intent = Intent(this@Home, Contactus::class.java)
                startActivity(intent)
                dialog.dismiss()
            }

            lvnotification.setOnClickListener {
                val intent = Intent(this@Home, Notice::class.java)
                startActivity(intent)
                dialog.dismiss()
            }
            // This row shows fixed HTML in a WebView inside an AlertDialog; the progress dialog
            // from Progressbar.openDialog closes once the WebView reports the page finished.
            lvtercon.setOnClickListener {
                val details =
                    "<p style=\"text-align: center;\">HOW TO PLAY Click here</p>\n" +
                            "<p style=\"text-align: center;\">ABOUT US Click Here,</p>\n" +
                            "<p style=\"text-align: center;\">CONTACT US Click Here,</p>\n" +
                            "<p style=\"text-align: center;\">TAC Click Here,</p>"


                val webSettings = WebView(this@Home).settings
                val context: Context = this@Home
                webSettings.javaScriptEnabled = true
                val viewDialog = Progressbar.openDialog(context)

                val webView = WebView(this@Home)
                webView.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        viewDialog.dismiss()
                    }
                }
                webView.loadData(details, "text/html; charset=utf-8", "UTF-8")

                // Ok only dismisses the alert; the WebView and its dialog are built fresh on every
                // tap of this row.
                val alertDialog = AlertDialog.Builder(this@Home)
                alertDialog.setView(webView).setPositiveButton(
                    "Ok"
                ) { dialoguk, id ->
                    dialoguk.dismiss()
                }
                alertDialog.create()
                alertDialog.show()
            }
            dialog.setContentView(dialogview)
            dialog.show()
        })

        // A NameNotFoundException leaves currentVersion at its empty initializer.
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            currentVersion = pInfo.versionName

        } catch (e1: PackageManager.NameNotFoundException) {
            e1.printStackTrace()
        }

        // Both animations must be loaded before either FAB toggle runs, since expandFabMenu and
        // collapseFabMenu read these lateinit fields.
        getAnimations()

        baseFloatingActionButton.setOnClickListener {
            if (isFabMenuOpen) {
                collapseFabMenu()
            } else {
                expandFabMenu()
            }
        }

        // The label and the button beside it both open Chatroom.
        createLabelTextView.setOnClickListener {
            val intent = Intent(this@Home, Chatroom::class.java)
            startActivity(intent)
        }

        createFab.setOnClickListener {
            val intent = Intent(this@Home, Chatroom::class.java)
            startActivity(intent)
        }

        // shareFab opens StarlineGame, the same screen as the rlstarline tile.
        shareFab.setOnClickListener {
            val intent = Intent(this@Home, StarlineGame::class.java)
            startActivity(intent)
        }

        rlstarline.setOnClickListener {
            val intent= Intent(this@Home, StarlineGame::class.java)
            startActivity(intent)
        }

        rldesawar.setOnClickListener {
            val intent= Intent(this@Home, Galidesawar::class.java)
            startActivity(intent)
        }


        // Slider images load once per activity creation, unlike the dashboard data, which reloads
        // on every resume.
        apigetsliderimages()

    }

    /**
     * Loads the open and close animations once; both FAB methods reuse these same instances on
     * both labelled rows.
     */
    private fun getAnimations() {
        fabOpenAnimation =
            AnimationUtils.loadAnimation(this@Home, R.anim.fab1_show)
        fabCloseAnimation =
            AnimationUtils.loadAnimation(this@Home,R.anim.fabhide)
    }

    /**
     * Rotates the base button to 45 degrees over 300 ms with a strong overshoot, plays the open
     * animation on both rows and makes their buttons clickable; collapseFabMenu reverses each
     * step, so the two must stay in step with isFabMenuOpen.
     */
    private fun expandFabMenu() {
        ViewCompat.animate(baseFloatingActionButton).rotation(45.0f).withLayer()
            .setDuration(300).setInterpolator(OvershootInterpolator(10.0f)).start()
        createLayout.startAnimation(fabOpenAnimation)
        shareLayout.startAnimation(fabOpenAnimation)
        createFab.isClickable = true
        shareFab.isClickable = true
        isFabMenuOpen = true
    }

    /**
     * Mirror of expandFabMenu: rotates back to 0 degrees, plays the close animation and disables
     * clicks, so the hidden buttons ignore taps.
     */
    private fun collapseFabMenu() {
        ViewCompat.animate(baseFloatingActionButton).rotation(0.0f).withLayer()
            .setDuration(300).setInterpolator(OvershootInterpolator(10.0f)).start()
        createLayout.startAnimation(fabCloseAnimation)
        shareLayout.startAnimation(fabCloseAnimation)
        createFab.isClickable = false
        shareFab.isClickable = false
        isFabMenuOpen = false
    }


    @SuppressLint("NewApi")
    fun whatappcall() {
        val url = "https://api.whatsapp.com/send?phone=" + mobile_no
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }


    /**
     * On API 23 and above CALL_PHONE is a runtime permission: without it this method requests it
     * with code 101 and returns, so that tap does not dial. Below API 23 ACTION_CALL starts at
     * once. Any exception thrown while starting the call is printed and swallowed.
     */
    fun callPhoneNumber() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.CALL_PHONE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {

                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.CALL_PHONE),
                        101
                    )

                    return
                }
                val callIntent = Intent(Intent.ACTION_CALL)
                callIntent.data = Uri.parse("tel:" + mobile_no)
                startActivity(callIntent)

            } else {
                val callIntent = Intent(Intent.ACTION_CALL)
                callIntent.data = Uri.parse("tel:" + mobile_no)
                startActivity(callIntent)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }


    /**
     * Stores the new language through App.localeManager, then finishes and restarts this activity
     * with its own launch intent. With restartProcess true, System.exit(0) ends the process right
     * after the restart is requested. It always returns true.
     */
    internal fun setNewLocale(language: String, restartProcess: Boolean): Boolean {
        App.localeManager.setNewLocale(this, language)
        finish()
        this.startActivity(intent)
        this.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        if (restartProcess) {
            System.exit(0)
        }
        return true
    }


    /**
     * This builds the update prompt from updateMessage, link and link_btn_text as set by the
     * dashboard response. Each call replaces updateDialog, so onResume and swipe-to-refresh dismiss
     * the newest prompt.
     */
    internal fun showUpdateDialog() {

        updateDialog = Dialog(this@Home)
        updateDialog.setTitle("")
        val inflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        @SuppressLint("InflateParams") val dialogview =
            inflater.inflate(R.layout.updatedailogbox, null, false)
        // requestWindowFeature has to come before setContentView, which runs at the end of this
        // method.
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        updateDialog.window!!.setBackgroundDrawableResource(
            android.R.color.transparent
        )
        dialogview.background = resources.getDrawable(R.drawable.roundalert)


        message = dialogview.findViewById(R.id.tc)
        btnUpdate = dialogview.findViewById(R.id.btnUpdate)
        tvSkip = dialogview.findViewById(R.id.tvSkip)

        message.text = updateMessage
        btnUpdate.text = link_btn_text

        // The update button opens link but leaves the dialog open; onResume dismisses it when the
        // user comes back to this screen.
        btnUpdate.setOnClickListener {

            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(link)
            startActivity(i)

        }

        // Versions are compared as decimals: current "1.4" against minimum "1.5" gives 1.4 < 1.5,
        // so Skip is hidden; current "1.5" against "1.5" shows it.
        currentVersionNumber = currentVersion.toDouble()
        minimumVersionNumber = user_minimum_version.toDouble()

        // Skipping is only offered when the installed version meets the minimum
        if (currentVersionNumber < minimumVersionNumber) {
            // INVISIBLE keeps the row's space in the layout; with setCancelable(false) back
            // presses do not close the prompt either, though onResume still dismisses it.
            tvSkip.visibility = View.INVISIBLE
        } else {
            tvSkip.visibility = View.VISIBLE
        }

        tvSkip.setOnClickListener {
            updateDialog.dismiss()
        }


        updateDialog.setContentView(dialogview)
        updateDialog.setCancelable(false);
        updateDialog.show()
    }

    /**
     * Runs on every return to this screen: reloads countdown, closes any open update prompt and
     * reloads the dashboard before calling super.onResume.
     */
    override fun onResume() {


        val sharedPreferences: SharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)

        countdown = sharedPreferences.getString("countdown", null)
        // updateDialog is created in onCreate, so it already exists by the first resume.
        updateDialog.dismiss()
        apigetdashboarddata()

        super.onResume()
    }


    /**
     * Only nav_home has an action: it removes user_id from preferences and opens MainActivity
     * without finishing this activity. Every item closes the drawer and returns true to mark the
     * click handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_home -> {

                val editor = getSharedPreferences("MyPrf", MODE_PRIVATE).edit()
                editor.remove("user_id")
                editor.commit()
                startActivity(Intent(this, MainActivity::class.java))
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
            }
        }

        //handle navigation view item click here
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }


    /**
     * apigetsliderimages calls this right after Slider.init sets the Picasso loader; it attaches a
     * new MainSliderAdapter over imagelist, starts on slide 0 and advances every 3000 ms without
     * wrapping back to the first slide.
     */
    private fun setupViews() {

        sliderr = findViewById(R.id.banner_slider)
        sliderr.setAdapter(MainSliderAdapter(this@Home, imagelist))
        sliderr.setSelectedSlide(0)
        sliderr.setInterval(3000)
        sliderr.setLoopSlides(false)

        // Slide clicks are ignored
        sliderr.setOnSlideClickListener(OnSlideClickListener { })

    }


    /**
     * Posts app_key to the slider endpoint and builds the slider from the reply. For
     * {"status":"true","sliderdata":[{"slider_image":"a.jpg"},{"slider_image":"b.jpg"}]} imagelist
     * becomes [a.jpg, b.jpg]. Another status shows msg in a Snackbar, HTTP errors and transport
     * failures show a Toast, and each of these branches dismisses pDialog.
     */
    private fun apigetsliderimages() {
        imagelist.clear()

        if (AppUtils.isNetworkAvalilable(this@Home)) {
            pDialog.show()

            // prepare the Request

            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)

            Log.e("internalObject",
                "res     " + internalObject)

            AppUtils.service.apigetsliderimages(internalObject).enqueue(
                object : Callback<JsonObject?> {
                    override fun onResponse(
                        call: Call<JsonObject?>,
                        response: Response<JsonObject?>
                    ) {
                        if (response.isSuccessful) {
                            val result = response.body()!!.toString()

                            val jo = JSONObject(result)
                            // status is compared as text; org.json's getString turns a JSON
                            // boolean true into "true", so both forms match.
                            if (jo.getString("status").equals("true")) {
                                pDialog.dismiss()
                                val jresult = jo.getJSONArray("sliderdata")

                                for (i in 0 until jresult.length()) {
                                    val json = jresult.getJSONObject(i)
                                    imagelist.add(json.getString("slider_image"))

                                }

                                Slider.init(PicassoImageLoadingService(this@Home))
                                sliderr = findViewById(R.id.banner_slider)
                                sliderr.setInterval(3000)
                                setupViews()


                            } else {
                                pDialog.dismiss()
                                val view = findViewById<RelativeLayout>(R.id.mainrelay)
                                Snackbar.make(
                                    view,
                                    jo.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }



                        } else {
                            pDialog.dismiss()
                            // Code 500 gets its own message; every other non-2xx code shares the
                            // generic one.
                            if (response.code() == 500) {
                                Toast.makeText(this@Home, "Internal server error", Toast.LENGTH_SHORT).show()

                            } else {
                                Toast.makeText(
                                    this@Home,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Home, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            pDialog.dismiss()

            val view = findViewById<RelativeLayout>(R.id.mainrelay)
            Snackbar.make(
                view,
                "No Internet Connection",
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Sends app_key, user_id and player_id to the dashboard endpoint and hands the reply to
     * HomeDashboardCallback, which receives this activity. Offline, it dismisses pDialog, stops
     * the refresh spinner and shows the no-internet Snackbar on the drawer.
     */
    private fun apigetdashboarddata() {

        val sharedPreferences: SharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)

        // Without a stored id, player_id goes out as an empty string; a null value would be sent
        // as JSON null by addProperty.
        if (sharedPreferences.getString("player_id", null) == null) {
            player_id = ""
        }

        homeModel.clear()
        if (AppUtils.isNetworkAvalilable(this@Home)) {
            pDialog.show()

            // prepare the Request

            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            internalObject.addProperty("user_id", userid)
            internalObject.addProperty("player_id", player_id)

            Log.e("jsob", "    1    " + internalObject)

            AppUtils.service.apigetdashboarddata(internalObject).enqueue(HomeDashboardCallback(this))
        } else {
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = false

            Snackbar.make(
                drawerLayout,
                R.string.nointernet,
                Snackbar.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Same request shape as the dashboard call minus player_id, posted to the tips endpoint, with
     * HomeFakeDataCallback receiving this activity. Its offline branch does not touch the refresh
     * spinner.
     */
    fun apigetfakedata() {

        paperCategoryModel.clear()
        if (AppUtils.isNetworkAvalilable(this@Home)) {
            pDialog.show()

            // prepare the Request

            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            internalObject.addProperty("user_id", userid)

            Log.e("jsob", "    1    " + internalObject)

            AppUtils.service.apigettipslist(internalObject).enqueue(HomeFakeDataCallback(this))
        } else {
            pDialog.dismiss()

            val view = findViewById<RelativeLayout>(R.id.mainrelay)
            Snackbar.make(
                view,
                R.string.nointernet,
                Snackbar.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Asks the server whether gameId is open. The whole result array is walked, and each entry
     * whose game_status is "1" starts Dashboard with title and id, so [{"game_status":"0"}] opens
     * nothing and shows no message.
     */
    fun apicheckgamesactiveinactive(gameId: String, title: String) {
        if (AppUtils.isNetworkAvalilable(this@Home)) {
            pDialog.show()

            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            internalObject.addProperty("game_id", gameId)

            Log.e("internalObject",
                "" + internalObject)

            AppUtils.service.apicheckgamesactiveinactive(internalObject).enqueue(
                object : Callback<JsonObject?> {
                    override fun onResponse(
                        call: Call<JsonObject?>,
                        response: Response<JsonObject?>
                    ) {

                        if (response.isSuccessful) {

                            val result = response.body()!!.toString()

                            val jo = JSONObject(result)

                            pDialog.dismiss()
                            val jresult = jo.getJSONArray("result")
                            for (i in 0 until jresult.length()) {


                                val json = jresult.getJSONObject(i)
                                val game_status = json.getString("game_status")
                                Log.e("game_status", "       " + game_status)
                                if (game_status == "1") {
                                    val intent = Intent(
                                        this@Home,
                                        Dashboard::class.java
                                    )
                                    intent.putExtra("title", title)
                                    intent.putExtra("id", gameId)
                                    startActivity(intent)
                                    overridePendingTransition(
                                        R.anim.fadein,
                                        R.anim.fadeout
                                    )
                                }
                            }
                        } else {
                            pDialog.dismiss()
                            if (response.code() == 500) {
                                Toast.makeText(this@Home, "Internal server error", Toast.LENGTH_SHORT).show()

                            } else {
                                Toast.makeText(
                                    this@Home,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Home, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            pDialog.dismiss()

            Snackbar.make(
                drawerLayout,
                R.string.nointernet,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Double-press exit. First press at 0 ms: exit is false, so a toast shows, a reset is
     * scheduled for 2000 ms and exit becomes true. A second press at 1500 ms finds exit true and
     * finishes every activity in the task; a press at 2500 ms finds it reset and starts over.
     */
    override fun onBackPressed() {

        if (exit) {
            finishAffinity()
        } else {


            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT)
                .show()
            // Handler() binds to the calling thread's looper, here the main thread, so the reset
            // runs on the UI thread.
            Handler().postDelayed(Runnable { exit = false }, (2 * 1000).toLong())
        }
        // Set on both branches after the reset is scheduled; on the exit branch the value no
        // longer matters.
        exit = true
    }

    /**
     * True during the 2-second window after a first back press.
     */
    private var exit = false

}
