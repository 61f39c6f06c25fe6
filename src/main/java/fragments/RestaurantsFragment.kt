package fragments

import adapters.RestaurantsAdapter

import android.Manifest
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import application.FastFoodApplication

import com.google.android.material.textfield.TextInputEditText
import com.landadex.fastfood.R

import dialogs.BlackAlert

import helper.PermissionCheckManager
import helper.getLatLngByAddress

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import models.Area
import models.Cities
import models.Filter
import models.RestaurantF

import viewmodels.RestaurantViewModel

/**
 * The restaurants for the chosen address, the app's first screen. The address is typed, taken
 * from the user's saved addresses or from the device's location; when the server does not know
 * its area, the user picks a city and then an area. The list shows the restaurants of the last
 * search as the repository filters them, with the chosen cuisines and filters above them.
 */
class RestaurantsFragment : BaseFragment(), RestaurantsAdapter.OnRestaurantClicked {

    lateinit var restaurantViewModel: RestaurantViewModel
        private set

    /**
     * The label of the address last searched, shown in the address views.
     */
    var lastLocation: String? = null

    private lateinit var restaurantsAdapter: RestaurantsAdapter
    private lateinit var locationPermission: PermissionCheckManager

    /**
     * The running wait for the device's location; cancelled with the view.
     */
    private var locationJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restaurantViewModel = RestaurantViewModel.create(this)
        restaurantsAdapter = RestaurantsAdapter(this, requireContext())
        locationPermission = PermissionCheckManager.Builder()
            .fragment(this)
            .withRequestCode(LOCATION_REQUEST_CODE)
            .forPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .ifGrantedListener(object : PermissionCheckManager.OnPermissionGrantedListener {
                override fun onPermissionGranted(cookie: Any?) {
                    findDeviceLocation()
                }
            })
            .ifDeniedListener(object : PermissionCheckManager.OnPermissionDeniedListener {
                override fun onPermissionDenied() {
                    showRedToast(getString(R.string.location_permission_denied))
                }
            })
            .create()
        // The filter is shared by the whole app, so an address searched on an earlier visit is
        // still there.
        lastLocation = restaurantViewModel.getFilter().address.ifEmpty { null }
    }

    override fun setUpToolbar() {
        getToolbar()?.let {
            it.title = getString(R.string.restaurants)
            it.show()
            it.setHomeButtonEnabled(false)
            it.setDisplayHomeAsUpEnabled(false)
        }
    }

    override fun myOnCreateView() {
        mainView.findViewById<RecyclerView>(R.id.restaurants_recycler).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = restaurantsAdapter
        }

        mainView.findViewById<TextView>(R.id.delivery_info).apply {
            text = restaurantViewModel.getFilter().formatDeliveryToString(requireContext(), null)
            setOnClickListener {
                getBaseActivity().showFragment(DeliveryTimeFragment.newInstance())
            }
        }
        mainView.findViewById<View>(R.id.btn_cuisines).setOnClickListener {
            getBaseActivity().showFragment(CuisinesFragment.newInstance())
        }
        mainView.findViewById<View>(R.id.btn_refine).setOnClickListener {
            getBaseActivity().showFragment(RefineFragment.newInstance())
        }

        mainView.findViewById<AppCompatButton>(R.id.location_bar_view).setOnClickListener {
            val panel = mainView.findViewById<View>(R.id.address_panel)
            setAddressPanelVisible(panel.visibility != View.VISIBLE)
        }
        mainView.findViewById<TextInputEditText>(R.id.location_search)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchTypedAddress()
                    true
                } else false
            }
        mainView.findViewById<View>(R.id.btn_find_restaurants).setOnClickListener {
            searchTypedAddress()
        }
        mainView.findViewById<View>(R.id.btn_use_my_location).setOnClickListener {
            // A granted permission goes straight on to the location; otherwise it is asked for.
            locationPermission.checkAndRequest(true)
        }
        setUpSavedAddresses()
        showLocation()

        // Without an address or an area there is nothing to list yet, so the address panel opens.
        if (lastLocation == null && restaurantViewModel.getFilter().areaId == null) {
            setAddressPanelVisible(true)
        }

        // The chosen location goes with the app's later requests (cart, checkout, meals).
        restaurantViewModel.location.observe(viewLifecycleOwner) {
            FastFoodApplication.instance.lastKnownLocation = it
        }
        restaurantViewModel.getRestaurants().observe(viewLifecycleOwner) { restaurants ->
            showRestaurants(restaurants)
        }
        restaurantViewModel.getRestaurantsState.observe(viewLifecycleOwner) { state ->
            onRestaurantsState(state)
        }
    }

    override fun onDestroyView() {
        locationJob?.cancel()
        super.onDestroyView()
    }

    /**
     * Fetches the restaurants of the stored address (byAddressString), or of the stored city,
     * area and location.
     */
    fun searchRestaurants(byAddressString: Boolean) {
        restaurantViewModel.fetchRestaurants(byAddressString)
    }

    private fun onRestaurantsState(state: RestaurantViewModel.GetRestaurantsStates) {
        when (state) {
            RestaurantViewModel.GetRestaurantsStates.Loading -> showProgress()
            RestaurantViewModel.GetRestaurantsStates.RestaurantsForThisArea -> hideProgress()
            is RestaurantViewModel.GetRestaurantsStates.NoRestaurantsForThisArea -> {
                hideProgress()
                askCityAndArea(state.cities, state.areas)
            }
            RestaurantViewModel.GetRestaurantsStates.NoResult -> {
                hideProgress()
                showRedToast(getString(R.string.no_restaurants_for_address))
            }
        }
    }

    /**
     * Offers the cities that have areas in the list; CityAlertListener then offers the picked
     * city's areas.
     */
    private fun askCityAndArea(cities: List<Cities>, areas: List<Area>) {
        val filteredCities = cities.mapNotNull { city ->
            city.id.toIntOrNull()
                ?.takeIf { id -> areas.any { it.cityId == id } }
                ?.let { id -> id to city.title }
        }.toMap()
        // Posted, so the popup waits until the screen is attached to its window.
        mainView.post {
            if (isAdded) {
                BlackAlert.showBlackSingleChoiceAlert(
                    mainView,
                    getString(R.string.select_city),
                    filteredCities.toMutableMap(),
                    -1,
                    CityAlertListener(cities, areas, this, filteredCities)
                )
            }
        }
    }

    private fun showRestaurants(restaurants: List<RestaurantF>?) {
        val filter = restaurantViewModel.getFilter()
        // A list narrowed by cuisines or filters that comes out empty reads as "no search
        // results" rather than "no restaurants here".
        restaurantsAdapter.updateElements(
            restaurants,
            filter.cuisines,
            filter.allCuisines,
            filter.filters,
            !filter.cuisines.isNullOrEmpty() || !filter.filters.isNullOrEmpty()
        )
    }

    private fun searchTypedAddress() {
        val address =
            mainView.findViewById<TextInputEditText>(R.id.location_search).text.toString().trim()
        if (address.isEmpty()) return
        getBaseActivity().hideKeyBoard(view)
        // As for a picked area, the address is geocoded so the requests carry its coordinates.
        restaurantViewModel.setLocation(address.getLatLngByAddress(requireContext()))
        searchAddress(address)
    }

    /**
     * Stores the address in the filter and fetches its restaurants.
     */
    private fun searchAddress(address: String) {
        lastLocation = address
        restaurantViewModel.setOrderTypeAndAddress(
            restaurantViewModel.getFilter().orderMethod,
            address
        )
        showLocation()
        setAddressPanelVisible(false)
        searchRestaurants(true)
    }

    private fun showLocation() {
        mainView.findViewById<TextInputEditText>(R.id.location_search).setText(lastLocation)
        mainView.findViewById<TextInputEditText>(R.id.location_search_readonly)
            .setText(lastLocation)
        mainView.findViewById<AppCompatButton>(R.id.location_bar_view).text = lastLocation ?: ""
    }

    private fun setAddressPanelVisible(visible: Boolean) {
        mainView.findViewById<View>(R.id.address_panel).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Lists the signed-in user's saved addresses; a tap searches that address.
     */
    private fun setUpSavedAddresses() {
        val addresses =
            FastFoodApplication.instance.currentUserUserProfile?.addresses.orEmpty().map {
                val text = listOfNotNull(it.cityTitle, it.areaTitle, it.address)
                    .filter { part -> part.isNotBlank() }
                    .joinToString(", ")
                AddressList(it.title, text, text == lastLocation)
            }
        val visibility = if (addresses.isEmpty()) View.GONE else View.VISIBLE
        mainView.findViewById<View>(R.id.saved_addresses_label).visibility = visibility
        val addressAdapter =
            AddressAdapter(requireContext(), R.layout.address_list_row, R.id.titleTxt, addresses)
        mainView.findViewById<ListView>(R.id.saved_addresses_list).apply {
            this.visibility = visibility
            adapter = addressAdapter
            setOnItemClickListener { _, _, position, _ ->
                addresses.forEachIndexed { index, item -> item.isChecked = index == position }
                addressAdapter.notifyDataSetChanged()
                val address = addresses[position].adress ?: ""
                restaurantViewModel.setLocation(address.getLatLngByAddress(requireContext()))
                searchAddress(address)
            }
        }
    }

    /**
     * Takes the last known fix of an enabled provider, or waits for the next one, and hands it to
     * LocationSuccessListener, which stores it in the view model and resumes with its address.
     */
    private fun findDeviceLocation() {
        val locationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstOrNull { locationManager.isProviderEnabled(it) }
        if (provider == null) {
            LocationFailureListener.onFailure(IllegalStateException("No location provider is enabled"))
            showRedToast(getString(R.string.location_unavailable))
            return
        }
        val geocoder = Geocoder(requireContext())

        locationJob?.cancel()
        locationJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                val address = suspendCancellableCoroutine<String> { cont ->
                    val onSuccess = LocationSuccessListener(
                        false,
                        this@RestaurantsFragment,
                        geocoder,
                        cont
                    )
                    val lastKnown = locationManager.getLastKnownLocation(provider)
                    if (lastKnown != null) {
                        onSuccess.onSuccess(lastKnown)
                    } else {
                        val listener = object : LocationListener {
                            override fun onLocationChanged(location: Location) {
                                locationManager.removeUpdates(this)
                                onSuccess.onSuccess(location)
                            }

                            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

                            override fun onProviderEnabled(provider: String) {}

                            override fun onProviderDisabled(provider: String) {}
                        }
                        locationManager.requestLocationUpdates(
                            provider, 0L, 0f, listener, Looper.getMainLooper()
                        )
                        cont.invokeOnCancellation { locationManager.removeUpdates(listener) }
                    }
                }
                searchAddress(address)
            } catch (e: SecurityException) {
                LocationFailureListener.onFailure(e)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        locationPermission.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onRestaurantClicked(restaurant: RestaurantF) {
        getBaseActivity().showFragment(MenuFragment.newInstance(restaurant.id), true)
    }

    override fun onFavouriteClick(view: CheckBox, restaurantId: Int) {
        val token = FastFoodApplication.instance.currentUserToken
        // Without a token the click is ignored, as on the favourites screen.
        if (token != null)
            FastFoodApplication.instance.addRestaurantToFavourites(token, restaurantId)
    }

    override fun removeCuisine(id: Int) {
        restaurantViewModel.setCuisines(
            restaurantViewModel.getFilter().cuisines.orEmpty().filter { it != id }
        )
    }

    override fun removeFilter(filter: Filter) {
        // Resets the filter's value first; setFilters then republishes the filter.
        restaurantViewModel.updateFilters(filter)
        restaurantViewModel.setFilters(
            restaurantViewModel.getFilter().filters.orEmpty()
                .filter { it.filterType != filter.filterType }
        )
    }

    override fun getLayoutId(): Int = R.layout.fragment_restaurants

    override fun hasOptionsmenu(): Boolean = false

    override fun hasBottomNavigation(): Boolean = true

    /**
     * A saved address as the address list shows it.
     */
    class AddressList(val title: String?, val adress: String?, var isChecked: Boolean)

    companion object {
        private const val LOCATION_REQUEST_CODE = 1001

        fun newInstance() = RestaurantsFragment()
    }
}
