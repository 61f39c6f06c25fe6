package support

import activities.MainActivity
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import application.FastFoodApplication
import com.google.android.material.textfield.TextInputEditText
import com.landadex.fastfood.R
import fragments.MenuFragment
import helper.OrderHelper
import kotlinx.coroutines.runBlocking
import models.AddressModel
import models.order.AddToCart
import org.robolectric.Shadows.shadowOf
import viewmodels.order.OrderViewModel
import java.time.Duration

/** Steps on a restaurant's screens (menu, details, reviews, deals), as a user takes them. */
object MenuSteps {

    /**
     * As AppRunner.waitUntil, but each turn lets the clock run a frame and draws the screen, as a
     * device does: the options menu, the drawer and the search panel go on with frames and drawing.
     */
    fun waitFrames(main: Activity, what: String, done: () -> Boolean) = AppRunner.waitUntil(what = what) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        val decor = main.window.decorView
        if (decor.width > 0 && decor.height > 0)
            decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
        done()
    }

    fun shown(main: MainActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.container)

    /** The texts of the views called [id] under [view]. */
    fun texts(view: View, id: Int): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view.id == id && view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
        else -> emptyList()
    }

    /** The row of [list] showing [text]. */
    fun row(list: RecyclerView, text: String): View = Views.rows(list).first { text in Views.texts(it) }

    /** Types [address] on the restaurants screen and waits until [restaurant] is listed. */
    fun findRestaurants(main: MainActivity, address: String, restaurant: String) {
        main.findViewById<TextInputEditText>(R.id.location_search).setText(address)
        main.findViewById<View>(R.id.btn_find_restaurants).performClick()
        val list = main.findViewById<RecyclerView>(R.id.restaurants_recycler)
        waitFrames(main, "$restaurant for $address") { Views.rows(list).any { restaurant in Views.texts(it) } }
    }

    /** Taps [restaurant]'s row on the restaurants screen, found first for [address] unless null. */
    fun openMenu(main: MainActivity, restaurant: String, address: String? = "Mladost, Sofia"): RecyclerView {
        if (address != null) findRestaurants(main, address, restaurant)
        row(main.findViewById(R.id.restaurants_recycler), restaurant).performClick()
        return waitMenu(main)
    }

    /** Waits until the menu screen shows its restaurant; returns the menu's list. */
    fun waitMenu(main: MainActivity): RecyclerView {
        waitFrames(main, "the menu") {
            ((shown(main) as? MenuFragment)?.view?.findViewById<RecyclerView>(R.id.menu_recycler)?.adapter?.itemCount ?: 0) > 1
        }
        return shown(main)!!.requireView().findViewById(R.id.menu_recycler)
    }

    /** Taps the action bar's item [id], as shown once the screen's options menu is made. */
    fun tapMenuItem(main: Activity, id: Int) {
        var item: ActionMenuItemView? = null
        waitFrames(main, "the menu item") { item = find(main.window.decorView) { it is ActionMenuItemView && it.itemData.itemId == id } as ActionMenuItemView?; item != null }
        item!!.performClick()
    }

    private fun find(view: View, match: (View) -> Boolean): View? =
        if (match(view)) view
        else if (view is ViewGroup) (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else null

    /** The popup alert shown last, if it is showing. */
    fun popup(): View? = shadowOf(FastFoodApplication.instance).latestPopupWindow?.takeIf { it.isShowing }?.contentView

    /**
     * The signed-in user orders [amount] of the meal [mealId] for delivery, through the app's own
     * OrderViewModel, to the area last searched.
     */
    fun order(main: MainActivity, mealId: Int, amount: Int) {
        val orderVm = OrderViewModel.create(main)
        putInBag(orderVm, mealId, amount)
        val address = AddressModel.Address().apply {
            address = "1 Test St"; phone = "0888000000"; names = "Test User"; cityId = "1"
        }
        val reply = runBlocking { orderVm.checkOut(OrderHelper.filters, address) }
        check(reply.status) { "checkout: ${reply.message}" }
    }

    /** Puts [amount] of the meal [mealId] (in size [sizeId]) into the bag through the app's OrderViewModel. */
    fun putInBag(orderVm: OrderViewModel, mealId: Int, amount: Int, sizeId: String = "") {
        OrderHelper.setDeliveryFilters()
        val item = AddToCart.newInstance(OrderHelper.filters).apply { id = mealId; this.amount = amount; this.sizeId = sizeId }
        val reply = runBlocking { orderVm.addItemToOrder(item, OrderHelper.filters) }
        check(reply.status) { "addToCart: ${reply.message}" }
    }
}
