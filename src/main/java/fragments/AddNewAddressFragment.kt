/*
 * Edits one address record passed in through the fragment arguments. The form is filled from the
 * record. The user picks a city from a spinner and a region from a dialog listing the regions
 * loaded for that city. On save the form is validated, copied back into the record, and sent to
 * the server only when a user is logged in. The record and the stored city id are shared state:
 * region loading writes area fields into the record, and the spinner listener compares against the
 * stored city id to decide whether the city really changed. Spinner positions are one ahead of the
 * cached city list, because position 0 holds a placeholder with id "0".
 */
package fragments

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText

import application.FastFoodApplication

import com.landadex.fastfood.R

import dialogs.AlertDialogs
import dialogs.AreasDialogFragment

import helper.LoginFieldsValidation

import kotlinx.android.synthetic.main.fragment_add_new_address.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import models.AddressModel
import models.Region

import networking.Networker

import viewmodels.order.OrderViewModel

class AddNewAddressFragment : BaseFragment() {
    private val fieldValidator = LoginFieldsValidation()
    /**
     * Record being edited. It is read to fill the form, written by populateRegionsFields and
     * populateAddressObject, and then sent.
     */
    private lateinit var addressObj: AddressModel.Address
    /**
     * Regions from the last load that returned a non-empty list; a failed or empty load keeps the
     * previous list.
     */
    private var regionsList: List<Region> = emptyList()
    /**
     * City whose regions were last requested through the spinner. It starts as the record's city,
     * so the selection made by populateAddressView does not count as a change and clear the
     * fields.
     */
    private var cityId: String = "0"
    lateinit var orderVM: OrderViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_new_address
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.orderVM = OrderViewModel.create(baseActivity)

