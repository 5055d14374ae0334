package com.e.dreamstarline2

import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class AccountTest : AppTest() {
    @Test
    fun profileEditIsSavedAndShownNextTime() {
        loggedIn(newUser("9100000001", wallet = 250))
        val profile = launch(Profile::class.java)
        assertEquals("Test User", profile.edtname.text.toString())
        // newUser's wallet argument is what the wallet field shows, as plain digits.
        assertEquals("250", profile.tvwallet.text.toString())
        press(profile, profile.edit)
        profile.edtname.setText("Ravi Kumar")
        press(profile, profile.btnnext)
        assertEquals("Profile updated successfully", snackbar(profile))
        assertEquals("Ravi Kumar", launch(Profile::class.java).tvname.text.toString())
    }

    /**
     * Types the same value into new and confirm, so only the old password can make the change
     * fail.
     */
    private fun changePassword(old: String, new: String) = launch(Changenewpassword::class.java).also {
        it.edtoldpassword.setText(old); it.edtpassword.setText(new); it.edtconfirmpassword.setText(new)
        press(it, it.btnsubmit)
    }

    @Test
    fun passwordChangeNeedsTheRightOldPassword() {
        loggedIn(newUser("9100000002", password = "secret1"))
        assertEquals("Old password is wrong", snackbar(changePassword("wrong12", "newpass1")))
        // Traced: "wrong12" is refused; "secret1" matches and Home starts; the third call repeats
        // "secret1", which stopped being the password after the second call, so it is refused
        // again.
        assertEquals(Home::class.java.name, shadowOf(changePassword("secret1", "newpass1")).nextStartedActivity.component?.className)
        assertEquals("Old password is wrong", snackbar(changePassword("secret1", "other12")))
    }

    @Test
    fun bankDetailsAreSavedAndShownAgain() {
        loggedIn(newUser("9100000003"))
        val bank = launch(BankDetail::class.java)
        bank.edtbankname.setText("State Bank"); bank.edtacholdername.setText("Test User")
        bank.edtnumber.setText("123456789"); bank.edtnumberconfirm.setText("123456789"); bank.edtcode.setText("SBIN0001234")
        press(bank, bank.rlbtn)
        assertEquals("Bank details saved successfully", snackbar(bank))
        val again = launch(BankDetail::class.java)
        assertEquals("123456789", again.edtnumber.text.toString())
        assertEquals("SBIN0001234", again.edtcode.text.toString())
        // One digit off the stored 123456789, so the confirmation check refuses the save.
        again.edtnumberconfirm.setText("123456780")
        press(again, again.rlbtn)
        assertEquals("Account number Not matching", snackbar(again))
    }

    private fun upi(type: String) = launch(UpiPayment::class.java, Intent(context, UpiPayment::class.java).putExtra("upi_type", type))

    @Test
    fun upiNumberIsSavedPerKind() {
        loggedIn(newUser("9100000004"))
        val paytm = upi("1")
        paytm.edtphone1.setText("9988776655")
        press(paytm, paytm.btnnext)
        assertEquals("Number saved successfully", snackbar(paytm))
        // Kind "2" stays empty after kind "1" is saved, because numbers are kept per upi_type.
        assertEquals("", upi("2").edtphone1.text.toString())
        assertEquals("9988776655", upi("1").edtphone1.text.toString())
        assertTrue(ShadowLog.getLogs().none { "9988776655" in it.msg })
    }

    @Test
    fun addressIsSavedWithStateAndDistrictPreselected() {
        loggedIn(newUser("9100000005"))
        val address = launch(ManageAddress::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the "No address saved yet" message goes
        address.statespin.setSelection(2)
        waitFor("districts") { address.distictspin.adapter?.count == 3 }
        address.distictspin.setSelection(1)
        // The chosen id is set when the selection listener runs on the looper, so it is awaited
        // rather than read right after setSelection.
        waitFor("district chosen") { address.selectdistictid == "21" }
        address.edtflat.setText("12"); address.edtaddress1.setText("Main Road"); address.edtaddress2.setText("Near Park"); address.edtpincode.setText("395001")
        press(address, address.rlbtn)
        assertEquals("Address saved successfully", snackbar(address))
        val again = launch(ManageAddress::class.java)
        // The new screen selects the saved state and district once their lists load; the district
        // is awaited, then the state is read.
        waitFor("preselection") { again.distictspin.selectedItem == "Surat" }
        assertEquals("Gujarat", again.statespin.selectedItem)
    }

    @Test
    fun anAddressWithoutAStateIsRefusedWhenTheStatesCannotLoad() {
        loggedIn(newUser("9100000006"))
        // unreachable runs the block twice, first with the server down and then with the device
        // offline, and each run launches its own screen.
        unreachable {
            val address = launch(ManageAddress::class.java)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            address.edtflat.setText("12"); address.edtaddress1.setText("Main Road"); address.edtaddress2.setText("Near Park"); address.edtpincode.setText("395001")
            address.rlbtn.performClick()
            settle()
            assertEquals("Please select your state", snackbar(address))
        }
    }
}
