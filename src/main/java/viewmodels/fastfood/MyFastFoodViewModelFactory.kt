/*
 * Builds a MyFastFoodViewModel with no arguments whatever modelClass asks for; the cast to T holds
 * only for that class.
 */
package viewmodels.fastfood

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes MyFastFoodViewModels.
 */
class MyFastFoodViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MyFastFoodViewModel() as T
}
