/*
 * Builds a RestaurantViewModel over the application's restaurantRepo whatever modelClass asks for,
 * so the unchecked cast to T holds only for RestaurantViewModel.
 */
package viewmodels

import application.FastFoodApplication
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes RestaurantViewModels with the application's repository.
 */
class RestaurantViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RestaurantViewModel(FastFoodApplication.instance.restaurantRepo) as T
}
