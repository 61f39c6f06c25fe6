/*
 * Shows the live tracking screen for one order. onCreate reads the order id and flags from the
 * arguments, falling back to the application's pending order key when the id is empty.
 * myOnCreateView wires the list and buttons, then starts a load. Each non-null detail that the
 * view model posts fills the header views and rebuilds the step list for the adapter. A Handler
 * reposts one Runnable to reload the order every 15 seconds; onPause removes it and onResume posts
 * it again.
 */
package fragments

import adapters.OrderTrackerAdapter

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import application.FastFoodApplication

import com.facebook.FacebookSdk
import com.google.android.material.button.MaterialButton
import com.landadex.fastfood.R

import helper.TypesFormatter
import helper.setImageFromUrl

import responses.OrderDetailsResponse

import viewmodels.order.OrderViewModel

class OrderTrackerFragment : BaseFragment() {

    private lateinit var vmOrder: OrderViewModel
    private lateinit var trackerAdapter: OrderTrackerAdapter
    private var recyclerView: RecyclerView? = null
    private var orderId: String? = null
    /**
     * Set only by the observer when a non-null detail arrives. The details button and actionCall
     * read it, so they rely on a load having finished first.
     */
    private lateinit var order: OrderDetailsResponse
    private var isPendingOrder = false
    private var isFromCheckOut = false

    /**
     * Replaced as a whole by populateTrackerList on each non-pickup update, never changed in
     * place.
     */
    private var trackerList = listOf<TrackStatus>()
    /**
     * Uses the looper of the thread that builds the fragment; it only carries the polling
     * runnable.
     */
    private val handler = Handler()
    /**
     * Assigned in loopLoadingData, which runs from myOnCreateView. onPause and onResume need the
     * view to have been created before they touch it.
     */
    private lateinit var runnable: Runnable

    override fun getLayoutId(): Int =
        R.layout.fragment_order_tracker

    override fun hasBottomNavigation(): Boolean = true

    override fun hasOptionsmenu(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keys come from newInstance; a missing key leaves the id null and the flags false.
        arguments?.let {
            orderId = it.getString(ORDER_ID)
            isPendingOrder = it.getBoolean(IS_PENDING_ORDER)
            isFromCheckOut = it.getBoolean(IS_FROM_CHECKOUT)
        }

        trackerAdapter = OrderTrackerAdapter()
        vmOrder = OrderViewModel.create(baseActivity)

        // An empty or missing id falls back to the application's pendingOrderKey. If that is null
        // too, checkNotNull in loadData throws.
        if (orderId.isNullOrEmpty()) {
            orderId = FastFoodApplication.instance.pendingOrderKey
        }
    }

    override fun myOnCreateView() {
        recyclerView = mainView.findViewById(R.id.tracker_recycler)

        recyclerView?.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(baseActivity)
            adapter = trackerAdapter;

            isNestedScrollingEnabled = false
        }

        // A null detail only hides the loading overlay. A non-null one is stored in order and
        // refreshes every view below.
        vmOrder.liveOrderDetail.observe(this){
            if(it!=null){
                order = it

                mainView.findViewById<ImageView>(R.id.restaurant_image)
                        .setImageFromUrl(order.order?.restaurant?.cover)

                mainView.findViewById<TextView>(R.id.restaurant_name).text =
                        order.order?.restaurant?.title

                mainView.findViewById<TextView>(R.id.order_no).text =
                        getString(R.string.lbl_order_number, order.order?.id)

                mainView.findViewById<TextView>(R.id.delivery_time).text =
                        "${getString(R.string.lbl_delivery_time_at)}${order.from}-${order.to}"

                // Only type "pickup" gets the pickup label; any other type, including null, gets
                // the delivery label.
                mainView.findViewById<TextView>(R.id.lbl_delivery_address).text =
                        if (order.order?.type == "pickup")
                            getString(R.string.lbl_pickup_address)
                        else
                            getString(R.string.lbl_delivery_address)

                mainView.findViewById<TextView>(R.id.delivery_address).text =
                        order.order?.address

                mainView.findViewById<TextView>(R.id.delivery_description).text = order.text

                // Pickup orders have no tracker steps. Their list is emptied, because the activity's
                // model may first hand over the last order shown, with its steps.
                if (order.order?.type != "pickup") {
                    populateTrackerList()
                    trackerAdapter.updateTracker(trackerList)
                } else trackerAdapter.updateTracker(emptyList())

                mainView.findViewById<ConstraintLayout>(R.id.holder_view).visibility = View.VISIBLE
                // The call button is hidden once details arrive, even for pending orders, where it
                // was shown earlier.
                mainView.findViewById<MaterialButton>(R.id.pending_order_call_btn).visibility = View.GONE
                // This write runs after the one above, so delivery_time ends up showing the
                // formatted added timestamp.
                mainView.findViewById<TextView>(R.id.delivery_time).text = TypesFormatter.timeStampToString(order.order?.addedTimestamp)
            }
            mainView.findViewById<FrameLayout>(R.id.loading_view).visibility = View.GONE
        }