        // The arguments must hold an Address under ADDR, as newInstance sets; a missing value
        // makes this non-null cast throw.
        addressObj = arguments?.getSerializable(ADDR) as AddressModel.Address
        cityId = addressObj.cityId ?: "0"
    }

    override fun myOnCreateView() {
        // Sets the adapter for City Spinner
        val spinnerArrayAdapter: ArrayAdapter<CitiesSpinnerList> =
            ArrayAdapter(baseActivity, android.R.layout.simple_list_item_1, cityLabels)
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mainView.city_spinner.adapter = spinnerArrayAdapter
        mainView.city_spinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // For a record that already has an id, spinner selections never reload regions or
                // clear fields.
                if (!addressObj.id.isNullOrEmpty()) return

                val city = parent.selectedItem as CitiesSpinnerList
                // Example: the stored city is "5" and the spinner shows it, so nothing happens. If
                // the user picks "7", regions for "7" load and the region, street and extra fields
                // are cleared. The placeholder "0" is ignored.
                if (city.id != "0" && city.id != cityId) {
                    onCityChanged(city.id)
                    cityId = city.id
                    mainView.region_txt.setText(null)
                    mainView.address_street.setText(null)
                    mainView.optional.setText(null)
                    mainView.street_x.setText(null)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // Populate the address view
        if (addressObj.address != null) populateAddressView()

        // Sets Home is selected by default
        if (mainView.address_type_radio.checkedRadioButtonId == -1) {
            mainView.address_type_radio.check(mainView.addr_home.id)
        }

        // SAVE BUTTON CLICKED
        mainView.btn_save.setOnClickListener {
            if (validateAddressFields()) {
                populateAddressObject()
                addEditAddress()
            }
        }

        // Shows the regions of the selected city, or opens the city picker when none is selected
        mainView.region_txt.setOnClickListener {
            if ((mainView.city_spinner.selectedItemId>0)) {
                // ArrayAdapter uses the position as the item id, so position 3 maps to
                // citiesList[2]. The dialog flag opens the region picker once the load finishes.
                val cityId = FastFoodApplication.instance.citiesList?.get((mainView.city_spinner.selectedItemId.toInt() - 1))?.id ?: "0"
                onCityChanged(cityId, true)
            } else mainView.city_spinner.performClick()
        }
    }

    override fun onDestroy() {
        // The progress overlay of a request still running goes with the screen: its answer finds
        // the screen gone and touches nothing.
        hideProgress()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        setFocusAndKeyboard()
    }

    private fun setFocusAndKeyboard() {
        // A logged-in user with no city is sent straight to the city spinner; a guest with no name
        // gets focus and the keyboard on the name field.
        val isLoggedIn = FastFoodApplication.instance.isLoggedIn()
        if (isLoggedIn) {
            if (addressObj.cityId.isNullOrEmpty()) { // city empty
                mainView.city_spinner.performClick()
            }
        } else {    // not logged in
            if (mainView.names.text.isNullOrEmpty()) {
                setFocusOnView(mainView.names)
            }

        }
    }

    private fun setFocusOnView(v: View) {
        v.requestFocus()
        // Puts the cursor after any existing text.
        if (v is EditText) v.setSelection(v.text!!.length)
        baseActivity.showKeyboard(v)
    }

    private fun addEditAddress() {
        showProgress()
        if (FastFoodApplication.instance.isLoggedIn()) {
            // The request runs off the main thread.
            GlobalScope.launch {
                val loginToken = FastFoodApplication.instance.currentUserToken!!

                val addressResponse = Networker.addEditAddress(loginToken, addressObj)
                // The result is handled on the main thread, where the fragment may already be
                // detached, so it returns without touching views.
                GlobalScope.launch(Dispatchers.Main) {
                    if (!isAdded) return@launch
                    hideProgress()
                    // Saving counts as successful only when the status is true and the server
                    // returned a non-empty address id.
                    if (addressResponse.status && !addressResponse.addressId.isNullOrEmpty()) {
                        // go back
                        fragmentManager?.popBackStack()
                    } else {    // show error in alert dialog
                        AlertDialogs.showAlertDialog(
                            baseActivity,
                            getString(R.string.err_account_manager_title),
                            addressResponse.message.toString()
                        )
                    }
                }
            }
        } else {
            // Without a login nothing is sent; the screen just closes after the record was filled
            // in.
            hideProgress()
            fragmentManager?.popBackStack()
        }

    }

    private fun validateAddressFields(): Boolean {
        // Every check runs, so all invalid fields show their errors at once rather than only the
        // first.
        var returnVal = true
        // Check phone
        if (!fieldValidator.isPhoneValid(mainView.phone.text.toString())) {
            mainView.text_input_phone.error = getString(R.string.err_field_phone_invalid)
            returnVal = false
        }

        // Check city
        if (mainView.city_spinner.toString().isEmpty() || mainView.city_spinner.selectedItemId == 0L) {
            mainView.city_txt.error = getString(R.string.err_pleas_select)
            returnVal = false
        }

        // Check region
        if (mainView.region_txt.text.isNullOrEmpty()) {
            mainView.region_txt.error = getString(R.string.err_pleas_select)
            returnVal = false
        }

        return returnVal
    }

    private fun populateAddressView() {
        mainView.names.setText(addressObj.names ?: "")

        // An empty city id is turned into null, so the let below treats it as missing.
        if (addressObj.cityId.isNullOrEmpty()) addressObj.cityId = null
        if (!addressObj.cityId.isNullOrEmpty()) {
            // find city
            val index =
                FastFoodApplication.instance.citiesList?.indexOfFirst { it.id == addressObj.cityId }
            // A match at list index 2 selects position 3. No match gives -1 + 1 = 0, which is the
            // placeholder.
            mainView.city_spinner.setSelection((index ?: 0) + 1)
        }

        mainView.optional.setText(addressObj.optional)
        mainView.address_street.setText(addressObj.address)
        mainView.phone.setText(addressObj.phone)
        mainView.street_x.setText(addressObj.streetX)
        mainView.comment.setText(addressObj.comment)
        // The title is upper-cased before comparing with the type strings, while
        // populateAddressObject stores them lower-cased. Any title that matches neither string
        // selects "other".
        when (addressObj.title?.toUpperCase()) {
            this.requireContext().getString(R.string.addr_type_home) -> mainView.address_type_radio.check(
                mainView.addr_home.id
            )
            this.requireContext().getString(R.string.addr_type_work) -> mainView.address_type_radio.check(
                mainView.addr_office.id
            )
            else -> mainView.address_type_radio.check(mainView.addr_other.id)
        }
        mainView.region_txt.setText(addressObj.areaTitle)

        // populate regions
        addressObj.cityId?.let { setRegionsMap(it, addressObj.areaId) }

        // Set Driver call switch
        mainView.driver_call.isChecked = addressObj.driverCall != null && addressObj.driverCall == 1
    }

    private fun populateAddressObject() {
        val isLoggedIn = FastFoodApplication.instance.isLoggedIn()
        if (isLoggedIn) {
            val profile = FastFoodApplication.instance.currentUserUserProfile
            // A logged-in user's name comes from the profile rather than from the form.
            addressObj.names = profile?.names
        } else addressObj.names = mainView.names.text.toString()

        val cities = FastFoodApplication.instance.citiesList
        // Validation requires a non-placeholder city, so the index here is at least 0.
        val index = mainView.city_spinner.selectedItemPosition - 1
        addressObj.cityId = cities?.get(index)?.id
        addressObj.address = mainView.address_street.text.toString()
        addressObj.optional = mainView.optional.text.toString()
        addressObj.phone = mainView.phone.text.toString()
        addressObj.streetX = mainView.street_x.text.toString()
        addressObj.comment = mainView.comment.text.toString()
        // The chosen type is stored as the lower-cased label string.
        addressObj.title = when (mainView.address_type_radio.checkedRadioButtonId) {
            mainView.addr_home.id -> this.requireContext()
                .getString(R.string.addr_type_home).toLowerCase()
            mainView.addr_office.id -> this.requireContext()
                .getString(R.string.addr_type_work).toLowerCase()
            else -> this.requireContext().getString(R.string.addr_type_other).toLowerCase()
        }
        // Region ids were already set by populateRegionsFields; only the visible title is copied
        // here.
        addressObj.areaTitle = mainView.region_txt.text.toString()
        addressObj.driverCall = if (mainView.driver_call.isChecked) 1 else 0
    }

    companion object {
        const val ADDR = "ADDR"

        /**
         * The record is put into the arguments, where onCreate reads it back.
         */
        fun newInstance(addressObject: AddressModel.Address): AddNewAddressFragment {
            val args = Bundle()
            args.putSerializable(ADDR, addressObject)
            val fragment = AddNewAddressFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * ArrayAdapter shows each item through toString, so the spinner lists the titles.
     */
    class CitiesSpinnerList(key: String, tag: String) {
        val id = key
        val title = tag
        override fun toString(): String {
            return title
        }
    }

    /**
     * Rebuilt on every read: the placeholder with id "0" comes first, followed by each cached city
     * in order.
     */
    private val cityLabels: ArrayList<CitiesSpinnerList>
        get() {
            val cityLabels = ArrayList<CitiesSpinnerList>()
            cityLabels.add(CitiesSpinnerList("0", resources.getString(R.string.lbl_pls_select)))
            FastFoodApplication.instance.citiesList?.forEach {
                cityLabels.add(CitiesSpinnerList(it.id, it.title))
            }
            return cityLabels
        }

    private fun onCityChanged(cityId: String, showBlackAlert: Boolean = false) {
        setRegionsMap(cityId, showBlackAlert = showBlackAlert)
    }
    /**
     * Shows progress, fetches regions on the IO dispatcher, then returns to the main thread to
     * apply them.
     */
    private fun setRegionsMap(cityId: String, areaId: Int? = null, showBlackAlert: Boolean = false) {
        GlobalScope.launch(Dispatchers.Main) {
            showProgress()
            val regionsResp = withContext(Dispatchers.IO) { orderVM.getRegions(cityId) }
            // If the fragment was detached meanwhile, onDestroy has already hidden the progress,
            // so nothing more is done.
            if (!isAdded) return@launch
            hideProgress()

            // A failed response only shows its message and leaves regionsList unchanged.
            if (regionsResp.status != true) { showGreenToast(regionsResp.message.toString()); return@launch }
            val listReg = regionsResp.regions
            if (listReg.isNullOrEmpty()) return@launch

            regionsList = listReg
            if (areaId != null) populateRegionsFields(areaId)

            if (showBlackAlert) showRegionsBlackAlert()
        }
    }

    private fun showRegionsBlackAlert() {
        // Dialog entries pair the numeric region id (0 when missing) with its name ("" when
        // missing).
        val alertList = regionsList.map { (it.id?.toInt() ?: 0) to (it.name ?: "") }
            .run { ArrayList(this) }

        // Picking an area clears the street-level fields, which belonged to the previous region,
        // and then stores the new region.
        val alert = AreasDialogFragment.newInstance(alertList) { selectedArea ->
            mainView.address_street.setText(null)
            mainView.optional.setText(null)
            mainView.street_x.setText(null)
            populateRegionsFields(selectedArea.first)
        }
        baseActivity.addFragment(alert)
    }

    private fun populateRegionsFields(areaId: Int?) {
        if (areaId != null) {
            // An id with no matching region clears the region text, but the id is still written
            // into the record.
            val region = regionsList.firstOrNull { it.id?.toInt() == areaId }
            mainView.region_txt.setText(region?.title)
            addressObj.regionId = areaId.toString()
            addressObj.areaId = areaId
            addressObj.areaAddressId = region?.areaAddressId
            addressObj.placeId = region?.placeId
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Respond to the action bar's Up/Home button
        if (item.itemId == android.R.id.home) {
            // Up leaves the screen without saving.
            fragmentManager?.popBackStack()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun setUpToolbar() {
        baseActivity.supportActionBar?.title = getString(R.string.address)
        baseActivity.supportActionBar?.show()
        baseActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        baseActivity.supportActionBar?.setHomeButtonEnabled(true)
    }

    /**
     * This screen reports that it has no bottom navigation.
     */
    override fun hasBottomNavigation(): Boolean {
        return false
    }

    /**
     * Reports an options menu, so the Up button reaches onOptionsItemSelected.
     */
    override fun hasOptionsmenu(): Boolean {
        return true
    }
}
