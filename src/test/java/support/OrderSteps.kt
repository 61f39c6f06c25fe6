package support

import activities.MainActivity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import application.FastFoodApplication
import com.landadex.fastfood.R
import fragments.SettingsFragment
import helper.OrderHelper
import kotlinx.coroutines.runBlocking
import models.AddressModel
import models.order.AddToCart
import viewmodels.order.OrderViewModel

/** Steps for the order screens: placing an order as the meal and checkout screens do, and reaching the lists. */
object OrderSteps {

    /** Empties the app's cart state, which lives on in OrderHelper from test to test. */
    fun freshBag() = OrderHelper.clearOrder()

    /** Puts [amount] Shopska salads from Pizza Corner in the bag, delivered to Lozenets, and checks out; returns the order id. */
    fun placeOrder(main: MainActivity, amount: Int = 2): String {
        FastFoodApplication.instance.restaurantRepo.filter.apply { areaId = 11; cityId = 1 }
        freshBag()
        OrderHelper.setDeliveryFilters()
        val orderVM = OrderViewModel.create(main)
        val meal = AddToCart.newInstance(OrderHelper.filters).apply { id = 1103; this.amount = amount }
        check(runBlocking { orderVM.addItemToOrder(meal, OrderHelper.filters) }.status) { "addToCart" }
        val address = AddressModel.Address().apply {
            names = "Test User"; phone = "0888000111"; address = "1 Test St"; cityId = "1"; areaId = 11
        }
        OrderHelper.filters.paymentMethod = "cod"
        val reply = runBlocking { orderVM.checkOut(OrderHelper.filters, address) }
        check(reply.status) { "checkout: ${reply.message}" }
        freshBag()
        return reply.orderId!!
    }

    /** The my-account tab, signed in: My FastFood with its rows. */
    fun openMyAccount(main: MainActivity) {
        main.findViewById<View>(R.id.profile_tab).performClick()
        AppRunner.waitUntil(what = "My FastFood") {
            (main.findViewById<RecyclerView>(R.id.my_fastfood_recycler)?.adapter?.itemCount ?: 0) > 1
        }
    }

    /** Settings, through the profile row of My FastFood. */
    fun openSettings(main: MainActivity) {
        openMyAccount(main)
        AppRunner.waitUntil(what = "the profile row") {
            main.findViewById<RecyclerView>(R.id.my_fastfood_recycler).findViewHolderForAdapterPosition(0) != null
        }
        main.findViewById<RecyclerView>(R.id.my_fastfood_recycler).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppRunner.waitUntil(what = "Settings") { main.getCurrentFragment() is SettingsFragment }
    }

    /** The list [id] once it holds [count] rows and shows some. */
    fun rows(main: MainActivity, id: Int, count: Int): RecyclerView {
        AppRunner.waitUntil(what = "$count rows") {
            val list = main.findViewById<RecyclerView>(id)
            list?.adapter?.itemCount == count && list.childCount > 0
        }
        return main.findViewById(id)
    }

    fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView
}