        mainView.findViewById<MaterialButton>(R.id.order_details_btn).setOnClickListener {
            // Throws IllegalStateException if the loaded order has no id.
            val id = checkNotNull(order.order?.id)
            if (isPendingOrder)
                baseActivity.showFragment(PendingOrderDetailFragment.newInstance(id), true)
            else
                baseActivity.showFragment(OrderDetailFragment.newInstance(id), true)
        }

        // For pending orders the call button is visible only until the first detail arrives.
        if (isPendingOrder)
            mainView.findViewById<MaterialButton>(R.id.pending_order_call_btn).visibility = View.VISIBLE

        mainView.findViewById<MaterialButton>(R.id.pending_order_call_btn).setOnClickListener {
            // When the permission is missing, a request starts and the call waits for
            // onRequestPermissionsResult.
            if (isPermissionGranted()) {
                actionCall()
            }
        }

        loadData()
    }

    private fun actionCall() {
        // A null phone means nothing happens and no call starts.
        val phoneNumber = order.order?.restaurant?.phone
        if (phoneNumber != null) {
            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNumber")))
        }
    }

    private fun isPermissionGranted(): Boolean {
        // Below API 23 the permission is granted at install, so the check passes.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permission = android.Manifest.permission.CALL_PHONE
            if (requireActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                true
            } else {
                // Request code 11 is the value onRequestPermissionsResult matches.
                requestPermissions(arrayOf(permission), 11)
                false
            }
        } else true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 11) {
            // An empty result array, as with a cancelled request, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                actionCall()
            } else {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds the steps in display order. Each step pairs a status, a label, a description and a
     * time from the current order. A "delivery" order gets five steps. Any other non-pickup type
     * gets four: status1, status2, status4 and status5.
     */
    private fun populateTrackerList() {

        val steps = arrayListOf<TrackStatus>()

        steps.add(TrackStatus(
                order.status1,
                getString(R.string.lbl_track_status1),
                getString(R.string.lbl_track_description1),
                order.added))

        steps.add(TrackStatus(
                order.status2,
                getString(R.string.lbl_track_status2),
                getString(R.string.lbl_track_description2),
                order.accepted))

        // The inRest step exists only for the exact type "delivery".
        if (order.order?.type == "delivery") {

            steps.add(TrackStatus(
                    order.status3,
                    getString(R.string.lbl_track_status3),
                    getString(R.string.lbl_track_description3),
                    order.inRest))
        }

        steps.add(TrackStatus(
                order.status4,
                getString(R.string.lbl_track_status4),
                getString(R.string.lbl_track_description4),
                order.onAddress))

        steps.add(TrackStatus(
                order.status5,
                getString(R.string.lbl_track_status5),
                getString(R.string.lbl_track_description5),
                order.final))

        trackerList = steps
    }

    /**
     * Shows the overlay, which the observer hides after the result. The first load is immediate,
     * and the loop begins 15 seconds later.
     */
    private fun loadData() {
        mainView.findViewById<FrameLayout>(R.id.loading_view).visibility = View.VISIBLE
        vmOrder.loadDetailOrderData(checkNotNull(orderId))
        loopLoadingData()
    }

    // Reloads the order details every 15 seconds while the fragment is resumed
    private fun loopLoadingData() {

        runnable = Runnable {
            vmOrder.loadDetailOrderData(checkNotNull(orderId))
            // The runnable posts itself again after each load, so polling keeps going every 15
            // seconds until onPause removes it; onResume posts it again.
            handler.postDelayed(runnable, 15000)
        }.also {
            handler.postDelayed(it, 15000)
        }
    }

    override fun setUpToolbar() {
        toolbar?.title = getString(R.string.order_toolbar)
        toolbar?.show()
        // Opened from checkout, the toolbar offers no up navigation.
        toolbar?.setHomeButtonEnabled(!isFromCheckOut)
        toolbar?.setDisplayHomeAsUpEnabled(!isFromCheckOut)
    }

    override fun onPause() {
        super.onPause()
        // Stops the pending reload, so no polling runs while paused.
        handler.removeCallbacks(runnable)
    }

    override fun onResume() {
        super.onResume()
        // Starts the polling chain again after a pause; the one loopLoadingData posted is replaced,
        // so a single chain runs.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, 15000)
    }

    companion object {

        /**
         * Argument keys shared by newInstance and onCreate.
         */
        const val ORDER_ID = "ORDER_ID"
        const val IS_PENDING_ORDER = "IS_PENDING_ORDER"
        const val IS_FROM_CHECKOUT = "IS_FROM_CHECKOUT"

        /**
         * Both flags default to false, which means an ordinary order whose toolbar allows up
         * navigation.
         */
        fun newInstance(orderId: String, isPendingOrder: Boolean = false, isFromCheckOut:Boolean = false): OrderTrackerFragment {
            val fragment = OrderTrackerFragment()
            val args = Bundle()
            args.putString(ORDER_ID, orderId)
            args.putBoolean(IS_PENDING_ORDER, isPendingOrder)
            args.putBoolean(IS_FROM_CHECKOUT, isFromCheckOut)
            fragment.arguments = args
            return fragment
        }
    }
}
