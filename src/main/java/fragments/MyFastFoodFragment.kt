/*
 * Builds the signed-in user's home screen as a single list, or a sign-in screen when nobody is
 * logged in. When logged in, it observes the view model's state and turns each loaded ViewData
 * into an ordered list of rows, then hands that list to one adapter. The fragment passes itself as
 * every listener the adapter takes, so all row clicks come back here and become navigation through
 * the base activity. Reordering reads and writes the shared OrderHelper state. A held order key,
 * or a held order for another restaurant, leads to a confirm dialog that deletes the cart and
 * retries; otherwise the order is fetched off the main thread. Google sign-in results also arrive
 * here, and a successful sign-in rebuilds the fragment stack.
 */
package fragments

import adapters.MyFastFoodAdapter
import adapters.PendingOrdersAdapter

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Button

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import application.FastFoodApplication

import com.landadex.fastfood.R

import dialogs.AlertDialogs
import dialogs.BlackAlert

import helper.OrderHelper

import interfaces.GoogleSignInListener

import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import models.MyFastFoodItemsCounter
import models.order.Deal

import requests.GetCartRequest

import viewmodels.cuisines.CuisinesViewModel
import viewmodels.fastfood.MyFastFoodViewModel
import viewmodels.login.LoginViewModel
import viewmodels.order.OrderViewModel

/**
 * Implements the click interfaces of both adapters plus the Google sign-in callbacks, so every
 * handler below is an override that the adapters or the sign-in flow call.
 */
