/*
 * Runs the checkout screen: it lists the cart, lets the user choose payment method, tip, address
 * and promo code, and then places the order. The application's shared cart (OrderHelper) holds the
 * state: its address and filters are read and written throughout and are what checkOut sends. Cart
 * data arrives through orderVM.liveCartData. Its observer rebuilds the list rows, the offered
 * payment methods, the default method and the totals, then renders the list and the button total.
 * The adapter calls back into the listener overrides, which change the filters and recompute the
 * total. The checkout button checks the address first, then the payment method, and only then
 * sends the request. A placed order clears the cart and opens the order tracker or a payment web
 * view.
 */
package fragments

import adapters.OrderAdapter

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import application.FastFoodApplication

import com.landadex.fastfood.R

import constants.Constants

import enums.TipsValues

import helper.OrderHelper
import helper.SpannableHelper
import helper.TypesFormatter
import helper.empty
import helper.getLatLngByAddress

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import models.AddressModel
import models.order.BaseRestaurant

import responses.CheckOutResponse

import viewmodels.order.OrderViewModel

/**
 * Serves as the adapter's click listener: each on… override below handles a row action from the
 * list, and most of them update order.filters or order.address before re-rendering.
 */
class OrderFragment : BaseFragment(), OrderAdapter.OnOrderItemClickListener {
    companion object {
        fun newInstance() = OrderFragment()
    }

    /**
     * Set in onCreate; myOnCreateView and every callback use it, so none of them may run earlier.
     */
    lateinit var orderVM: OrderViewModel
    lateinit var adapter: OrderAdapter
    private lateinit var order: OrderHelper
    private lateinit var recyclerView: RecyclerView
    /**
     * Total shown with the tip included; setOrderButtonText resets it to the pre-tip value after
     * each use.
     */
    private var orderTotalPrice = 0.0
    /**
     * Last totals entry from the cart response; all tip maths starts from this value.
     */
    private var orderTotalPriceWithoutTips = 0.0
    /**
     * Rows for the adapter, always in this order: restaurant, then items, then promos, then
     * totals. Each cart response replaces the list.
     */
    private var orderOptions: MutableList<OrderAdapter.OrderTransporter> = mutableListOf()
    private var hasPromo = false
    private var promoCode: String? = null
    private var isLoggedIn = false
    private var restaurantShort: BaseRestaurant = BaseRestaurant()
    /**
     * Maps payment key to label. Insertion order fixes the dialog order and which key counts as
     * the first one.
     */
    private val paymentsTypes: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Chip text, typed amount or card tip that is waiting for the next setOrderButtonText call; it
     * is cleared after every call.
     */
    private var selectedTips = ""
    /**
     * True while the "other" tip chip is active. The typed-amount watcher ignores input when it is
     * false.
     */
    private var isOtherTipSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared application cart: whatever this screen writes into it stays there after the
        // screen closes.
        order = FastFoodApplication.instance.cart
        val userProfile = FastFoodApplication.instance.currentUserUserProfile

        order.setCheckOutAddress()
        adapter = OrderAdapter(this)
        orderVM = OrderViewModel.create(baseActivity)
        val token = FastFoodApplication.instance.currentUserToken
        if (token != null) {
            isLoggedIn = true
        }

