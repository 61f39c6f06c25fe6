/*
 * Shows the user's past orders as a paged list and lets them open or reorder one. myOnCreateView
 * observes the view model's pages, appends each to listOfOrders and hands the whole list to the
 * adapter. The scroll listener calls loadOrdersHistory for the next page once the last row is
 * fully visible, and canLoadMore blocks further requests while one is pending. Reordering goes
 * through the shared OrderHelper cart. If an order key is already held, or the cart belongs to
 * another restaurant, the user confirms a delete first, and then reOrder runs again.
 */
package fragments

import adapters.MyFastFoodAdapter
import adapters.MyOrdersAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import application.FastFoodApplication
import com.landadex.fastfood.R
import dialogs.AlertDialogs
import helper.OrderHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import responses.MyFastFoodResponse
import viewmodels.order.OrderViewModel
import viewmodels.order.OrderViewModelFactory

class OrdersHistoryFragment : BaseFragment(), MyFastFoodAdapter.OnOrderClickListener {
    private lateinit var orderAdapter: MyOrdersAdapter
    /**
     * Incremented before each request, so the first request asks for page 1.
     */
    private var page = 0
    private lateinit var recyclerView: RecyclerView
    /**
     * Collects every page received so far; the adapter is always given this whole list, never just
     * the newest page.
     */
    private val listOfOrders: MutableList<MyFastFoodResponse.OrderShort> = mutableListOf()
    private var pageSize = 20
    /**
     * While true, the scroll listener may request the next page: false while a page is on its
     * way, and after a page shorter than pageSize, the last one.
     */
    private var canLoadMore = true
    lateinit var orderVM: OrderViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This fragment receives the row clicks through the OnOrderClickListener methods below.
        orderAdapter = MyOrdersAdapter(false, this)
        // Scoped to this screen: the activity's model would hand a new list the last page of
        // the previous one.
        orderVM = ViewModelProvider(this, OrderViewModelFactory()).get(OrderViewModel::class.java)
    }

    override fun myOnCreateView() {
        mainView.findViewById<FrameLayout>(R.id.loading_view).visibility = View.VISIBLE
        recyclerView = mainView.findViewById<RecyclerView>(R.id.order_history_recycler).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(baseActivity)
            adapter = orderAdapter
        }
        // Shows whatever listOfOrders already holds before the first page arrives.
        orderAdapter.updateOrders(listOfOrders)
        orderVM.liveOrders.observe(this) {
            if (it != null) {
                listOfOrders.addAll(it)
                orderAdapter.updateOrders(listOfOrders)
            }
            // With pageSize 20, a page of 20 rows allows another request, while a page of 7 or a
            // null value sets false, so no further page is asked for.
            canLoadMore = it?.size == pageSize
            if (listOfOrders.isEmpty()) {
                mainView.findViewById<View>(R.id.orders_no_result).visibility = View.VISIBLE
                mainView.findViewById<RecyclerView>(R.id.order_history_recycler).visibility =
                    View.GONE
            }
            // Hides the loading view after every emission, including a null one.
            mainView.findViewById<FrameLayout>(R.id.loading_view).visibility = View.GONE
        }
        initScrollListener()
        loadOrdersHistory()
    }

    private fun loadOrdersHistory() {
        val userToken = FastFoodApplication.instance.currentUserToken
        val filters = FastFoodApplication.instance.restaurantRepo.filter
        // Without a token no request is sent, so page and canLoadMore stay unchanged.
        if (!userToken.isNullOrEmpty()) {
            page++
            canLoadMore = false
            orderVM.loadOrders(page, pageSize, userToken, filters)
        }
    }

    private fun initScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?

                // Load the next page once the last item is fully visible
                if (canLoadMore && layoutManager != null) {
                    // With 20 orders loaded, a fully visible position 19 triggers the request for
                    // page 2.
                    if (layoutManager.findLastCompletelyVisibleItemPosition()
                        == listOfOrders.size - 1
                    )
                        loadOrdersHistory()
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_orders_history
    }

    override fun hasOptionsmenu(): Boolean {
        return true
    }

    override fun hasBottomNavigation(): Boolean {
        return true
    }

    override fun setUpToolbar() {
        toolbar?.title = getString(R.string.lbl_orders_history_toolbar)
        toolbar?.show()
        toolbar?.setHomeButtonEnabled(true)
        toolbar?.setDisplayHomeAsUpEnabled(true)
    }

    companion object {
        /**
         * Takes no arguments; the fragment builds all its state in onCreate and myOnCreateView.
         */
        fun newInstance() = OrdersHistoryFragment()
    }

    /**
     * Opens the tracker for the tapped order's id.
     */
    override fun onOrderClick(id: String) {
        baseActivity.showFragment(OrderTrackerFragment.newInstance(id), false)
    }

    override fun onOrderReorderClick(orderId: String, restaurantId: Int) {
        reOrder(orderId, restaurantId)
    }

    /**
     * Sends the user to the restaurant list.
     */
    override fun onEmptyOrderClick() {
        baseActivity.showFragment(RestaurantsFragment.newInstance(), false)
    }

    override fun onOrderViewAllClick() {
    }

    fun reOrder(orderId: String, restaurantId: Int) {
        // The order is copied straight away only when no order key is held; otherwise the existing
        // cart is cleared first after confirmation.
        if (OrderHelper.orderKey.isNullOrEmpty()) {
            // A cart from a different restaurant has to be cleared first
            if (OrderHelper.orderData.restaurant?.id != null &&
                OrderHelper.orderData.restaurant?.id != restaurantId
            ) {
                clearOrder(orderId, restaurantId)
                return
            }

            // The key is stored before the request and set back to null at 159 if the server
            // rejects the order.
            OrderHelper.orderKey = orderId
            OrderHelper.setDeliveryFilters(restaurantId, true)
            GlobalScope.launch(Dispatchers.Main) {
                val response = withContext(Dispatchers.IO) {
                    // Runs getOrder on the IO dispatcher and resumes on the main thread with its
                    // response.
                    orderVM.getOrder(OrderHelper.filters)
                }
                // The answer can come after this screen was left: the bag is still filled, but the
                // screen is touched only while it is added.
                if (response.status) {
                    OrderHelper.setOrderData(response)
                    if (isAdded) baseActivity.showFragment(PreOrderFragment.newInstance(), false)
                    if (isAdded) showGreenToast(response.message!!)
                } else {
                    OrderHelper.orderKey = null
                    if (isAdded) showRedToast(response.message!!)
                }
            }
        } else {
            clearOrder(orderId, restaurantId)
        }
    }

    private fun clearOrder(orderId: String, restaurantId: Int) {
        AlertDialogs.alertWithTitleAndDescPositiveNegative(
            baseActivity,
            "",
            getString(R.string.err_baf_different_restaurant)
        ) { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Runs on GlobalScope's default dispatcher, so deleteOrder stays off the main
                // thread, and the result is then posted back to Main.
                GlobalScope.launch {
                    // A null or empty result means the delete succeeded, or that without a key
                    // there was no cart on the server to delete; any other text is shown to the
                    // user.
                    val res = OrderHelper.orderKey?.let { orderVM.deleteOrder(it) }
                    GlobalScope.launch(Dispatchers.Main) {
                        if (res.isNullOrEmpty()) {
                            OrderHelper.clearOrder()
                            // Calls reOrder again, which repeats its key and restaurant checks
                            // against the cleared cart.
                            reOrder(orderId, restaurantId)
                        } else if (isAdded) {
                            showGreenToast(res)
                        }
                    }
                }
            }
            // Closes the dialog whichever button was pressed; only the positive button starts the
            // delete.
            dialog?.dismiss()
        }
    }


}
