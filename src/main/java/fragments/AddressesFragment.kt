/*
 * Shows the current user's saved addresses in a list, either to manage them or, when created with
 * the pickup flag, to choose a delivery address for an order. onCreate seeds the list from the
 * profile cached in FastFoodApplication and prepends a header row in manage mode;
 * initAddressDataLoad then observes UserProfileViewModel.userAddresses, pushes each new list to
 * the adapter and writes the Address entries back to the cached profile. Clicks arrive through the
 * adapter's listener callbacks: picking hands the address to OrderViewModel and goes back, editing
 * and adding open AddNewAddressFragment, and deleting confirms, calls Networker, then removes the
 * row and re-saves the profile.
 */
package fragments

import adapters.AddressAdapter

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import application.FastFoodApplication

import com.landadex.fastfood.R

import dialogs.AlertDialogs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import models.AddressModel
import models.AddressModel.Address
import models.UserProfile

import networking.Networker

import viewmodels.login.UserProfileViewModel
import viewmodels.order.OrderViewModel

class AddressesFragment : BaseFragment(), AddressAdapter.OnAddressListClickListener {


    /**
     * Rows given to the adapter; in manage mode index 0 holds AddressModel.AddressHeader, so only
     * the Address entries are real addresses.
     */
    private var addresses: MutableList<AddressModel> = ArrayList()

    private lateinit var userProfileViewModel: UserProfileViewModel

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: AddressAdapter
    /**
     * True when opened from newInstance with isForAddressPickUp, which switches clicks from
     * editing to picking and drops the header row.
     */
    private var isUsedForPickerFragment = false
    private lateinit var orderVM: OrderViewModel
    /**
     * Replaced in onCreate by the application's cached profile, which may be null; the saves below
     * use !! and throw in that case.
     */
    private var userProfile: UserProfile? = UserProfile()

    companion object {
        const val IS_PICKUP = "IS_PICKUP"
        fun newInstance(isForAddressPickUp: Boolean = false): AddressesFragment {
            val fragmentAddresses = AddressesFragment()
            val bundle = Bundle()
            bundle.putBoolean(IS_PICKUP, isForAddressPickUp)
            fragmentAddresses.arguments = bundle
            return fragmentAddresses
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needs the arguments set by newInstance; without them the !! throws.
        isUsedForPickerFragment = arguments?.getBoolean(IS_PICKUP)!!
        userProfile = FastFoodApplication.getInstance().currentUserUserProfile
        userProfile?.addresses?.let {
            addresses = it.toMutableList()
        }
        if (!isUsedForPickerFragment) {
            // The contains check keeps a cached list that already holds the header from getting a
            // second one.
            if (!addresses.contains(AddressModel.AddressHeader)) {
                addresses.add(0, AddressModel.AddressHeader)
            }
        }
        adapter = AddressAdapter(addresses, this@AddressesFragment)
        userProfileViewModel = UserProfileViewModel.create(this)
        orderVM = OrderViewModel.create(baseActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_addresses
    }

    override fun setUpToolbar() {
        toolbar?.setTitle(getString(R.string.adresses))
        toolbar?.show()
        toolbar?.setHomeButtonEnabled(true)
        toolbar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun hasOptionsmenu(): Boolean {
        return true
    }

    override fun hasBottomNavigation(): Boolean {
        return false;
    }

    override fun myOnCreateView() {
        recyclerView = mainView.findViewById(R.id.addresses_recycle)
        recyclerView.isNestedScrollingEnabled = false
        mainView.findViewById<RecyclerView>(R.id.addresses_recycle).adapter = adapter
        mainView.findViewById<RecyclerView>(R.id.addresses_recycle).layoutManager =
            LinearLayoutManager(baseActivity)
        mainView.findViewById<RecyclerView>(R.id.addresses_recycle)
            .setHasFixedSize(true)

        mainView.findViewById<Button>(R.id.add_new_address).setOnClickListener {
            // Opening the editor with an empty Address starts a new entry rather than editing an
            // existing one.
            baseActivity.showFragment(
                AddNewAddressFragment.newInstance(addressObject = Address())
            )
        }

        initAddressDataLoad()

    }

    private fun initAddressDataLoad() {
        showProgress()
        val token = FastFoodApplication.getInstance().currentUserToken

        // Fires on each new list; the header is added in manage mode before the adapter sees the
        // list, and only Address entries are copied into the cached profile, so the header is
        // never saved.
        userProfileViewModel.userAddresses.observe(this, Observer {
            if (!isUsedForPickerFragment) {
                if (!it.contains(AddressModel.AddressHeader)) {
                    it.add(0, AddressModel.AddressHeader)
                }
            }
            val addressList = ArrayList<Address>()
            adapter.updateAddressList(it)
            it.forEach { address ->
                if (address is Address) {
                    addressList.add(address)
                }
            }
            userProfile?.addresses = addressList
            FastFoodApplication.getInstance().saveCurrentUserUserProfile(userProfile!!)
        })
        userProfileViewModel.loadUserAddresses(token!!)
        hideProgress()
    }


    override fun onAddressClick(address: Address) {
        if (isUsedForPickerFragment) {
            // The profile's names travel with the picked address into the order.
            address.names = userProfile?.names
            orderVM.pickDeliveryAddress(address)
            baseActivity.onBackPressed()
        } else {
            // The editor callback ignores its view, so a fresh View only fills that parameter.
            onAddressEditClick(View(activity), address)
        }
    }

    override fun onAddressEditClick(view: View, addr: Address) {
        baseActivity.showFragment(
            AddNewAddressFragment.newInstance(addr)
        )
    }

    override fun onAddressDeleteClick(position: Int, addrId: String) {
        val title = getString(R.string.lbl_delete_address)
        AlertDialogs.alertWithTitleAndDescPositiveNegative(
            baseActivity,
            "",
            title
        ) { dialog: DialogInterface?, which: Int ->
            when (which) {
                // Only the positive button deletes; the dialog is dismissed for any button.
                DialogInterface.BUTTON_POSITIVE -> {
                    // The delete request runs off the main thread; its result is handled back on
                    // Dispatchers.Main.
                    GlobalScope.launch {
                        val token = FastFoodApplication.getInstance().currentUserToken!!
                        val response = Networker.deleteAddress(token, addrId)
                        GlobalScope.launch(Dispatchers.Main) {
                            // The answer can come after the screen was left: the saved profile
                            // still loses the address, and the screen is touched only while added.
                            if (response.status) {
                                if (isAdded) hideProgress()
                                adapter.deleteAddress(position)
                                refreshUserInfo()
                            } else if (isAdded) {
                                val errTitle = getString(R.string.err_account_manager_title)
                                val errMsg = response.message.toString()
                                showAlertDialog(errTitle, errMsg)
                            }
                        }
                    }
                }
            }
            dialog?.dismiss()
        }
    }

    fun showAlertDialog(title: String, description: String) {
        // Single-button notice whose handler only cancels the dialog.
        AlertDialogs.alertWithTitleAndDesc(
            baseActivity,
            title,
            description
        ) { dialog: DialogInterface?, which: Int -> dialog?.cancel() }
    }

    fun refreshUserInfo() {
        // Rebuilds the profile's address list from the rows, skipping the header, and stores it as
        // the current user's profile.
        val addressList = ArrayList<Address>()
        addresses.forEach { address ->
            if (address is Address) {
                addressList.add(address)
            }
        }
        userProfile?.addresses = addressList
        FastFoodApplication.getInstance().saveCurrentUserUserProfile(userProfile!!)
    }


}