class MyFastFoodFragment: BaseFragment(), MyFastFoodAdapter.OnDealClickListener,
    MyFastFoodAdapter.OnCuisineClickListener, MyFastFoodAdapter.OnOrderClickListener,
    MyFastFoodAdapter.OnRestaurantClickListener, MyFastFoodAdapter.OnProfileClickListener,
    PendingOrdersAdapter.OnPendingOrdersClickListener, GoogleSignInListener {

    private var recyclerView: RecyclerView? = null
    /**
     * Replaced by a new list on each ViewData, so rows from an earlier load never pile up.
     */
    private var listMyFastFood: MutableList<MyFastFoodAdapter.MyFastFoodTransporter> = mutableListOf()
    /**
     * Read once in onCreate; it stays empty when there is no current profile, and the profile row
     * then shows an empty name.
     */
    private var userNames: String = ""

    private lateinit var adapterFF: MyFastFoodAdapter
    private lateinit var vmFF: MyFastFoodViewModel
    private lateinit var loginViewModel: LoginViewModel

    /**
     * The layout is chosen by login state when the view is built, and myOnCreateView checks the
     * same flag, so the ids it looks up belong to the layout picked here.
     */
    override fun getLayoutId(): Int {
        return if(FastFoodApplication.instance.isLoggedIn()) {
            R.layout.my_fasfood_fragment
        } else {
            R.layout.fragment_login_root
        }
    }

    private lateinit var cuisineViewModel: CuisinesViewModel

    companion object {
        fun newInstance(): MyFastFoodFragment {
            return MyFastFoodFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment fills all six listener parameters, so it must keep implementing every one
        // of those interfaces.
        adapterFF = MyFastFoodAdapter(
            this,
            this,
            this,
            this,
            this,
            this)
        // The view models are created here, before myOnCreateView observes vmFF or loadData uses
        // it.
        vmFF = MyFastFoodViewModel.create(this)
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        cuisineViewModel = CuisinesViewModel.create(this)
        userNames = FastFoodApplication.instance.currentUserUserProfile?.names ?: ""
    }

    override fun setUpToolbar() {
        toolbar?.title = getString(R.string.my_fastfood_toolbar)
        toolbar?.setHomeButtonEnabled(false)
        toolbar?.setDisplayHomeAsUpEnabled(false)
        toolbar?.show()
    }

    override fun myOnCreateView() {
        if(FastFoodApplication.instance.isLoggedIn()) {
            recyclerView = mainView.findViewById(R.id.my_fastfood_recycler)
            recyclerView?.setHasFixedSize(true)
            recyclerView?.layoutManager = LinearLayoutManager(baseActivity)
            recyclerView?.adapter = adapterFF

            // Loading shows the spinner, Error hides it and shows the error's text in a dialog,
            // and ViewData rebuilds the rows.
            vmFF.myFastFoodState.observe(this) {

                when (it) {
                    is MyFastFoodViewModel.MyFastFoodState.Loading -> {
                        showProgress()
                    }
                    is MyFastFoodViewModel.MyFastFoodState.Error -> {
                        hideProgress()
                        AlertDialogs.showAlertDialog(
                            baseActivity,
                            getString(R.string.err_account_manager_title),
                            it.error.toString()
                        )
                    }
                    is MyFastFoodViewModel.MyFastFoodState.ViewData -> {
                        val data = it.viewData
                        listMyFastFood = mutableListOf()
                        // The profile row is always first; its info holds the user's names, then
                        // the favorites count formatted for display.
                        val profileRow = MyFastFoodAdapter.MyFastFoodTransporter()
                        profileRow.profileInfo =
                            listOf(
                                userNames,
                                MyFastFoodItemsCounter(favoritesCount = data.favoritesCount).formatCounts(
                                    requireContext()
                                )
                            )
                        listMyFastFood.add(profileRow)

                        // Each later section is added only when its data is non-null, in a fixed
                        // order: pending orders, orders, cuisines, restaurants, deals. For
                        // example, data holding only orders and deals gives three rows: profile,
                        // orders, deals.
                        data.pendingOrders?.let { pendingOrders ->
                            val pendingOrdersRow = MyFastFoodAdapter.MyFastFoodTransporter()
                            pendingOrdersRow.pendingOrders =
                               pendingOrders
                            listMyFastFood.add(pendingOrdersRow)
                        }

                        data.orders?.let { orders ->
                            val ordersRow = MyFastFoodAdapter.MyFastFoodTransporter()
                            ordersRow.orders = orders
                            listMyFastFood.add(ordersRow)
                        }

                        data.cuisines?.let { cuisinesData ->
                            val cuisinesRow = MyFastFoodAdapter.MyFastFoodTransporter()
                            cuisinesRow.cuisines = cuisinesData
                            listMyFastFood.add(cuisinesRow)
                        }

                        data.restaurants?.let { restaurants ->
                            val restaurantsRow =
                                MyFastFoodAdapter.MyFastFoodTransporter()
                            restaurantsRow.restaurants =
                                restaurants
                            listMyFastFood.add(restaurantsRow)
                        }

                        data.deals?.let { deals ->
                            val dealsRow = MyFastFoodAdapter.MyFastFoodTransporter()
                            dealsRow.deals = deals
                            listMyFastFood.add(dealsRow)
                        }


                        // The spinner is hidden before the adapter gets the rows; the orders image
                        // is passed separately from the rows.
                        hideProgress()
                        adapterFF.updateItemsList(listMyFastFood, data.ordersImage)
                    }
                }
            }
            // The observer is registered first, so the states that this load produces reach it.
            loadData()
        }
        else {
            // Logged-out layout: the only wiring is the sign-in button, which opens the sign-up
            // picker as a dialog.
            mainView.findViewById<Button>(R.id.btn_sign_in).setOnClickListener {
                val dialog = SignUpPickerFragment()
                val ft = fragmentManager?.beginTransaction()
                // Adding the transaction to the back stack lets Back close the picker.
                ft?.addToBackStack(null)
                dialog.show(ft!!, "SignUpPickerFragment")
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.my_fastfood_menu, menu)
        // Tints the account icon after inflating, since the menu resource gives it no blue tint
        // here.
        menu.findItem(R.id.my_account).icon.setTint(requireContext().getColor(R.color.blue))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.my_account -> {
                baseActivity.showFragment(SettingsFragment.newInstance(), true)
            }
        }
        // Returns true for every item, including ids not handled above.
        return true
    }

    override fun hasBottomNavigation(): Boolean {
        return true
    }

    override fun hasOptionsmenu(): Boolean {
        return true
    }

    private fun loadData() {
        // Fills OrderHelper.filters, which the cart request then reads, so this call must come
        // before the request is built.
        OrderHelper.setDeliveryFilters()
        val request = GetCartRequest(OrderHelper.filters)
        vmFF.loadMyFastFoodData(request)
    }

    //Deals methods
    override fun onDealClick(deal: Deal) {
        // A deal without a restaurant id does nothing when clicked.
        deal.restaurant?.id?.let { id ->
            baseActivity.showFragment(MenuFragment.newInstance(id))
        }
    }

    override fun onDealViewAllClick() {
        baseActivity.showFragment(DealsFragment.newInstance())
    }

    //Cuisine methods
    override fun onCuisineClick(cuisineId: Int) {
        // The cuisine list comes from the ViewData currently held by the view model; when it has
        // no cuisines, or a reload left Loading or Error there, an empty list is passed.
        val cuisines = (vmFF.myFastFoodState.value as? MyFastFoodViewModel.MyFastFoodState.ViewData)?.viewData?.cuisines
        cuisineViewModel.addKitchenTypesToFilter(
            listOf(cuisineId),
            allKitchens = cuisines ?: emptyList()
        )
        baseActivity.showFragment(RestaurantsFragment.newInstance())
    }

    override fun onCuisineViewAllClick() {
        baseActivity.showFragment(CuisinesFragment.newInstance())
    }

    /**
     * Goes to the same cuisines screen as "view all".
     */
    override fun onEmptyCuisineClick() {
        getBaseActivity().showFragment(CuisinesFragment.newInstance())
    }

    //Orders methods
    override fun onOrderClick(id: String) {
        getBaseActivity().showFragment(OrderDetailFragment.newInstance(id))
    }

    override fun onOrderViewAllClick() {
        getBaseActivity().showFragment(OrdersHistoryFragment.newInstance())
    }

    /**
     * Set on each reorder click before reOrder runs; clearOrder uses it too, and is only reached
     * from reOrder.
     */
    lateinit var orderVM: OrderViewModel

    override fun onOrderReorderClick(orderId: String, restaurantId: Int) {
        orderVM = OrderViewModel.create(baseActivity)
        reOrder(orderId, restaurantId)
    }

    /**
     * With no held key, the held order's restaurant decides the path: with restaurant 7 held and
     * restaurant 9 reordered, the dialog in clearOrder appears; with 9 held or no restaurant held,
     * the order is fetched. A held key always goes to the dialog.
     */
    private fun reOrder(reOrderId: String, restaurantId: Int) {
        if (OrderHelper.orderKey.isNullOrEmpty()) {
            if(OrderHelper.orderData.restaurant?.id != null
                && restaurantId != OrderHelper.orderData.restaurant?.id) {
                clearOrder(reOrderId, restaurantId)
            } else {
                // The key is stored before the filters are built and the request is sent; on
                // failure it is set back to null, so the next reorder is not sent to the confirm
                // dialog.
                OrderHelper.orderKey = reOrderId
                OrderHelper.setDeliveryFilters(restaurantId, isReOrder = true)
                // GlobalScope is not tied to this fragment's lifecycle, which is why the results
                // below check isAdded before touching the screen.
                GlobalScope.launch(Main) {
                    val result =
                        withContext(IO) { orderVM.getOrder(OrderHelper.filters) }
                    if (result.status) {
                        // The fetched order becomes the held order data that the pre-order screen
                        // opens with.
                        OrderHelper.setOrderData(result)
                        if (isAdded) getBaseActivity().showFragment(PreOrderFragment.newInstance())
                    } else {
                        OrderHelper.orderKey = null
                    }
                    // The message is shown on both success and failure, while this screen is
                    // still added: the answer can come after it was left.
                    if (isAdded) showGreenToast(result.message!!)
                }
            }
        } else {
            clearOrder(reOrderId, restaurantId)
        }
    }

    private fun clearOrder(orderId: String, restaurantId: Int) {
        // The dialog has an empty title and only the different-restaurant message.
        AlertDialogs.alertWithTitleAndDescPositiveNegative(
            baseActivity,
            "",
            getString(R.string.err_baf_different_restaurant)
        ) { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The delete runs on GlobalScope's default dispatcher, and its outcome is handled
                // on Main.
                GlobalScope.launch {
                    // Without a key there is no cart on the server to delete, only the held order.
                    OrderHelper.orderKey?.let { orderVM.deleteOrder(it) }.let { it ->
                        GlobalScope.launch(Main){
                            // A non-empty result is shown as a message and the current order is
                            // kept; a null or empty result means the delete went through (or was
                            // not needed), so local state is cleared and the reorder is tried again.
                            if(!it.isNullOrEmpty()) { if (isAdded) showGreenToast(it) }
                            else{
                                OrderHelper.clearOrder()
                                // The retry reaches the fetch only when OrderHelper.clearOrder
                                // left no key and no held restaurant other than restaurantId;
                                // otherwise the dialog appears again.
                                reOrder(orderId, restaurantId)
                            }
                        }
                    }
                }
            }
            // Every button dismisses the dialog; only the positive one deletes anything, and any
            // other leaves the order as it was.
            dialog?.dismiss()
        }
    }

    /**
     * With no orders to show, the user is sent to browse restaurants.
     */
    override fun onEmptyOrderClick() {
        baseActivity.showFragment(RestaurantsFragment.newInstance())
    }

    //Restaurants methods
    override fun onRestaurantClick(restaurantId: Int?) {
        // Row clicks and image clicks both go through transferToRestaurant, so a missing id is
        // handled in one place.
        transferToRestaurant(restaurantId)
    }

    override fun onRestaurantViewMoreClick() {
        baseActivity.showFragment(FavouriteFragment())
    }

    override fun onPendingOrderClick(orderId: String) {
        // Pending orders open the tracker flagged as pending, unlike past orders, which open the
        // detail screen.
        getBaseActivity().showFragment(OrderTrackerFragment.newInstance(orderId, isPendingOrder = true))
    }

    override fun onRestaurantImgClick(restaurantId: Int) {
        transferToRestaurant(restaurantId)
    }

    override fun onViewMoreClick() {
        baseActivity.showFragment(PendingOrdersFragment.newInstance())
    }

    /**
     * A non-null id opens that restaurant's menu; a null id falls back to the favourites screen.
     */
    private fun transferToRestaurant(restaurantId: Int?) {
        restaurantId?.let {
           baseActivity.showFragment(MenuFragment.newInstance(it))
        } ?: run {
            baseActivity.showFragment(FavouriteFragment())
        }
    }

    //Profile methods
    override fun onProfileClick() {
        // Same destination and flag as the account menu item.
        baseActivity.showFragment(SettingsFragment.newInstance(), true)
    }

    //Sign in methods
    override fun onGoogleLogin(token: String, email: String) {
        // The spinner is hidden on Main whether or not the login succeeds.
        showProgress()
        GlobalScope.launch {
            // The suspend login runs on GlobalScope's default dispatcher, off the main thread.
            val loginSucceeded = loginViewModel.googleLoginSuspend(token, email)

            // Continue with main thread operations
            withContext(Main) {
                if (loginSucceeded) {
                    // Clearing the stack and showing a new instance makes getLayoutId run again,
                    // so the new fragment can pick the list layout instead of the login one.
                    baseActivity.clearFragmentStack()
                    baseActivity.showFragment(MyFastFoodFragment.newInstance())
                }
                hideProgress()
            }
        }
    }

    override fun onError(error: String) {
        // Sign-in errors are shown as a black alert anchored on this fragment's root view.
        BlackAlert.showBlackAlert(mainView, error, null)
    }
}
