/*
 * Builds a MealViewModel over the application's menuRepo whatever modelClass asks for, so the
 * unchecked cast to T holds only for MealViewModel.
 */
package viewmodels.meals

import application.FastFoodApplication
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes MealViewModels with the application's repository.
 */
class MealViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MealViewModel(FastFoodApplication.instance.menuRepo) as T
}
