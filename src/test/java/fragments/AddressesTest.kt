package fragments

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import application.FastFoodApplication
import com.landadex.fastfood.R
import kotlinx.coroutines.runBlocking
import networking.Networker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import support.AppRunner
import support.NoGeocoder
import support.OrderingSteps

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoGeocoder::class])
class AddressesTest {

    private fun savedAddresses() = runBlocking {
        Networker.getUserInfo(FastFoodApplication.instance.currentUserToken!!).userInfo!!.addresses!!.map { it.address }
    }

    @Test
    fun addressIsAddedEditedAndDeletedFromSettings() {
        AppRunner.signInAsNewUser()
        val main = AppRunner.start()
        main.findViewById<View>(R.id.profile_tab).performClick()
        OrderingSteps.frames()
        shadowOf(main).clickMenuItem(R.id.my_account)
        OrderingSteps.frames()
        main.findViewById<View>(R.id.client_addresses).performClick()
        OrderingSteps.frames()
        val list = main.findViewById<RecyclerView>(R.id.addresses_recycle)!!
        AppRunner.waitUntil(what = "the list's header") {
            OrderingSteps.rows(list).size == 1 && OrderingSteps.findText(list, main.getString(R.string.lbl_addresses_header)) != null
        }

        main.findViewById<View>(R.id.add_new_address).performClick()
        OrderingSteps.frames()
        OrderingSteps.fillAddress(main, "Mladost", "1 Test Street", "0888000111")
        AppRunner.waitUntil(what = "the new address") { OrderingSteps.rows(list).size == 2 }
        assertEquals(listOf("1 Test Street"), savedAddresses())

        OrderingSteps.rows(list)[1].findViewById<View>(R.id.btn_edit_address).performClick()
        OrderingSteps.frames()
        main.findViewById<EditText>(R.id.address_street).setText("2 Other Street")
        main.findViewById<View>(R.id.btn_save).performClick()
        AppRunner.waitUntil(what = "the edited address") { OrderingSteps.findText(list.also { OrderingSteps.rows(it) }, "Sofia, ") ?.text?.endsWith("2 Other Street") == true }
        assertEquals(listOf("2 Other Street"), savedAddresses())

        OrderingSteps.rows(list)[1].findViewById<View>(R.id.btn_delete_address).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.waitUntil(what = "the deletion") { OrderingSteps.rows(list).size == 1 }
        assertEquals(emptyList<String>(), savedAddresses())
    }
}
