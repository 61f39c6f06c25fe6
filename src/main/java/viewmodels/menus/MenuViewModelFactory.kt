/*
 * Builds a MenuViewModel over the application's menuRepo whatever modelClass asks for, so the
 * unchecked cast to T holds only for MenuViewModel.
 */
package viewmodels.menus

import application.FastFoodApplication
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes MenuViewModels with the application's repository.
 */
class MenuViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MenuViewModel(FastFoodApplication.instance.menuRepo) as T
}
