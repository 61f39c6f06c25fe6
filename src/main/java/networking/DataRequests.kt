/*
 * Declares the data operations the app's screens call for accounts, addresses, restaurants, menus,
 * carts, orders and favourites. Most are suspend functions returning a nullable response object,
 * so callers run them inside a coroutine and must handle a null result. sendPushToken and getMenu
 * are plain functions, and getAllCuisines reports through the two nested listener interfaces
 * instead of returning a value. Several return types differ from the raw types in RetrofitApi,
 * such as CitiesResponse here against List<Cities> there.
 */
package networking

import models.AddressModel
import models.Cuisine
import models.DeliveryFilters

import requests.AddToCartRequest
import requests.AreaRequest
import requests.CheckOutRequest
import requests.GetCartRequest
import requests.GetMealRequest
import requests.RestaurantsRequest

import responses.AddToCartResponse
import responses.AddressResponse
import responses.AreaResponse
import responses.BaseResponse
import responses.CheckOutResponse
import responses.CitiesResponse
import responses.DealsResponse
import responses.FavouritesResponse
import responses.GetCartResponse
import responses.LoginResponse
import responses.MealResponse
import responses.MenuResponse
import responses.MyFastFoodResponse
import responses.OrderDetailsResponse
import responses.OrderHistoryResponse
import responses.RegionsResponse
import responses.RestaurantsResponse
import responses.ReviewsResponse
import responses.SingleRestaurantResponse

/**
 * Calls that carry a user's session take it either as a token argument or inside a request object,
 * and getDeals alone accepts a null token.
 */
interface DataRequests {
    suspend fun lostPassword(username: String): BaseResponse?

    suspend fun login(username: String, password: String): LoginResponse?

    suspend fun loginFacebook(accessToken: String): LoginResponse?

    suspend fun loginGoogle(accessToken: String): LoginResponse?

    suspend fun register(firstName: String, username: String, password: String): LoginResponse?

    suspend fun getCities(): CitiesResponse?

    suspend fun getRegionsByCityId(cityId: String): RegionsResponse?

    suspend fun updateProfile(token: String, userNames: String): BaseResponse?

    fun sendPushToken()

    /**
     * Takes the token directly, unlike myFastFood and getCart, which carry their parameters in a
     * GetCartRequest.
     */
    suspend fun getUserInfo(token: String): LoginResponse?

    suspend fun changePass(token: String, oldPass: String, newPass: String, newPass2: String): BaseResponse?

    suspend fun getDeals(page: Int, pp: Int, token: String?): DealsResponse?

    suspend fun getFavourites(token: String): FavouritesResponse?

    suspend fun getOrdersHistory(page: Int, pp: Int, token: String, filter: DeliveryFilters?): OrderHistoryResponse?

    suspend fun getUpcomingOrders(page: Int, pp: Int, token: String): OrderHistoryResponse?

    suspend fun myFastFood(requestParams: GetCartRequest): MyFastFoodResponse?

    suspend fun getArea(areaRequest: AreaRequest): AreaResponse?

    suspend fun addEditAddress(token: String, address: AddressModel.Address): AddressResponse?

    suspend fun deleteAddress(token: String, addressID: String): BaseResponse?

    fun getMenu(restaurantsRequest: RestaurantsRequest): MenuResponse?

    suspend fun addToCart(requestParams: AddToCartRequest): AddToCartResponse?

    suspend fun getMeal(request: GetMealRequest): MealResponse?

    suspend fun getCart(requestParams: GetCartRequest): GetCartResponse?

    suspend fun removeFromCart(itemKey: String): BaseResponse?

    suspend fun getSingleRestaurant(restaurantsRequest: RestaurantsRequest): SingleRestaurantResponse?

    suspend fun getRestaurantReviews(restaurantId: String, page: Int, pp: Int): ReviewsResponse?

    suspend fun emptyCart(orderKey: String): BaseResponse?

    suspend fun addToFavourite(token: String, restaurantId: Int): BaseResponse?

    suspend fun fetchRestaurants(restaurantsRequest: RestaurantsRequest): RestaurantsResponse?

    suspend fun checkOut(checkOutRequest: CheckOutRequest): CheckOutResponse?

    fun getAllCuisines(successfulRequestListener: SuccessfulRequestListener<List<Cuisine>>, errorResponseListener: ErrorResponse)

    /**
     * Takes only the order id, with no token argument.
     */
    suspend fun getOrderDetail(orderId: String): OrderDetailsResponse?


    interface SuccessfulRequestListener<T> {
        // Receives the parsed result of a call that succeeded; for getAllCuisines, T is
        // List<Cuisine>.
        fun successfulRequest(resp: T)
    }

    /**
     * Failure callback paired with SuccessfulRequestListener in getAllCuisines.
     */
    interface ErrorResponse {
        /**
         * errorCode defaults to null, so an implementation can report a failure with only a
         * message, and the message itself may also be null.
         */
        fun errorResponse(error: String?, errorCode: Int? = null)
    }
}
