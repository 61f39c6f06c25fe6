/*
 * Holds cart, order history and delivery address state for the order screens, fetching through
 * OrderRepo and Networker and publishing results as LiveData. Adding or removing an item calls the
 * repository first and, on success, reloads the whole cart through getOrder, which stores the
 * response in OrderHelper and posts the item count and cart data. Emptying the cart and a
 * successful checkout both post null to the item count, and checkout also pushes a DeliveryFilters
 * built from the address into the application's restaurant repository. buildRestaurantRequest
 * later reads that same filter. The load functions launch in viewModelScope and return a Job,
 * while the suspend functions must be called from the caller's coroutine.
 */
package viewmodels.order

import activities.BaseActivity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope

import application.FastFoodApplication

import helper.OrderHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import models.AddressModel
import models.DeliveryFilters
import models.order.AddToCart
import models.order.CartRequest

import networking.Networker

import repositories.OrderRepo

import requests.AddToCartRequest
import requests.CheckOutRequest
import requests.GetCartRequest
import requests.RestaurantsRequest

import responses.AddToCartResponse
import responses.BaseResponse
import responses.CheckOutResponse
import responses.GetCartResponse
import responses.MyFastFoodResponse
import responses.OrderDetailsResponse
import responses.RegionsResponse
import responses.SingleRestaurantResponse

/**
 * The repository serves the cart, checkout and region calls, while order details, order history
 * and single restaurants go through Networker directly.
 */
class OrderViewModel(private var orderRepo: OrderRepo) : ViewModel() {


    var liveCartData  = MutableLiveData<GetCartResponse>()
    /**
     * Set to totalItems only after a successful cart load, and reset to null after emptying the
     * cart or checking out, so observers must accept null.
     */
    val liveTotalOrderQty = MutableLiveData<Int>()
    val liveAddress = MutableLiveData<AddressModel.Address>()
    val liveOrderDetail = MutableLiveData<OrderDetailsResponse>()//load order detail////////
    val liveOrders = MutableLiveData<List<MyFastFoodResponse.OrderShort>>()


    companion object {
        // Because the provider is scoped to the activity, repeated calls from the same activity
        // get the same instance, and that instance survives configuration changes.
        fun create(activity: BaseActivity): OrderViewModel {
            val factory = OrderViewModelFactory()
            return ViewModelProviders.of(activity, factory).get(OrderViewModel::class.java)
        }
    }

    //****************************************************************************************************************************************//
    //region USE TO load order data
    fun loadOrderData(postParameters: CartRequest) = viewModelScope.launch {
        getOrder(postParameters)
    }
    //endregion
    suspend fun getOrder(postParameters: CartRequest): GetCartResponse {

        // The work runs on Dispatchers.Default, which is why every LiveData update in here uses
        // postValue rather than setting the value.
        return withContext(Dispatchers.Default) {

            val response = orderRepo.getCart(GetCartRequest(postParameters))

            if (response.status) {
                //===================================================
                //region save cart data in helper class
                OrderHelper.setOrderData(response)
                //endregion

                //===================================================
                //region use to show number of items directly on shopping cart icon
                liveTotalOrderQty.postValue(response.totalItems)
                //endregion

                //===================================================
            }//end if

            // Posted even when status is false, so observers also receive failed responses, while
            // OrderHelper and the item count are only updated on success.
            liveCartData.postValue(response)
            return@withContext response
        }//end with context
    }//end fun


    //****************************************************************************************************************************************//
    //region USE TO empty the cart
    suspend fun deleteOrder(key: String): String? {
        var errorMsg: String? = null
        // Returns null on success and the server message on failure, so callers treat a non-null
        // result as an error.
        val response = orderRepo.emptyCart(key)
        if (response.status) {
            liveTotalOrderQty.postValue(null)
        } else errorMsg = response.message
        return errorMsg
    }
    //endregion

    //****************************************************************************************************************************************//
    suspend fun addItemToOrder(
        addToCart: AddToCart,
        getCartRequest: CartRequest
    ): AddToCartResponse {
        val response = orderRepo.addToCart(AddToCartRequest(addToCart))
        // reload the cart only when the server returned an order key
        if (response.status && response.orderKey != null) {
            // Writes the new key into the caller's CartRequest object, so later calls that reuse
            // the same object also carry this key.
            getCartRequest.orderKey = response.orderKey!!
            getOrder(getCartRequest)
        }
        return response
    }//end

