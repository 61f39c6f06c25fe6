/*
 * Sends the app's data requests to the backend and hands back response objects instead of
 * throwing. Most methods copy their arguments, or a request object's parameter map, into a
 * MultipartBody form and run the matching RetrofitApi call with execute(). They then map the
 * outcome: a 2xx body is returned or stored in a fresh response. A non-2xx error body is parsed by
 * errorBodyToBaseResponse for status and message, and an exception inside the try block becomes
 * status false with the exception's message. The Retrofit client and its interceptors are built
 * once in the initializer and shared by every call. Only getArea and fetchRestaurants switch to
 * Dispatchers.IO themselves, getAllCuisines is the enqueue-based call, and sendPushToken works
 * through a Firebase task callback.
 */
package networking

import application.FastFoodApplication

import com.google.firebase.iid.FirebaseInstanceId
import com.landadex.fastfood.BuildConfig

import java.io.IOException
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import models.AddressModel
import models.Cities
import models.Cuisine
import models.DeliveryFilters
import models.FavouriteRestaurant
import models.Meal
import models.Menu
import models.Restaurant
import models.UserProfile

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONException
import org.json.JSONObject

import requests.AddEditAddressRequest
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

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A Kotlin object, so there is one instance per process; its initializer runs on first access, and
 * the first caller pays for building OkHttp and Retrofit.
 */
object Networker : DataRequests {

    /**
     * Held as a field so its level can be set in init before the client that uses it is built.
     */
    private val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()

    private val retrofit: Retrofit

    /**
     * Public, so code outside this object can call endpoints directly and receive raw Retrofit
     * responses without the status and message mapping done here.
     */
    val retrofitApi: RetrofitApi

    init {
        // Request bodies carry passwords and tokens, so only request/response lines are logged
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        // OkHttp runs application interceptors in the order they are added, so the logging
        // interceptor sees each request before NetworkConnectionInterceptor and
        // LanguageInterceptor run, and sees the response after they return.
        val client = OkHttpClient
                .Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(NetworkConnectionInterceptor())
                .addInterceptor(LanguageInterceptor())
                .build()
        // The base URL comes from the build config. Callbacks from enqueue(), as used by
        // getAllCuisines, run one at a time on this single-thread executor and not on the Android
        // main thread; execute() calls return on the calling thread and ignore it.
        retrofit = Retrofit.Builder()
                .baseUrl(BuildConfig.HOST)
                .callbackExecutor(Executors.newSingleThreadExecutor())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        // create() builds a proxy implementing RetrofitApi from its annotations; every method in
        // this object goes through this one instance.
        retrofitApi = retrofit.create(RetrofitApi::class.java)
    }

    /**
     * This method and fetchRestaurants wrap their blocking helper in withContext(Dispatchers.IO),
     * so they may be called from the main dispatcher; the helper's result is returned unchanged.
     */
    override suspend fun getArea(areaRequest: AreaRequest): AreaResponse = withContext(Dispatchers.IO) { areaCall(areaRequest) }

    override suspend fun fetchRestaurants(restaurantsRequest: RestaurantsRequest): RestaurantsResponse = withContext(Dispatchers.IO) { restaurantsCall(restaurantsRequest) }

    /**
     * Returns at once. The result reaches the listeners later through CuisinesCallback, on the
     * single-thread callback executor set in init.
     */
    override fun getAllCuisines(successfulRequestListener: DataRequests.SuccessfulRequestListener<List<Cuisine>>, errorResponseListener: DataRequests.ErrorResponse) {
        val cuisinesCall = retrofitApi.getCuisines()
        cuisinesCall.enqueue(CuisinesCallback(errorResponseListener, successfulRequestListener))
    }

    /**
     * Not a suspend function: it blocks the calling thread on execute() until the menu list
     * arrives or the call fails.
     */
    override fun getMenu(restaurantsRequest: RestaurantsRequest): MenuResponse {

        val menuResponse = MenuResponse()
        val menuAsyncResponse: Response<List<Menu>>

        // FORM gives the multipart/form-data content type; each addFormDataPart appends one named
        // text part, in the map's iteration order.
        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (param in restaurantsRequest.requestParams.entries) {
            requestBuilder.addFormDataPart(param.key, param.value)
        }

        try {
            // A 2xx reply with a null body makes the !! throw a NullPointerException, which the
            // catch below turns into status false with that exception's message.
            menuAsyncResponse = retrofitApi.getRestaurantMenu(requestBuilder.build()).execute()
            if (menuAsyncResponse.isSuccessful) {
                menuResponse.menu = menuAsyncResponse.body()!!
                menuResponse.status = true
            } else {
                // The error body can be read only once, and errorBodyToBaseResponse reads it here.
                val baseResponse = errorBodyToBaseResponse(menuAsyncResponse.errorBody())
                menuResponse.status = baseResponse.status
                menuResponse.message = baseResponse.message
            }
        } catch (throwable: Throwable) {
            menuResponse.status = false
            menuResponse.message = throwable.message
        }

        return menuResponse
    }

