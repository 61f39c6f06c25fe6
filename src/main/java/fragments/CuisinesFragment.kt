/*
 * Shows cuisines in a two-column grid, lets the user toggle them, and saves the choice into the
 * restaurant filter. The selection is seeded from the stored filter when the view is built. The
 * cuisine list from the view model is observed for the view's lifetime. The Done button stores the
 * selected ids and opens the restaurant list, and the view_all menu item opens
 * CuisineFilterFragment.
 */
package fragments

import adapters.CuisinesAdapter
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R
import models.Cuisine
import viewmodels.cuisines.CuisinesViewModel

class CuisinesFragment : BaseFragment(),
    CuisinesAdapter.OnCuisineClicked {

    private lateinit var cuisineViewModel: CuisinesViewModel
    private lateinit var cuisineAdapter: CuisinesAdapter
    /**
     * Ids toggled by clickedCuisine, seeded from the stored filter in myOnCreateView.
     */
    private var selectedCuisines = mutableListOf<Int>()
    /**
     * The full list from the last update, including cuisines without an image. This full list is
     * what Done passes to the filter.
     */
    private val cuisines = mutableListOf<Cuisine>()

    override fun clickedCuisine(cuisine: Cuisine) {
        if (!selectedCuisines.contains(cuisine.id)) selectedCuisines.add(cuisine.id)
        else selectedCuisines.remove(cuisine.id)
    }

    override fun setUpToolbar() {
        baseActivity.supportActionBar?.show()
        baseActivity.supportActionBar?.title = getString(R.string.browse_by_cuisine)
        baseActivity.supportActionBar?.setHomeButtonEnabled(true)
        baseActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.cuisine_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val onOptionsItemSelected = super.onOptionsItemSelected(item)
        // Opens the full list whatever the base class returned for this item.
        if (item.itemId == R.id.view_all) {
            baseActivity.showFragment(CuisineFilterFragment.newInstance())
        }
        return onOptionsItemSelected
    }

    override fun myOnCreateView() {
        selectedCuisines.addAll(cuisineViewModel.getCuisineFilter().cuisines ?: mutableListOf())
        cuisineViewModel.getCuisines().observe(
            viewLifecycleOwner
        ) {
            cuisines.clear()
            cuisines.addAll(it)
            // Only cuisines with an image URL appear in the grid.
            cuisineAdapter.updateCuisines(it.filter { cuisine ->
                cuisine.imageUrl != null
            }, selectedCuisines)
        }
        mainView.findViewById<RecyclerView>(R.id.cuisines_recycler).adapter = cuisineAdapter
        mainView.findViewById<RecyclerView>(R.id.cuisines_recycler).layoutManager =
            GridLayoutManager(baseActivity, 2)

        initClickListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cuisineAdapter = CuisinesAdapter(this)
        cuisineViewModel = CuisinesViewModel.create(this)
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true)
    }


    private fun initClickListeners() {
        mainView.findViewById<Button>(R.id.doneBtn).setOnClickListener {
            // The filter is updated before RestaurantsFragment is shown.
            cuisineViewModel.addKitchenTypesToFilter(selectedCuisines, cuisines)
            baseActivity.showFragment(RestaurantsFragment.newInstance())
        }
    }

    override fun hasOptionsmenu(): Boolean {
        return true
    }

    override fun hasBottomNavigation(): Boolean {
        return false
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_cuisines
    }

    companion object {
        fun newInstance() = CuisinesFragment()
    }
}
