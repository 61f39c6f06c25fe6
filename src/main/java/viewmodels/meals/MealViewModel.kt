/*
 * Fetches one meal by id and reorder id through the menu repository, and exposes the outcome as a
 * three-state MealState value for the view to observe. The state starts as Loading at
 * construction. Each loadMealInfo call then posts either MealData or Error.
 */
package viewmodels.meals

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import models.Meal
import repositories.MenuRepo

class MealViewModel(private val menuRepo: MenuRepo) : ViewModel() {

    val mealInfo: MutableLiveData<MealState> = MutableLiveData()

    init {
        // This is set synchronously, so the first value observers see is Loading; later loads do
        // not reset it to Loading.
        mealInfo.value = MealState.Loading
    }

    fun loadMealInfo(id:Int,reOrderId:String): Job {
        // The returned Job lets the caller wait for or cancel the load, and clearing the view
        // model cancels it too.
        return viewModelScope.launch { getRelatedMealInfo(id,reOrderId) }
    }

    private suspend fun getRelatedMealInfo(id:Int,reOrderId:String){
          withContext(Dispatchers.Default){
              val response=menuRepo.getMealForMenu(id,reOrderId)
              // Success needs both a true status and a non-null meal, so a true status with a null
              // meal becomes an Error carrying response.message.
              if(response.status && response.meal != null){
                  mealInfo.postValue(MealState.MealData(response.meal!!))
              }else{
                  mealInfo.postValue(MealState.Error(response.message))
              }
          }

    }

    companion object {
        fun create(fragment: Fragment): MealViewModel {
            val factory = MealViewModelFactory()
            return ViewModelProvider(fragment, factory).get(MealViewModel::class.java)
        }
    }

    /**
     * States of the meal info shown to the view
     */
    sealed class MealState {
        object Loading : MealState()
        data class MealData(val viewData: Meal) : MealState()
        /**
         * The error may be null when the response carried no message.
         */
        data class Error(val error: String?) : MealState()
    }
}
