/*
 * Builds a CuisinesViewModel over the application's restaurantRepo whatever modelClass asks for,
 * so the unchecked cast to T holds only for CuisinesViewModel.
 */
package viewmodels.cuisines

import application.FastFoodApplication
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes CuisinesViewModels with the application's repository.
 */
class CuisinesViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CuisinesViewModel(FastFoodApplication.instance.restaurantRepo) as T
}
