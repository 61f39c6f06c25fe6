/*
 * Lets the user edit the name and phone of an address handed in through the fragment arguments,
 * then passes the edited address to the order view model. newInstance stores the address
 * serialized in the arguments bundle, and onCreate reads it back and creates the view model, so
 * both exist before myOnCreateView fills the fields. Save validates the phone first; only when it
 * passes is the field text copied into that same address object, sent on, and the screen closed.
 * Cancel pops the back stack and leaves the object unchanged.
 */
package fragments

import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.landadex.fastfood.R

import helper.LoginFieldsValidation

import kotlinx.android.synthetic.main.fragment_pickup_address.view.*

import models.AddressModel

import viewmodels.order.OrderViewModel

class PickupNewAddressFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_pickup_address
    private val fieldValidator = LoginFieldsValidation()
    private lateinit var addressObj: AddressModel.Address
    private lateinit var orderVM: OrderViewModel

    companion object {
        const val ADDR = "ADDR"

        fun newInstance(address: AddressModel.Address): PickupNewAddressFragment {
            return PickupNewAddressFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ADDR, address)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderVM = OrderViewModel.create(baseActivity)
        // Needs arguments built by newInstance; the non-null cast fails if the address is missing.
        addressObj = arguments?.getSerializable(ADDR) as AddressModel.Address
    }

    override fun myOnCreateView() {
        populateAddressView()
        mainView.btn_cancel.setOnClickListener { fragmentManager?.popBackStack() }
        mainView.btn_save.setOnClickListener {
            // Only the phone is checked, so the names field is saved exactly as typed.
            if (validateAddressFields()) {
                populateAddressObject()
                orderVM.pickDeliveryAddress(addressObj)
                // Goes back only after the address has been handed to the view model.
                baseActivity.onBackPressed()
            } else {
                showRedToast("Invlid address")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen puts focus and the keyboard back on
        // the phone field.
        setFocusOnView(mainView.phone)
    }

    private fun setFocusOnView(v: View) {
        v.requestFocus()
        if (v is EditText)
            // Puts the cursor after the existing text so typing appends to the current number.
            v.setSelection(v.text!!.length)
        baseActivity.showKeyboard(v)
    }

    private fun validateAddressFields(): Boolean {
        if (!fieldValidator.isPhoneValid(mainView.phone.text.toString())) {
            // Shows the message on the phone field itself as well as returning false.
            mainView.phone.error = getString(R.string.err_field_phone_invalid)
            return false
        }
        return true
    }

    private fun populateAddressObject() {
        addressObj.names = mainView.names.text.toString()
        addressObj.phone = mainView.phone.text.toString()
    }

    private fun populateAddressView() {
        mainView.names.setText(addressObj.names)
        mainView.phone.setText(addressObj.phone)
    }

    override fun hasOptionsmenu(): Boolean = true
    override fun hasBottomNavigation(): Boolean = false

    override fun setUpToolbar() {
        baseActivity.supportActionBar?.title = getString(R.string.pickup_new_address_toolbar)
        baseActivity.supportActionBar?.show()
        baseActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        baseActivity.supportActionBar?.setHomeButtonEnabled(true)
    }
}
