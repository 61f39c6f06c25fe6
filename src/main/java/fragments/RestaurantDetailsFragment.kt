/*
 * Shows one restaurant's details from a Restaurant passed in through the fragment arguments.
 * newInstance puts the restaurant in a Bundle, onCreate reads it back, and myOnCreateView then
 * fills the inflated layout. It sets the address, cuisines, optional email and phone, a static map
 * image, per-day delivery hours, a price scale and the payment methods. The map, address and phone
 * views start outside apps through intents.
 */
package fragments

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import application.FastFoodApplication

import com.landadex.fastfood.R

import constants.UrlsConstants

import helper.DayOfWeeksMapper
import helper.SpannableHelper
import helper.setImageFromUrl

import java.util.Locale

import kotlinx.android.synthetic.main.day_of_week.view.*
import kotlinx.android.synthetic.main.restaurant_details_fragment.view.*

import models.Restaurant

class RestaurantDetailsFragment : BaseFragment() {

    private var restaurant: Restaurant? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when the arguments lack the restaurant, and then myOnCreateView fills
        // nothing.
        restaurant = arguments?.getParcelable(ARG_RESTAURANT)
    }

    override fun setUpToolbar() {
        toolbar?.title = getString(R.string.about)
        toolbar?.show()
        toolbar?.setHomeButtonEnabled(true)
        toolbar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun myOnCreateView() {
        restaurant?.let {
            // Address
            mainView.restaurant_address.text = it.address

            // Cuisine info
            val stringBuilder = StringBuilder()
            it.cuisineTitles.forEach { c ->
                stringBuilder.append(c)
                // Adds a comma and space after every title but the last, so ["Pizza", "Burger"]
                // shows "Pizza, Burger".
                if (it.cuisineTitles.indexOf(c) != it.cuisineTitles.size - 1) {
                    stringBuilder.append(",")
                    stringBuilder.append(" ")
                }
            }
            mainView.restaurant_details_info.text = stringBuilder

            // Email
            if (it.email != null) {
                mainView.restaurant_email.text = it.email
                // Email and phone views are made visible only when a value exists; otherwise they
                // keep the layout's visibility.
                mainView.restaurant_email.visibility = View.VISIBLE
            }

            // Phone
            if (it.phone != null) {
                mainView.restaurant_phone.text = it.phone.toString()
                mainView.restaurant_phone.visibility = View.VISIBLE
            }

            // GPS
            val latitude = it.latitude
            val longitude = it.longitude
            // Both coordinates are needed; without either one there is no map image, and the
            // address cannot be clicked.
            if (latitude != null && longitude != null) {
                mainView.restaurant_map.setImageFromUrl(UrlsConstants.getGoogleMapUrl(latitude, longitude))
                mainView.restaurant_map.setOnClickListener {
                    openGoogleMaps(latitude, longitude)
                }
                mainView.restaurant_address.setOnClickListener {
                    openGoogleMaps(latitude, longitude)
                }
            }

            // Dials whatever text the phone view holds at click time, opening the dialer with the
            // number filled in but not placing the call.
            mainView.restaurant_phone.setOnClickListener { view ->
                val phone = (view as TextView).text.toString()
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                startActivity(intent)
            }

            val openingHoursLayout = mainView.findViewById<LinearLayout>(R.id.restaurant_hours_layout)
            // Each delivery entry inflates one day row with attachToRoot false, so the row is
            // added to the hours layout only by the explicit addView below.
            it.deliveries?.forEach { (key, value) ->
                val dayOfWeek =
                    LayoutInflater.from(baseActivity).inflate(R.layout.day_of_week, openingHoursLayout, false)
                val hours = String.format("%s - %s", value.openingTime, value.closingTime)
                // Keys are mapped with Locale.US, while the capitalisation below uses the device
                // locale.
                val day = DayOfWeeksMapper.parseDayOfWeek(key, Locale.US)
                dayOfWeek.opening_time.text = hours
                // Upper-cases the first character, so "monday" becomes "Monday"; substring(0, 1)
                // needs a non-empty day string.
                dayOfWeek.day_of_week.text = "${day.substring(0, 1).toUpperCase(Locale.getDefault())}${day.substring(
                    1
                )}"

                openingHoursLayout.addView(dayOfWeek)
            }

            // Price range
            val priceRange = it.priceRange
            if (priceRange != null) {
                // Five dollar signs form the scale, and priceRange and a black foreground span are
                // handed to the helper to style it.
                val spannableString =
                    SpannableHelper.getColorSpanStringFromStartToIndex(
                        "\$\$\$\$\$",
                        priceRange,
                        ForegroundColorSpan(Color.BLACK)
                    )
                mainView.restaurant_price_info_text.text = spannableString
            }

            populatePaymentMethods()
        }
    }

    private fun openGoogleMaps(latitude: Double, longitude: Double) {
        val navigation = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://maps.google.com/maps?daddr=$latitude,$longitude")
        )
        // Limits the intent to the Google Maps app; daddr gives it the coordinates as the
        // destination.
        navigation.setPackage("com.google.android.apps.maps")
        startActivity(navigation)
    }

    private fun populatePaymentMethods() {
        // The order method from the shared repository filter picks between the pickup flags and
        // the delivery flags.
        val isPickup =
            FastFoodApplication.instance.restaurantRepo.filter.orderMethod == "pickup"

        val stringBuilder = StringBuilder()
        stringBuilder.append(getString(R.string.lbl_payment_with))

        // A flag equal to 1 means the method is accepted; for example, with cod and pos set to 1,
        // the text becomes the label, then cod, then ", " and post.
        if (isPickup) {
            if (restaurant?.codPaymentPickUp == 1)
                stringBuilder.append(getString(R.string.payment_cod))

            if (restaurant?.cartPaymentPickUp == 1) {
                stringBuilder.append(", ")
                stringBuilder.append(getString(R.string.payment_cart))
            }

            if (restaurant?.posPaymentPickUp == 1) {
                stringBuilder.append(", ")
                stringBuilder.append(getString(R.string.payment_post))
            }
        } else {
            if (restaurant?.codPayment == 1)
                stringBuilder.append(getString(R.string.payment_cod))

            if (restaurant?.cartPayment == 1) {
                stringBuilder.append(", ")
                stringBuilder.append(getString(R.string.payment_cart))
            }

            if (restaurant?.posPayment == 1) {
                stringBuilder.append(", ")
                stringBuilder.append(getString(R.string.payment_post))
            }
        }


        mainView.restaurant_payments.text = stringBuilder
        // Made visible on every call, even when no flag is 1 and only the label is shown.
        mainView.restaurant_payments.visibility = View.VISIBLE
    }

    override fun getLayoutId() = R.layout.restaurant_details_fragment

    override fun hasBottomNavigation() = false

    override fun hasOptionsmenu() = true

    companion object {
        const val ARG_RESTAURANT = "ARG_RESTAURANT"

        /**
         * The restaurant travels as a Parcelable in the arguments, so the fragment can be
         * recreated from the Bundle and have onCreate read it again.
         */
        fun newInstance(restaurant: Restaurant): RestaurantDetailsFragment {
            val args = Bundle().apply {
                putParcelable(ARG_RESTAURANT, restaurant)
            }
            return RestaurantDetailsFragment().apply {
                arguments = args
            }
        }
    }
}
