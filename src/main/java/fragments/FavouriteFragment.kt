/*
 * Lists the user's favourite restaurants and lets them open a restaurant's menu or mark a
 * favourite. onCreate creates the adapter with a placeholder list that holds one empty
 * RestaurantF. myOnCreateView then observes favouriteRestaurants, so each emission replaces the
 * adapter's items and switches the empty-state view. populateRestaurantsList starts the database
 * load and, when a token is present, a refresh through the application object.
 */
package fragments

import adapters.FavouritesAdapter
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import application.FastFoodApplication
import com.landadex.fastfood.R
import kotlinx.android.synthetic.main.fragment_favourites.view.*
import models.RestaurantF
import viewmodels.login.UserProfileViewModel

class FavouriteFragment : BaseFragment(), FavouritesAdapter.OnFavouriteListClickListener {

    private lateinit var userProfileViewModel: UserProfileViewModel
    private lateinit var favouritesAdapter: FavouritesAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * Holds one default RestaurantF until the first emission, after which the observer overwrites
     * it with the latest list.
     */
    private var restaurantsList: List<RestaurantF> = listOf(RestaurantF())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        favouritesAdapter = FavouritesAdapter(restaurantsList, this)
        userProfileViewModel = UserProfileViewModel.create(this)

    }

    override fun myOnCreateView() {
        recyclerView = mainView.favourites_recycler
        mainView.favourites_recycler.adapter = favouritesAdapter

        mainView.favourites_recycler.apply {
            layoutManager = LinearLayoutManager(baseActivity)
            setHasFixedSize(true)
        }

        // Each emission replaces the adapter items. An empty list shows empty_favorite and a
        // non-empty one hides it.
        userProfileViewModel.favouriteRestaurants.observe(this, Observer { dbFavourites ->
            favouritesAdapter.updateItemsList(dbFavourites)
            if (dbFavourites.size > 0)
                mainView.empty_favorite.visibility = View.GONE
            else
                mainView.empty_favorite.visibility = View.VISIBLE
            restaurantsList = dbFavourites
        })
        populateRestaurantsList()

        // The OK button leaves the screen through the activity's back handling.
        mainView.okBtn.setOnClickListener {
            requireActivity().onBackPressed()
        }


    }

    private fun populateRestaurantsList() {


        // hideProgress runs as soon as these calls return, not when the observer receives data.
        showProgress()

        userProfileViewModel.loadFavouritesFromDB()

        val token = FastFoodApplication.instance.currentUserToken
        // With no token, only the database read happens.
        if (token != null)
            FastFoodApplication.instance.refreshUserFavouriteRestaurantsToDB(token)



        hideProgress()
    }

    /**
     * The checkbox state is not read. Every click with a token calls addRestaurantToFavourites,
     * and without a token nothing happens.
     */
    override fun onFavouriteIconClick(view: CheckBox, restaurantId: Int) {
        val token = FastFoodApplication.instance.currentUserToken
        if (token != null)
            FastFoodApplication.instance.addRestaurantToFavourites(token, restaurantId)
    }

    override fun onRestaurantClicked(restaurant: RestaurantF) {
        baseActivity.showFragment(MenuFragment.newInstance(restaurant.id), true)
    }


    override fun setUpToolbar() {
        toolbar?.let {
            it.title = getString(R.string.lbl_favorite_restaurants)
            it.show()
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_favourites
    }

    override fun hasBottomNavigation(): Boolean {
        return true
    }

    override fun hasOptionsmenu(): Boolean {
        return true
    }


}
