package activities

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.landadex.fastfood.R
import fragments.BaseFragment
import fragments.MyFastFoodFragment
import fragments.PreOrderFragment
import fragments.RestaurantsFragment
import uicomponents.BottomNavigationComponent

/**
 * The app's one screen host: fragments go into R.id.container, the bottom bar switches between the
 * restaurants list, My FastFood and the bag, and progressView covers the screen while a request
 * runs.
 */
class MainActivity : BaseActivity(), BaseFragment.BottomNavigationController,
    BottomNavigationComponent.OnItemClickedListener {

    private lateinit var bottomNavigation: BottomNavigationComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        progressView = findViewById(R.id.progress_view)
        bottomNavigation = BottomNavigationComponent(this, findViewById<ViewGroup>(R.id.bottom_navigation_holder), this)
        if (savedInstanceState == null) bottomNavigation.setRestaurantsClicked()
    }

    override fun hasBottomNavigation(hasBottomNav: Boolean) {
        bottomNavigation.view.visibility = if (hasBottomNav) View.VISIBLE else View.GONE
    }

    override fun onRestaurantsClick() = showTab(RestaurantsFragment.newInstance())

    override fun onMyAccountClick() = showTab(MyFastFoodFragment.newInstance())

    override fun onBagClick() = showTab(PreOrderFragment.newInstance())

    /** A tab starts its own stack: whatever was opened from the previous tab is dropped. */
    private fun showTab(fragment: BaseFragment) {
        clearFragmentStack()
        showFragment(fragment, false)
    }

    fun setNavigationRestaurantClicked() {
        bottomNavigation.setRestaurantsClicked()
    }
}