    /**
     * Marked suspend but runs execute() on the caller's dispatcher, with no switch, so the caller
     * chooses the thread. Values pass through toString(), so a non-String parameter such as an Int
     * 3 is sent as "3".
     */
    override suspend fun getMeal(request: GetMealRequest): MealResponse {
        val mealResponse = MealResponse()
        val mealAsyncResponse: Response<Meal>

        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (param in request.requestParams.entries) {
            requestBuilder.addFormDataPart(param.key, param.value.toString())
        }

        try {
            mealAsyncResponse = retrofitApi.getMeal(requestBuilder.build()).execute()
            if (mealAsyncResponse.isSuccessful) {
                mealResponse.meal = mealAsyncResponse.body()!!
                mealResponse.status = true
            } else {
                val baseResponse = errorBodyToBaseResponse(mealAsyncResponse.errorBody())
                mealResponse.status = baseResponse.status
                mealResponse.message = baseResponse.message
            }
        } catch (throwable: Throwable) {
            mealResponse.status = false
            mealResponse.message = throwable.message
        }

        return mealResponse
    }

    /**
     * Sends names, username and password as form fields. A 2xx reply returns the server's
     * LoginResponse as it is, or a default one when the body is empty, and status is not forced to
     * true. A non-2xx reply forces status false and keeps only the error body's message.
     */
    override suspend fun register(firstName: String, username: String, password: String): LoginResponse {

        var loginResponse: LoginResponse

        val request = MultipartBody.Builder().setType(MultipartBody.FORM)
        request.addFormDataPart("names", firstName)
        request.addFormDataPart("username", username)
        request.addFormDataPart("password", password)
        val registerResponse: Response<LoginResponse>

        try {
            registerResponse = retrofitApi.register(request.build()).execute()
            if (registerResponse.isSuccessful) {
                loginResponse = registerResponse.body() ?: LoginResponse()
            } else {
                loginResponse = LoginResponse()
                loginResponse.status = false
                loginResponse.message = errorBodyToBaseResponse(registerResponse.errorBody()).message
            }
        } catch (throwable: Throwable) {
            loginResponse = LoginResponse()
            loginResponse.status = false
            loginResponse.message = throwable.message
        }


        return loginResponse
    }

    /**
     * On a 2xx reply the server's object is returned with status set to true. On a non-2xx reply a
     * fresh LoginResponse carries the error body's status and message.
     */
    override suspend fun login(username: String, password: String): LoginResponse {
        val request = MultipartBody.Builder().setType(MultipartBody.FORM)
        request.addFormDataPart("username", username)
        request.addFormDataPart("password", password)
        val loginResponse = LoginResponse()
        return try {
            // The returns inside this inline let are non-local: they leave login itself with the
            // fresh loginResponse and skip everything after the let.
            val serverResponse: LoginResponse = retrofitApi.login(request.build()).execute().let {
                if (!it.isSuccessful) {
                    val fastFoodResponse = errorBodyToBaseResponse(it.errorBody())
                    loginResponse.status = fastFoodResponse.status
                    loginResponse.message = fastFoodResponse.message
                    return loginResponse
                }
                // A 2xx reply with no body returns the fresh loginResponse with its default
                // fields.
                it.body() ?: return loginResponse
            }

            try {
                serverResponse.status = true
                serverResponse
            } catch (throwable: Throwable) {
                serverResponse.status = false
                serverResponse.message = throwable.message
                serverResponse
            }
        } catch (throwable: Throwable) {
            loginResponse.status = false
            loginResponse.message = throwable.message
            loginResponse
        }

    }

    /**
     * Wraps the UserProfile reply in a LoginResponse, sending the token as a form field. If a 2xx
     * body is null, the let block is skipped and the LoginResponse is returned with its defaults.
     */
    override suspend fun getUserInfo(token: String): LoginResponse {
        val infoRequest = MultipartBody.Builder().setType(MultipartBody.FORM)
        infoRequest.addFormDataPart("token", token)
        val loginResponse = LoginResponse()
        val response: Response<UserProfile>
        try {
            response = retrofitApi.getUserInfo(infoRequest.build()).execute()
            if (response.isSuccessful) {
                val userProfile = response.body()
                userProfile?.let {
                    loginResponse.userInfo = userProfile
                    loginResponse.status = true
                }
            } else {
                val baseResponse = errorBodyToBaseResponse(response.errorBody())
                loginResponse.status = baseResponse.status
                loginResponse.message = baseResponse.message
            }

        } catch (throwable: Throwable) {
            loginResponse.status = false
            loginResponse.message = throwable.message
        }

        return loginResponse
    }

