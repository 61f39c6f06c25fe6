/*
 * Shows the cart before checkout. On creation it reads the shared cart from the application, and
 * if the cart has no order key it shows the empty-bag layout with a button to browse restaurants.
 * Otherwise it observes the view model's cart data and, on each update, rebuilds one adapter list
 * of item, promo and total rows. It then compares the first total with the restaurant's minimum
 * order to switch the checkout button between checkout and adding more items. Removing one item or
 * the whole cart goes through a confirmation alert and then a view model call on a coroutine,
 * after which the cart is reloaded or the screen navigates away. onCreate must run before
 * getLayoutId and myOnCreateView, since both branch on the empty-bag flag it sets.
 */
package fragments

import activities.MainActivity
import adapters.PreOrderAdapter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import application.FastFoodApplication
import com.landadex.fastfood.R
import dialogs.BlackAlert
import helper.OrderHelper
import helper.TypesFormatter
import interfaces.BlackAlertListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_preorder.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import viewmodels.order.OrderViewModel
import models.Restaurant
import models.order.BaseRestaurant

class PreOrderFragment : BaseFragment(), PreOrderAdapter.OnOrderItemClickListener {

    /**
     * Set only when the cart has an order key; on the empty-bag path it stays uninitialized, and
     * so does the adapter below.
     */
    lateinit var orderVM: OrderViewModel
    private lateinit var preOrderAdapter: PreOrderAdapter
    /**
     * Replaced by a fresh list on every cart update, then handed to the adapter, so rows never
     * pile up across reloads.
     */
    private lateinit var preOrderOptions: MutableList<PreOrderAdapter.PreOrderTransporter>
    private lateinit var recyclerView: RecyclerView
    private lateinit var order: OrderHelper
    /**
     * Decided once in onCreate; it picks the layout, the toolbar's home button and which branch of
     * myOnCreateView runs.
     */
    private var isBagEmpty = false
    /**
     * Filled by the background restaurant load; while it is still null, the delivery-time button
     * opens the delivery screen without today's hours.
     */
    private var restaurant: Restaurant? = null
    /**
     * A restaurant without a minimum counts as 0.0, so any list price passes the check.
     */
    private var minOrderSum: Double = 0.0
    private var totalListPrice: Double = 0.0
    private var orderTotalPrice: Double = 0.0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cart is shared application state, so deletions here also change what other screens
        // see.
        order = FastFoodApplication.instance.cart
        if (order.orderKey.isNullOrEmpty()) {
            isBagEmpty = true
        } else {
            preOrderAdapter = PreOrderAdapter(this)
            orderVM = OrderViewModel.create(baseActivity)
        }
    }

    override fun myOnCreateView() {
        if (isBagEmpty) {
            hideProgress()
            mainView.findViewById<Button>(R.id.btn_browse_restaurants).setOnClickListener {
                baseActivity.showFragment(RestaurantsFragment.newInstance())
            }
        } else {
            // Delivery filters are set before the cart load below, which sends order.filters with
            // the request.
            order.setDeliveryFilters()
            // full restaurant data is needed for the delivery time screen
            order.orderData.restaurant?.id?.let {
                GlobalScope.launch {
                    restaurant = orderVM.getSingleRestaurant(it).restaurant
                }
            }
            recyclerView = mainView.bag_items_recycle
            mainView.bag_items_recycle.apply {
                adapter = preOrderAdapter
                layoutManager = LinearLayoutManager(baseActivity)
                setHasFixedSize(true)
            }

            preOrderOptions = mutableListOf()
            // Clears the adapter to an empty list until the first cart update arrives.
            preOrderAdapter.updateItemsList(preOrderOptions)

            orderVM.liveCartData.apply {
                // The lifecycle owner is the fragment, so updates stop once it is destroyed.
                observe(this@PreOrderFragment, Observer {
                    if (it != null) {
                        //clearing every time new data loaded
                        preOrderOptions = mutableListOf()
                        val message = it.message
                        if (!message.isNullOrEmpty()) {
                            showGreenToast(message)
                        }
                        it.restaurant?.let { res ->
                            mainView.restaurant_name.text = res.title
                            minOrderSum = res.minOrderSum ?: 0.0
                            // This message shadows the outer one, which has already been shown as
                            // a toast.
                            val message = toDisplayDeliveryTerms(res)
                            mainView.delivery_time.text = message
                            mainView.loading_view.visibility = View.GONE
                        }

                        it.items?.let { items ->
                            if (items.isNullOrEmpty()) {
                                activity?.supportFragmentManager?.let { fm ->
                                    baseActivity.removeCurrentAndAddNewFragmentInActivity(
                                        fm,
                                        newInstance(),
                                        R.id.container
                                    )
                                }
                            } else {
                                // Row order in the adapter is items first, then promos, then
                                // totals, in the order they were added here.
                                items.map { item ->
                                    val p = PreOrderAdapter.PreOrderTransporter()
                                    p.items = item
                                    preOrderOptions.add(p)
                                }
                            }

                        }

                        it.promos?.let { promos ->
                            promos.map { promo ->
                                val p = PreOrderAdapter.PreOrderTransporter()
                                p.promos = promo
                                preOrderOptions.add(p)
                            }
                        }


                        it.totals?.let { totals ->
                            if (!totals.isNullOrEmpty()) {
                                // The first total is the list price checked against minOrderSum,
                                // and the last is the order total. For example, totals of 12.0,
                                // 2.0 and 14.0 give totalListPrice 12.0 and orderTotalPrice 14.0;
                                // a single entry gives both the same value. A missing price
                                // counts as 0.0 for either.
                                totalListPrice = totals[0].price ?: 0.0
                                orderTotalPrice = totals[totals.size - 1].price ?: 0.0
                            }
                            // Runs even when totals is empty, in which case it uses the prices
                            // kept from the previous update.
                            checkMinOrderAmount()
                            totals.map { total ->
                                val p = PreOrderAdapter.PreOrderTransporter()
                                p.totals = total
                                preOrderOptions.add(p)
                            }
                        }

                        preOrderAdapter.updateItemsList(preOrderOptions)
                        hideProgress()
                    }
                })
            }
            // Starts the request whose result reaches the observer above; the observer must be
            // registered first for the first response to rebuild the list.
            orderVM.loadOrderData(order.filters)
            mainView.btn_delivery_time_change.setOnClickListener {
                restaurant?.let { res ->
                    val today = SimpleDateFormat("EEE", Locale.ENGLISH).format(Date())
                    // The delivery screen is told to show the next delivery only when the
                    // restaurant has none set.
                    val showNextDelivery = res.nextDelivery == null
                    val deliveryOpeningTime =
                        res.deliveries?.get(today)?.openingTime
                    val deliveryClosingTime =
                        res.deliveries?.get(today)?.closingTime
                    val workingOpeningTime =
                        res.working?.get(today)?.openingTime
                    val workingClosingTime =
                        res.working?.get(today)?.closingTime
                    baseActivity.showFragment(
                        DeliveryTimeFragment.newInstance(
                            showNextDelivery,
                            deliveryOpeningTime,
                            deliveryClosingTime,
                            workingOpeningTime,
                            workingClosingTime
                        ), true
                    )
                } ?: kotlin.run {
                    baseActivity.showFragment(DeliveryTimeFragment.newInstance(), true)
                }
            }
            // Does nothing when the cart has no restaurant id.
            mainView.btn_add_more_items.setOnClickListener {
                order.orderData.restaurant?.id?.let {
                    openRestaurantFragment()
                }
            }
            mainView.btn_checkout.setOnClickListener {
                // Below the minimum, for example 10.0 against a list price of 8.0, checkout opens
                // the restaurant menu instead, matching the "add more items" label set by
                // updateCheckoutButton.
                if (minOrderSum > totalListPrice) {
                    openRestaurantFragment()
                } else {
                    baseActivity.showFragment(OrderFragment.newInstance(), true)
                }

            }
        }

    }

    override fun onMealClickListener(mealKey: String, mealId: Int, view: View) {
        if (!mealKey.isNullOrEmpty()) {
            BlackAlert.showBlackAlert(view, requireContext().getString(R.string.err_remove_item_from_cart),
                object : BlackAlertListener {
                    override fun onPositiveClick(selectedItemId: Int?) {
                        // When one item or none is left, the whole cart is deleted instead of the
                        // single item, so the server is never left with an empty order.
                        if (order.orderData.itemsCount!! <= 1)
                            deleteCart()
                        else
                            deleteSingleItemFromCart(mealKey)
                    }
                }
            )
        }
    }

    /**
     * Asks for confirmation before deleting the whole cart.
     */
    override fun onEmptyBagClickListener(view: View) {
        BlackAlert.showBlackAlert(view, requireContext().getString(R.string.err_empty_bag_alert),
            object : BlackAlertListener {
                override fun onPositiveClick(selectedItemId: Int?) {
                    deleteCart()
                }
            }
        )
    }


    private fun deleteCart() {
        GlobalScope.launch(Dispatchers.Main) {
            // Read before clearOrder so it still names the cart's restaurant when choosing where
            // to navigate.
            val restaurantKey = order.orderData.restaurant?.id
            // Without an order key there is nothing to delete on the server, so this screen is
            // only rebuilt.
            if (order.orderData.orderKey.isNullOrEmpty()) {
                val fm = activity?.supportFragmentManager
                fm?.let {
                    baseActivity.removeCurrentAndAddNewFragmentInActivity(
                        it,
                        newInstance(),
                        R.id.container
                    )
                }
                return@launch
            }
            // The delete request runs on the IO dispatcher; the rest of the coroutine resumes on
            // the main thread.
            val res = withContext(Dispatchers.IO) { orderVM.deleteOrder(order.orderKey!!) }
            // A null or empty result means the delete succeeded; otherwise the result is the
            // message to show. The request runs in GlobalScope and can finish after this screen
            // was left: the cart is still cleared, but navigation and the message need the screen.
            if (res.isNullOrEmpty()) {
                order.clearOrder()
                if (restaurantKey != null) {
                    (activity as MainActivity?)?.setNavigationRestaurantClicked()
                    if (isAdded)
                        baseActivity.showFragment(
                            MenuFragment.newInstance(restaurantKey)
                        )
                } else if (isAdded)
                    // Without a restaurant key, a new instance of this screen is shown, which
                    // rechecks the now-cleared cart.
                    baseActivity.showFragment(newInstance(), false)
            } else if (isAdded) {
                showGreenToast(res)
            }
        }
    }

    private fun deleteSingleItemFromCart(mealKey: String?) {
        // Null or empty keys are ignored, so no request is sent.
        if (!mealKey.isNullOrEmpty()) {

            GlobalScope.launch(Dispatchers.Main) {
                val res =
                    withContext(Dispatchers.IO) {
                        orderVM.deleteItemFromOrder(
                            mealKey,
                            order.filters
                        )
                    }

                // On success the cart is reloaded so the observer rebuilds the list. The message
                // is shown either way, while this screen is still added, and must not be null.
                if (res.status) {
                    orderVM.loadOrderData(order.filters)
                    if (isAdded) showGreenToast(res.message!!)
                } else if (isAdded) {
                    showGreenToast(res.message!!)
                }
            }
        }
    }

    /**
     * Used by checkout below the minimum, by "add more items" and by the toolbar's home button; it
     * does nothing when the cart has no restaurant id.
     */
    private fun openRestaurantFragment() {
        order.orderData.restaurant?.id?.let {
            baseActivity.showFragment(
                MenuFragment.newInstance(it),
                true
            )
        }
    }

    // The cart this screen was given: the shared cart may be emptied while a reload is on its way.
    private fun toDisplayDeliveryTerms(restaurant: BaseRestaurant): String {
        // Formats delivery terms with the restaurant repository's filter; minDelivery must be set,
        // and it is passed as an Int.
        val filter = FastFoodApplication.instance.restaurantRepo.filter
        return filter.formatDeliveryToString(
            requireContext(),
            restaurant.minDelivery!!.toInt()
        )
    }

    private fun checkMinOrderAmount() {
        // The comparison is strict, so a list price equal to the minimum, for example 15.0 against
        // 15.0, enables checkout.
        if (minOrderSum > totalListPrice) {
            // The minimum is formatted with the app's currency symbol before it is placed, with
            // the cart restaurant's title, into the error text.
            val minOrderSumText = TypesFormatter.numberFormatToCurrency(
                minOrderSum,
                getString(R.string.currency_symbol)
            )
            val text = requireContext().getString(
                R.string.err_min_order_sum,
                order.orderData.restaurant?.title,
                minOrderSumText
            )
            mainView.text_error.text = text
            mainView.text_error.visibility = View.VISIBLE
            updateCheckoutButton(false)
        } else {
            // The error text is cleared as well as hidden, so no stale minimum message stays
            // behind.
            mainView.text_error.text = null
            mainView.text_error.visibility = View.GONE
            updateCheckoutButton(true)
        }
    }

    /**
     * With no argument the button is put in its "add more items" state.
     */
    private fun updateCheckoutButton(isEnabled: Boolean = false) {
        if (isEnabled) {
            // The checkout label takes one format argument, filled here with an empty string.
            mainView.btn_checkout.text = requireContext().getString(R.string.bnt_checkout, "")
            mainView.btn_checkout.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.green_gray_button_selector)
        } else {
            mainView.btn_checkout.text = requireContext().getString(R.string.lbl_add_more_items)
            mainView.btn_checkout.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.blue_gray_button_selector)
        }
    }

    /**
     * Delivery filters are set again on each resume, so a cart reload after returning from another
     * screen uses current values.
     */
    override fun onResume() {
        super.onResume()
        order.setDeliveryFilters()
    }

    /**
     * Depends on isBagEmpty, so it must not be called before onCreate.
     */
    override fun getLayoutId(): Int =
        if (!isBagEmpty) R.layout.fragment_preorder else R.layout.empty_bag

    override fun setUpToolbar() {
        toolbar?.let { toolbar ->
            toolbar.title = getString(R.string.order_toolbar)
            toolbar.show()
            // On the empty-bag screen there is no home button; otherwise it is shown with the
            // default indicator.
            if (isBagEmpty) {
                toolbar.setHomeButtonEnabled(false)
                toolbar.setDisplayHomeAsUpEnabled(false)
                toolbar.setHomeAsUpIndicator(null)
            } else {
                toolbar.setHomeButtonEnabled(true)
                toolbar.setDisplayHomeAsUpEnabled(true)
                toolbar.setHomeAsUpIndicator(null)
            }
        }
    }

    /**
     * Returns true for every item, consuming all menu selections; home opens the restaurant menu
     * rather than going back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            openRestaurantFragment()
        }
        return true
    }

    override fun hasBottomNavigation(): Boolean = true
    override fun hasOptionsmenu() = true

    companion object {
        fun newInstance() = PreOrderFragment()
    }
}
