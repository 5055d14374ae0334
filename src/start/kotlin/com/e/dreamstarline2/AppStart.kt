package com.e.dreamstarline2

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

/**
 * The app's start here: Robolectric is the host. Starts the backend stand-in (or uses the one at
 * -Ddreamstarline.baseUrl), launches the manifest's launcher activity, lets Splash route, then prints
 * the screen reached with its visible texts and saves a screenshot (-Dstart.screenshot, default
 * target/start.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        if (System.getProperty("dreamstarline.baseUrl") == null) {
            val server = StubServer().start()
            System.setProperty("dreamstarline.baseUrl", server.baseUrl)
            println("Backend stand-in at ${server.baseUrl}")
        }
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup() runs the activity through create, start and resume, so Splash begins its routing
        // here.
        val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup().get()
        var next: Intent? = null
        val end = System.currentTimeMillis() + 10000
        // Polls for up to ten seconds; if Splash starts nothing by then, next stays null and the
        // !! below throws.
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(splash).nextStartedActivity
            Thread.sleep(50)
        }
        val screen = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next).setup().get()
        // Forty passes of idle plus 50 ms give the reached screen about two seconds for its
        // replies to land before it is read.
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        val decor = screen.window.decorView
        println("Screen reached: ${screen.javaClass.simpleName}")
        println("Visible texts: " + texts(decor).joinToString(" | "))
        val file = File(System.getProperty("start.screenshot", "target/start.png"))
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // absoluteFile comes first because a bare relative name such as "start.png" has a null
        // parentFile.
        file.absoluteFile.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * Walks depth-first in child order; a view not shown drops its whole subtree, and buttons and
     * edit fields count because they are TextViews.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
