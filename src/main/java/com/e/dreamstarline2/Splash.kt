/*
 * Shows a splash screen, then sends the user to the right screen after three seconds. It makes
 * sure a OneSignal player id is cached in the "MyPrf" preferences and resets "countdown" to "0".
 * It then reads the saved user id and pin flag into fields before scheduling the timer, because
 * checkFirstRun uses those fields to pick where to go.
 */
package com.e.dreamstarline2

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.onesignal.OSPermissionSubscriptionState
import com.onesignal.OneSignal
import java.util.Timer
import java.util.TimerTask

class Splash : AppCompatActivity() {
    var userid: String? = ""
    var pinenter: String? = ""
    var player_id:String?=""
    lateinit var prefs: SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE)
        player_id=prefs.getString("player_id", null)

        // The id is fetched from OneSignal only while none is stored. If it comes back null,
        // putString with null removes the key, so the next launch asks OneSignal again.
        if (prefs.getString("player_id", null)==null){
            val status: OSPermissionSubscriptionState = OneSignal.getPermissionSubscriptionState()
            player_id=status.subscriptionStatus.userId
            Log.e("player_id","                 "+player_id)
            val editor = getSharedPreferences("MyPrf", MODE_PRIVATE).edit()
            editor.putString("player_id", player_id)
            editor.commit()
        }else{
            Log.e("player_id","      1           "+player_id)
        }


        val editor = getSharedPreferences("MyPrf", MODE_PRIVATE).edit()
        editor.putString("countdown", "0")
        editor.apply()
        editor.commit()

        val preferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = preferences.getString("user_id", null)
        pinenter = preferences.getString("pinenter", null)

        // Show the splash screen for three seconds before routing the user
        val timer = Timer()
        // The task runs once on the Timer's own thread and then cancels the timer.
        timer.schedule(object : TimerTask() {
            override fun run() {
                checkFirstRun()
                timer.cancel()

            }
        }, 3000)

    }

    /**
     * Back is ignored, so the user cannot leave before routing happens.
     */
    override fun onBackPressed() {
        return
    }

    /**
     * With no user id, it opens MainActivity. If pinenter is "1", it opens SecurityPin with screen
     * "1". Anything else opens Home. Every path finishes the splash.
     */
    fun checkFirstRun() {
        if (userid == null) {
            startActivity(Intent(this@Splash, MainActivity::class.java))
            this@Splash.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
            finish()

        }else{

            // A null pinenter gives false here, so the user goes to Home.
            if(pinenter.equals("1")){

                val i = Intent(this@Splash, SecurityPin::class.java)
                i.putExtra("paymentmethod","")
                i.putExtra("point","")
                i.putExtra("note","")
                i.putExtra("screen","1")
                startActivity(i)
                this@Splash.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                finish()
            }else{

                startActivity(Intent(this@Splash, Home::class.java))
                this@Splash.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                finish()
            }

        }
    }
}