    //****************************************************************************************************************************************//
    suspend fun deleteItemFromOrder(mealKey: String, getCartRequest: CartRequest): BaseResponse {
        // The cart is reloaded only when the removal succeeded, and the caller gets the removal
        // response rather than the new cart.
        val response = orderRepo.removeFromCart(mealKey)
        if (response.status)
            getOrder(getCartRequest)
        return response
    }
    //****************************************************************************************************************************************//
    suspend fun checkOut(
        cartRequest: CartRequest,
        address: AddressModel.Address
    ): CheckOutResponse {
        val request = CheckOutRequest(cartRequest, address)
        val response= orderRepo.checkOut(request)
        if (response.status){
            // Clears the cart badge, since the order has been placed.
            liveTotalOrderQty.postValue(null)
            setGlobalsDeliveryAddress(cartRequest,address)
        }

        return  response

    }//end fun
    //****************************************************************************************************************************************//
    fun pickDeliveryAddress(address: AddressModel.Address) {
        // Sets the value directly instead of posting it, so this must be called on the main
        // thread.
        liveAddress.value=(address)

    }
    //*******************************************************************************************************************************
    fun loadDetailOrderData(orderId: String) = viewModelScope.launch {
        getOrderDetail(orderId)
    }
    //*******************************************************************************************************************************
    private suspend fun getOrderDetail(orderId: String) {
        withContext(Dispatchers.Default) {
            // Posts whatever Networker returns without a status check, leaving observers to judge
            // success.
            liveOrderDetail.postValue(Networker.getOrderDetail(orderId))
        }
    }//end function
    //*******************************************************************************************************************************
    fun loadOrders(page:Int,pp:Int,token: String,filter: DeliveryFilters?) = viewModelScope.launch {
        getOrdersHistory(page,pp,token, filter)
    }
    //*******************************************************************************************************************************
    private suspend fun getOrdersHistory(page:Int,pp:Int,token: String,filter: DeliveryFilters?) {
        withContext(Dispatchers.Default) {
            // Only the orders list of the response is published; page, pp, token and filter are
            // passed through unchanged.
            liveOrders.postValue(Networker.getOrdersHistory(page,pp,token, filter).orders)
        }
    }//end function

    //*******************************************************************************************************************************
    private fun setGlobalsDeliveryAddress(
        cartRequest: CartRequest,
        address: AddressModel.Address
    ) {
        // values from the address win, the cart request fills in what is missing
        val filters= DeliveryFilters(address.address?:"")
        // Example: if the address has a null areaId and the cart request has areaId 5, the filter
        // gets area 5; if the address has area 3, it gets area 3.
        if(address.areaId!=null){
            filters.areaId = address.areaId
        }else{
            filters.areaId = cartRequest.areaId
        }
        // A null cityId on the address leaves the filter's cityId null, with no fallback to the
        // cart request.
        filters.cityId = address.cityId?.toInt()
        if(address.orderMethod!=null){
            filters.orderMethod = address.orderMethod!!
        }else
            filters.orderMethod = cartRequest.orderMethod
        // Runs in GlobalScope on Main, so the filter update is not cancelled with this ViewModel
        // and may complete after checkOut has already returned.
        GlobalScope.launch(Dispatchers.Main) {
            FastFoodApplication.getInstance().restaurantRepo.setFilter(filters)
        }

    }


    suspend fun getRegions(cityId: String) : RegionsResponse
    {
        // A direct pass-through to the repository, with no LiveData involved.
        return orderRepo.getRegionsByCityId(cityId)
    }

    suspend fun getSingleRestaurant(restaurantId:Int) : SingleRestaurantResponse
    {
        // Unlike the other loads, this switches to Dispatchers.Main, and the response is returned
        // to the caller instead of being posted.
        return withContext(Dispatchers.Main){

            Networker.getSingleRestaurant(buildRestaurantRequest(restaurantId))
        }
    }

    private fun buildRestaurantRequest(restaurantId:Int) : RestaurantsRequest
    {
        // Reads the filter that the last successful checkout may have stored through
        // setGlobalsDeliveryAddress.
        val filter = FastFoodApplication.getInstance().restaurantRepo.getFilter()
        val currentUserToken = FastFoodApplication.getInstance().currentUserToken
        return RestaurantsRequest(
            filter.orderMethod,
            filter.whenFor,
            filter.hoursAndMinutes,
            filter.dayAndMonth,
            filter.areaId,
            filter.cityId,
            currentUserToken,
            restaurantId.toString(),
            true
        )

    }



}//end class
