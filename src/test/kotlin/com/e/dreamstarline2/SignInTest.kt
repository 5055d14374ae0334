package com.e.dreamstarline2

import android.content.Context
import android.content.Intent
import com.e.dreamstarline2.Fragment.LoginFragment
import com.e.dreamstarline2.Fragment.SignupFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SignInTest : AppTest() {
    private fun loginPage(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().first()
    private fun signupPage(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<SignupFragment>().first()

    private fun logIn(mobile: String, password: String): MainActivity = launch(MainActivity::class.java).also {
        loginPage(it).run { edtphone.setText(mobile); edtpassword.setText(password); login.performClick() }
        settle()
    }

    private fun signUp(mobile: String): MainActivity = launch(MainActivity::class.java).also {
        signupPage(it).run {
            edtname.setText("Asha Rao"); edtemail.setText("asha@example.com"); edtphone.setText(mobile)
            edtpassword.setText("pass123"); edtsecurity.setText("4321"); btnnext.performClick()
        }
        settle()
    }

    private fun pinScreen() = launch(SecurityPin::class.java, Intent(context, SecurityPin::class.java).putExtra("screen", "1"))

    @Test
    fun signUpWithOtpThenLogInAndPinReachesHome() {
        val otpScreen = next(signUp("9123456780"), Otpscreen::class.java)
        otpScreen.edtotp.setText(otpScreen.otp)
        otpScreen.btnverify.performClick()
        settle()
        val main = next(otpScreen, MainActivity::class.java)
        assertEquals(0, main.viewPager.currentItem)
        val pin = next(logIn("9123456780", "pass123"), SecurityPin::class.java)
        pin.edtpin.setText("4321")
        pin.btnsubmit.performClick()
        assertEquals(Home::class.java.name, shadowOf(pin).nextStartedActivity.component?.className)
        assertEquals("1", context.getSharedPreferences("MyPrf", Context.MODE_PRIVATE).getString("pinenter", null))
    }

    @Test
    fun wrongOtpIsRefused() {
        val otpScreen = launch(Otpscreen::class.java, Intent(context, Otpscreen::class.java).putExtra("otp", "1234"))
        otpScreen.edtotp.setText("9999")
        otpScreen.btnverify.performClick()
        assertEquals("Invalid OTP", snackbar(otpScreen))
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
        val pin = pinScreen()
        pin.edtpin.setText("9999")
        pin.btnsubmit.performClick()
        assertEquals("Wrong security pin", snackbar(pin))
        assertNull(shadowOf(pin).nextStartedActivity)
    }

    @Test
    fun formValidationsStillHold() {
        assertEquals(context.getString(R.string.errorPhoneLength), snackbar(logIn("98765", "secret1")))
        val main = launch(MainActivity::class.java)
        signupPage(main).run {
            edtname.setText("Asha Rao"); edtphone.setText("9000044444"); edtpassword.setText("pass123"); edtsecurity.setText("12")
            btnnext.performClick()
        }
        assertEquals("Security pin must be of atleast 4 characters length", snackbar(main))
    }

    @Test
    fun forgotPasswordSetsANewPassword() {
        newUser("9000055555", password = "oldpass1")
        val forgot = launch(Forgotpassword::class.java)
        forgot.edtphone.setText("9000055555")
        forgot.login.performClick()
        settle()
        val reset = next(forgot, Otpforgotscreen::class.java)
        reset.edtotp.setText(reset.otp)
        reset.edtpassword.setText("newpass1")
        reset.edtconfirmpassword.setText("newpass1")
        reset.btnsubmit.performClick()
        settle()
        next(reset, MainActivity::class.java)
        assertEquals("Invalid login details", snackbar(logIn("9000055555", "oldpass1")))
        assertEquals(SecurityPin::class.java.name, shadowOf(logIn("9000055555", "newpass1")).nextStartedActivity.component?.className)
    }

    @Test
    fun unknownMobileGetsNoResetCode() {
        val forgot = launch(Forgotpassword::class.java)
        forgot.edtphone.setText("9000066666")
        forgot.login.performClick()
        settle()
        assertEquals("This mobile number is not registered", snackbar(forgot))
    }

    @Test
    fun splashWithPinEnteredRoutesToSecurityPin() {
        loggedIn(newUser("9000077777"))
        context.getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit().putString("pinenter", "1").commit()
        val splash = launch(Splash::class.java)
        var started: Intent? = null
        waitFor("Splash routing") { shadowOf(splash).nextStartedActivity?.also { started = it } != null }
        assertEquals(SecurityPin::class.java.name, started!!.component?.className)
        assertEquals("1", started!!.getStringExtra("screen"))
    }
}
