/*
 * Keeps the current order in one process-wide object: the cart key, the cart contents from the
 * server, the request filters sent with cart calls, and the checkout address. The filters are
 * rebuilt from the restaurant repository's filter. setOrderData refreshes the cart, key and
 * filters together and saves the key back to the application, and clearOrder resets all of it,
 * including the saved key.
 */
package helper

import application.FastFoodApplication
import models.AddressModel
import models.Meal
import models.order.Cart
import models.order.CartRequest
import responses.GetCartResponse

object OrderHelper {

    var orderKey: String?= null

    var orderData: Cart = Cart()

    var filters: CartRequest = CartRequest()

    var address: AddressModel.Address = AddressModel.Address()

    /**
     * Runs on first access, so FastFoodApplication.instance and its restaurantRepo must already be
     * available.
     */
    init {
        orderKey = FastFoodApplication.instance.cartKey
        setDeliveryFilters()
    }

    fun setOrderData(cartData: GetCartResponse) {
        orderData.restaurant = cartData.restaurant
        orderData.items = cartData.items
        orderData.promos = cartData.promos
        orderData.totals = cartData.totals
        orderData.orderKey = cartData.orderKey
        orderData.totalItems = cartData.totalItems
        orderData.itemsCount = cartData.items?.size
        // The key and restaurant are set before the filters are rebuilt, because
        // setDeliveryFilters copies orderKey and, for pickup, reads the restaurant from orderData.
        orderKey = cartData.orderKey
        setDeliveryFilters()
        saveCartKeyToPreferences()
    }

    fun setDeliveryFilters(
        restaurantId: Int? = null,
        isReOrder: Boolean = false
    ) {
        val areaId = FastFoodApplication.instance.restaurantRepo.filter.areaId
        val orderMethod = FastFoodApplication.instance.restaurantRepo.filter.orderMethod
        val whenFor = FastFoodApplication.instance.restaurantRepo.filter.whenFor
        val address = FastFoodApplication.instance.restaurantRepo.filter.address
        val date = FastFoodApplication.instance.restaurantRepo.filter.dayAndMonth
        val time = FastFoodApplication.instance.restaurantRepo.filter.hoursAndMinutes
        val city = FastFoodApplication.instance.restaurantRepo.filter.cityId
        filters.areaId = areaId
        filters.orderMethod = orderMethod
        filters.whenFor = whenFor
        filters.orderKey = orderKey
        filters.whenForDate = date
        filters.whenForTime = time
        filters.token = FastFoodApplication.instance.currentUserToken
        filters.cityId = city?.toString() ?: ""
        // For pickup, the address and coordinates come from the cart's restaurant and area and
        // city are cleared; with no restaurant loaded, these fields become null. Otherwise the
        // repository address is used, and cityId is an empty string when no city is set.
        if (filters.orderMethod == "pickup") {
            filters.address = orderData.restaurant?.address
            filters.restaurantCity = orderData.restaurant?.cityName
            filters.restaurantName = orderData.restaurant?.title
            filters.areaId = null
            filters.cityId = null
            filters.restaurantLat = orderData.restaurant?.latitude
            filters.restaurantLng = orderData.restaurant?.longitude
        } else filters.address = address
        // A reorder carries the given restaurantId; any other call clears it.
        if(isReOrder) {
            filters.reorder = isReOrder
            filters.restaurantId = restaurantId
        } else{
            filters.reorder = false
            filters.restaurantId = null
        }
    }

    /**
     * A new address is adopted and its text and city are pushed into filters, with the filter
     * areaId as a fallback. With null, the current address is refilled from filters. Both paths
     * end in validation.
     */
    fun setCheckOutAddress(newAddress: AddressModel.Address? = null) {
        if (newAddress != null) {
            address = newAddress
            address.orderMethod = filters.orderMethod
            address.phone = newAddress.phone
            address.names = newAddress.names
            address.areaId = newAddress.areaId ?: filters.areaId
            filters.address = address.address
            filters.cityId = address.cityId
        } else {
            address.address = filters.address
            address.orderMethod = filters.orderMethod
            address.cityId = filters.cityId
            address.areaId = filters.areaId
        }
        validateCheckOutAddress()
    }

    private fun   validateCheckOutAddress() {
        val phone = address.phone
        // Pickup needs only a phone; delivery also needs a city and an area.
        if (address.orderMethod == "pickup") address.valid = !phone.isNullOrEmpty()
        else address.valid =
            !(phone.isNullOrEmpty() || address.cityId.isNullOrEmpty() || address.areaId == null)
    }

    fun clearOrder() {
        orderKey = null
        orderData = Cart()
        address = AddressModel.Address()
        filters = CartRequest()
        saveCartKeyToPreferences()
    }

    /**
     * Turns each option's chosen choices into id strings: {5: [choice 12, choice 14]} becomes {5:
     * ["12", "14"]}, in the set's iteration order.
     */
    fun convertItemOptionsToRequestType(options: Map<Int, Set<Meal.Option.Choise>>): Map<Int, List<String>> {
        return options.entries.associateBy(
            { it.key },
            { it.value.map { choise -> choise.choiceId.toString() } })
    }

    private fun saveCartKeyToPreferences() {
        FastFoodApplication.instance.cartKey = orderKey
    }
}
