/*
 * Lets the user pick cuisines for the restaurant filter from a searchable list. In onCreate it
 * builds the view model and adapter, seeds the selection from the stored filter, and observes the
 * combined restaurant and cuisine data, which updateList turns into per-cuisine restaurant counts.
 * Once the view exists, the list is set up and loading starts. Search text goes to the view model,
 * and the view model's view actions drive the adapter and the no-result group. The Done button
 * saves the chosen ids into the filter and leaves, and the reset menu item clears both the search
 * and the selection.
 */
package fragments

import adapters.AllFilterCuisines
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R
import models.Cuisine
import models.Restaurant
import viewmodels.cuisines.CuisinesViewModel

class CuisineFilterFragment : BaseFragment(), AllFilterCuisines.OnCuisineClicked {

    private lateinit var cuisineAdapter: AllFilterCuisines

    private lateinit var cuisineViewModel: CuisinesViewModel

    /**
     * Ids of the ticked cuisines. The same list object goes to the adapter on every update and to
     * the view model when Done is pressed.
     */
    private val selectedCuisines = mutableListOf<Int>()
    /**
     * Counted, non-empty cuisines from the last updateList, saved along with the selected ids.
     */
    private val cuisinesList = mutableListOf<Cuisine>()

    /**
     * Toggles the id: it is added when absent and removed when present, so repeated clicks
     * alternate.
     */
    override fun clickedCuisine(cuisine: Cuisine) {
        if (!selectedCuisines.contains(cuisine.id)) selectedCuisines.add(cuisine.id)
        else selectedCuisines.remove(cuisine.id)
    }

    override fun setUpToolbar() {
        baseActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        baseActivity.supportActionBar?.setHomeButtonEnabled(true)
        baseActivity.supportActionBar?.title = getString(R.string.lvl_view_all_cuisines)
    }

    override fun myOnCreateView() {
        val layoutManager = LinearLayoutManager(baseActivity)
        mainView.findViewById<RecyclerView>(R.id.cuisinefilters).let {
            it.adapter = cuisineAdapter
            cuisineViewModel.loadRestAndCuisines()
            it.addItemDecoration(
                DividerItemDecoration(
                    it.context, layoutManager.orientation
                )
            )
            it.layoutManager = layoutManager
        }
        setListeners()
        setObservers()
    }


    private fun setObservers() {
        // ShowResult replaces the rows with the search result and hides the no-result group.
        // ShowNoResultImage empties the rows and shows that group. Other actions are ignored.
        cuisineViewModel.viewAction.observe(viewLifecycleOwner, {
            when (it) {
                is CuisinesViewModel.ViewAction.ShowResult -> {
                    cuisineAdapter.updateElements(it.result, selectedCuisines)
                    mainView.findViewById<Group>(R.id.group_noResult).visibility = View.GONE
                }
                is CuisinesViewModel.ViewAction.ShowNoResultImage -> {
                    cuisineAdapter.updateElements(emptyList(), selectedCuisines)
                    mainView.findViewById<Group>(R.id.group_noResult).visibility = View.VISIBLE
                }
                else -> {
                }
            }
        })
    }

    private fun setListeners() {
        mainView.findViewById<AppCompatEditText>(R.id.searchEdt).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Every edit sends the full current text as a new query, including the clearing
                // done by the reset item or the clear icon.
                cuisineViewModel.onQueryProvided(editable.toString())
            }
        })
        mainView.findViewById<Button>(R.id.doneBtn).setOnClickListener {
            // The selection is saved before navigating. The two pops then remove this screen and
            // the back stack entry beneath it.
            cuisineViewModel.addKitchenTypesToFilter(selectedCuisines, cuisinesList)
            baseActivity.supportFragmentManager.popBackStack()
            baseActivity.supportFragmentManager.popBackStack()
        }
        mainView.findViewById<ImageView>(R.id.clear_restaurants_search).setOnClickListener {
            mainView.findViewById<AppCompatEditText>(R.id.searchEdt).setText("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cuisineViewModel = CuisinesViewModel.create(this)
        cuisineAdapter = AllFilterCuisines(baseActivity, this)
        // Starts from the cuisines already stored in the filter; a null list adds nothing.
        selectedCuisines.addAll(cuisineViewModel.getCuisineFilter().cuisines ?: mutableListOf())

        // The fragment itself is the owner, so updates arrive from onCreate onward, not only while
        // the view exists.
        cuisineViewModel.cuisinesAndRestLiveData.observe(this) {
            updateList(it)
        }
    }

    /**
     * Counts for each cuisine how many restaurants list its id, writes the count into the cuisine
     * object, drops cuisines with no restaurants, and sorts the rest with the largest count first.
     * For example, restaurants with ids [1,2] and [2] give cuisine 2 a count of 2 and cuisine 1 a
     * count of 1, and cuisine 3 is dropped. A null pair does nothing.
     */
    private fun updateList(restAndCuisines: Pair<List<Restaurant>, List<Cuisine>>?) {
        restAndCuisines?.let {
            var restaurantsWithCuisine: Int
            restAndCuisines.second.forEach { cuisine ->
                restaurantsWithCuisine = 0
                restAndCuisines.first.forEach { rest ->
                    if (rest.cuisinesIds.contains(cuisine.id)) restaurantsWithCuisine++
                }
                cuisine.numberRestaurants = restaurantsWithCuisine
            }
            val list =
                it.second.filter { cuisine -> cuisine.numberRestaurants > 0 }
                    .sortedByDescending { cuisine -> cuisine.numberRestaurants }
            cuisinesList.clear()
            cuisinesList.addAll(list)
            cuisineAdapter.updateElements(
                list,
                selectedCuisines
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.cuisine_filter_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val onOptionsItemSelected = super.onOptionsItemSelected(item)
        if (!onOptionsItemSelected)
            // Reset runs only when the base class did not handle the item. It clears the search
            // and selection, then rebuilds the rows from the latest loaded data.
            if (item.itemId == R.id.reset_filter) {
                mainView.findViewById<AppCompatEditText>(R.id.searchEdt).setText("")
                selectedCuisines.clear()
                updateList(cuisineViewModel.cuisinesAndRestLiveData.value)
            }

        return onOptionsItemSelected
    }

    override fun hasOptionsmenu(): Boolean {
        return true
    }

    override fun hasBottomNavigation(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cuisine_filter
    }

    companion object {
        fun newInstance() = CuisineFilterFragment()
    }
}
