/*
 * Runs end-to-end Robolectric tests of the saved-address screens. Each test signs in a new user,
 * works the forms through OrderingSteps, and checks both the list on screen and the addresses that
 * Networker.getUserInfo returns for the current token. The first test adds, edits and deletes
 * addresses, and the second checks the field errors and the refusal dialog for an incomplete
 * address. Both end by leaving the screen while a request is pending, and assert that
 * AppRunner.crashIn reports nothing when the late answer comes.
 */
package fragments

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import application.FastFoodApplication
import com.landadex.fastfood.R
import kotlinx.coroutines.runBlocking
import networking.Networker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import support.AppRunner
import support.OrderingSteps
import support.Views

@RunWith(RobolectricTestRunner::class)
class AddressesTest {

    /**
     * Reads the stored addresses back through getUserInfo, so each check reaches past the screen;
     * the !! calls fail the test if the token, the user info or the list is missing.
     */
    private fun savedAddresses() = runBlocking {
        Networker.getUserInfo(FastFoodApplication.instance.currentUserToken!!).userInfo!!.addresses!!.map { it.address }
    }

    @Test
    fun addressIsAddedEditedAndDeletedFromSettings() {
        AppRunner.signInAsNewUser()
        val main = AppRunner.start()
        OrderingSteps.saveAddressInSettings(main, "Mladost", "1 Test Street", "0888000111")
        // The list shown now, laid out: the screen is made anew after each return to it.
        fun list() = main.findViewById<RecyclerView>(R.id.addresses_recycle)?.also { Views.rows(it) }
        fun shows(text: String) = list()?.let { OrderingSteps.findText(it, text) } != null
        AppRunner.waitUntil(what = "the new address") { shows("Sofia, Младост, 1 Test Street") }
        assertTrue(shows(main.getString(R.string.lbl_addresses_header)))
        assertEquals(listOf("1 Test Street"), savedAddresses())

        // Row 0 is the header, so index 1 is the first address.
        Views.rows(list()!!)[1].findViewById<View>(R.id.btn_edit_address).performClick()
        OrderingSteps.frames()
        main.findViewById<EditText>(R.id.address_street).setText("2 Other Street")
        main.findViewById<View>(R.id.btn_save).performClick()
        AppRunner.waitUntil(what = "the edited address") { shows("Sofia, Младост, 2 Other Street") }
        assertEquals(listOf("2 Other Street"), savedAddresses())

        main.findViewById<View>(R.id.add_new_address).performClick()
        OrderingSteps.frames()
        OrderingSteps.fillAddress(main, "Mladost", "3 Third Street", "0888000111")
        AppRunner.waitUntil(what = "the second address") { shows("Sofia, Младост, 3 Third Street") }
        // Deletes the top address: it clicks the delete button of row 1, then the positive button
        // of the confirmation dialog that opens.
        fun delete() {
            Views.rows(list()!!)[1].findViewById<View>(R.id.btn_delete_address).performClick()
            (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        delete()
        // After one of the two addresses is deleted, the adapter holds 2 rows: the header and the
        // address that is left.
        AppRunner.waitUntil(what = "the deletion") { list()!!.adapter!!.itemCount == 2 }
        // Only 3 Third Street remains, so row 1 held the edited 2 Other Street.
        assertEquals(listOf("3 Third Street"), savedAddresses())

        // Left before the answer: it touches the screen no more.
        assertNull(AppRunner.crashIn {
            // Deleting and then pressing back leaves the screen before the server answers; waiting
            // on savedAddresses makes sure the deletion has landed, so its reply reaches a screen
            // that is gone.
            delete()
            main.onBackPressed()
            AppRunner.waitUntil(what = "the last deletion") { savedAddresses().isEmpty() }
            OrderingSteps.frames()
        })
    }

    @Test
    fun incompleteAddressIsRefusedWithItsMessages() {
        AppRunner.signInAsNewUser()
        val main = AppRunner.start()
        // A null region with an empty street and phone gives the phone and region field errors
        // checked below.
        OrderingSteps.saveAddressInSettings(main, null, "", "")
        assertEquals(main.getString(R.string.err_field_phone_invalid), main.findViewById<TextInputLayout>(R.id.text_input_phone).error)
        assertEquals(main.getString(R.string.err_pleas_select), main.findViewById<EditText>(R.id.region_txt).error)

        // With the region and phone filled but the street empty, the refusal comes as a dialog
        // instead of a field error, and nothing is saved.
        OrderingSteps.fillAddress(main, "Mladost", "", "0888000111")
        AppRunner.waitUntil(what = "the refusal") { ShadowAlertDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Please enter the street address", ShadowAlertDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(emptyList<String>(), savedAddresses())

        // Left before the refusal comes: it touches the screen no more, and the progress is gone.
        ShadowAlertDialog.getLatestDialog().dismiss()
        assertNull(AppRunner.crashIn {
            main.findViewById<View>(R.id.btn_save).performClick()
            main.onBackPressed()
            // The wait lets the pending save's answer arrive after the screen has been left.
            Thread.sleep(1000)
            OrderingSteps.frames()
        })
        // The progress view must end hidden even though its screen was left before the answer
        // came.
        assertEquals(View.GONE, main.findViewById<View>(R.id.progress_view).visibility)
    }
}
