/*
 * Builds an OrderViewModel over a new OrderRepoImp on each call, whatever modelClass asks for, so
 * the cast to T holds only for OrderViewModel.
 */
package viewmodels.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import repositories.OrderRepoImp

/**
 * Makes OrderViewModels over a new OrderRepoImp.
 */
class OrderViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = OrderViewModel(OrderRepoImp()) as T
}
