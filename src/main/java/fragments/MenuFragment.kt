/*
 * Shows one restaurant's menu. onCreate reads the restaurant id from the arguments, builds the
 * view models and both adapters, subscribes to MenuViewModel.menuState and then starts the load;
 * each MenuData result feeds the main list adapter and the category drawer. myOnCreateView binds
 * those adapters to their views, attaches the adapter's own text watcher to the search field, and
 * rebuilds the list whenever the MotionLayout search transition finishes. Adapter callbacks open
 * the delivery time, details, reviews and meal screens, or add a meal to the shared OrderHelper
 * order, first deleting an order that belongs to another restaurant. The toolbar items switch
 * between the search bar and the category drawer.
 */
package fragments

import adapters.Menu.MenuAdapter
import adapters.Menu.MenuCategoriesAdapter
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import application.FastFoodApplication
import com.landadex.fastfood.R
import dialogs.BlackAlert
import helper.OrderHelper
import interfaces.BlackAlertListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import models.DeliveryFilters
import models.Meal
import models.Restaurant
import models.order.AddToCart
import viewmodels.menus.MenuViewModel
import viewmodels.order.OrderViewModel
import models.Menu as ApiMenu

/**
 * Serves as all three of MenuAdapter's listeners. onCreate passes this fragment to the adapter
 * once for each role.
 */
