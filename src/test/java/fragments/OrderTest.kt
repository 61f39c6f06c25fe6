/*
 * Places orders end to end under Robolectric: the bag is filled from a menu, the checkout is gone
 * through, and the order the server returns for the app's pending order key is checked. Two
 * private helpers are shared. One saves the address form the checkout opens and waits to be back
 * on a usable checkout; the other types a code into the promo row and applies it. The tests cover
 * a card payment with tip and promo, pickup with a refused code, an order sent as the screen is
 * left, and delivery held back until a phone is given.
 */
package fragments

import activities.MainActivity
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import application.FastFoodApplication
import com.landadex.fastfood.R
import helper.OrderHelper
import kotlinx.coroutines.runBlocking
import models.order.OrderDetails
import networking.Networker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import support.AppRunner
import support.OrderingSteps
import support.Views

@RunWith(RobolectricTestRunner::class)
class OrderTest {

    /**
     * The order is read through the network layer with the key the app keeps for its last placed
     * order. Each !! fails the test at once if no order was placed or none came back, and
     * runBlocking holds the test thread until the call ends.
     */
    private fun placedOrder(): OrderDetails =
        runBlocking { Networker.getOrderDetail(FastFoodApplication.instance.pendingOrderKey!!) }.order!!

    /** Fills the address form that the checkout opened for Pat Doe with [phone], saves it and waits for the checkout. */
    private fun saveAddress(main: MainActivity, phone: String) {
        main.findViewById<EditText>(R.id.names).setText("Pat Doe")
        main.findViewById<EditText>(R.id.phone).setText(phone)
        // The checkout's area fills the form's area field once the city's areas have come.
        AppRunner.waitUntil(what = "the area") { main.findViewById<EditText>(R.id.region_txt).text.isNotEmpty() }
        main.findViewById<View>(R.id.btn_save).performClick()
        // The test waits for the checkout fragment and its button together, so the caller's next
        // click on btn_checkout finds the view.
        AppRunner.waitUntil(what = "the checkout") { main.getCurrentFragment() is OrderFragment && main.findViewById<View>(R.id.btn_checkout) != null }
    }

    private fun applyPromo(rows: RecyclerView, code: String) {
        // The checkout list's third row (index 2) holds the promo field and its apply button. An
        // empty code clears an earlier one, as the pickup test does.
        val row = Views.rows(rows)[2]
        row.findViewById<EditText>(R.id.promo_code).setText(code)
        row.findViewById<View>(R.id.btn_apply).performClick()
    }

