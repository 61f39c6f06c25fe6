/*
 * Shows one pending order as a flat list of rows and lets the user phone its restaurant.
 * newInstance puts the order id in the argument bundle, and onCreate reads it back and creates the
 * adapter and view model before myOnCreateView binds the list and subscribes to liveOrderDetail.
 * Each emission rebuilds the rows in a fixed order (restaurant, items, promos, totals) and passes
 * them to the adapter with the address, payment method, order type and delivery window. The call
 * button uses the restaurant phone of the last order received, after a CALL_PHONE permission
 * check.
 */
package fragments

import adapters.OrderAdapter
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R
import models.AddressModel
import models.order.BaseRestaurant
import models.order.OrderDetails
import viewmodels.order.OrderViewModel

class PendingOrderDetailFragment : BaseFragment(), OrderAdapter.OnOrderItemClickListener {

    companion object {
        const val ORDER_ID = "ORDER_ID"
        /**
         * The id goes into the arguments bundle rather than a constructor, so the system can
         * restore it when it recreates the fragment.
         */
        fun newInstance(orderId: String): PendingOrderDetailFragment {
            val fragment = PendingOrderDetailFragment()
            val bundle = Bundle()
            bundle.putString(ORDER_ID, orderId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var orderId: String? = null
    lateinit var adapter: OrderAdapter
    lateinit var orderVM: OrderViewModel
    private lateinit var recyclerView: RecyclerView
    /**
     * Replaced with a fresh list on every emission, so rows from an earlier emission never pile
     * up.
     */
    private var orderOptions: MutableList<OrderAdapter.OrderTransporter> = ArrayList()
    private var hasPromo: Boolean = false
    private var restaurantShort = BaseRestaurant()
    private var orderTotalPrice = 0.0
    /**
     * Stays null until the first non-null emission carries an order, and tapping the call button
     * before that does nothing.
     */
    private var orderDetail: OrderDetails? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            orderId = it.getString(ORDER_ID)
        }
        // Both are created here because myOnCreateView needs them when it binds the list and
        // observes.
        adapter = OrderAdapter(this)
        orderVM = OrderViewModel.create(baseActivity)
    }

    override fun myOnCreateView() {
        recyclerView = mainView.findViewById(R.id.bag_items_recycle)

        mainView.findViewById<RecyclerView>(R.id.bag_items_recycle).adapter = adapter
        mainView.findViewById<RecyclerView>(R.id.bag_items_recycle).layoutManager =
                LinearLayoutManager(baseActivity)
        mainView.findViewById<RecyclerView>(R.id.bag_items_recycle).setHasFixedSize(true)

        // Null emissions are skipped, and the rows already shown stay in place.
        orderVM.liveOrderDetail.observe(this, {
            if (it != null) {
                orderOptions = ArrayList()

                val order = it.order
                orderDetail = order

                // The toast appears only when the message is non-null and not empty.
                if (it.message != null && it.message!!.isNotEmpty())
                    showGreenToast(it.message!!)

                if (order?.restaurant != null) {
                    restaurantShort = order.restaurant!!
                    // When acceptPromoCode is null, hasPromo keeps the value from the previous
                    // emission, or false if there was none.
                    if (order.restaurant!!.acceptPromoCode != null)
                        hasPromo = order.restaurant!!.acceptPromoCode!!
                    val restaurantTransporter = OrderAdapter.OrderTransporter()
                    restaurantTransporter.restaurant = order.restaurant!!
                    orderOptions.add(restaurantTransporter)
                }

                if (order?.items != null) {
                    for (item in order.items!!) {
                        val itemsTransporter = OrderAdapter.OrderTransporter()
                        itemsTransporter.items = item
                        orderOptions.add(itemsTransporter)
                    }
                }

                if (order?.promos != null) {
                    for (promo in order.promos!!) {
                        val promosTransporter = OrderAdapter.OrderTransporter()
                        promosTransporter.promos = promo
                        orderOptions.add(promosTransporter)
                    }
                }

                // With totals of 12.0, 2.0 and 14.0, orderTotalPrice becomes 14.0, the price of
                // the last entry. An empty list leaves the earlier value but adds no rows.
                if (order?.totals != null) {
                    if (order.totals!!.isNotEmpty()) {
                        orderTotalPrice =
                            order.totals!![order.totals!!.size - 1].price!!
                    }
                    for (total in order.totals!!) {
                        val totalsTransporter = OrderAdapter.OrderTransporter()
                        totalsTransporter.totals = total
                        orderOptions.add(totalsTransporter)
                    }
                }

                // The address is built even when order is null, so the adapter always receives an
                // Address object.
                val address = AddressModel.Address()
                address.setAddress(it.order?.address)
                address.setNames(it.order?.names)
                address.setPhone(it.order?.phone)

                // The label text is followed directly by from, a dash and to. For example, "12:30"
                // and "13:00" give the label plus "12:30-13:00".
                val orderTime = getString(R.string.lbl_delivery_time_at) + it.from + "-" + it.to
                val addedTime = it.order?.addedTimestamp
                adapter.updateItemsList(
                    orderOptions,
                    address,
                    OrderAdapter.OrderType.PENDING_ORDER,
                    hasPromo,
                    it.order?.paymentMethod,
                    it.order?.type,
                    orderTime
                )

            }
        })

        mainView.findViewById<Button>(R.id.pending_order_call_btn).setOnClickListener {
            // When permission is missing, reading isPermissionGranted starts the permission
            // request and returns false, so this tap places no call and the user has to tap again.
            if (isPermissionGranted) actionCall()
        }

    }


    override fun getLayoutId() = R.layout.fragmen_pending_order_detail

    /**
     * Every OrderAdapter callback in this class is empty, so amount focus, promo apply, payment,
     * address, tip and restaurant taps have no effect on this screen.
     */
    override fun onAmountFocusChange(hasFocus: Boolean) {
    }

    override fun onApplyClickListener(code: String) {

    }

    override fun onPaymentClick() {

    }

    override fun onAddressClickListener() {

    }

    override fun onChipTipOtherClick(editText: EditText) {
    }

    override fun onChipGroupTipsClick(text: String) {

    }

    override fun onRestaurantClick() {

    }

    override fun setUpToolbar() {
        toolbar?.title = getString(R.string.pending_orders_toolbar)
        toolbar?.show()
        toolbar?.setHomeButtonEnabled(true)
        toolbar?.setDisplayHomeAsUpEnabled(true)
        toolbar?.setHomeAsUpIndicator(null)
    }

    override fun hasBottomNavigation() = false

    override fun hasOptionsmenu() = true


    /**
     * Each link in the chain (order, restaurant, phone) may be null, and if any is null no intent
     * is sent. ACTION_CALL dials without asking the user, which is why it needs CALL_PHONE.
     */
    private fun actionCall() {
        orderDetail?.let { order ->
            order.restaurant?.let { restaurant ->
                restaurant.phone?.let {
                    val intent = Intent(Intent.ACTION_CALL)
                    intent.data = Uri.parse("tel:$it")
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Below API 23, permissions are granted at install, so this returns true. On newer versions,
     * reading it without the grant fires a new permission request each time.
     */
    private val isPermissionGranted: Boolean
        get() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (requireActivity().checkSelfPermission(
                        Manifest.permission.CALL_PHONE
                    ) == PackageManager.PERMISSION_GRANTED
                ) return true else {
                    // ask permission
                    requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 11)
                    return false
                }
            }
            return true
        }
}
