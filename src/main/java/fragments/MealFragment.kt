package fragments

import adapters.MealAdapter
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import application.FastFoodApplication
import com.landadex.fastfood.R
import dialogs.BlackAlert
import helper.OrderHelper
import helper.TypesFormatter
import interfaces.BlackAlertListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import models.Meal
import models.order.AddToCart
import viewmodels.meals.MealViewModel
import viewmodels.order.OrderViewModel

class MealFragment : BaseFragment(), MealAdapter.OnChoiceClickListener, MealAdapter.OnQtyClickListener {

    /**
     * @property meal Contains meal data
     * @property adapter Displays meal and meal data
     */
    private lateinit var meal: Meal
    private lateinit var adapter: MealAdapter
    private lateinit var mealListTransporter: MutableList<MealAdapter.MealTransporter>
    private var mealReOrderId: String? = null
    private lateinit var mealViewModel: MealViewModel
    lateinit var orderVm: OrderViewModel
    /**
     * The cart is the single instance held by the application, so every fragment sees the same
     * order.
     */
    var orderHelper: OrderHelper = FastFoodApplication.instance.cart
    private var restaurantID: Int? = null

    /**
     * @property selectedSize Contain the selected meal size. -1 means no size is selected
     * @property orderQty Contains the total quantity of the meal
     * @property totalPrice Contains the total price of the meal
     */
    private var selectedSize: Int? = null
    private var orderQty = 0
    private var totalPrice: Double = 0.0

    /**
     * @property isOptionsValid Checks the validity of the meal options like size, quantity and user choices.
     */
    private var isOptionsValid = true

    /**
     * @property selectedOptions Contains the selected options with the key being the option id
     * and value a set of the selected options choices
     */

    private var selectedOptions: MutableMap<Int, MutableSet<Meal.Option.Choise>> = ArrayMap()

    /**
     * @property hiddenOptions Contains the hidden options if any from the meal
     * with the key being the option id and value whether to be hidden or not
     */

    private var hiddenOptions: MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * @property requiredOptions Contains the required options if any from the meal
     * with the key being the option id and value minimum required choices per option
     */
    private var requiredOptions: MutableMap<Int, Int> = mutableMapOf()