    @Test
    fun cardOrderWithTipAndPromoOpensThePaymentPage() {
        // Here the new user signs in before the app starts, unlike the other tests.
        AppRunner.signInAsNewUser()
        val main = AppRunner.start()
        OrderingSteps.saveAddressInSettings(main, "Mladost", "1 Test Street", "0888000111")
        AppRunner.waitUntil(what = "the saved address") {
            // The address counts as saved once a row with the city text shows in the settings
            // address list.
            main.findViewById<RecyclerView>(R.id.addresses_recycle)?.let { Views.rows(it); OrderingSteps.findText(it, "Sofia, ") } != null
        }
        main.findViewById<View>(R.id.restaurants_tab).performClick()
        OrderingSteps.frames()
        // This picks the first saved address for delivery, so the checkout carries its street and
        // phone.
        main.findViewById<ListView>(R.id.saved_addresses_list).performItemClick(null, 0, 0)
        OrderingSteps.tapRow(main.findViewById(R.id.restaurants_recycler), "Pizza Corner")
        val rows = OrderingSteps.checkout(main, "Caesar salad", "Shopska salad")
        val shown = Views.texts(rows)
        assertTrue(shown.toString(), shown.containsAll(listOf("1 Test Street ", "0888000111")))
        // Then the restaurant, the meals and the totals, the grand total last and in bold.
        assertEquals(listOf(listOf("Pizza Corner", "Estimated delivery: 40 min"), listOf("1", "Caesar salad", "8.00lv."),
            listOf("1", "Shopska salad", "6.50lv."), listOf("Subtotal:", "14.50lv."), listOf("Delivery:", "2.50lv."), listOf("Total:", "17.00lv.")),
            Views.rows(rows).drop(3).map { Views.texts(it) })
        assertEquals(listOf(Typeface.NORMAL, Typeface.BOLD), listOf("Subtotal:", "Total:").map { OrderingSteps.findText(rows, it)!!.typeface.style })

        Views.rows(rows)[1].performClick()
        // The payment row opens a choice dialog, and its second item is the one the placed order
        // later reports as card.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        // An amount of one dot, then 10%; the card is picked again and keeps that tip.
        Views.rows(rows)[1].findViewById<View>(R.id.chip_tips_other).performClick()
        Views.rows(rows)[1].findViewById<EditText>(R.id.editText_tips).setText(".")
        OrderingSteps.tap(rows, "10%")
        Views.rows(rows)[1].performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        applyPromo(rows, "WELCOME10")
        // The rows come again with the new payment; still only the grand total is bold.
        Views.rows(rows)
        assertEquals(listOf(Typeface.NORMAL, Typeface.NORMAL, Typeface.BOLD),
            listOf("Subtotal:", "Delivery:", "Total:").map { OrderingSteps.findText(rows, it)!!.typeface.style })
        main.findViewById<View>(R.id.btn_checkout).performClick()
        // A card checkout ends on the web view rather than on the tracker.
        AppRunner.waitUntil(what = "the payment page") { main.getCurrentFragment() is WebViewFragment }

        val order = placedOrder()
        // The loaded payment page carries the placed order's id.
        assertEquals("https://www.shop.example/pay?order=${order.id}", shadowOf(main.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals("card", order.paymentMethod)
        assertEquals("1 Test Street, Младост, Sofia", order.address)
        // The tip is 10% of 17.00, which is 1.70, and the promo line is 10% of the 14.50 subtotal,
        // which is 1.45. So 14.50 + 2.50 + 1.70 − 1.45 = 17.25.
        assertEquals(listOf("Subtotal" to 14.5, "Delivery" to 2.5, "Tip" to 1.7, "Total" to 17.25), order.totals!!.map { it.title to it.price })
        assertEquals(-1.45, order.promos!!.single().price!!, 0.001)
    }

    @Test
    fun pickupAsksForContactDetailsAndARefusedPromoCodeIsShown() {
        val main = AppRunner.start()
        // The delivery type is switched to pickup before a menu is opened, so the checkout shows
        // the pickup notice in place of an address.
        main.findViewById<View>(R.id.delivery_info).performClick()
        OrderingSteps.frames()
        main.findViewById<View>(R.id.delivery_type_pickup).performClick()
        main.findViewById<View>(R.id.delivery_action_button).performClick()
        OrderingSteps.frames()
        OrderingSteps.openMenu(main)
        val rows = OrderingSteps.checkout(main, "Caesar salad", "Shopska salad")
        assertNotNull(OrderingSteps.findText(rows, main.getString(R.string.pick_up_information)))

        // Without contact details, the checkout button opens the form for names and phone.
        main.findViewById<View>(R.id.btn_checkout).performClick()
        OrderingSteps.frames()
        main.findViewById<EditText>(R.id.names).setText("Pat Doe")
        main.findViewById<EditText>(R.id.phone).setText("0888000222")
        main.findViewById<View>(R.id.btn_save).performClick()
        OrderingSteps.frames()
        // After the form, the checkout list is looked up again and used for both promo attempts.
        val again = main.findViewById<RecyclerView>(R.id.bag_items_recycle)
        applyPromo(again, "NOPE")
        main.findViewById<View>(R.id.btn_checkout).performClick()
        // A refused code keeps the app on the checkout and shows a message that names the code.
        AppRunner.waitUntil(what = "the refusal") { OrderingSteps.findText(main.window.decorView, "The promo code NOPE is not valid here") != null }
        assertTrue(main.getCurrentFragment() is OrderFragment)

        // Clearing the code lets the same checkout go through to the tracker.
        applyPromo(again, "")
        main.findViewById<View>(R.id.btn_checkout).performClick()
        AppRunner.waitUntil(what = "the tracker") { main.getCurrentFragment() is OrderTrackerFragment }
        val order = placedOrder()
        assertEquals(listOf("pickup", "Pat Doe", "0888000222"), listOf(order.type, order.names, order.phone))
    }

    @Test
    fun anOrderSentAsTheCheckoutIsLeftIsKept() {
        val main = AppRunner.start()
        OrderingSteps.openMenu(main)
        OrderingSteps.checkout(main, "Caesar salad", "Shopska salad")
        main.findViewById<View>(R.id.btn_checkout).performClick()
        OrderingSteps.frames()
        saveAddress(main, "0888000444")
        // The order is sent and the screen left before the answer: the order is kept, the bag emptied.
        val progress = main.findViewById<View>(R.id.progress_view)
        main.findViewById<View>(R.id.btn_checkout).performClick()
        // The main looper is run one task at a time, just until the progress view shows, so the
        // back press lands while the request is still unanswered.
        while (progress.visibility != View.VISIBLE) shadowOf(Looper.getMainLooper()).runOneTask()
        main.onBackPressed()
        AppRunner.waitUntil(what = "the order") { FastFoodApplication.instance.pendingOrderKey != null }
        // The server holds the order with the form's name, and the app's cart key is cleared even
        // though the screen was gone before the answer.
        assertEquals(listOf("Pat Doe", null), listOf(placedOrder().names, OrderHelper.orderKey))
    }

    @Test
    fun deliveryWithoutAPhoneOpensTheAddressFirst() {
        val main = AppRunner.start()
        OrderingSteps.openMenu(main)
        OrderingSteps.checkout(main, "Caesar salad", "Shopska salad")

        // With no saved address, checkout goes to the new-address form first.
        main.findViewById<View>(R.id.btn_checkout).performClick()
        OrderingSteps.frames()
        assertTrue(main.getCurrentFragment() is AddNewAddressFragment)
        main.findViewById<View>(R.id.btn_save).performClick()
        // Saving the empty form is refused, and the phone error shows on its input layout.
        assertEquals(main.getString(R.string.err_field_phone_invalid), main.findViewById<TextInputLayout>(R.id.text_input_phone).error)
        saveAddress(main, "0888000333")
        main.findViewById<View>(R.id.btn_checkout).performClick()
        AppRunner.waitUntil(what = "the tracker") { main.getCurrentFragment() is OrderTrackerFragment }
        val order = placedOrder()
        assertNotNull(OrderingSteps.findText(main.window.decorView, "Thank you! Order #${order.id} is received."))
        // No payment was picked in this test, so the order goes out as delivery with the payment
        // method cod.
        assertEquals(listOf("delivery", "Pat Doe", "0888000333", "cod"), listOf(order.type, order.names, order.phone, order.paymentMethod))
    }
}
