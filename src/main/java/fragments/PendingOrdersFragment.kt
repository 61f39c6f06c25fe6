/*
 * Lists the current user's upcoming orders page by page and fetches more as the user scrolls to
 * the end. myOnCreateView shows the loading overlay, binds the list, subscribes to
 * liveUpcomingOrders, attaches the scroll listener and then asks for the first page. Each emission
 * merges the new orders into listOfOrders, hands that list to the adapter, copies vmFF.hasNextPage
 * into canLoadMore and hides the overlay. If the list is still empty, an empty state with a browse
 * button replaces it. Tapping an order opens its tracker, and tapping a restaurant image opens
 * that restaurant's menu.
 */
package fragments

import adapters.PendingOrdersAdapter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import application.FastFoodApplication
import com.landadex.fastfood.R
import responses.MyFastFoodResponse
import viewmodels.fastfood.MyFastFoodViewModel

class PendingOrdersFragment : BaseFragment(), PendingOrdersAdapter.OnPendingOrdersClickListener {
    override fun onViewMoreClick() {}

    private lateinit var orderAdapter: PendingOrdersAdapter
    private lateinit var vmFF: MyFastFoodViewModel
    private lateinit var recyclerView: RecyclerView
    private var listOfOrders: MutableList<MyFastFoodResponse.OrderShort> = ArrayList()
    /**
     * This is sent as the page size on every request. The scroll trigger compares against
     * listOfOrders.size, not this value.
     */
    private var pageSize = 10
    /**
     * While true, the scroll listener may request the next page: false while a page is on its
     * way, and after the last page.
     */
    private var canLoadMore = true
    /**
     * Starts at 0, so the first request made by loadPendingOrders asks for page 1.
     */
    private var page = 0

    companion object {
        fun newInstance(): PendingOrdersFragment {
            return PendingOrdersFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderAdapter = PendingOrdersAdapter(false, this)
        vmFF = MyFastFoodViewModel.create(this)
    }

    override fun myOnCreateView() {

        mainView.findViewById<FrameLayout>(R.id.loading_view).visibility = View.VISIBLE

        val llm = LinearLayoutManager(baseActivity)
        val rv: RecyclerView = mainView.findViewById(R.id.pending_orders_recycler)
        rv.setHasFixedSize(true)
        rv.layoutManager = llm
        rv.adapter = orderAdapter
        recyclerView = rv

        // listOfOrders is a field of the fragment and outlives its view, so orders already loaded
        // appear again as soon as the view is rebuilt.
        orderAdapter.updateOrders(listOfOrders)
        vmFF.liveUpcomingOrders.observe(this,{
            if (it != null){
                for (item in it){
                    // add unless exactly one order with the same id is already listed
                    if (listOfOrders.count { order -> order.id == item.id } != 1){
                        listOfOrders.add(item)
                    }
                }
                orderAdapter.updateOrders(listOfOrders)
            }
            // This runs even for a null emission, so loading is unlocked or stopped according to
            // the view model's latest hasNextPage.
            canLoadMore = vmFF.hasNextPage

            if (listOfOrders.isEmpty()){
                mainView.findViewById<Button>(R.id.btn_browse_restaurants).setOnClickListener {
                    baseActivity.showFragment(RestaurantsFragment.newInstance())
                }
                mainView.findViewById<View>(R.id.orders_no_result).visibility = View.VISIBLE
                mainView.findViewById<RecyclerView>(R.id.pending_orders_recycler).visibility = View.GONE
            }

            // The overlay is hidden after every emission, whether it held orders, nothing or null.
            mainView.findViewById<FrameLayout>(R.id.loading_view).visibility = View.GONE

        })

        initScrollListener()

        // Runs after the observer and scroll listener are in place, so the first page's result and
        // later scroll triggers are both handled.
        loadPendingOrders()
    }

    private fun loadPendingOrders() {
        val token = FastFoodApplication.getInstance().currentUserToken
        // If there is no token, nothing is requested, and both page and canLoadMore stay
        // unchanged.
        if (!token.isNullOrEmpty()) {
            // A page is requested only while vmFF.hasNextPage is true.
            if (vmFF.hasNextPage) {
                // page is advanced before the call, so it always holds the number of the page that
                // was last requested.
                page+=1
                canLoadMore = false
                vmFF.loadUpcomingOrders(page, pageSize, token)
            }
        }
    }

    private fun initScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast allows a null layout manager, and that case is skipped below.
                val llm = recyclerView.layoutManager as LinearLayoutManager?
                if (canLoadMore) {
                    if (llm != null) {
                        // For example, with 10 orders loaded, row 9 becoming fully visible
                        // requests the next page. onScrolled can fire several times at that
                        // position; canLoadMore stays false until the page arrives, so it is
                        // requested once.
                        if (llm.findLastCompletelyVisibleItemPosition() == listOfOrders.size - 1) {
                            loadPendingOrders()
                        }
                    }
                }
            }
        })
    }

    override fun getLayoutId() = R.layout.fragment_pending_orders

    override fun hasBottomNavigation() = true

    override fun hasOptionsmenu() = true

    override fun setUpToolbar() {
        toolbar?.title = getString(R.string.lbl_pending_orders_toolbar)
        toolbar?.show()
        toolbar?.setHomeButtonEnabled(true)
        toolbar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The order id comes from the adapter row and is passed straight to the tracker.
     */
    override fun onPendingOrderClick(orderId: String) {
        baseActivity.showFragment(OrderTrackerFragment.newInstance(orderId, true), true)
    }

    override fun onRestaurantImgClick(restaurantId: Int) {
        baseActivity.showFragment(MenuFragment.newInstance(restaurantId), true)
    }
}