    companion object {
        const val MEAL = "MEAL"
        const val REORDER_ID = "REORDER_ID"
        const val RESTAURANT_ID = "RESTAURANT_ID"
        /**
         * @param meal Contains meal data
         * @param restaurantID Contains the restaurantID from which the meal was ordered
         * @param mealReorderID Contains mealId when using reorder button
         * @return Returns a mealFragment instance
         */
        fun newInstance(meal: Meal, restaurantID: Int, mealReorderID: String? = null) =
                MealFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(MEAL, meal)
                        putInt(RESTAURANT_ID, restaurantID)
                        putString(REORDER_ID, mealReorderID)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            meal = (it.getSerializable(MEAL)) as Meal
            mealReOrderId = it.getString(REORDER_ID)
            restaurantID = it.getInt(RESTAURANT_ID)
        }
        // meal must already be set from the arguments, so this fragment must be built through
        // newInstance. Without arguments, this line throws.
        adapter = MealAdapter(meal, this, this)
        mealViewModel = MealViewModel.create(this)
        orderVm = OrderViewModel.create(getBaseActivity())

    }

    override fun getLayoutId() = R.layout.fragment_meal

    override fun hasOptionsmenu() = true

    override fun hasBottomNavigation() = true

    override fun myOnCreateView() {
        enableOrderButton()
        mainView.findViewById<RecyclerView>(R.id.option_details).layoutManager = LinearLayoutManager(getBaseActivity())
        mainView.findViewById<RecyclerView>(R.id.option_details).adapter = adapter

        mealViewModel.mealInfo.observe(this, Observer {
            if (it is MealViewModel.MealState.Loading)
                showProgress()
            else if (it is MealViewModel.MealState.Error) {
                hideProgress()
                /**
                 * Disables the order button if error occurs while loading menu info
                 * It acts like a safety measure
                 */
                isOptionsValid = false
                enableOrderButton()

                showRedToast(it.error.toString())
            } else if (it is MealViewModel.MealState.MealData) {
                mealListTransporter = mutableListOf()
                meal = it.viewData
                // Every load resets the quantity to the meal's minimum, or 0 when none is given.
                orderQty = meal.qtyMin ?: 0
                populateTransporterFromMeal()
                setMealPriceAtButton()
                adapter.updateElements(mealListTransporter, hiddenOptions)
                hideProgress()
            }
            // Once data is populated, validate the meals options. A failed load keeps the order
            // button disabled.
            if (it !is MealViewModel.MealState.Error) validateMealOptions()
            enableOrderButton()
        })

        // The meal is fetched each time the view is created. The observer then rebuilds the option
        // list and validates it.
        mealViewModel.loadMealInfo(meal.id, mealReOrderId ?: "")

        mainView.findViewById<Button>(R.id.order_button).setOnClickListener {
            getBaseActivity().hideKeyBoard(it)
            // Validate the meal options before ordering
            validateMealOptions()
            if (!isOptionsValid) {
                return@setOnClickListener
            }
            // The cart holds meals from one restaurant only. A cart from another restaurant must
            // be deleted, after the user confirms, before this meal is added. An empty cart, with
            // no restaurant id, skips this step.
            if (orderHelper.orderData.restaurant?.id != null && restaurantID != orderHelper.orderData.restaurant?.id) {
                clearOrder(it)
                return@setOnClickListener
            }
            if (orderQty > 0)
                addMealToOrder()
            else
                showRedToast(getString(R.string.lbl_min_qty_required))
        }
        setMealPriceAtButton()
    }

    override fun setUpToolbar() {
        getToolbar()?.title = ""
        getToolbar()?.setHomeButtonEnabled(true)
        getToolbar()?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Handles when a user makes a choice from an option
     * @param choice Contains the choises chosen by the user
     * @param isRadio Checks if the type of the selected option were single or multiple choices
     */

    override fun onChoiceClicked(choice: Meal.Option.Choise?, isRadio: Boolean) {
        // Choices with no optionId change nothing, but the price is still refreshed.
        choice?.optionId?.let {
            if (isRadio) {
                // Replace existing choices.
                // Replace the existing set with a set that contains the selected choice.
                selectedOptions[it] = mutableSetOf(choice)
                // Validate options once each choice is made
                validateMealOptions()
            } else {
                val selectedMealOption = meal.options?.values?.firstOrNull { it.id == choice.optionId }
                // Add the choice to the existing set of selected choices.
                // Get the existing set
                val selectedChoices = selectedOptions[it]
                        ?: mutableSetOf() // If there is no existing set, create a new set

                if (choice.checked) {
                    if (selectedMealOption != null) {
                        // A missing maxChoise, or one of 0, means no limit. Once the limit is
                        // reached the new choice is not stored and the order button stays disabled.
                        if (selectedMealOption.maxChoise != null && selectedMealOption.maxChoise!! <= selectedChoices.size && selectedMealOption.maxChoise!! != 0) {
                            // Validate options once each choice is added
                            validateMealOptions()
                            // The button is disabled after validateMealOptions because validation
                            // would otherwise switch it back on.
                            mainView.findViewById<Button>(R.id.order_button).isEnabled = false
                            mainView.findViewById<Button>(R.id.order_button).isClickable = false
                            showRedToast(getString(R.string.cannot_add_more))
                        } else {
                            // Add the selected choice to the set
                            selectedChoices.add(choice)
                            // Update the set of selected choices for the particular option.
                            // If there was a pre-existing set, it is being replaced.
                            selectedOptions[it] = selectedChoices
                            // Validate options once each choice is added
                            validateMealOptions()
                        }
                    }
                } else {


                    // Remove the choice from the existing set of selected choices for that option.
                    // First get the existing set
                    selectedChoices.remove(choice)

                    // If the set is empty after removal, delete the entry in selectedOptions for that option ID.
                    if (selectedChoices.isEmpty()) {
                        // Dropping the empty set keeps the rule that an option with no entry has
                        // nothing chosen, which validateOptions depends on.
                        selectedOptions.remove(it)
                    }

                    // Validate options once each choice is removed
                    validateMealOptions()
                    // enable again once validation is done
                    if (selectedMealOption?.maxChoise != null) {
                        // The button is switched back on only when the option is below its limit
                        // or has none.
                        if (selectedMealOption.maxChoise!! > selectedChoices.size || selectedMealOption.maxChoise!! == 0) {
                            mainView.findViewById<Button>(R.id.order_button).isEnabled = true
                            mainView.findViewById<Button>(R.id.order_button).isClickable = true
                        }
                    }


                }

            }
        }
        setMealPriceAtButton()
    }


    /**
     * Handles selection of meal sizes
     * @param sizeId contains mandatory sizeId selected
     */
    override fun onMandatoryClicked(sizeId: Int?) {
        // A null size id is ignored.
        sizeId?.let {
            selectedSize = it
            validateMealOptions()
            setMealPriceAtButton()
        }
    }

    /**
     * Updates the quantity of the meal
     * @param v Contains meal quantity view
     */
    override fun increaseOrder(v: View) {
        // The quantity is capped at qtyMax. With qtyMax 3, a quantity of 3 stays 3 and 2 becomes
        // 3; with no qtyMax it has no cap.
        orderQty = if (meal.qtyMax != null && meal.qtyMax!! > orderQty)
            orderQty + 1
        else
            meal.qtyMax ?: (orderQty + 1)

        v.findViewById<TextView>(R.id.quantity_size).text = (orderQty).toString()
        setMealPriceAtButton()
    }

    override fun decreaseOrder(v: View) {
        // The quantity never goes below qtyMin. With qtyMin 1, a quantity of 2 becomes 1 and 1
        // stays 1; with no qtyMin it goes down by one to 0.
        orderQty = if (meal.qtyMin != null && meal.qtyMin!! < orderQty)
            orderQty - 1
        else
            meal.qtyMin ?: maxOf(orderQty - 1, 0)

        v.findViewById<TextView>(R.id.quantity_size).text = (orderQty).toString()
        setMealPriceAtButton()
    }

    /**
     * Reload meal data to populate again
     * @param v a view containing a clear button
     */
    override fun clearSelected(v: View) {
        // This keeps the order button disabled until the reload reaches the observer, which
        // validates again.
        isOptionsValid = false
        selectedOptions.clear()
        mealViewModel.loadMealInfo(meal.id, mealReOrderId ?: "")
    }

    private fun clearOrder(view: View) {
        val message = getString(R.string.err_baf_different_restaurant)
        val positiveButton = getString(R.string.continue_label)
        val negativeButton = getString(R.string.back)
        BlackAlert.showBlackAlert(view, message, object : BlackAlertListener {
            override fun onPositiveClick(selectedItemId: Int?) {
                GlobalScope.launch(Dispatchers.Main) {
                    val response = withContext(Dispatchers.IO) {
                        orderVm.deleteOrder(orderHelper.orderKey!!)
                    }
                    // A null or empty reply from deleteOrder counts as success. Any other text is
                    // shown to the user, and the meal is not added.
                    if (response.isNullOrEmpty()) {
                        orderHelper.clearOrder()
                        addMealToOrder()
                    } else if (isAdded)
                        showGreenToast(response)
                }
            }
        }, positiveButton, negativeButton)
    }

    /**
     * Adds the selected meal into the basket
     */
    internal fun addMealToOrder() {
        orderHelper.setDeliveryFilters()
        val selectedOption = orderHelper.convertItemOptionsToRequestType(selectedOptions)
        val addToCart = AddToCart.newInstance(orderHelper.filters)
        // A missing comment field sends an empty comment.
        val specialInstruction = mainView.findViewById<EditText>(R.id.meal_comment)?.text?.toString()
                ?: ""
        addToCart.id = meal.id
        // With no size or an unselected size (-1), no sizeId is sent.
        if (selectedSize != null && selectedSize != -1) {
            addToCart.sizeId = selectedSize.toString()
        }
        addToCart.optionId = selectedOption
        addToCart.amount = orderQty
        addToCart.comment = specialInstruction
        GlobalScope.launch(Dispatchers.Main) {
            val response = withContext(Dispatchers.IO) {
                orderVm.addItemToOrder(addToCart, orderHelper.filters)
            }
            // The request runs in GlobalScope and can finish after the fragment is detached, so
            // the toasts and back navigation run only while it is still added.
            if (response.status && isAdded) {
                showGreenToast(getString(R.string.lbl_meal_added_to_order))
                getBaseActivity().onBackPressed()
            } else if (isAdded && !response.message.isNullOrEmpty()) {
                showGreenToast(response.message!!)
            }
        }
    }

    /**
     * Enables or Disables the order button depending on the validity of the meals options
     */
    private fun enableOrderButton() {
        if (isOptionsValid) {
            mainView.findViewById<Button>(R.id.order_button).isEnabled = true
            mainView.findViewById<Button>(R.id.order_button).isClickable = true
        } else {
            mainView.findViewById<Button>(R.id.order_button).isEnabled = false
            mainView.findViewById<Button>(R.id.order_button).isClickable = false
        }
    }

    /**
     * Ensures all option, quantity and size choices are valid
     */
    private fun validateMealOptions() {
        // A meal that came with a message (such as no delivery to the area) cannot be ordered. A
        // selectedSize of -1 means the meal has sizes but none is picked, which fails
        // validation, while null means no size list was read. The elvis operator binds tighter
        // than >=, so with no qtyMin any quantity of 0 or more passes.
        isOptionsValid = meal.message.isNullOrEmpty() && (selectedSize == null || selectedSize != -1) && (orderQty >= meal.qtyMin ?: 0) && validateOptions()
        enableOrderButton()

    }

    /**
     * Ensures all options are valid by checking against the number of choices
     * @return true if all options are greater than equal to minimum items choosen
     */
    private fun validateOptions(): Boolean {
        // A required option with no entry in selectedOptions fails, whatever its minimum. This
        // relies on empty choice sets being removed rather than kept.
        requiredOptions.forEach { (k, v) ->
            if (selectedOptions[k] == null || selectedOptions[k]?.size!! < v) {
                return false
            }
        }
        return true
    }

    private fun populateTransporterFromMeal() {
        mealListTransporter = mutableListOf()

        if (meal.message?.isNotEmpty() == true) {
            isOptionsValid = false
            showGreenToast(meal.message!!)
        }
        meal.size?.let {
            // Keep the first checked size; -1 marks that no size is selected
            var checkedFound = false
            // An empty or missing size choice list leaves selectedSize unchanged. If no choice is
            // checked, it ends as -1.
            it.choises?.forEach { choise ->
                if (!checkedFound) {
                    selectedSize = if (choise.checked)
                        choise.sizeId
                    else
                        -1
                    checkedFound = choise.checked
                }
            }
            mealListTransporter.add(MealAdapter.MealTransporter().apply { size = it })
        }
        meal.options?.let {
            // Create a map comprising of option ID and corresponding choices
            it.forEach { option ->
                hiddenOptions[option.key] = option.value.required
                if (option.value.required) {
                    // hiddenOptions is keyed by the map key, while requiredOptions and
                    // selectedOptions use option.value.id. Validation compares choices by option
                    // id.
                    requiredOptions[option.value.id] = option.value.minChoise ?: 0
                }
                val choises = mutableSetOf<Meal.Option.Choise>()
                option.value.choises?.forEach {
                    if (it.checked) {
                        choises.add(it)
                    }
                }

                // Choices that arrive checked are preselected. Only non-empty sets are stored, so
                // an absent entry always means nothing chosen.
                if (choises.isNotEmpty()) {
                    selectedOptions[option.value.id] = choises
                }
                mealListTransporter.add(MealAdapter.MealTransporter().apply { this.option = option.value })
            }
        }
        val specialInstruction = meal.comment
        mealListTransporter.add(MealAdapter.MealTransporter().apply {
            instruction = specialInstruction ?: ""
        })
    }

    private fun setMealPriceAtButton() {
        totalPrice = meal.price ?: 0.0
        if (selectedSize != null && selectedSize != -1) {
            meal.size?.choises?.forEach { choice ->
                if (choice.sizeId == selectedSize) {
                    totalPrice = choice.price ?: 0.0
                }
            }
        }
        selectedOptions.values.forEach {
            it.forEach { choice ->
                if (choice.price != null) totalPrice += choice.price!!
            }
        }
        // The order button shows one unit's price times the quantity. A checked size's price
        // replaces the base price, and every selected choice adds its own price. For example, a
        // base of 5.0 with a size priced 7.0 and choices of 1.0 and 0.5 gives 8.5 per unit, so a
        // quantity of 2 shows 17.0 and a quantity of 0 shows 0.
        totalPrice *= orderQty
        mainView.findViewById<Button>(R.id.order_button).text = getString(R.string.add_to_basket, TypesFormatter.numberFormatToCurrency(totalPrice, getString(R.string.currency_symbol)))
    }
}