        // Finds the saved profile address whose formatted text equals the cart's address text.
        // City C, area A and street S compare as "C, A, S"; without a street the text is "C, A".
        val address: AddressModel.Address? =
            userProfile?.addresses?.firstOrNull {
                (if (it.address.isNullOrEmpty()) "${it.cityTitle}, ${it.areaTitle}" else
                    "${it.cityTitle}, ${it.areaTitle}, ${it.address}") == order.address.address
            }
        // A match replaces the cart address with the saved entry. Without a match the address is
        // reset to an empty one.
        if (address != null) {
            order.address = address
        } else {
            order.address = AddressModel.Address()
            order.setCheckOutAddress()
        }
        // Contact names always come from the profile, whether or not an address matched.
        order.address.names = userProfile?.names
    }

    override fun myOnCreateView() {
        recyclerView = mainView.findViewById(R.id.bag_items_recycle)

        mainView.findViewById<RecyclerView>(R.id.bag_items_recycle).adapter = adapter
        mainView.findViewById<RecyclerView>(R.id.bag_items_recycle).layoutManager =
            LinearLayoutManager(baseActivity)
        mainView.findViewById<RecyclerView>(R.id.bag_items_recycle).setHasFixedSize(true)

        // Pick-up has no delivery address or delivery instructions, so both blocks are hidden for
        // it.
        if (order.filters.orderMethod == "pickup") {
            mainView.findViewById<TextView>(R.id.address_header).visibility = View.GONE
            mainView.findViewById<CardView>(R.id.deliveryInstructionsCardView).visibility =
                View.GONE
        } else {
            mainView.findViewById<TextView>(R.id.address_header).visibility = View.VISIBLE
            mainView.findViewById<CardView>(R.id.deliveryInstructionsCardView).visibility =
                View.VISIBLE
        }

        // Runs on every cart response. A null value does nothing, which checkoutOrder relies on
        // when it clears the cart.
        orderVM.liveCartData.observe(this, {
            it?.let { response ->
                orderOptions = mutableListOf()

                response.message?.let { msg -> if (msg.isNotEmpty()) showGreenToast(msg) }

                // providePaymentsList must run before setOrderDefaultPayment, because the default
                // is chosen from the keys that it fills in.
                response.restaurant.let { restaurant ->
                    if (restaurant != null) {
                        restaurantShort = restaurant
                        providePaymentsList()
                        setOrderDefaultPayment()
                        restaurant.acceptPromoCode?.let { hasPromo = it }

                        val restaurantTransporter =
                            OrderAdapter.OrderTransporter()
                        restaurantTransporter.restaurant = restaurant
                        orderOptions.add(restaurantTransporter)
                    }
                }

                // Items and promos are added after the restaurant row, which keeps the row order
                // the adapter receives.
                response.items?.forEach { item ->
                    val itemsTransporter =
                        OrderAdapter.OrderTransporter()
                    itemsTransporter.items = item
                    orderOptions.add(itemsTransporter)
                }

                response.promos?.forEach { promo ->
                    val promosTransporter =
                        OrderAdapter.OrderTransporter()
                    promosTransporter.promos = promo
                    orderOptions.add(promosTransporter)
                }

                // The last totals entry is taken as the grand total, a missing price counting as
                // 0.0, as on the bag screen. An empty list keeps the previous totals.
                response.totals?.let { totals ->
                    if (totals.isNotEmpty()) {
                        orderTotalPrice = totals[totals.size - 1].price ?: 0.0
                        orderTotalPriceWithoutTips = totals[totals.size - 1].price ?: 0.0
                    }
                    totals.forEach { total ->
                        val totalsTransporter =
                            OrderAdapter.OrderTransporter()
                        totalsTransporter.totals = total
                        orderOptions.add(totalsTransporter)
                    }
                }

                // Redraws the button from the new totals. selectedTips was cleared by the previous
                // call, so no pending tip is added here.
                setOrderButtonText()

                if (order.filters.orderMethod == "pickup") {
                    // For pick-up the address text becomes the restaurant's address. The geocoding
                    // below and the maps link in onAddressClickListener then both point at the
                    // restaurant.
                    order.address.address = order.orderData.restaurant?.address
                }

                // Geocodes "city street", with missing parts as empty text, and stores the result
                // for the whole app.
                FastFoodApplication.instance.lastKnownLocation =
                    "${order.address.cityTitle ?: ""} ${order.address.address ?: ""}".getLatLngByAddress(requireContext())

                order.setCheckOutAddress(order.address)

                // restaurantName comes from the filters here, while the address observer below
                // passes restaurantShort.title.
                adapter.updateItemsList(
                    orderOptions,
                    order.address,
                    OrderAdapter.OrderType.ORDER,
                    hasPromo,
                    order.filters.paymentMethod,
                    order.filters.orderMethod,
                    restaurantCity = order.filters.restaurantCity,
                    restaurantName = order.filters.restaurantName
                )
            }
        })

        // Re-renders with the new address and updates the stored location. order.address itself is
        // not changed here.
        orderVM.liveAddress.observe(this, { address ->
            address?.let {
                FastFoodApplication.instance.lastKnownLocation =
                    "${address.cityTitle ?: ""} ${address.address ?: ""}".getLatLngByAddress(requireContext())
                adapter.updateItemsList(
                    orderOptions,
                    address,
                    OrderAdapter.OrderType.ORDER,
                    hasPromo,
                    order.filters.paymentMethod,
                    order.filters.orderMethod,
                    restaurantCity = order.filters.restaurantCity,
                    restaurantName = restaurantShort.title
                )
            }
        })

        mainView.findViewById<Button>(R.id.btn_checkout).setOnClickListener {
            checkOutValidation()
        }
        setPrivacyText()
    }

    /**
     * Checks in a fixed order: a valid address, then a chosen payment method, and only then the
     * order request. Only the first failing check is handled on each click.
     */
    private fun checkOutValidation() {
        FastFoodApplication.instance.lastKnownLocation =
            "${order.address.cityTitle ?: ""} ${order.address.address ?: ""}".getLatLngByAddress(requireContext())
        // Writes the current address back into the cart before isValid is checked.
        order.setCheckOutAddress(order.address)
        if (!order.address.isValid()) {
            val msg = getString(R.string.err_provide_address)
            showGreenToast(msg)
            // Pick-up needs only the contact details; the address row shows the restaurant.
            if (order.filters.orderMethod == "pickup")
                baseActivity.showFragment(PickupNewAddressFragment.newInstance(order.address))
            else onAddressClickListener()
        } else if (order.filters.paymentMethod.isNullOrEmpty()) {
            // Shows the payment dialog. If no method is offered, nothing is shown and no order is
            // sent.
            populatePaymentMethods()
        } else {
            checkoutOrder()
        }
    }

    /**
     * The progress indicator goes up on the main thread, the request runs on the IO dispatcher,
     * and the handling of the result is back on the main thread.
     */
    private fun checkoutOrder() {
        GlobalScope.launch(Dispatchers.Main) {
            showProgress()
            val checkOutResponse: CheckOutResponse = withContext(Dispatchers.IO) {
                orderVM.checkOut(order.filters, order.address)
            }
            // The request runs in GlobalScope and can finish after this screen was left: a placed
            // order is still kept below, but toasts, progress and navigation run only while the
            // screen is added.
            if (isAdded && !checkOutResponse.message.isNullOrEmpty()) {
                if (checkOutResponse.status) {
                    showGreenToast(checkOutResponse.message ?: "")
                } else {
                    showRedToast(checkOutResponse.message ?: "")
                }
            }
            if (isAdded) hideProgress()
            // Success requires both a true status and an order id. Any other result leaves the
            // cart unchanged, so the user can try again.
            if (checkOutResponse.status && !checkOutResponse.orderId.isNullOrEmpty()) {
                FastFoodApplication.instance.pendingOrderKey = checkOutResponse.orderId
                // Clears the cart and posts null, which the cart observer ignores, so the old rows
                // are not rebuilt.
                FastFoodApplication.instance.cart.clearOrder()
                orderVM.liveCartData.postValue(null)
                // With no payment url the order is finished: this screen is replaced by the
                // tracker, and nothing happens if the activity is already gone. With a url, the
                // payment page opens only while the screen is still added.
                if (checkOutResponse.url.isNullOrEmpty()) {
                    activity?.supportFragmentManager?.let { fragmentManager ->
                        baseActivity.removeCurrentAndAddNewFragmentInActivity(
                            fragmentManager,
                            OrderTrackerFragment.newInstance(
                                checkOutResponse.orderId!!,
                                true,
                                true
                            ),
                            R.id.container
                        )
                    }
                } else if (isAdded) {
                    baseActivity.showFragment(
                        WebViewFragment.newInstance(
                            checkOutResponse.url!!,
                            getString(R.string.lbl_card_payment_toolbar),
                            hasTabs = false,
                            observeUrl = true,
                            isForPayment = true
                        ), false
                    )
                }
            }
        }
    }

    /**
     * Recomputes the checkout total from the pre-tip total on every call. Preset tips compare
     * selectedTips with the TipsValues strings and add that fraction of the total. Any other
     * non-empty value is a fixed amount: with a 20.0 total, "3.5" gives 23.5 and a driverTipsPrice
     * of 3.5, while text that is no number (a lone dot, a minus sign, "3,5") adds nothing.
     */
    private fun setOrderButtonText() {
        // Each percentage is applied to orderTotalPrice. On entry that equals the pre-tip total,
        // set from the totals and restored at the end of every call, so a fraction f gives total ×
        // (1 + f).
        if (selectedTips == TipsValues.NO_TIPS.stringValue)
            orderTotalPrice = orderTotalPriceWithoutTips
        else if (selectedTips == TipsValues.FIVE_TIPS.stringValue)
            orderTotalPrice += (TipsValues.FIVE_TIPS.toDoubleValue() * orderTotalPrice)
        else if (selectedTips == TipsValues.TEN_TIPS.stringValue)
            orderTotalPrice += (TipsValues.TEN_TIPS.toDoubleValue() * orderTotalPrice)
        else if (selectedTips == TipsValues.TWENTY_TIPS.stringValue)
            orderTotalPrice += (TipsValues.TWENTY_TIPS.toDoubleValue() * orderTotalPrice)
        else if (selectedTips == "".empty())
            orderTotalPrice = orderTotalPriceWithoutTips
        else orderTotalPrice += selectedTips.toDoubleOrNull() ?: 0.0
        // The tip is stored as an amount for every payment method, even when the button below
        // leaves it out.
        order.filters.driverTipsPrice = (orderTotalPrice - orderTotalPriceWithoutTips)

        // Tips are only shown in the button total for card payments
        val itemPrice =
            if (order.filters.paymentMethod == "card") orderTotalPrice else orderTotalPriceWithoutTips
        mainView.findViewById<Button>(R.id.btn_checkout)
            .text = getString(
            R.string.btn_place_order,
            TypesFormatter.numberFormatToCurrency(itemPrice, getString(R.string.currency_symbol))
        )
        // Both resets make each call start from the pre-tip total with no tip pending. Every
        // caller therefore sets selectedTips right before calling.
        selectedTips = ""
        orderTotalPrice = orderTotalPriceWithoutTips
    }

    /**
     * Turns the privacy and terms phrases in the consent text into links that open the matching
     * page in a web view.
     */
    private fun setPrivacyText() {
        val str =
            SpannableString(mainView.findViewById<TextView>(R.id.gdpr_txt).text.toString())

        val privacyClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                baseActivity.showFragment(
                    WebViewFragment.newInstance(
                        Constants.PRIVACY_URL, getString(R.string.privacy_link), true, false
                    ), true
                )
            }
        }
        val termsClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                baseActivity.showFragment(
                    WebViewFragment.newInstance(
                        Constants.TERMS_URL, getString(R.string.terms_link), true, false
                    ), true
                )
            }
        }

        val span = SpannableHelper.getUnderlineBoldLinkSpan(
            str,
            getString(R.string.privacy_link),
            privacyClickableSpan, resources.getColor(R.color.blue)
        )
        // The terms span goes on the result of the privacy step, so the text ends up with both
        // links.
        val primarySpanString = SpannableHelper.getUnderlineBoldLinkSpan(
            span,
            getString(R.string.terms_link),
            termsClickableSpan, resources.getColor(R.color.blue)
        )
        mainView.findViewById<TextView>(R.id.gdpr_txt).text = primarySpanString
        // LinkMovementMethod is what passes taps on the text to the ClickableSpans; without it the
        // links do not respond.
        mainView.findViewById<TextView>(R.id.gdpr_txt).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onRestaurantClick() {
        // A cart without a restaurant id ignores the tap.
        val restaurantId = order.orderData.restaurant?.id ?: return
        baseActivity.showFragment(MenuFragment.newInstance(restaurantId), true)
    }

    override fun onPaymentClick() {
        populatePaymentMethods()
    }

    override fun onChipGroupTipsClick(text: String) {
        // Marks the preset chip as active first, so the typed-amount watcher stops changing the
        // tip.
        isOtherTipSelected = false
        adapter.updateChipSelection(newChipGroupSelection = true, false)
        selectedTips = text
        setOrderButtonText()
    }

    override fun onChipTipOtherClick(editText: EditText) {
        // Choosing "other" clears any preset tip at once, so the button shows the pre-tip total
        // until an amount is typed.
        isOtherTipSelected = true
        adapter.updateChipSelection(false, newChipTipOtherSelection = true)
        selectedTips = "".empty()
        setOrderButtonText()

        // A new watcher is added to the field on each tap of the "other" chip.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Each change passes the whole field text as the tip, so the total follows every
                // keystroke. Text that is not a number adds nothing.
                if (isOtherTipSelected) {
                    selectedTips = text.toString()
                    setOrderButtonText()
                }
            }
        })
    }

    override fun onAmountFocusChange(hasFocus: Boolean) {
        if (hasFocus)
            // Scrolls to the last row 300 ms after the amount field gains focus. Losing focus does
            // nothing.
            Handler().postDelayed({
                mainView.findViewById<RecyclerView>(R.id.bag_items_recycle).scrollToPosition(adapter.itemCount - 1)
            }, 300)
    }

    private fun populatePaymentMethods() {
        val items: MutableList<String> = mutableListOf()
        // Labels are taken in key order, so item index i in the dialog matches the i-th key of
        // paymentsTypes.
        for ((_, value) in providePaymentsList()) {
            items.add(value)
        }
        if (items.isNotEmpty()) {
            // The checked row is the index of the current method's key. A key that is not in the
            // map gives -1, so no row is checked.
            AlertDialog.Builder(activity)
                .setTitle(getString(R.string.lbl_payment_method_select))
                .setSingleChoiceItems(
                    items.toTypedArray(),
                    paymentsTypes.keys.indexOf(order.filters.paymentMethod)
                ) { dialog, which ->

                    val set: MutableMap<String, String> =
                        paymentsTypes.filter { it.value == items[which] }.toMutableMap()
                    // Maps the chosen label back to its key. If two keys shared the label, the
                    // first one in map order would win.
                    order.filters.paymentMethod = set.keys.first()
                    adapter.updatePaymentMethod(set.keys.first())
                    // Picking the card again keeps the tip already chosen, which its chip still
                    // shows, as a fixed amount; any other method gets no tip.
                    if (set.keys.first() == "card") selectedTips = "${order.filters.driverTipsPrice ?: ""}"
                    // Recomputes the total: card keeps its tip, and any other method shows the
                    // pre-tip total.
                    setOrderButtonText()
                    // Card scrolls to the last row; other methods clear both tip chips.
                    if (set.keys.first() == "card")
                        recyclerView.scrollToPosition(adapter.itemCount - 1)
                    else adapter.updateChipSelection(false, false)
                    dialog.dismiss()
                }
                .setNegativeButton(getString(R.string.cancel)) { _, _ ->

                }.create().show()
        }
    }

    override fun onApplyClickListener(code: String) {
        // Only stores the code on the filters. No request is made here, and checkOut sends it with
        // the rest of the filters.
        order.filters.promoCode = code
        baseActivity.hideKeyBoard(null)
    }

    override fun onAddressClickListener() {
        // Logged-in delivery users always get the address form with the current address, whatever
        // their saved addresses or phone.
        if (isLoggedIn) {
            if (order.filters.orderMethod == "delivery") {
                val addresses = FastFoodApplication.instance.currentUserUserProfile?.addresses
                if (addresses == null || addresses.isEmpty()) {
                    baseActivity.showFragment(
                        AddNewAddressFragment.newInstance(
                            order.address
                        )
                    )
                } else if (order.address.phone.isNullOrEmpty()) {
                    baseActivity.showFragment(
                        AddNewAddressFragment.newInstance(
                            order.address
                        )
                    )
                } else {
                    baseActivity.showFragment(
                        AddNewAddressFragment.newInstance(
                            order.address
                        )
                    )
                }
            } else {
                if (order.filters.orderMethod == "pickup") {
                    // Pick-up opens Google Maps at the restaurant coordinates, using 0 when they
                    // are missing, and searches for the address text and city.
                    val gmnIntentUri =
                        Uri.parse("geo:${order.filters.restaurantLat ?: 0}," +
                                "${order.filters.restaurantLng ?: 0}" +
                                "?q=${(order.address.address)}, ${order.filters.restaurantCity}")
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmnIntentUri)
                    mapIntent.setPackage("com.google.android.apps.maps")
                    startActivity(mapIntent)
                } else baseActivity.showFragment(
                    AddNewAddressFragment.newInstance(
                        order.address
                    )
                )
            }
        } else {
            // Logged-out users take the same pick-up and address paths as logged-in users with a
            // method other than delivery.
            if (order.filters.orderMethod == "pickup") {
                val gmnIntentUri =
                    Uri.parse("geo:${order.filters.restaurantLat ?: 0}," +
                            "${order.filters.restaurantLng ?: 0}" +
                            "?q=${(order.address.address)}, ${order.filters.restaurantCity}")
                val mapIntent = Intent(Intent.ACTION_VIEW, gmnIntentUri)
                mapIntent.setPackage("com.google.android.apps.maps")
                startActivity(mapIntent)
            } else baseActivity.showFragment(
                AddNewAddressFragment.newInstance(
                    order.address
                )
            )
        }
    }

    override fun getLayoutId() = R.layout.fragment_order

    override fun setUpToolbar() {
        toolbar?.title = getString(R.string.checkout_toolbar)
        toolbar?.show()
        toolbar?.setHomeButtonEnabled(true)
        toolbar?.setDisplayHomeAsUpEnabled(true)
        // A null indicator brings back the theme's default up arrow.
        toolbar?.setHomeAsUpIndicator(null)
    }

    override fun hasOptionsmenu() = true

    override fun hasBottomNavigation() = false

    /**
     * Index 0, 1 and 2 of the key and label arrays form pairs, so the two arrays must stay the
     * same length and order.
     */
    private fun providePaymentsList(): HashMap<String, String> {
        val values = resources.getStringArray(R.array.payment_methods_labels)
        val keys = resources.getStringArray(R.array.payment_methods_keys)
        // Nothing is added until a restaurant with a non-zero id has been received.
        if (restaurantShort.id != null && restaurantShort.id != 0) {
            if (order.filters.orderMethod == "pickup") {
                // Adds pairs in the order 0, 2, 1, so the 2 pair comes before the 1 pair in the
                // dialog and in the first-key fallback. Adding a key that is already there only
                // replaces its label.
                if (restaurantShort.codPaymentPickup == true) paymentsTypes.put(keys[0], values[0])
                if (restaurantShort.posPaymentPickup == true) paymentsTypes.put(keys[2], values[2])
                if (restaurantShort.cartPaymentPickup == true) paymentsTypes.put(keys[1], values[1])
            } else {
                if (restaurantShort.codPayment == true) paymentsTypes.put(keys[0], values[0])
                if (restaurantShort.posPayment == true) paymentsTypes.put(keys[2], values[2])
                if (restaurantShort.cartPayment == true) paymentsTypes.put(keys[1], values[1])
            }
        }

        // Returns the shared map itself, so callers see entries from earlier calls too.
        return paymentsTypes
    }

    private fun setOrderDefaultPayment() {
        try {
            // Keeps a valid method: an empty method becomes "cod" when offered, or else the first
            // key. A method that is not offered becomes the first key. For example, keys {cod,
            // card} with "pos" set give "cod".
            val keys = paymentsTypes.keys.toTypedArray()
            if (order.filters.paymentMethod.isNullOrEmpty())
                if (keys.contains("cod")) order.filters.paymentMethod =
                    "cod" else order.filters.paymentMethod =
                    keys[0]
            else {
                // An empty map makes keys[0] throw. The catch leaves the method as it was, which
                // may be empty.
                if (!keys.contains(order.filters.paymentMethod)) order.filters.paymentMethod =
                    keys[0]
            }
        } catch (e: IndexOutOfBoundsException) {

        }
    }
}
