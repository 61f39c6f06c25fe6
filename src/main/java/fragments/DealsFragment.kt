/*
 * Shows a paged list of deals in a RecyclerView and opens a restaurant's menu when a deal is
 * tapped. onCreate builds the adapter and view model, then myOnCreateView wires up the list,
 * starts observing vmFF.liveDeals, attaches the scroll listener and requests the first page. Each
 * emission from liveDeals is merged into listOfDeals, which is handed to the adapter again, and
 * scrolling so the last row is fully visible asks for the next page. page and listOfDeals are
 * state shared by the observer, the scroll listener and loadMoreDeals.
 */
package fragments

import adapters.DealsAdapter
import adapters.MyFastFoodAdapter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import application.FastFoodApplication
import com.landadex.fastfood.R
import kotlinx.android.synthetic.main.fragment_deals.view.*
import models.order.Deal
import viewmodels.fastfood.MyFastFoodViewModel

class DealsFragment : BaseFragment(), MyFastFoodAdapter.OnDealClickListener {

    companion object {
        fun newInstance(): DealsFragment =
            DealsFragment()
    }

    private lateinit var dealAdapter: DealsAdapter
    /**
     * Last page requested. It starts at 0 and is incremented before each request, so successive
     * loads ask for pages 1, 2, 3 and so on.
     */
    private var page: Int = 0
    private var pageSize: Int = 20
    /**
     * Collects deals from every page across emissions, and the adapter is always given this same
     * list.
     */
    private val listOfDeals: MutableList<Deal> = ArrayList()
    private lateinit var vmFF: MyFastFoodViewModel
    private lateinit var recyclerView: RecyclerView
    private var canLoadMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dealAdapter = DealsAdapter(false, this)
        vmFF = MyFastFoodViewModel.create(this)
    }

    override fun myOnCreateView() {
        mainView.loading_view.visibility= View.VISIBLE
        recyclerView = mainView.deals_recycler.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(baseActivity)
            adapter = dealAdapter
        }

        // Gives the adapter the collected list at once, so deals kept from an earlier view
        // creation show before new data arrives.
        dealAdapter.updateDeals(listOfDeals)

        // This observer is tied to the fragment's lifecycle. A null emission skips the merge but
        // still runs the empty check and hides the loader.
        vmFF.liveDeals.observe(this) { deals ->
            deals?.let {
                // Add only deals that are not already listed
                for (deal in it) {
                    // Deals are matched by id only, so a deal sent again with changed fields keeps
                    // the version first stored.
                    val orderContained =
                        listOfDeals.filter { item -> item.id == deal.id }
                            .singleOrNull()
                    if (orderContained == null) {
                        listOfDeals.add(deal)
                    }
                }
                dealAdapter.updateDeals(listOfDeals)
            }

            // Shows the no-result view in place of the list when nothing has been collected.
            if (listOfDeals.isEmpty()) {
                mainView.orders_no_result.visibility = View.VISIBLE
                mainView.deals_recycler.visibility = View.GONE
            }

            mainView.findViewById<FrameLayout>(R.id.loading_view).visibility = View.GONE
        }
        // The listener is attached before the first request, so later scrolls keep paging.
        initScrollListener()
        loadMoreDeals()

    }

    private fun loadMoreDeals() {
        val currentToken = FastFoodApplication.instance.currentUserToken
        // Without a token no page is requested and page stays unchanged.
        if (!currentToken.isNullOrEmpty()) {
            // The next page is requested only while vmFF.hasNextPage is true. Page starts at 0, so
            // the first request asks for page 1 with pageSize (20) deals.
            if (vmFF.hasNextPage) {
                page++
                vmFF.loadDeals(page, pageSize, currentToken)
            }
        }
    }

    private fun initScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lManager = recyclerView.layoutManager as LinearLayoutManager?
                if (canLoadMore) {
                    // Fires when the last row is fully visible, for example position 19 with 20
                    // deals. With an empty list, size - 1 is -1, which is the value returned when
                    // no row is fully visible.
                    if (lManager != null && lManager.findLastCompletelyVisibleItemPosition() == listOfDeals.size - 1) {
                        loadMoreDeals()
                    }
                }
            }
        })
    }

    override fun setUpToolbar() {
        toolbar?.let {
            it.title = getString(R.string.my_deals_header)
            it.show()
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onDealClick(deal: Deal) {
        // Navigates only when the deal has a restaurant with a non-null id.
        deal.restaurant?.id?.let { baseActivity.showFragment(MenuFragment.newInstance(it)) }
    }

    override fun onDealViewAllClick() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_deals

    override fun hasBottomNavigation(): Boolean = true

    override fun hasOptionsmenu(): Boolean = true
}