    /**
     * A 2xx reply returns the server's object with status set to true, or a default BaseResponse
     * when the body is null. A non-2xx reply returns the parsed error-body object itself.
     */
    override suspend fun updateProfile(token: String, userNames: String): BaseResponse {
        var baseResponse: BaseResponse

        val profileRequest = MultipartBody.Builder().setType(MultipartBody.FORM)
        profileRequest.addFormDataPart("token", token)
        profileRequest.addFormDataPart("names", userNames)
        val response: Response<BaseResponse>

        return try {
            response = retrofitApi.updateProfile(profileRequest.build()).execute()
            if (response.isSuccessful) {
                // This return leaves updateProfile directly with a default BaseResponse.
                val settingsBody = response.body() ?: return BaseResponse()
                try {
                    baseResponse = settingsBody
                    baseResponse.status = true
                    baseResponse
                } catch (throwable: Throwable) {
                    baseResponse = settingsBody
                    baseResponse.status = false
                    baseResponse.message = throwable.message
                    baseResponse
                }
            } else {
                // errorBodyToBaseResponse is declared to throw IOException if reading the body
                // fails; such a failure lands in the outer catch.
                baseResponse = errorBodyToBaseResponse(response.errorBody())
                baseResponse
            }
        } catch (throwable: Throwable) {
            baseResponse = BaseResponse()
            baseResponse.status = false
            baseResponse.message = throwable.message
            baseResponse
        }

    }

    /**
     * Same shape as login: non-local returns inside let hand back changePassResponse early, and a
     * 2xx body is returned with status true. Both new-password fields are sent as given, and this
     * method does not compare them.
     */
    override suspend fun changePass(token: String, oldPass: String, newPass: String, newPass2: String): BaseResponse {
        val changePasswordRequest = MultipartBody.Builder().setType(MultipartBody.FORM)
        changePasswordRequest.addFormDataPart("token", token)
        changePasswordRequest.addFormDataPart("old_password", oldPass)
        changePasswordRequest.addFormDataPart("password", newPass)
        changePasswordRequest.addFormDataPart("password2", newPass2)
        val changePassResponse = BaseResponse()
        return try {
            val serverResponse = retrofitApi.changePass(changePasswordRequest.build()).execute().let {
                if (!it.isSuccessful) {
                    val baseResponse = errorBodyToBaseResponse(it.errorBody())
                    changePassResponse.status = baseResponse.status
                    changePassResponse.message = baseResponse.message
                    return changePassResponse
                }
                it.body() ?: return changePassResponse
            }
            try {
                serverResponse.status = true
                serverResponse
            } catch (throwable: Throwable) {
                serverResponse.status = false
                serverResponse.message = throwable.message
                serverResponse
            }
        } catch (throwable: Throwable) {
            changePassResponse.status = false
            changePassResponse.message = throwable.message
            changePassResponse
        }
    }

    /**
     * Status becomes true on any 2xx reply, even when the body is null, because cities is assigned
     * without !!.
     */
    override suspend fun getCities(): CitiesResponse {
        val citiesResponse = CitiesResponse()
        val response: Response<List<Cities>>
        try {
            response = retrofitApi.getCities().execute()
            if (response.isSuccessful) {
                citiesResponse.cities = response.body()
                citiesResponse.status = true
            } else {
                val baseResponse = errorBodyToBaseResponse(response.errorBody())
                citiesResponse.status = baseResponse.status
                citiesResponse.message = baseResponse.message
            }
        } catch (throwable: Throwable) {
            citiesResponse.status = false
            citiesResponse.message = throwable.message
        }

        return citiesResponse
    }

    /**
     * page and pp are sent as decimal strings, and the sort field is fixed to "id". For example,
     * page 2 and pp 10 give the fields id, page=2, pp=10 and order=id. A 2xx reply returns the
     * server's ReviewsResponse directly, so its status is whatever the server sent.
     */
    override suspend fun getRestaurantReviews(restaurantId: String, page: Int, pp: Int): ReviewsResponse {
        val reviewsResponse = ReviewsResponse()

        val reviewsRequest = MultipartBody.Builder().setType(MultipartBody.FORM)
        reviewsRequest.addFormDataPart("id", restaurantId)
        reviewsRequest.addFormDataPart("page", page.toString())
        reviewsRequest.addFormDataPart("pp", pp.toString())
        reviewsRequest.addFormDataPart("order", "id")
        val response: Response<ReviewsResponse>

        try {
            response = retrofitApi.getRestaurantReviews(reviewsRequest.build()).execute()
            if (response.isSuccessful) {
                // Returning inside the try skips the fallback return at the end; a null body
                // throws here and is caught.
                return response.body()!!
            } else {
                val baseResponse = errorBodyToBaseResponse(response.errorBody())
                reviewsResponse.status = baseResponse.status
                reviewsResponse.message = baseResponse.message
            }
        } catch (throwable: Throwable) {
            reviewsResponse.status = false
            reviewsResponse.message = throwable.message
        }

        return reviewsResponse
    }

