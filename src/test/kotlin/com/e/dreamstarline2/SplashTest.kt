/*
 * Checks where Splash sends the user: MainActivity with no logged-in user, Home once one is logged
 * in. route starts Splash with the package's launcher intent and polls until it starts an
 * activity, so its delay elapses inside waitFor.
 */
package com.e.dreamstarline2

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SplashTest : AppTest() {
    /** Launches Splash as the launcher does and returns the screen it routes to after its delay. */
    private fun route(): String? {
        // !! fails the test if the manifest declares no launcher activity.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val splash = Robolectric.buildActivity(Splash::class.java, launcher).setup().get()
        var next: Intent? = null
        // Each read of nextStartedActivity removes the intent it returns, so the first non-null
        // one is captured in next.
        waitFor("Splash to route") { next = shadowOf(splash).nextStartedActivity; next != null }
        return next!!.component?.className
    }

    @Test
    fun routesToLoginWithoutUserAndToHomeWithOne() {
        assertEquals(MainActivity::class.java.name, route())
        loggedIn(newUser())
        assertEquals(Home::class.java.name, route())
    }
}
