/*
 * Declares the shop API's HTTP endpoints for Retrofit, each returning a Call<T> that does nothing
 * until the caller executes or enqueues it. Every endpoint except getCities and getCuisines is a
 * POST whose RequestBody is built by the caller. The response body is converted to T by whatever
 * converter the Retrofit instance has. All endpoints select the server action through the a query
 * parameter and also send key and lang query parameters.
 */
package networking

import models.Cities
import models.Cuisine
import models.FavouriteRestaurant
import models.Meal
import models.Menu
import models.Region
import models.Restaurant
import models.UserProfile

import okhttp3.RequestBody

import responses.AddToCartResponse
import responses.AddressResponse
import responses.AreaResponse
import responses.BaseResponse
import responses.CheckOutResponse
import responses.DealsResponse
import responses.GetCartResponse
import responses.LoginResponse
import responses.MyFastFoodResponse
import responses.OrderDetailsResponse
import responses.OrderHistoryResponse
import responses.OrderTrackerResponse
import responses.ReviewsResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface RetrofitApi {
    /**
     * An absolute URL here overrides the base URL, so this call goes to the given host whatever
     * the Retrofit base URL is.
     */
    @GET("https://www.shop.example/index.php/?r=apim&a=getCities&key=YOUR_API_KEY&lang=bg")
    fun getCities(): Call<List<Cities>>

    /**
     * Unlike the others, this path is relative, so Retrofit resolves it against the configured
     * base URL, and its query replaces any query the base URL has.
     */
    @GET("?r=apim&a=getRestaurantCuisines&key=YOUR_API_KEY&lang=bg")
    fun getCuisines(): Call<List<Cuisine>>

    /**
     * registerPushToken takes a non-null body and expects Call<Unit>, so no response body is
     * parsed for it.
     */
    @POST("https://www.shop.example/index.php/?r=apim&a=login&key=YOUR_API_KEY&lang=bg")
    fun login(@Body requestBody: RequestBody?): Call<LoginResponse>

    /**
     * Shares LoginResponse with login, loginGoogle and register, so all four sign-in paths yield
     * the same result shape.
     */
    @POST("https://www.shop.example/index.php/?r=apim&a=loginFace&key=YOUR_API_KEY&lang=bg")
    fun loginFaceBook(@Body requestBody: RequestBody?): Call<LoginResponse>

    @POST("https://www.shop.example/index.php/?r=apim&a=loginGoogle&key=YOUR_API_KEY&lang=bg")
    fun loginGoogle(@Body requestBody: RequestBody?): Call<LoginResponse>

    @POST("https://www.shop.example/index.php/?r=apim&a=register&key=YOUR_API_KEY&lang=bg")
    fun register(@Body requestBody: RequestBody?): Call<LoginResponse>

    @POST("https://www.shop.example/index.php/?r=apim&a=lostPassword&key=YOUR_API_KEY&lang=bg")
    fun lostPassword(@Body requestBody: RequestBody?): Call<BaseResponse>

    /**
     * Returns a bare list rather than a wrapper response, as do getCities, getCuisines,
     * fetchRestaurants, getRestaurantMenu and getFavourites.
     */
    @POST("https://www.shop.example/index.php/?r=apim&a=getRegionsByCityId&key=YOUR_API_KEY&lang=bg")
    fun getRegionsByCityId(@Body requestBody: RequestBody?): Call<List<Region>>

    @POST("https://www.shop.example/index.php/?r=apim&a=updateProfile&key=YOUR_API_KEY&lang=bg")
    fun updateProfile(@Body requestBody: RequestBody?): Call<BaseResponse>

    @POST("https://www.shop.example/index.php/?r=apim&a=savePushToken&key=YOUR_API_KEY&lang=bg")
    fun registerPushToken(@Body requestBody: RequestBody): Call<Unit>

    /**
     * Returns a UserProfile, while DataRequests.getUserInfo exposes a LoginResponse.
     */
    @POST("https://www.shop.example/index.php/?r=apim&a=getUserInfo&key=YOUR_API_KEY&lang=bg")
    fun getUserInfo(@Body requestBody: RequestBody?): Call<UserProfile>

    @POST("https://www.shop.example/index.php/?r=apim&a=getRestaurants&key=YOUR_API_KEY&lang=bg")
    fun fetchRestaurants(@Body requestBody: RequestBody?): Call<List<Restaurant>>

    /**
     * Uses the same Restaurant model as the list from fetchRestaurants, but returns a single
     * object.
     */
    @POST("https://www.shop.example/index.php/?r=apim&a=getRestaurant&key=YOUR_API_KEY&lang=bg")
    fun getSingleRestaurant(@Body requestBody: RequestBody?): Call<Restaurant>

    @POST("https://www.shop.example/index.php/?r=apim&a=getRestaurantMenu&key=YOUR_API_KEY&lang=bg")
    fun getRestaurantMenu(@Body requestBody: RequestBody?): Call<List<Menu>>

    @POST("https://www.shop.example/index.php/?r=apim&a=saveAddress&key=YOUR_API_KEY&lang=bg")
    fun addEditAddress(@Body requestBody: RequestBody?): Call<AddressResponse>

    @POST("https://www.shop.example/index.php/?r=apim&a=getAreaId&key=YOUR_API_KEY&lang=bg")
    fun getArea(@Body requestBody: RequestBody?): Call<AreaResponse>

    /**
     * getCart and myFastFood send different actions, though DataRequests feeds both from a
     * GetCartRequest.
     */
    @POST("https://www.shop.example/index.php/?r=apim&a=getCart&key=YOUR_API_KEY&lang=bg")
    fun getCart(@Body requestBody: RequestBody?): Call<GetCartResponse>

    @POST("https://www.shop.example/index.php/?r=apim&a=myFastFood&key=YOUR_API_KEY&lang=bg")
    fun myFastFood(@Body requestBody: RequestBody?): Call<MyFastFoodResponse>

    @POST("https://www.shop.example/index.php/?r=apim&a=addToCart&key=YOUR_API_KEY&lang=bg")
    fun addToCart(@Body requestBody: RequestBody?): Call<AddToCartResponse>

    /**
     * Returns the raw Meal model, whereas DataRequests.getMeal exposes it as a MealResponse.
     */
    @POST("https://www.shop.example/index.php/?r=apim&a=getMealDetails&key=YOUR_API_KEY&lang=bg")
    fun getMeal(@Body requestBody: RequestBody?): Call<Meal>

    @POST("https://www.shop.example/index.php/?r=apim&a=removeFromCart&key=YOUR_API_KEY&lang=bg")
    fun removeFromCart(@Body requestBody: RequestBody?): Call<BaseResponse>

    @POST("https://www.shop.example/index.php/?r=apim&a=changePass&key=YOUR_API_KEY&lang=bg")
    fun changePass(@Body requestBody: RequestBody?): Call<BaseResponse>

    @POST("https://www.shop.example/index.php/?r=apim&a=deals&key=YOUR_API_KEY&lang=bg")
    fun getDeals(@Body requestBody: RequestBody?): Call<DealsResponse>

    @POST("https://www.shop.example/index.php/?r=apim&a=checkout&key=YOUR_API_KEY&lang=bg")
    fun checkOut(@Body requestBody: RequestBody?): Call<CheckOutResponse>

    /**
     * getUpcomingOrders and getOrdersHistory parse into the same OrderHistoryResponse type and
     * differ only in the action sent.
     */
    @POST("https://www.shop.example/index.php/?r=apim&a=getUserUpcomingOrders&key=YOUR_API_KEY&lang=bg")
    fun getUpcomingOrders(@Body requestBody: RequestBody?): Call<OrderHistoryResponse>

    @POST("https://www.shop.example/index.php/?r=apim&a=getUserOrderHistory&key=YOUR_API_KEY&lang=bg")
    fun getOrdersHistory(@Body requestBody: RequestBody?): Call<OrderHistoryResponse>

    @POST("https://www.shop.example/index.php/?r=apim&a=getUserFavRestaurants&key=YOUR_API_KEY&lang=bg")
    fun getFavourites(@Body requestBody: RequestBody?): Call<List<FavouriteRestaurant>>

    @POST("https://www.shop.example/index.php/?r=apim&a=viewOrder&key=YOUR_API_KEY&lang=bg")
    fun getOrderDetail(@Body requestBody: RequestBody?): Call<OrderDetailsResponse>

    @POST("https://www.shop.example/index.php/?r=apim&a=deleteAddress&key=YOUR_API_KEY&lang=bg")
    fun deleteAddress(@Body requestBody: RequestBody?): Call<BaseResponse>

    @POST("https://www.shop.example/index.php/?r=apim&a=trackOrder&key=YOUR_API_KEY&lang=bg")
    fun trackOrder(@Body requestBody: RequestBody?): Call<OrderTrackerResponse>

    /**
     * Takes no query or path parameters beyond the fixed ones, so any paging values must travel in
     * the body.
     */
    @POST("https://www.shop.example/index.php/?r=apim&a=restaurantReviews&key=YOUR_API_KEY&lang=bg")
    fun getRestaurantReviews(@Body requestBody: RequestBody?): Call<ReviewsResponse>

    /**
     * Like removeFromCart, returns only a BaseResponse, so no cart contents come back; getCart
     * returns them.
     */
    @POST("https://www.shop.example/index.php/?r=apim&a=emptyCart&key=YOUR_API_KEY&lang=bg")
    fun emptyCart(@Body requestBody: RequestBody?): Call<BaseResponse>

    /**
     * Returns only a BaseResponse, not the updated list that getFavourites returns.
     */
    @POST("https://www.shop.example/index.php/?r=apim&a=saveRestaurant&key=YOUR_API_KEY&lang=bg")
    fun addToFavourite(@Body requestBody: RequestBody?): Call<BaseResponse>
}