    /**
     * Builds its fields from AddEditAddressRequest, which is made from the address and the token.
     * Unlike most methods, both the failed-status branch and the error branch also copy
     * errorField.
     */
    override suspend fun addEditAddress(token: String, address: AddressModel.Address): AddressResponse {
        var addressResponse = AddressResponse()
        val response: Response<AddressResponse>

        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val addEditAddressRequest = AddEditAddressRequest(address, token)
        for (param in addEditAddressRequest.requestParams.entries) {
            requestBuilder.addFormDataPart(param.key, param.value)
        }
        try {
            response = retrofitApi.addEditAddress(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                // The 2xx body's own status decides the result: true returns the server object,
                // and false copies message and errorField into the local object.
                if (response.body()!!.status) {
                    addressResponse = response.body()!!
                } else {
                    addressResponse.status = false
                    addressResponse.message = response.body()?.message
                    addressResponse.errorField = response.body()?.errorField
                }
            } else {
                try {
                    // Parses the error body itself, instead of calling errorBodyToBaseResponse, so
                    // that errorField can be read. The getters run in order, so a body such as
                    // {"status":false,"message":"x"} sets status false and message "x" before the
                    // missing errorField throws.
                    val obj = JSONObject(response.errorBody()!!.string())
                    addressResponse.status = obj.getBoolean("status")
                    addressResponse.message = obj.getString("message")
                    addressResponse.errorField = obj.getString("errorField")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        } catch (throwable: Throwable) {
            addressResponse.status = false
            addressResponse.message = throwable.message
        }

        return addressResponse
    }

    /**
     * Sends the token and the address id. Only a 2xx reply is examined; for any other HTTP status
     * the BaseResponse created at the start is returned unchanged.
     */
    override suspend fun deleteAddress(token: String, addressID: String): BaseResponse {
        var baseResponse = BaseResponse()
        val deleteBaseResponse: Response<BaseResponse>

        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        requestBuilder.addFormDataPart("token", token)
        requestBuilder.addFormDataPart("id", addressID)

        try {
            deleteBaseResponse = retrofitApi.deleteAddress(requestBuilder.build()).execute()
            if (deleteBaseResponse.isSuccessful) {
                // Each !! calls body() again; a null body throws, and the catch turns that into
                // status false.
                if (deleteBaseResponse.body()!!.status) {
                    baseResponse = deleteBaseResponse.body()!!
                } else {
                    baseResponse.status = false
                    baseResponse.message = deleteBaseResponse.body()?.message
                }
            }
        } catch (throwable: Throwable) {
            baseResponse.status = false
            baseResponse.message = throwable.message
        }

        return baseResponse
    }

    /**
     * Same handling as deleteAddress, with the restaurant id converted to a string for the form
     * field.
     */
    override suspend fun addToFavourite(token: String, restaurantId: Int): BaseResponse {
        var baseResponse = BaseResponse()
        val response: Response<BaseResponse>

        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        requestBuilder.addFormDataPart("token", token)
        requestBuilder.addFormDataPart("id", restaurantId.toString())

        try {
            response = retrofitApi.addToFavourite(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                if (response.body()!!.status) {
                    baseResponse = response.body()!!
                } else {
                    baseResponse.status = false
                    baseResponse.message = response.body()?.message
                }
            }
        } catch (throwable: Throwable) {
            baseResponse.status = false
            baseResponse.message = throwable.message
        }

        return baseResponse
    }

    /**
     * The restaurants list is the raw body, possibly null, and status is set to true on any 2xx
     * reply.
     */
    override suspend fun getFavourites(token: String): FavouritesResponse {
        val favouritesResponse = FavouritesResponse()
        val response: Response<List<FavouriteRestaurant>>

        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        requestBuilder.addFormDataPart("token", token)

        try {
            response = retrofitApi.getFavourites(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                favouritesResponse.restaurants = response.body()
                favouritesResponse.status = true
            } else {
                val baseResponse = errorBodyToBaseResponse(response.errorBody())
                favouritesResponse.status = baseResponse.status
                favouritesResponse.message = baseResponse.message
            }
        } catch (throwable: Throwable) {
            favouritesResponse.status = false
            favouritesResponse.message = throwable.message
        }

        return favouritesResponse
    }

    override suspend fun addToCart(requestParams: AddToCartRequest): AddToCartResponse {
        var addToCartResponse = AddToCartResponse()
        val response: Response<AddToCartResponse>

        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Top-level entries are sent as key and value.toString(). For a nested map the outer key
        // is dropped and each inner pair is sent under its own key, so {"qty": 2, "extras":
        // {"sauce": "bbq"}} yields qty=2 and sauce=bbq. A repeated key adds another part and does
        // not replace the first.
        for ((key, value) in requestParams.postData) {
            // Nested maps are sent as separate form fields
            if (value is Map<*, *>) {
                for ((innerKey, innerValue) in value) {
                    requestBuilder.addFormDataPart(innerKey.toString(), innerValue.toString())
                }
            } else requestBuilder.addFormDataPart(key, value.toString())
        }

        try {
            response = retrofitApi.addToCart(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                if (response.body()!!.status) {
                    addToCartResponse = response.body()!!
                } else {
                    addToCartResponse.status = false
                    addToCartResponse.message = response.body()?.message
                }
            } else {
                val baseResponse = errorBodyToBaseResponse(response.errorBody())
                addToCartResponse.status = baseResponse.status
                addToCartResponse.message = baseResponse.message
            }
        } catch (throwable: Throwable) {
            addToCartResponse.status = false
            addToCartResponse.message = throwable.message
        }

        return addToCartResponse
    }

    /**
     * Sends every postData entry as text. A 2xx reply with status true returns the server object,
     * with orderKey filled in when it is missing.
     */
    override suspend fun getCart(requestParams: GetCartRequest): GetCartResponse {
        var getCartResponse = GetCartResponse()
        val response: Response<GetCartResponse>

        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((key, value) in requestParams.postData) {
            requestBuilder.addFormDataPart(key, value.toString())
        }

        try {
            response = retrofitApi.getCart(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                if (response.body()!!.status) {
                    getCartResponse = response.body()!!
                    getCartResponse.status = true
                    // Fall back to the requested order key when the server returns none
                    if (getCartResponse.orderKey.isNullOrEmpty()) {
                        // For example, a request with order_key "abc" and a reply whose orderKey
                        // is null or "" returns orderKey "abc". If the request has no order_key,
                        // the lookup yields null.
                        getCartResponse.orderKey = requestParams.postData["order_key"]
                    }
                } else {
                    getCartResponse.status = false
                    getCartResponse.message = response.body()?.message
                }
            } else {
                val baseResponse = errorBodyToBaseResponse(response.errorBody())
                getCartResponse.status = baseResponse.status
                getCartResponse.message = baseResponse.message
            }
        } catch (throwable: Throwable) {
            getCartResponse.status = false
            getCartResponse.message = throwable.message
        }

        return getCartResponse
    }

    /**
     * The cart is identified only by order_key; the handling matches addToCart: server object on
     * true status, message only on false status, parsed error body otherwise.
     */
    override suspend fun emptyCart(orderKey: String): BaseResponse {
        var baseResponse: BaseResponse = BaseResponse()
        val response: Response<BaseResponse>

        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        requestBuilder.addFormDataPart("order_key", orderKey)

        try {
            response = retrofitApi.emptyCart(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                if (response.body()!!.status) {
                    baseResponse = response.body()!!
                } else {
                    baseResponse.status = false
                    baseResponse.message = response.body()?.message
                }
            } else {
                val errorMessage = errorBodyToBaseResponse(response.errorBody())
                baseResponse.status = errorMessage.status
                baseResponse.message = errorMessage.message
            }
        } catch (throwable: Throwable) {
            baseResponse.status = false
            baseResponse.message = throwable.message
        }

        return baseResponse
    }

    /**
     * The item is identified by its cart_key. A 2xx body is returned as it is, without checking
     * its status field.
     */
    override suspend fun removeFromCart(itemKey: String): BaseResponse {

        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        requestBuilder.addFormDataPart("cart_key", itemKey)

        var baseResponse: BaseResponse = BaseResponse()
        try {
            val response = retrofitApi.removeFromCart(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                baseResponse = response.body()!!
            } else {
                val errorMessage = errorBodyToBaseResponse(response.errorBody())
                baseResponse.status = errorMessage.status
                baseResponse.message = errorMessage.message
            }
        } catch (throwable: Throwable) {
            baseResponse.status = false
            baseResponse.message = throwable.message
        }

        return baseResponse
    }

    /**
     * Writes apiStatus rather than status on SingleRestaurantResponse, so readers of this result
     * check apiStatus.
     */
    override suspend fun getSingleRestaurant(restaurantsRequest: RestaurantsRequest): SingleRestaurantResponse {

        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val singleResponse: Response<Restaurant>
        val singleRestaurantResponse = SingleRestaurantResponse()
        for ((key, value) in restaurantsRequest.requestParams) {
            requestBuilder.addFormDataPart(key, value)
        }
        try {
            singleResponse = retrofitApi.getSingleRestaurant(requestBuilder.build()).execute()
            if (singleResponse.isSuccessful) {
                singleRestaurantResponse.restaurant = singleResponse.body()!!
                singleRestaurantResponse.apiStatus = true
            } else {
                val errorMessage = errorBodyToBaseResponse(singleResponse.errorBody())
                singleRestaurantResponse.apiStatus = errorMessage.status
                singleRestaurantResponse.message = errorMessage.message
            }
        } catch (throwable: Throwable) {
            singleRestaurantResponse.apiStatus = false
            singleRestaurantResponse.message = throwable.message
        }

        return singleRestaurantResponse
    }

    /**
     * postData values go straight to addFormDataPart, so they are already strings. A 2xx body is
     * returned exactly as the server sent it.
     */
    override suspend fun checkOut(checkOutRequest: CheckOutRequest): CheckOutResponse {
        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val response: Response<CheckOutResponse>
        var checkOutResponse = CheckOutResponse()
        for ((key, value) in checkOutRequest.postData) {
            requestBuilder.addFormDataPart(key, value)
        }
        try {
            response = retrofitApi.checkOut(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                checkOutResponse = response.body()!!
            } else {
                val errorMessage = errorBodyToBaseResponse(response.errorBody())
                checkOutResponse.status = errorMessage.status
                checkOutResponse.message = errorMessage.message
            }
        } catch (throwable: Throwable) {
            checkOutResponse.status = false
            checkOutResponse.message = throwable.message
        }

        return checkOutResponse
    }

    /**
     * The server object is returned only when its status is true; a false status copies just its
     * message into the fresh OrderDetailsResponse.
     */
    override suspend fun getOrderDetail(orderId: String): OrderDetailsResponse {
        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        var orderDetailResponse = OrderDetailsResponse()
        requestBuilder.addFormDataPart("order_id", orderId)
        try {
            val response = retrofitApi.getOrderDetail(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                response.body()!!.let {
                    if (it.status) {
                        orderDetailResponse = it
                    } else {
                        orderDetailResponse.status = false
                        orderDetailResponse.message = it.message
                    }
                }
            } else {
                val errorMessage = errorBodyToBaseResponse(response.errorBody())
                orderDetailResponse.status = errorMessage.status
                orderDetailResponse.message = errorMessage.message
            }
        } catch (throwable: Throwable) {
            orderDetailResponse.status = false
            orderDetailResponse.message = throwable.message
        }
        return orderDetailResponse
    }

    /**
     * The token is optional: null or empty leaves the token field out, so getDeals(1, 20, null)
     * sends only pp=20 and page=1.
     */
    override suspend fun getDeals(page: Int, pp: Int, token: String?): DealsResponse {
        var dealsResponse = DealsResponse()
        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        if (!token.isNullOrEmpty()) {
            requestBuilder.addFormDataPart("token", token)
        }
        requestBuilder.addFormDataPart("pp", pp.toString())
        requestBuilder.addFormDataPart("page", page.toString())

        try {
            val response = retrofitApi.getDeals(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                response.body()!!.let {
                    if (it.status) {
                        dealsResponse = it
                    } else {
                        dealsResponse.status = false
                        dealsResponse.message = it.message
                    }
                }
            } else {
                val errorMessage = errorBodyToBaseResponse(response.errorBody())
                dealsResponse.status = errorMessage.status
                dealsResponse.message = errorMessage.message
            }
        } catch (throwable: Throwable) {
            dealsResponse.status = false
            dealsResponse.message = throwable.message
        }

        return dealsResponse
    }

    /**
     * Sends a GetCartRequest's postData the same way getCart does, but without getCart's orderKey
     * fallback.
     */
    override suspend fun myFastFood(requestParams: GetCartRequest): MyFastFoodResponse {
        var myFastFoodResponse = MyFastFoodResponse()
        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((key, value) in requestParams.postData) {
            requestBuilder.addFormDataPart(key, value.toString())
        }

        try {
            val response = retrofitApi.myFastFood(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                response.body()!!.let {
                    if (it.status) {
                        myFastFoodResponse = it
                    } else {
                        myFastFoodResponse.status = false
                        myFastFoodResponse.message = it.message
                    }
                }
            } else {
                val errorMessage = errorBodyToBaseResponse(response.errorBody())
                myFastFoodResponse.status = errorMessage.status
                myFastFoodResponse.message = errorMessage.message
            }
        } catch (throwable: Throwable) {
            myFastFoodResponse.status = false
            myFastFoodResponse.message = throwable.message
        }

        return myFastFoodResponse
    }

    /**
     * Sends the token with the paging fields pp and page. The reply body is kept only when its
     * status is true; otherwise only the message is copied.
     */
    override suspend fun getOrdersHistory(page: Int, pp: Int, token: String, filter: DeliveryFilters?): OrderHistoryResponse {
        var historyResponse = OrderHistoryResponse()
        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        requestBuilder.addFormDataPart("token", token)
        requestBuilder.addFormDataPart("pp", pp.toString())
        requestBuilder.addFormDataPart("page", page.toString())

        try {
            val response = retrofitApi.getOrdersHistory(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                response.body()!!.let {
                    if (it.status) {
                        historyResponse = it
                    } else {
                        historyResponse.status = false
                        historyResponse.message = it.message
                    }
                }
            } else {
                val errorMessage = errorBodyToBaseResponse(response.errorBody())
                historyResponse.status = errorMessage.status
                historyResponse.message = errorMessage.message
            }
        } catch (throwable: Throwable) {
            historyResponse.status = false
            historyResponse.message = throwable.message
        }

        return historyResponse
    }

    /**
     * Same fields and handling as getOrdersHistory, against a different endpoint; both return
     * OrderHistoryResponse.
     */
    override suspend fun getUpcomingOrders(page: Int, pp: Int, token: String): OrderHistoryResponse {
        var upcomingOrderResponse = OrderHistoryResponse()
        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        requestBuilder.addFormDataPart("token", token)
        requestBuilder.addFormDataPart("pp", pp.toString())
        requestBuilder.addFormDataPart("page", page.toString())

        try {
            val response = retrofitApi.getUpcomingOrders(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                response.body()!!.let {
                    if (it.status) {
                        upcomingOrderResponse = it
                    } else {
                        upcomingOrderResponse.status = false
                        upcomingOrderResponse.message = it.message
                    }
                }
            } else {
                val errorMessage = errorBodyToBaseResponse(response.errorBody())
                upcomingOrderResponse.status = errorMessage.status
                upcomingOrderResponse.message = errorMessage.message
            }
        } catch (throwable: Throwable) {
            upcomingOrderResponse.status = false
            upcomingOrderResponse.message = throwable.message
        }

        return upcomingOrderResponse
    }

    /**
     * Sends the access token as access_token. The server's LoginResponse is returned only when its
     * status is true.
     */
    override suspend fun loginFacebook(accessToken: String): LoginResponse {
        var loginResponse = LoginResponse()
        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        requestBuilder.addFormDataPart("access_token", accessToken)
        try {
            val response = retrofitApi.loginFaceBook(requestBuilder.build()).execute()

            if (response.isSuccessful) {
                response.body()!!.let {
                    if (it.status) {
                        loginResponse = it
                    } else {
                        loginResponse.status = false
                        loginResponse.message = it.message
                    }
                }
            } else {
                val errorMessage = errorBodyToBaseResponse(response.errorBody())
                loginResponse.status = errorMessage.status
                loginResponse.message = errorMessage.message
            }
        } catch (throwable: Throwable) {
            loginResponse.status = false
            loginResponse.message = throwable.message
        }


        return loginResponse
    }

    /**
     * Sends the given value under the field name code, not access_token; otherwise it matches
     * loginFacebook, apart from printing the stack trace on failure.
     */
    override suspend fun loginGoogle(accessToken: String): LoginResponse {
        var loginResponse = LoginResponse()
        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        requestBuilder.addFormDataPart("code", accessToken)
        try {
            val response = retrofitApi.loginGoogle(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                response.body()!!.let {
                    if (it.status) {
                        loginResponse = it
                    } else {
                        loginResponse.status = false
                        loginResponse.message = it.message
                    }
                }
            } else {
                val errorMessage = errorBodyToBaseResponse(response.errorBody())
                loginResponse.status = errorMessage.status
                loginResponse.message = errorMessage.message
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            loginResponse.status = false
            loginResponse.message = throwable.message
        }

        return loginResponse
    }

    /**
     * Returns at once. It fetches the current Firebase instance token and registers it with the
     * backend on a new IO coroutine, but only when it differs from the saved pushToken and a user
     * token is present.
     */
    override fun sendPushToken() {

        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        // A failed Firebase task ends the listener without contacting the backend.
                        return@addOnCompleteListener
                    }
                    val newToken = task.result?.token
                    val oldToken = FastFoodApplication.instance.pushToken
                    val currentUserToken = FastFoodApplication.instance.currentUserToken
                    // For example, with saved token A, new token B and a user token present, the
                    // request carries push_token B, old_push_token A and the user token. When the
                    // new token equals the saved one, nothing is sent.
                    if (newToken != null && currentUserToken != null) {
                        if (newToken != oldToken) {
                            CoroutineScope(Dispatchers.IO).launch {
                                val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                                requestBuilder.addFormDataPart("push_token", newToken)
                                // old_push_token is left out when no token has been saved yet.
                                if (oldToken != null) {
                                    requestBuilder.addFormDataPart("old_push_token", oldToken)
                                }
                                requestBuilder.addFormDataPart("token", currentUserToken)
                                requestBuilder.addFormDataPart("type", "2")
                                try {
                                    val response = retrofitApi.registerPushToken(requestBuilder.build()).execute()
                                    if (response.isSuccessful) {
                                        // The token is saved only after a 2xx reply, so after a
                                        // failure newToken still differs from oldToken and the
                                        // next call sends it again.
                                        FastFoodApplication.instance.savePushToken(newToken)
                                    }
                                } catch (e: IOException) {
                                    // A request that could not be sent is a failed request too.
                                }
                            }
                        }
                    }
                }
    }

    /**
     * Sends the username; a 2xx body is returned unchanged, whatever its status.
     */
    override suspend fun lostPassword(username: String): BaseResponse {
        var baseResponse = BaseResponse()
        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        requestBuilder.addFormDataPart("username", username)
        try {
            val response = retrofitApi.lostPassword(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                baseResponse = response.body()!!
            } else {
                val errorMessage = errorBodyToBaseResponse(response.errorBody())
                baseResponse.status = errorMessage.status
                baseResponse.message = errorMessage.message
            }
        } catch (throwable: Throwable) {
            baseResponse.status = false
            baseResponse.message = throwable.message
        }
        return baseResponse
    }

    /**
     * A 2xx reply stores the region list and sets status true; the !! turns an empty body into a
     * caught exception with status false.
     */
    override suspend fun getRegionsByCityId(cityId: String): RegionsResponse {
        val regionsResponse = RegionsResponse()
        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        requestBuilder.addFormDataPart("city_id", cityId)
        try {
            val response = retrofitApi.getRegionsByCityId(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                regionsResponse.regions = response.body()!!
                regionsResponse.status = true
            } else {
                val errorMessage = errorBodyToBaseResponse(response.errorBody())
                regionsResponse.status = errorMessage.status
                regionsResponse.message = errorMessage.message
            }
        } catch (throwable: Throwable) {
            regionsResponse.status = false
            regionsResponse.message = throwable.message
        }
        return regionsResponse
    }

    /**
     * Blocks until the area lookup answers. The reply body is returned as is; an HTTP error or an
     * exception becomes status false with the message.
     */
    private fun areaCall(areaRequest: AreaRequest): AreaResponse {
        var areaResponse = AreaResponse()
        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Each parameter becomes one form field. A 2xx body replaces areaResponse entirely, so its
        // status is whatever the server sent.
        for (param in areaRequest.getRequestParams().entries) {
            requestBuilder.addFormDataPart(param.key, param.value)
        }
        try {
            val response = retrofitApi.getArea(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                areaResponse = response.body()!!
            } else {
                val baseResponse = errorBodyToBaseResponse(response.errorBody())
                areaResponse.status = baseResponse.status
                areaResponse.message = baseResponse.message
            }
        } catch (throwable: Throwable) {
            areaResponse.status = false
            areaResponse.message = throwable.message
        }
        return areaResponse
    }

    /**
     * Blocks until the restaurant list answers; on a 2xx reply the list is set and status is true.
     */
    private fun restaurantsCall(restaurantsRequest: RestaurantsRequest): RestaurantsResponse {
        val restaurantsResponse = RestaurantsResponse()
        val requestBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (param in restaurantsRequest.requestParams.entries) {
            requestBuilder.addFormDataPart(param.key, param.value)
        }
        try {
            val response = retrofitApi.fetchRestaurants(requestBuilder.build()).execute()
            if (response.isSuccessful) {
                // A null 2xx body makes the !! throw, and the catch reports that as status false
                // with the exception's message.
                restaurantsResponse.restaurants = response.body()!!
                restaurantsResponse.status = true
            } else {
                val baseResponse = errorBodyToBaseResponse(response.errorBody())
                restaurantsResponse.status = baseResponse.status
                restaurantsResponse.message = baseResponse.message
            }
        } catch (throwable: Throwable) {
            restaurantsResponse.status = false
            restaurantsResponse.message = throwable.message
        }
        return restaurantsResponse
    }

    /**
     * Turns an HTTP error body into status and message. A null body gives status false with no
     * message. Otherwise the body is read as a string, which consumes it, and parsed for a boolean
     * status and a string message: {"status":false,"message":"Invalid token"} gives status false
     * and that message. For {"status":true}, status is read as true, the missing message throws
     * JSONException, and status is then reset to false. IOException from reading propagates to the
     * caller's catch.
     */
    @Throws(IOException::class)
    private fun errorBodyToBaseResponse(errorBody: ResponseBody?): BaseResponse {
        val baseResponse = BaseResponse()
        if (errorBody == null) {
            baseResponse.status = false
        } else {
            try {
                val obj = JSONObject(errorBody.string())
                baseResponse.status = obj.getBoolean("status")
                baseResponse.message = obj.getString("message")
            } catch (e: JSONException) {
                baseResponse.status = false
            }

        }
        return baseResponse
    }

}
