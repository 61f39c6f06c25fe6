/*
 * Keeps the data for a fast-food screen in three LiveData streams, each filled by a network call
 * launched in viewModelScope and run on Dispatchers.Default. Because that work runs off the main
 * thread, results are published with postValue. The upcoming-orders and deals loads share one
 * hasNextPage flag, so whichever call finishes last sets its value. The main load turns the
 * response status into a ViewData or Error state, and the state starts as Loading. Instances come
 * from create, which ties the model to the given fragment.
 */
package viewmodels.fastfood

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope

import fragments.BaseFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import models.order.Deal

import networking.Networker

import requests.GetCartRequest

import responses.MyFastFoodResponse

class MyFastFoodViewModel : ViewModel() {

    val myFastFoodState = MutableLiveData<MyFastFoodState>()
    val liveDeals = MutableLiveData<List<Deal>>()
    val liveUpcomingOrders = MutableLiveData<List<MyFastFoodResponse.OrderShort>>()
    /**
     * Starts true and changes only when a response carries a non-null showNextButton; a null keeps
     * the value from the previous page.
     */
    var hasNextPage: Boolean = true

    init {
        // Uses setValue rather than postValue, so observers see Loading as soon as the model
        // exists.
        myFastFoodState.value = MyFastFoodState.Loading
    }


    fun loadUpcomingOrders(page: Int, pp: Int, token: String): Job = viewModelScope.launch {
        getUpcomingOrders(page, pp, token)
    }


    private suspend fun getUpcomingOrders(page: Int, pp: Int, token: String) = withContext(Dispatchers.Default) {
        val upcomingOrderResponse = Networker.getUpcomingOrders(page, pp, token)
        upcomingOrderResponse.showNextButton?.let { hasNextPage = it }
        liveUpcomingOrders.postValue(upcomingOrderResponse.orders)
    }



    fun loadDeals(page: Int, pp: Int, token: String): Job = viewModelScope.launch {
        getDeals(page, pp, token)
    }


    private suspend fun getDeals(page: Int, pp: Int, token: String) = withContext(Dispatchers.Default) {
        val dealsResponse = Networker.getDeals(page, pp, token)
        dealsResponse.showNextButton?.let { hasNextPage = it }
        liveDeals.postValue(dealsResponse.deals)
    }


    sealed class MyFastFoodState {
        object Loading : MyFastFoodState()
        data class ViewData(val viewData: MyFastFoodResponse) : MyFastFoodState()
        data class Error(val error: String?) : MyFastFoodState()
    }


    fun loadMyFastFoodData(getCartRequest: GetCartRequest): Job = viewModelScope.launch {
        getMyFastFood(getCartRequest)
    }

    private suspend fun getMyFastFood(getCartRequest: GetCartRequest) = withContext(Dispatchers.Default) {
        val myFastFoodResponse = Networker.myFastFood(getCartRequest)
        // A false status posts Error with the response message, which may be null.
        if (myFastFoodResponse.status){
            myFastFoodState.postValue(MyFastFoodState.ViewData(myFastFoodResponse))
        }else{
            myFastFoodState.postValue(MyFastFoodState.Error(myFastFoodResponse.message))
        }
    }

    companion object {
        fun create(fragment: BaseFragment): MyFastFoodViewModel {
            val factory = MyFastFoodViewModelFactory()
            // The provider returns the instance already held for this fragment, if there is one,
            // and calls the factory only when there is none.
            return ViewModelProviders.of(fragment, factory).get(MyFastFoodViewModel::class.java)
        }

    }

}
