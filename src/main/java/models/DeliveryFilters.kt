/*
 * Holds the user's current order and search choices: address, area and city, pickup or delivery,
 * when to order, and the restaurant filter flags. getFilter rebuilds an instance from the saved
 * LAST_LOCATION address, leaving every other field at its default. The hoursAndMinutes and
 * dayAndMonth getters split the formatted time. formatDeliveryToString joins the method, the
 * timing and either the chosen time or a minimum delivery value into one display line.
 */
package models

import android.content.Context
import application.FastFoodApplication
import com.landadex.fastfood.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DeliveryFilters(address: String) {

    companion object {
        private const val LAST_LOCATION = "LAST_LOCATION"

        const val TYPE_DELIVERY = "delivery"
        const val TYPE_PICKUP = "pickup"
        const val ASAP = "asap"
        const val TODAY = "today"
        const val LATER = "later"

        fun getFilter() : DeliveryFilters {
            // Each call returns a new object; a missing preference yields an empty address, and
            // changes to the result are not stored back.
            return DeliveryFilters(FastFoodApplication.getInstance().preferences.getString(LAST_LOCATION, "") ?: "")
        }
    }

    var address: String
    var areaId: Int? = null
    var cityId: Int? = null
    var orderMethod: String = TYPE_DELIVERY
    var whenFor: String = ASAP
    var time: Date? = null
    private val dateSimpleDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())
    var price: Int? = null
    var total: String? = null
    var stars: Float? = null
    var freeDelivery: Int = 0
    var orderTracking: Int = 0
    var promotions: Int = 0
    /**
     * openOnly starts at 1 while the other flags start at 0.
     */
    var openOnly: Int = 1
    var isNew: Int = 0
    var filters: List<Filter>? = null
    /**
     * Both the setter and the getter remove duplicates, and every read returns a new list. For
     * example, setting [3, 3, 5] stores and returns [3, 5].
     */
    var cuisines: List<Int>? = null
    set(value) {
        field = value?.distinct()
    }
    get() { return field?.distinct() }

    /**
     * Built on first access, with one Filter per listed FilterType and a null first argument each
     * time.
     */
    val filtersAll by lazy { listOf(
        Filter(null, FilterType.PRICE),
        Filter(null, FilterType.RATING),
        Filter(null, FilterType.ORDER_TRACKING),
        Filter(null, FilterType.FREE_DELIVERY),
        Filter(null, FilterType.PROMOTIONS),
        Filter(null, FilterType.OPEN_ONLY),
        Filter(null, FilterType.IS_NEW)
    ) }

    var allCuisines = mutableListOf<Cuisine>()

    init {
        this.address = address
    }

    /**
     * Formats time with the "dd-MM-yyyy HH:mm" pattern and keeps the part after the space (HH:mm);
     * the result is empty when time is null.
     */
    val hoursAndMinutes: String get() {
        return time?.let {
            return dateSimpleDateFormat.format(it).split(" ")[1]
        } ?: ""
    }
    /**
     * Keeps the part before the space, which is the whole dd-MM-yyyy string; the result is empty
     * when time is null.
     */
    val dayAndMonth: String get() {
        return time?.let {
            return dateSimpleDateFormat.format(it).split(" ")[0]
        } ?: ""
    }

    fun formatDeliveryToString(context: Context, minDelivery: Int?): String {
        // Any unrecognised whenFor value falls back to the ASAP text, and orderMethod likewise
        // falls back to delivery.
        val whenString = when(whenFor) {
            ASAP -> context.getString(R.string.asap)
            TODAY -> context.getString(R.string.today)
            LATER -> context.getString(R.string.later)
            else -> context.getString(R.string.asap)
        }
        val deliveryType = when(orderMethod) { TYPE_DELIVERY -> context.getString(R.string.delivery); TYPE_PICKUP -> context.getString(R.string.pick_up); else -> context.getString(R.string.delivery) }
        // A set time takes precedence over minDelivery. With neither, the result ends in a
        // trailing space, for example the pick-up text, a comma, then the today text and a space.
        val deliveryOn = when {
            time != null -> String.format(context.getString(R.string.delivery_on_datetime), dayAndMonth, hoursAndMinutes)
            minDelivery != null -> String.format(context.getString(R.string.delivery_after), minDelivery)
            else -> ""
        }
        return "$deliveryType, $whenString $deliveryOn"
    }
}
