/*
 * Loads a user's saved addresses and favourite restaurants into observable LiveData, and passes
 * social login tokens through to the network client. Each load method starts a coroutine in
 * viewModelScope and does its work off the main thread. Results are delivered with postValue, so
 * observers receive them on the main thread. The login methods are suspend calls that hand back
 * the raw LoginResponse. The companion builds the view model through a factory, because the
 * constructor needs a repository.
 */
package viewmodels.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewModelScope
import fragments.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import models.AddressModel
import models.RestaurantF
import networking.Networker
import repositories.UserProfileRepo
import responses.LoginResponse

class UserProfileViewModel(private val userRepo: UserProfileRepo) : ViewModel() {
    /**
     * Filled only by loadUserAddresses, and set to an empty list when the fetched user info has no
     * addresses.
     */
    val userAddresses: MutableLiveData<MutableList<AddressModel>> = MutableLiveData<MutableList<AddressModel>>()
    val favouriteRestaurants: MutableLiveData<List<RestaurantF>> = MutableLiveData<List<RestaurantF>>()

    /**
     * This method will retrieve the user profile specific data
     */
    fun loadUserAddresses(token: String) {
        viewModelScope.launch {  userAddresses.postValue(getUserAddresses(token).toMutableList())  }
    }

    private suspend fun getUserAddresses(token: String): List<AddressModel.Address> {
        // The network call runs on Dispatchers.Default, and the block's last expression, data,
        // becomes the return value.
        return withContext(Dispatchers.Default) {
            //Get user info from networkClient
            var data: List<AddressModel.Address> = listOf()
            val response = Networker.getUserInfo(token)
            // Missing user info and missing addresses both leave data as the empty list, so
            // callers never receive null.
            if (response.userInfo?.addresses != null) {
                data = response.userInfo?.addresses!!
            }
            data
        }
    }

    fun loadFavouritesFromDB() {
        // This coroutine runs entirely on a background dispatcher, which is why the result must be
        // posted rather than set directly.
        viewModelScope.launch(context = Dispatchers.Default) {
            favouriteRestaurants.postValue(userRepo.getOnlyFavouritesRestaurantsFromDB())
        }
    }

    /******************************************************************************************************
     *                               Api calls for login buttons
     *
     */
    suspend fun loginWithFaceBook(accessToken: String): LoginResponse {
        // This is a pass-through with no error handling, so any exception thrown by Networker
        // reaches the calling coroutine.
        return Networker.loginFacebook(accessToken)
    }
    suspend fun loginWithGoogle(accessToken:String):LoginResponse=Networker.loginGoogle(accessToken)
    /******************************************** end of api calls for login buttons *******************/


    companion object {
        fun create(fragment: BaseFragment): UserProfileViewModel {
            val factory = UserProfileViewModelFactory()
            // For the same fragment, the provider returns the same instance while that fragment
            // lives.
            return ViewModelProviders.of(fragment, factory).get(UserProfileViewModel::class.java)
        }

    }
}
