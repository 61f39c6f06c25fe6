/*
 * Builds a UserProfileViewModel over the application's userRepo whatever modelClass asks for, so
 * the unchecked cast to T holds only for UserProfileViewModel.
 */
package viewmodels.login

import application.FastFoodApplication
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes UserProfileViewModels with the application's repository.
 */
class UserProfileViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = UserProfileViewModel(FastFoodApplication.instance.userRepo) as T
}
