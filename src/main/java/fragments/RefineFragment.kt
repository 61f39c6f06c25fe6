/*
 * Shows and edits the delivery refine filters held by the cuisines view model. onCreate reads the
 * current filter and seeds the price-range adapter with its price, where -1 means no range is
 * chosen; myOnCreateView attaches the adapter and copies each filter value into its widget.
 * Tapping a price range only updates selectedPriceRange, and nothing is written until apply reads
 * every widget plus that value, passes them to addRefineFilters, then pops back. Reset writes a
 * cleared set of values and redraws the widgets from filter.
 */
package fragments

import adapters.PriceRangeAdapter

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager

import com.landadex.fastfood.R

import kotlinx.android.synthetic.main.fragment_refine.view.*

import models.DeliveryFilters

import viewmodels.cuisines.CuisinesViewModel

class RefineFragment : BaseFragment(), PriceRangeAdapter.OnPriceRangeClicked {
    private lateinit var filter: DeliveryFilters
    private lateinit var cuisineViewModel: CuisinesViewModel
    private var selectedPriceRange: Int = -1
    private lateinit var priceRangeAdapter: PriceRangeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cuisineViewModel = CuisinesViewModel.create(this)
        filter = cuisineViewModel.getCuisineFilter()
        // A null price leaves the selection at -1.
        filter.price?.apply { selectedPriceRange = this }
        priceRangeAdapter = PriceRangeAdapter(PRICE_RANGE, this, selectedPriceRange)
    }

    override fun setUpToolbar() {
        toolbar?.title = getString(R.string.refine)
        toolbar?.show()
        toolbar?.setHomeButtonEnabled(true)
        toolbar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun myOnCreateView() {
        mainView.price_range_recycler.adapter = priceRangeAdapter
        mainView.price_range_recycler.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        setFilterData()
        initClickListeners()
    }

    fun setFilterData() {
        // A null price is shown as -1, the same as no selection.
        priceRangeAdapter.updateSelectedRanges(filter.price ?: -1)
        mainView.rating_bar.rating = filter.stars ?: 0.0f
        // Any value other than exactly "asap", null included, shows the later label.
        mainView.when_to_get_order.text = getString(
                if (filter.whenFor == "asap") R.string.asap else R.string.later
        )
        // Any order method other than "delivery", null included, shows the pick-up label.
        mainView.deliver_my_oder.text = if (filter.orderMethod == "delivery") {
            getString(R.string.deliver_my_order)
        } else {
            getString(R.string.pick_up)
        }
        // Flags are stored as numbers, and only exactly 1 turns a switch on; 0 or null leave it
        // off.
        mainView.new_switch.isChecked = filter.isNew == 1
        mainView.freeDeliverySwitch.isChecked = filter.freeDelivery == 1
        mainView.openOnlySwitch.isChecked = filter.openOnly == 1
        mainView.promotionsSwitch.isChecked = filter.promotions == 1
        mainView.orderTrackingSwitch.isChecked = filter.orderTracking == 1
    }

    private fun initClickListeners() {
        mainView.when_to_get_order.setOnClickListener {
            baseActivity.showFragment(DeliveryTimeFragment.newInstance(), true)
        }
        mainView.apply.setOnClickListener {
            // Filters are read from the widgets before popping, while the views still hold the
            // user's choices.
            setFilters()
            baseActivity.supportFragmentManager.popBackStack()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.cuisine_filter_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Reset runs only when the base class did not handle the item; the method returns false in
        // every case.
        if (!super.onOptionsItemSelected(item)) {
            when (item.itemId) {
                R.id.reset_filter -> {
                    resetFilters()
                    setFilterData()
                }
            }
        }
        return false
    }

    private fun resetFilters() {
        // Clearing the local selection keeps a later apply from sending the old price range again.
        selectedPriceRange = -1
        // Passes all five flags as false, a rating of -0.0f and a price of -1.
        cuisineViewModel.addRefineFilters(false, false, false, false, false, -0.0f, -1)
    }

    private fun setFilters() {
        val rating = mainView.rating_bar.rating
        val new = mainView.new_switch.isChecked
        val openOnly = mainView.openOnlySwitch.isChecked
        val promotions = mainView.promotionsSwitch.isChecked
        val freeDelivery = mainView.freeDeliverySwitch.isChecked
        val orderTracking = mainView.orderTrackingSwitch.isChecked
        cuisineViewModel.addRefineFilters(new, openOnly, promotions, freeDelivery, orderTracking, rating, selectedPriceRange)
    }


    /**
     * Only the local selection changes here; the view model is updated when apply is pressed.
     */
    override fun onPriceRangeClicked(priceRange: Int) {
        selectedPriceRange = priceRange
    }

    override fun hasOptionsmenu(): Boolean = true
    override fun getLayoutId(): Int = R.layout.fragment_refine
    override fun hasBottomNavigation(): Boolean = false

    companion object {
        const val PRICE_RANGE = 5
        fun newInstance(): RefineFragment = RefineFragment()
    }
}
