/*
 * Shows one past order and lets the user place it again. onCreate reads the order id that
 * newInstance put into the arguments, then creates the adapter and view model. myOnCreateView sets
 * up the list, subscribes to liveOrderDetail and asks for the load, so the observer fills the
 * header, the rows and the reorder button once the data arrives. reOrder uses shared OrderHelper
 * state (orderKey, orderData, filters) to either fetch the order into the bag or first offer to
 * clear the existing bag through clearOrder, which retries reOrder afterwards.
 */
package fragments

import adapters.OrderAdapter
import adapters.OrderItemsAdapter
import adapters.OrderItemsAdapter.OrderDetailTransporter

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.landadex.fastfood.R

import dialogs.AlertDialogs

import helper.OrderHelper
import helper.setImageFromUrl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import models.order.OrderDetails

import responses.OrderDetailsResponse

import viewmodels.order.OrderViewModel

class OrderDetailFragment : BaseFragment() {

    internal lateinit var orderVM: OrderViewModel
    private var orderId: String? = null
    /**
     * Set only by the observer, which attaches the reorder button's listener afterwards, so
     * reOrder reached through that button always finds it initialised.
     */
    private lateinit var order: OrderDetailsResponse
    /**
     * Restaurant of the shown order, compared with the bag's restaurant in reOrder; null when the
     * order or its restaurant is missing.
     */
    private var restaurantId: Int? = null
    private lateinit var orderItemsAdapter: OrderItemsAdapter
    /**
     * Replaced by a new list on each emission, so rows from an earlier load never pile up.
     */
    private var listOrderItems: MutableList<OrderDetailTransporter> = mutableListOf()
    private lateinit var recyclerView: RecyclerView