class MenuFragment : BaseFragment(), MenuAdapter.OnRestaurantItemClicked, MenuAdapter.OnMenuClicked,
    MenuAdapter.OnPromoClickListener {

    /**
     * Category titles taken from MenuData. The category drawer's items are refilled from this
     * list.
     */
    private val categoryList = ArrayList<String>()
    /**
     * Null until the first MenuData arrives. Handlers that need it either return early or pass
     * nulls on to the next screen.
     */
    private var restaurant: Restaurant? = null
    /**
     * Read from the arguments in onCreate. It is null only when no arguments were set. Later uses
     * unwrap it with !!, so the fragment must be created through newInstance.
     */
    private var restaurantId: Int? = null
    /**
     * Mirrors restaurant.isFavourite. It is set from MenuData and again in onResume once a
     * restaurant has loaded.
     */
    private var isFavourite = false
    private lateinit var myMenuAdapter: MenuAdapter
    private lateinit var menuViewModel: MenuViewModel
    private lateinit var deliveryFilters: DeliveryFilters
    private lateinit var orderVm: OrderViewModel
    private var isIconEnabled = true
    /**
     * Holds the last loaded menu, or an empty list before loading or when the server sent none.
     * onTransitionCompleted reuses it to rebuild the list.
     */
    private var menu = emptyList<ApiMenu>()
    /**
     * Assigned in onCreateOptionsMenu. onOptionsItemSelected reads it to change the state of the
     * other toolbar item.
     */
    private lateinit var topMenu: Menu
    private lateinit var categoriesAdapter: MenuCategoriesAdapter
    /**
     * The user token as it stood when onCreate ran. Later changes to the application's token are
     * not seen here.
     */
    private var token: String? = null

    companion object {

        /**
         * Bundle key shared by newInstance and onCreate.
         */
        const val ID = "id"

        /**
         * Puts the id in the arguments, where onCreate and loadData expect to find it.
         */
        fun newInstance(restaurantId: Int): MenuFragment {
            val args = Bundle()
            args.putInt(ID, restaurantId)
            val fragment = MenuFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_menu
    }

    override fun hasOptionsmenu(): Boolean {
        return true
    }

    override fun hasBottomNavigation() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 if the key is missing but the bundle exists, so a null here means there
        // were no arguments at all.
        restaurantId = arguments?.getInt(ID)
        token = FastFoodApplication.instance.currentUserToken
        // The menu view model is created with the fragment. The order view model below is created
        // with the activity instead.
        menuViewModel = MenuViewModel.create(this)
        orderVm = OrderViewModel.create(baseActivity)
        myMenuAdapter = MenuAdapter(this, this, this)
        // Handles taps on a category in the side drawer.
        categoriesAdapter = MenuCategoriesAdapter(object : MenuCategoriesAdapter.OnCategoryClickedListener {
            override fun onCategoryClicked(category: Int) {
                val recyclerView = mainView.findViewById<RecyclerView>(R.id.menu_recycler)
                val layoutManager: LinearLayoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                // The main list has one row before the first category, so the target row is the
                // category index plus one. For example, category 2 scrolls to row 3, which is
                // pinned to the top with offset 0.
                layoutManager.scrollToPositionWithOffset(
                    category + 1,
                    0
                )
                mainView.findViewById<DrawerLayout>(R.id.menu_drawer).closeDrawer(Gravity.RIGHT)
            }
        })
        // The delivery filters are read once here and passed to every updateElements call that
        // follows.
        deliveryFilters = FastFoodApplication.instance.restaurantRepo.filter

        // Observes with the fragment as lifecycle owner. Loading shows the progress view. Error
        // and MenuData both hide it, and Error also shows the message in a BlackAlert with no
        // listener.
        menuViewModel.menuState.observe(this, Observer { menuState ->
            when (menuState) {
                is MenuViewModel.MenuState.Loading -> showProgress()
                is MenuViewModel.MenuState.Error -> {
                    hideProgress()
                    BlackAlert.showBlackAlert(
                        mainView.rootView,
                        menuState.error,
                        null
                    )
                }
                is MenuViewModel.MenuState.MenuData -> {
                    restaurant = menuState.menuData.restaurant
                    menu = menuState.menuData.menu ?: emptyList()
                    restaurant?.isFavourite?.let {
                        isFavourite = it
                        // The menu may not be made yet when MenuData arrives: the activity
                        // prepares it again once it is.
                        baseActivity.invalidateOptionsMenu()
                    }
                    menuState.menuData.menu?.forEach {
                        categoryList.add(it.title.toString())
                        categoriesAdapter.items.clear()
                        categoriesAdapter.items.addAll(categoryList)
                        categoriesAdapter.notifyDataSetChanged()
                    }
                    // The restaurant must be non-null on this path; a null menu shows as an empty
                    // one, as assigned above.
                    myMenuAdapter.updateElements(
                        menuState.menuData.restaurant!!,
                        menu,
                        deliveryFilters
                    )
                    hideProgress()
                }
            }
        })
        // Called last, so the observer is already registered before any result can come back.
        loadData()
    }

    private fun loadData() {
        // Throws if the fragment was created without arguments.
        menuViewModel.loadMenuData(restaurantId!!)
    }

    /**
     * Shows the toolbar with the menu title and an up button. A null indicator makes it use the
     * theme's default up arrow.
     */
    override fun setUpToolbar() {
        toolbar?.title = getString(R.string.menu)
        toolbar?.show()
        toolbar?.setHomeButtonEnabled(true)
        toolbar?.setDisplayHomeAsUpEnabled(true)
        toolbar?.setHomeAsUpIndicator(null)
    }

    /**
     * Re-syncs the favourite flag from the loaded restaurant. Before loading it keeps its current
     * value.
     */
    override fun onResume() {
        super.onResume()
        restaurant?.isFavourite?.let {
            isFavourite = it
        }
    }

    override fun myOnCreateView() {
        // The adapter also keeps a reference to the RecyclerView it is attached to.
        mainView.findViewById<RecyclerView>(R.id.menu_recycler).adapter = myMenuAdapter
        myMenuAdapter.recyclerView = mainView.findViewById(R.id.menu_recycler)
        mainView.findViewById<RecyclerView>(R.id.menu_recycler).layoutManager =
            LinearLayoutManager(baseActivity)
        mainView.findViewById<RecyclerView>(R.id.menu_recycler).setHasFixedSize(true)
        // Tints the clear button grey while the search text is empty and in the primary colour
        // otherwise, using MULTIPLY over the icon.
        mainView.findViewById<AppCompatEditText>(R.id.menu_search).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty()) {
                        mainView.findViewById<ImageView>(R.id.clear_search).setColorFilter(
                            ContextCompat.getColor(requireContext(), android.R.color.darker_gray),
                            PorterDuff.Mode.MULTIPLY
                        )
                    } else {
                        mainView.findViewById<ImageView>(R.id.clear_search).setColorFilter(
                            ContextCompat.getColor(requireContext(), R.color.colorPrimary),
                            PorterDuff.Mode.MULTIPLY
                        )
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        // Removing the watcher before adding it keeps the adapter's watcher attached to this field
        // at most once, even if this method runs again on the same view.
        mainView.findViewById<AppCompatEditText>(R.id.menu_search)
            .removeTextChangedListener(myMenuAdapter.textWatcher)
        mainView.findViewById<AppCompatEditText>(R.id.menu_search)
            .addTextChangedListener(myMenuAdapter.textWatcher)
        // Hides the soft keyboard when the search field loses focus.
        mainView.findViewById<AppCompatEditText>(R.id.menu_search).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                baseActivity.hideKeyBoard(v)
            }
        }
        // Clearing the text fires both watchers, so the icon turns grey and the adapter receives
        // an empty query.
        mainView.findViewById<ImageView>(R.id.clear_search)
            .setOnClickListener { view ->
                mainView.findViewById<AppCompatEditText>(R.id.menu_search).setText("")
            }
        // The drawer's category list is vertical, with a divider between rows.
        mainView.findViewById<RecyclerView>(R.id.categories_list).adapter = categoriesAdapter
        mainView.findViewById<RecyclerView>(R.id.categories_list).layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mainView.findViewById<RecyclerView>(R.id.categories_list)
            .addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        mainView.findViewById<MotionLayout>(R.id.motionLayout).addTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {

            }

            override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {

            }

            override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {

            }

            // Rebuilds the list after every search expand or collapse. Before the restaurant has
            // loaded there is nothing to rebuild: its data rebuilds the list when it comes.
            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                myMenuAdapter.updateElements(
                    restaurant ?: return,
                    menu,
                    deliveryFilters
                )
            }

        })
    }

    /**
     * The key is the English three-letter weekday name for today, such as "Mon", used to look up
     * both hour maps. A missing day yields nulls for that pair. The first argument is true when
     * there is no next delivery, and also when the restaurant has not loaded yet.
     */
    override fun onChangeClick() {
        val day = SimpleDateFormat("EEE", Locale.ENGLISH).format(Date())
        baseActivity.showFragment(
            DeliveryTimeFragment.newInstance(
                restaurant?.nextDelivery == null,
                restaurant?.deliveries?.get(day)?.openingTime,
                restaurant?.deliveries?.get(day)?.closingTime,
                restaurant?.working?.get(day)?.openingTime,
                restaurant?.working?.get(day)?.closingTime
            ), true
        )
    }

    override fun onCategoriesClick() {
        mainView.findViewById<DrawerLayout>(R.id.menu_drawer).openDrawer(Gravity.RIGHT)
    }

    /**
     * Before the restaurant has loaded, this returns without opening the details screen.
     */
    override fun onAboutClick() {
        baseActivity.showFragment(
            RestaurantDetailsFragment.newInstance(
                restaurant ?: return
            )
        )
    }

    /**
     * Passes the restaurant id to the reviews screen as a string.
     */
    override fun onReviewsClicked() {
        baseActivity.showFragment(
            ReviewsFragment.newInstance(
                restaurantId.toString()
            )
        )
    }

    /**
     * Opens the meal screen and passes along the meal's reorder id, if it has one.
     */
    override fun onMealClick(meal: Meal) {
        baseActivity.showFragment(
            MealFragment.newInstance(
                meal,
                restaurantId!!,
                meal.reOrderId
            )
        )
    }

    /**
     * A meal with no reorder id opens the meal screen, just as onMealClick does. A reorder adds
     * the meal straight to the cart. If the current order already belongs to another restaurant,
     * the user is first asked to delete it. For example, with an order from restaurant 7 open
     * while viewing 9, the dialog appears. With no restaurant in the order, the meal is added
     * right away.
     */
    override fun onReorderClick(view: View, meal: Meal) {
        val reOrderId = meal.reOrderId

        if (reOrderId.isNullOrEmpty()) { // new order
            baseActivity.showFragment(
                MealFragment.newInstance(
                    meal,
                    restaurantId!!,
                    meal.reOrderId
                )
            )
        } else { // re-order
            if (OrderHelper.orderData.restaurant?.id != null && restaurantId != OrderHelper.orderData.restaurant?.id) { // an order exists for a different restaurant
                clearOrder(view, meal)
            } else {
                addMealToOrder(meal)
            }
        }

    }

    /**
     * OrderHelper.filters is refreshed before AddToCart is built from it. The request runs on IO
     * and the result is handled on Main. A failure shows the server message only when it is
     * non-empty; otherwise it fails silently.
     */
    fun addMealToOrder(meal: Meal) {
        OrderHelper.setDeliveryFilters()
        val addToCart = AddToCart.newInstance(OrderHelper.filters).apply {
            id = meal.id
            reOrderItemId = meal.reOrderId
        }
        GlobalScope.launch(Dispatchers.Main) {
            val response = withContext(Dispatchers.IO) {
                orderVm.addItemToOrder(
                    addToCart,
                    OrderHelper.filters
                )
            }
            // The request runs in GlobalScope and can finish after this screen was left; its
            // toasts need the screen.
            if (!isAdded) return@launch
            if (response.status) {
                showGreenToast(getString(R.string.lbl_meal_added_to_order))
            } else if (response.message.isNullOrEmpty().not()) {
                showGreenToast(response.message!!)
            }
        }
    }

    /**
     * Only the positive button acts. The delete needs OrderHelper.orderKey to be set and unwraps
     * it with !!.
     */
    private fun clearOrder(view: View, meal: Meal) {
        BlackAlert.showBlackAlert(
            view,
            getString(R.string.err_baf_different_restaurant),
            object : BlackAlertListener {
                override fun onPositiveClick(selectedItemId: Int?) {
                    GlobalScope.launch(Dispatchers.Main) {
                        val response = withContext(Dispatchers.IO) {
                            orderVm.deleteOrder(OrderHelper.orderKey!!)
                        }
                        // A null or empty response is treated as a successful delete. The local
                        // order is cleared before adding, so the meal starts a fresh order for
                        // this restaurant, even when this screen was left meanwhile. Any other
                        // text is shown as the error while the screen is still added.
                        if (response.isNullOrEmpty()) {
                            OrderHelper.clearOrder()
                            addMealToOrder(meal)
                        } else if (isAdded)
                            showGreenToast(response)
                    }
                }
            }
        )
    }

    /**
     * Shows the promo text in a BlackAlert with no listener.
     */
    override fun onPromoViewDetailClick(message: String) {
        BlackAlert.showBlackAlert(
            mainView.rootView,
            message,
            null
        )
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
    }

    /**
     * Keeps the inflated menu so that each toolbar item can enable or restyle the other.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_restaurant_menu, menu)
        topMenu = menu
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Every branch returns true, so any item that reaches here counts as handled.
        when(menuItem.itemId) {
            android.R.id.home -> baseActivity.onBackPressed()
            R.id.search_icon -> {
                // A progress of 0 means the search bar is collapsed. Expanding it changes the icon
                // to a close icon and shuts the drawer. Collapsing it restores the search icon,
                // empties the query and enables the category item.
                if (mainView.findViewById<MotionLayout>(R.id.motionLayout).progress == 0f) {
                    mainView.findViewById<MotionLayout>(R.id.motionLayout).transitionToEnd()
                    menuItem.setIcon(R.drawable.ic_close_black_24dp)
                    mainView.findViewById<DrawerLayout>(R.id.menu_drawer).closeDrawer(Gravity.END)
                } else {
                    mainView.findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
                    menuItem.setIcon(R.drawable.ic_search)
                    mainView.findViewById<AppCompatEditText>(R.id.menu_search).setText("")
                    topMenu.findItem(R.id.menu_icon).apply {
                        this.isEnabled = true
                    }
                }
            }
            R.id.menu_icon -> {
                // Opening the drawer first collapses the search bar, resets its icon and empties
                // the query, so search and drawer are never open at once. Closing the drawer
                // re-enables the search item.
                if (mainView.findViewById<DrawerLayout>(R.id.menu_drawer).isDrawerOpen(Gravity.END).not()) {
                    mainView.findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
                    topMenu.findItem(R.id.search_icon).apply {
                        this.setIcon(R.drawable.ic_search)
                    }
                    mainView.findViewById<AppCompatEditText>(R.id.menu_search).setText("")
                    mainView.findViewById<DrawerLayout>(R.id.menu_drawer).openDrawer(Gravity.END)
                } else {
                    mainView.findViewById<DrawerLayout>(R.id.menu_drawer).closeDrawer(Gravity.END)
                    topMenu.findItem(R.id.search_icon).apply {
                        this.isEnabled = true
                    }

                }
            }
        }

        return true
    }

    private fun markRestaurantAsFavourite(menuItem: MenuItem) {
        if (token.isNullOrEmpty().not()) {
            GlobalScope.launch(Dispatchers.Main) {
                val response = withContext(Dispatchers.IO) {
                    FastFoodApplication.instance.userRepo.addRemoveFromFavourite(
                        token!!,
                        restaurantId!!
                    )
                }
                // The screen may have been left while the request ran; the icon and toast need it.
                if (!isAdded) return@launch
                if (response.status) {
                    val favIcon =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.ic_favourites)
                    if (isFavourite) {
                        favIcon?.setTint(requireContext().getColor(R.color.favourite))
                    } else {
                        favIcon?.setTint(requireContext().getColor(R.color.blue))
                    }
                    isFavourite = !isFavourite
                    menuItem.icon = favIcon
                }
                response.message?.let {
                    showGreenToast(it)
                }
            }
        }
    }

    private fun shareIntent() {
        restaurant?.url?.let { link ->
            if (link.isNotEmpty()) {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_SUBJECT, restaurant?.title)
                share.putExtra(Intent.EXTRA_TEXT, restaurant?.url)
                startActivity(Intent.createChooser(share, getString(R.string.lbl_share)))
            }
        }

    }
}
