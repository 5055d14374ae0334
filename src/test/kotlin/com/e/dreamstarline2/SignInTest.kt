/*
 * Drives sign-up, OTP check, login, security pin, forgot password and Splash routing under
 * Robolectric, checking the success path and each refusal. loginPage and signupPage find the
 * fragment by type in MainActivity's fragment manager. logIn and signUp launch a new MainActivity,
 * fill that fragment's form and press its button. They return the activity, so a test can read its
 * snackbar or follow the activity it started. Tests share the "MyPrf" preferences and the
 * inherited server, so a test that needs a registered user makes one first.
 */
package com.e.dreamstarline2

import android.content.Context
import android.content.Intent
import com.e.dreamstarline2.Fragment.LoginFragment
import com.e.dreamstarline2.Fragment.SignupFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SignInTest : AppTest() {
    /**
     * first() throws if no LoginFragment is attached, so a missing page fails here instead of on a
     * field access.
     */
    private fun loginPage(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().first()
    private fun signupPage(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<SignupFragment>().first()

    /**
     * Returns the activity rather than the fragment, because the refusal snackbar and the next
     * started activity are both read from the activity.
     */
    private fun logIn(mobile: String, password: String): MainActivity = launch(MainActivity::class.java).also {
        val page = loginPage(it)
        page.edtphone.setText(mobile); page.edtpassword.setText(password)
        press(it, page.login)
    }

    /**
     * Only the mobile and the pin vary; the pin defaults to "4321", which the first test later
     * types on the security-pin screen, and a short pin drives the length check.
     */
    private fun signUp(mobile: String, pin: String = "4321"): MainActivity = launch(MainActivity::class.java).also {
        val page = signupPage(it)
        page.edtname.setText("Asha Rao"); page.edtemail.setText("asha@example.com"); page.edtphone.setText(mobile)
        page.edtpassword.setText("pass123"); page.edtsecurity.setText(pin)
        press(it, page.btnnext)
    }

    @Test
    fun signUpWithOtpThenLogInAndPinReachesHome() {
        val otpScreen = next(signUp("9123456780"), Otpscreen::class.java)
        // A null "password" entry shows nothing is stored locally before the OTP is verified.
        assertNull(context.getSharedPreferences("MyPrf", Context.MODE_PRIVATE).getString("password", null))
        // The screen's own otp field is typed back, so the right code is entered without the test
        // knowing it.
        otpScreen.edtotp.setText(otpScreen.otp)
        press(otpScreen, otpScreen.btnverify)
        assertEquals(0, next(otpScreen, MainActivity::class.java).viewPager.currentItem)
        // Uses the password and pin from signUp, so login must reach SecurityPin and "4321" must
        // match.
        val pin = next(logIn("9123456780", "pass123"), SecurityPin::class.java)
        pin.edtpin.setText("4321")
        press(pin, pin.btnsubmit)
        assertEquals(Home::class.java.name, shadowOf(pin).nextStartedActivity.component?.className)
        // "pinenter" equal to "1" is the flag splashWithPinEnteredRoutesToSecurityPin seeds by
        // hand before launching Splash.
        assertEquals("1", context.getSharedPreferences("MyPrf", Context.MODE_PRIVATE).getString("pinenter", null))
    }

    @Test
    fun wrongOtpIsRefused() {
        // The expected code is passed as the "otp" extra, so this screen is reached without a
        // sign-up.
        val otpScreen = launch(Otpscreen::class.java, Intent(context, Otpscreen::class.java).putExtra("otp", "1234"))
        otpScreen.edtotp.setText("9999")
        press(otpScreen, otpScreen.btnverify)
        assertEquals("Invalid OTP", snackbar(otpScreen))
        // A null next activity shows the refusal kept the user on this screen.
        assertNull(shadowOf(otpScreen).nextStartedActivity)
    }

    @Test
    fun registeredMobileIsRefused() {
        newUser("9000011111")
        val main = signUp("9000011111")
        assertEquals("This mobile number is already registered", snackbar(main))
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun wrongPasswordIsRefused() {
        newUser("9000022222")
        val main = logIn("9000022222", "wrong1")
        assertEquals("Invalid login details", snackbar(main))
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun wrongPinIsRefused() {
        loggedIn(newUser("9000033333"))
        // The "screen" extra "1" matches what Splash is expected to pass when it routes here.
        val pin = launch(SecurityPin::class.java, Intent(context, SecurityPin::class.java).putExtra("screen", "1"))
        pin.edtpin.setText("9999")
        press(pin, pin.btnsubmit)
        assertEquals("Wrong security pin", snackbar(pin))
        assertNull(shadowOf(pin).nextStartedActivity)
    }

    @Test
    fun leavingBeforeTheReplyAndTappingWithNoFocusDoNotCrash() {
        newUser("9000088888")
        // buildActivity keeps the controller, which launch does not return, so the test can pause,
        // stop and destroy the activity itself.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val login = loginPage(screen.get())
        login.edtphone.setText("9000088888"); login.edtpassword.setText("secret1")
        // Both requests are sent with performClick, with no field focused, and the activity is
        // destroyed before settle lets the replies arrive; the test passes by not throwing.
        login.login.performClick()
        val signup = signupPage(screen.get())
        signup.edtname.setText("Asha Rao"); signup.edtemail.setText("asha@example.com"); signup.edtphone.setText("9000099999")
        signup.edtpassword.setText("pass123"); signup.edtsecurity.setText("4321")
        signup.btnnext.performClick()
        screen.pause().stop().destroy()
        settle()
    }

    @Test
    fun formValidationsStillHold() {
        // A five-digit mobile must fail the phone-length check, and a two-character pin must fail
        // the four-character minimum.
        assertEquals(context.getString(R.string.errorPhoneLength), snackbar(logIn("98765", "secret1")))
        assertEquals("Security pin must be of atleast 4 characters length", snackbar(signUp("9000044444", pin = "12")))
    }

    @Test
    fun forgotPasswordSetsANewPassword() {
        newUser("9000055555", password = "oldpass1")
        val forgot = launch(Forgotpassword::class.java)
        forgot.edtphone.setText("9000055555")
        press(forgot, forgot.login)
        val reset = next(forgot, Otpforgotscreen::class.java)
        // The reset screen exposes its code in its otp field, like Otpscreen.
        reset.edtotp.setText(reset.otp)
        reset.edtpassword.setText("newpass1")
        reset.edtconfirmpassword.setText("newpass1")
        press(reset, reset.btnsubmit)
        next(reset, MainActivity::class.java)
        // The old password is refused and the new one reaches SecurityPin, so the stored password
        // really changed.
        assertEquals("Invalid login details", snackbar(logIn("9000055555", "oldpass1")))
        assertEquals(SecurityPin::class.java.name, shadowOf(logIn("9000055555", "newpass1")).nextStartedActivity.component?.className)
    }

    @Test
    fun unknownMobileGetsNoResetCode() {
        // No newUser call precedes this, so the number is unknown to the server.
        val forgot = launch(Forgotpassword::class.java)
        forgot.edtphone.setText("9000066666")
        press(forgot, forgot.login)
        assertEquals("This mobile number is not registered", snackbar(forgot))
    }

    @Test
    fun splashWithPinEnteredRoutesToSecurityPin() {
        loggedIn(newUser("9000077777"))
        // commit() writes synchronously, so Splash reads the flag when it launches on the next
        // line.
        context.getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit().putString("pinenter", "1").commit()
        val splash = launch(Splash::class.java)
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so the lambda keeps it in started
        // when it first appears.
        waitFor("Splash routing") { shadowOf(splash).nextStartedActivity?.also { started = it } != null }
        assertEquals(SecurityPin::class.java.name, started!!.component?.className)
        assertEquals("1", started!!.getStringExtra("screen"))
    }
}