    companion object {
        const val ORDER_ID = "ORDER_ID"

        /**
         * Keeping the id in the arguments lets it come back when the fragment is recreated;
         * onCreate reads it under the same key.
         */
        fun newInstance(orderId: String): OrderDetailFragment {
            return OrderDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(ORDER_ID, orderId)
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_order_detail

    override fun hasOptionsmenu() = true

    override fun hasBottomNavigation() = true

    override fun setUpToolbar() {
        toolbar?.run {
            title = getString(R.string.order_history_toolbar)
            show()
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            orderId = getString(ORDER_ID)
        }
        orderItemsAdapter = OrderItemsAdapter(OrderAdapter.OrderType.PRE_ORDER)
        orderVM = OrderViewModel.create(baseActivity)
    }

    override fun myOnCreateView() {
        recyclerView = mainView.findViewById(R.id.order_items_recycler)
        recyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(baseActivity)
            adapter = orderItemsAdapter
            isNestedScrollingEnabled = false
        }
        // The observer is in place before the load is started.
        initOrderDetailVm()
        // Without an id nothing is loaded and the loading view stays visible.
        orderId?.run { orderVM.loadDetailOrderData(this) }
    }

    private fun initOrderDetailVm() {
        orderVM.liveOrderDetail.observe(this) {
            // A null emission is ignored and the screen keeps what it already shows.
            it ?: return@observe
            order = it
            restaurantId = it.order?.restaurant?.id
            // Rows are rebuilt only when the response carries an order.
            it.order?.let { orderDetails -> populateAdapterData(orderDetails) }

            mainView.findViewById<ImageView>(R.id.restaurant_image)
                .setImageFromUrl(it.order?.restaurant?.cover)
            mainView.findViewById<TextView>(R.id.restaurant_name).text =
                it.order?.restaurant?.title
            mainView.findViewById<TextView>(R.id.order_no).text =
                getString(R.string.lbl_order_number, it.order?.id)
            mainView.findViewById<TextView>(R.id.delivery_time).text =
                "${getString(R.string.lbl_delivery_time_at)}${it.from}-${it.to}"
            // Only pickup orders change the label; every other type keeps the label from the
            // layout.
            if (it.order?.type == "pickup") {
                mainView.findViewById<TextView>(R.id.lbl_delivery_address).text =
                    getString(R.string.lbl_pickup_address)
            }
            mainView.findViewById<TextView>(R.id.delivery_address).text =
                it.order?.address
            mainView.findViewById<TextView>(R.id.delivery_description).text = it.text
            mainView.findViewById<FrameLayout>(R.id.loading_view).visibility = View.GONE
            // Each emission sets a new listener, replacing the previous one.
            mainView.findViewById<MaterialButton>(R.id.reorder_btn).setOnClickListener {
                reOrder()
            }
        }
    }

    /**
     * Rows are built as promos, then items, then totals, and each transporter carries just one
     * entry; one promo, two items and three totals give six rows in that order. A null group adds
     * no rows.
     */
    private fun populateAdapterData(order: OrderDetails) {

        listOrderItems = mutableListOf()

        order.promos?.forEach {
            val detailTransporter = OrderDetailTransporter()
            detailTransporter.promos = it
            listOrderItems.add(detailTransporter)
        }

        order.items?.forEach {
            val detailTransporter = OrderDetailTransporter()
            detailTransporter.items = it
            listOrderItems.add(detailTransporter)
        }

        order.totals?.forEach {
            val detailTransporter = OrderDetailTransporter()
            detailTransporter.totals = it
            listOrderItems.add(detailTransporter)
        }
        orderItemsAdapter.updateOrderItems(listOrderItems)
    }

    internal fun reOrder() {
        // Without an id on the shown order, the button does nothing.
        if (!order.order?.id.isNullOrEmpty()) {
            if (OrderHelper.orderKey.isNullOrEmpty()) {
                // An existing cart from another restaurant has to be cleared first
                if (OrderHelper.orderData.restaurant?.id == null || (restaurantId == OrderHelper.orderData.restaurant?.id)) {
                    // The key is set before the request, so a second tap finds it set and goes to
                    // the clear prompt; a failed answer resets it below.
                    OrderHelper.orderKey = orderId
                    OrderHelper.setDeliveryFilters(restaurantId, true)
                    // The request runs on IO and the result is handled back on the main thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        val apiResponse = withContext(Dispatchers.IO) {
                            orderVM.getOrder(OrderHelper.filters)
                        }
                        // The answer can come after this screen was left: the bag is still
                        // filled, but the screen is touched only while it is added.
                        if (apiResponse.status) {
                            OrderHelper.setOrderData(apiResponse)
                            if (isAdded) baseActivity.showFragment(
                                PreOrderFragment.newInstance(),
                                false
                            )
                            if (isAdded) showGreenToast(apiResponse.message!!)
                        } else {
                            OrderHelper.orderKey = null
                            if (isAdded) showRedToast(apiResponse.message!!)
                        }
                    }
                } else {
                    clearOrder()
                }
            } else {
                // A bag is already keyed, so the user must agree to clear it before this order can
                // be loaded.
                clearOrder()
            }
        }
    }

    private fun clearOrder() {
        // Only the positive button clears anything; the dialog is dismissed whichever button is
        // pressed.
        AlertDialogs.alertWithTitleAndDescPositiveNegative(
            baseActivity,
            "",
            getString(R.string.err_baf_different_restaurant)
        ) { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                GlobalScope.launch {
                    // Without a key there is no cart on the server to delete, only the held order.
                    val message = OrderHelper.orderKey?.let { orderVM.deleteOrder(it) }
                    GlobalScope.launch(Dispatchers.Main) {
                        // A null or empty answer clears the held order and starts reOrder again. A
                        // non-empty message only shows a toast and does not retry.
                        if (message.isNullOrEmpty()) {
                            OrderHelper.clearOrder()
                            reOrder()
                        } else if (isAdded) {
                            showGreenToast(message)
                        }
                    }
                }
            }
            dialog?.dismiss()
        }
    }
}
