/*
 * Drives a RecyclerView that shows a restaurant's menu: a header row for the restaurant first,
 * then one row per menu, where each row holds its own nested list of meals and top-meal menus lay
 * those meals out in a two-column grid. The three-argument updateElements builds the full row list
 * and stores it twice: in menuList, the unfiltered source, and in copyMenuList, the rows actually
 * displayed. SearchTextWatcher filters menuList by meal title on every text change and pushes the
 * result through the one-argument updateElements, which replaces only copyMenuList, so clearing
 * the search brings the full list back. ItemDiffCallback turns each replacement into animated item
 * changes, and user actions leave through the three listener interfaces given to the constructor.
 */
package adapters.Menu

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R
import helper.setCircleImageFromUrl
import helper.setImageFromUrl
import models.DeliveryFilters
import models.Meal
import models.Menu
import models.Restaurant

class MenuAdapter(
    private val onRestaurantClicked: OnRestaurantItemClicked,
    private val onMenuClicked: OnMenuClicked,
    private val onPromoClickListener: OnPromoClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var recyclerView: RecyclerView? = null
    lateinit var restaurant: Restaurant
    /**
     * Meant to be attached to a search field; it filters menuList, so it has nothing to show until
     * the three-argument updateElements has run.
     */
    val textWatcher = SearchTextWatcher()
    /**
     * Unfiltered rows from the last three-argument updateElements; the search filters from this
     * list and never writes to it.
     */
    private val menuList: MutableList<MenuModel> = mutableListOf()
    /**
     * Rows currently on screen; item count, view types and binding all read this list, not
     * menuList.
     */
    private val copyMenuList: MutableList<MenuModel> = mutableListOf()
    /**
     * Set only by the three-argument updateElements; binding a restaurant header before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var deliveryFilters: DeliveryFilters

    /**
     * Codes come from getItemViewType: 0 is the restaurant header, 1 and 2 share the category
     * layout and holder, and 3 is the no-results row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.menu_restaurant_row, parent, false)
                MenuRestaurantViewHolder(view)
            }
            1, 2 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.menu_meals_recycler_holder, parent, false)
                MenuCategoryViewHolder(view)
            }
            3 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.empty_restaurants_layout, parent, false)
                NotFoundViewHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.menu_meals_recycler_holder, parent, false)
                MenuCategoryViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return copyMenuList.size
    }

    /**
     * Top meals and ordinary categories get distinct codes 1 and 2, so RecyclerView keeps their
     * holders in separate recycling pools even though both use MenuCategoryViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        when (copyMenuList[position]) {
            is MenuModel.Restaurant -> {
                return 0
            }

            is MenuModel.MenuCategory -> {
                return 1
            }

            is MenuModel.TopMeal -> {
                return 2
            }

            is MenuModel.NotFound -> {
                return 3
            }
        }
    }

    /**
     * The cast to MenuModel.Restaurant holds because a MenuRestaurantViewHolder is only created
     * for type 0, which only a Restaurant row returns.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MenuRestaurantViewHolder -> {
                holder.bind(copyMenuList[position] as MenuModel.Restaurant)
            }
            is MenuCategoryViewHolder -> {
                holder.bind(
                    copyMenuList[position],
                    onMenuClicked,
                    copyMenuList[position] is MenuModel.TopMeal
                )
            }
            is NotFoundViewHolder -> {
                holder.bind()
            }
        }
    }

    /**
     * Inner so it can reach the adapter's listeners and deliveryFilters.
     */
    inner class MenuRestaurantViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(restaurantModel: MenuModel.Restaurant) {
            val restaurant = restaurantModel.restaurant

            itemView.findViewById<ImageView>(R.id.logo)
                .setCircleImageFromUrl(restaurant.pictureUrl)
            itemView.findViewById<ImageView>(R.id.cover_image).setImageFromUrl(
                restaurant.cover,
                placeholder = ContextCompat.getDrawable(itemView.context, R.drawable.cover_mobile)
            )

            itemView.findViewById<TextView>(R.id.menuTitle).text = restaurant.title
            itemView.findViewById<TextView>(R.id.menuAddress).text = restaurant.address

            // The total is truncated by toInt, so a total of 12.7 shows as 12 and the reviews
            // button reads the reviews label followed by " (12)"; with no total both show zero or
            // the bare label.
            restaurant.rating?.total?.let { rating ->
                itemView.findViewById<TextView>(R.id.restaurantRatingTotal).text =
                    itemView.context.getString(R.string.total_ratings, rating.toInt())
                itemView.findViewById<TextView>(R.id.reviewsButton).text =
                    itemView.context.getString(R.string.reviews_) + " (${rating.toInt()})"
            } ?: run {
                itemView.findViewById<TextView>(R.id.restaurantRatingTotal).text =
                    itemView.context.getString(R.string.total_ratings, 0)
                itemView.findViewById<TextView>(R.id.reviewsButton).text =
                    itemView.context.getString(R.string.reviews_)
            }

            // A non-null nextDelivery marks the restaurant closed and turns the change button into
            // a pre-order button; otherwise both are as the layout has them.
            if (restaurant.nextDelivery != null) {
                itemView.findViewById<TextView>(R.id.restaurant_closed).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.restaurant_closed).text =
                    itemView.context.getString(R.string.err_restaurant_closed)
                itemView.findViewById<TextView>(R.id.changeDeliveryTime).text =
                    itemView.context.getString(R.string.menu_pre_order_btn)
            } else {
                itemView.findViewById<TextView>(R.id.restaurant_closed).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.changeDeliveryTime).text =
                    itemView.context.getString(R.string.lbl_change_delivery_time)
            }

            // Each bind reassigns the click listeners, so a recycled header always calls the
            // current adapter's listener.
            itemView.findViewById<TextView>(R.id.changeDeliveryTime).setOnClickListener {
                onRestaurantClicked.onChangeClick()
            }

            restaurant.rating?.stars?.let { rating ->
                itemView.findViewById<AppCompatRatingBar>(R.id.restaurantRating).rating = rating
            }
            itemView.findViewById<TextView>(R.id.aboutButton).setOnClickListener {
                onRestaurantClicked.onAboutClick()
            }
            itemView.findViewById<TextView>(R.id.reviewsButton).setOnClickListener {
                onRestaurantClicked.onReviewsClicked()
            }
            itemView.findViewById<TextView>(R.id.categoryButton).setOnClickListener {
                onRestaurantClicked.onCategoriesClick()
            }

            // Shows a range ending at deliveryTime and starting ten below it, e.g. 40 gives "30"
            // to "40"; a null deliveryTime gives "0" for both ends.
            itemView.findViewById<TextView>(R.id.deliveryMinPrice).text =
                itemView.context.getString(
                    R.string.delivered_in,
                    restaurant.deliveryTime?.minus(10)?.toString() ?: "0",
                    restaurant.deliveryTime?.toString() ?: "0"
                )

            itemView.findViewById<TextView>(R.id.deliveryType).text =
                deliveryFilters.formatDeliveryToString(itemView.context, null)

            // Pickup swaps the icon and hides the delivery time range; any other order method
            // shows the range again, which matters when a view is rebound.
            if (deliveryFilters.orderMethod == "pickup") {
                itemView.findViewById<ImageView>(R.id.deliveryImg)
                    .setImageResource(R.drawable.ic_relaxing_walk)
                itemView.findViewById<TextView>(R.id.deliveryMinPrice).visibility = View.GONE

            } else {
                itemView.findViewById<ImageView>(R.id.deliveryImg)
                    .setImageResource(R.drawable.ic_resting)
                itemView.findViewById<TextView>(R.id.deliveryMinPrice).visibility = View.VISIBLE
            }

            // A null or empty promo list hides the nested promo list entirely.
            if (restaurant.promos.isNullOrEmpty()) {
                itemView.findViewById<RecyclerView>(R.id.menu_promos_recycler).visibility =
                    View.GONE
            } else {
                itemView.findViewById<RecyclerView>(R.id.menu_promos_recycler).visibility =
                    View.VISIBLE
                // A new MenuPromoAdapter with a vertical LinearLayoutManager is built on every
                // bind, and it is given the same promo list both in its constructor and through
                // updateElements.
                val promoAdapter = MenuPromoAdapter(
                    restaurant.promos!!,
                    onPromoClickListener
                )
                itemView.findViewById<RecyclerView>(R.id.menu_promos_recycler).apply {
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(itemView.context)
                    adapter = promoAdapter
                }
                promoAdapter.updateElements(restaurant.promos!!)
            }
        }
    }

    /**
     * Not inner, so the meal click listener arrives as a bind argument instead of from the
     * adapter.
     */
    class MenuCategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once when the holder is created and reused across binds.
         */
        private val checkBox: CheckBox = itemView.findViewById(R.id.hide_menu_category_check)

        fun bind(
            menuCategory: MenuModel,
            menuClickListener: OnMenuClicked,
            isTopMeal: Boolean
        ) {
            // Top-meal rows get a grid and ordinary categories a single column; both take their
            // title from the menu.
            if (menuCategory is MenuModel.TopMeal) {
                setMenu(menuCategory.menu, menuClickListener, true)
                itemView.findViewById<TextView>(R.id.menu_category_title).text =
                    menuCategory.menu.title
            } else {
                menuCategory as MenuModel.MenuCategory
                setMenu(menuCategory.menu, menuClickListener, false)
                itemView.findViewById<TextView>(R.id.menu_category_title).text =
                    menuCategory.menu.title
            }
            // Unchecking runs while the listener from a previous bind is still attached, so a
            // recycled holder that had been checked fires it and makes its meal list visible again
            // before the new listener replaces it.
            checkBox.visibility = View.GONE
            checkBox.isChecked = false

            // Checking the box hides this category's meal list and unchecking shows it.
            checkBox.setOnCheckedChangeListener { _, state ->
                itemView.findViewById<RecyclerView>(R.id.menu_meals_recycler).visibility =
                    if (state) View.GONE else View.VISIBLE
            }
        }

        /**
         * A fresh MenuMealsAdapter is created on every bind, so no meal state carries over between
         * rows.
         */
        private fun setMenu(
            menu: Menu,
            menuClickListener: OnMenuClicked,
            isTopMeal: Boolean
        ) {
            val menuMealsAdapter =
                MenuMealsAdapter(
                    menuClickListener
                )
            val layoutManager: LinearLayoutManager
            // GridLayoutManager extends LinearLayoutManager, which lets one variable hold either
            // the two-column grid or the single column.
            if (isTopMeal) {
                layoutManager = GridLayoutManager(itemView.context, 2)
            } else {
                layoutManager = LinearLayoutManager(itemView.context)
            }

            itemView.findViewById<RecyclerView>(R.id.menu_meals_recycler).apply {
                setHasFixedSize(true)
                this.layoutManager = layoutManager
                adapter = menuMealsAdapter
            }
            // Both meals and position must be non-null, or the !! operators throw a
            // NullPointerException during binding.
            menuMealsAdapter.updateElements(menu.meals!!, menu.position!!)
        }
    }


    /**
     * The no-results row uses a fixed title and clears any description the layout carries.
     */
    inner class NotFoundViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.no_rest_found_tit)
        private val description: TextView = view.findViewById(R.id.description_txt)

        fun bind() {
            title.text = itemView.context.getString(R.string.no_search_results)
            description.text = null
        }
    }

    /**
     * Builds the minimum-order text: for example 12.6 is formatted with "%.0f" to "13", and any
     * comma is replaced with a dot; exactly 0 gives the no-minimum text, while null or a negative
     * value gives an empty string.
     */
    private fun generateDeliveryInfo(context: Context): String {
        val deliveryInfo: StringBuilder = java.lang.StringBuilder()
        val minPrice = restaurant.minPrince
        val deliveryPrice = restaurant.deliveryPrice

        if (minPrice != null) {
            if (minPrice > 0) {
                deliveryInfo.append(
                    context.getString(R.string.min_price, "%.0f".format(minPrice))
                        .replace(",", ".")
                )
            } else if (minPrice == 0f) {
                deliveryInfo.append(context.getString(R.string.no_min))
            }
        }

        return deliveryInfo.toString()
    }

    /**
     * Full refresh that replaces both the source rows and the displayed rows; if search text is
     * present, the full list is shown until that text changes again.
     */
    fun updateElements(
        newRestaurant: Restaurant,
        newMenu: List<Menu>,
        newFilters: DeliveryFilters
    ) {
        deliveryFilters = newFilters
        val menuCategoryList: MutableList<MenuModel> = mutableListOf()
        // The restaurant header is always the first row.
        menuCategoryList.add(MenuModel.Restaurant(newRestaurant))
        // Menus at position -2 hold the top meals
        menuCategoryList.addAll(newMenu.map {
            if (it.position == MenuMealsAdapter.MenuMealsHolderTypes.MEAL_TOP.enumValue) {
                MenuModel.TopMeal(it)
            } else {
                MenuModel.MenuCategory(it)
            }
        })

        // ItemDiffCallback keeps a reference to copyMenuList, not a copy, so the diff has to be
        // calculated before the list is cleared; computing it afterwards would compare the new
        // rows with themselves.
        val diffResult =
            DiffUtil.calculateDiff(ItemDiffCallback(copyMenuList, menuCategoryList))
        copyMenuList.clear()
        copyMenuList.addAll(menuCategoryList)
        // Resetting menuList makes later searches filter the new data instead of the previous
        // menu.
        menuList.clear()
        menuList.addAll(menuCategoryList)

        // Dispatched only after copyMenuList holds the new rows, because the notifications make
        // RecyclerView read getItemCount and bind from it.
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Replaces only the displayed rows and leaves menuList as it is, so a search can narrow the
     * view without losing the full data.
     */
    fun updateElements(newList: List<MenuModel>) {
        val diffResult =
            DiffUtil.calculateDiff(ItemDiffCallback(copyMenuList, newList))
        copyMenuList.clear()
        copyMenuList.addAll(newList)
        diffResult.dispatchUpdatesTo(this)
    }

    inner class ItemDiffCallback(
        private val oldList: List<MenuModel>,
        private val newList: List<MenuModel>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * Any two restaurant headers count as the same item; categories and top meals match only
         * their own kind with an equal menu id, and NotFound never matches, not even another
         * NotFound, so it is removed and inserted rather than updated.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return (oldList[oldItemPosition] is MenuModel.Restaurant && newList[newItemPosition] is MenuModel.Restaurant)
                    || // restaurant
                    (oldList[oldItemPosition] is MenuModel.MenuCategory
                            && newList[newItemPosition] is MenuModel.MenuCategory
                            && (oldList[oldItemPosition] as MenuModel.MenuCategory).menu.id == (newList[newItemPosition] as MenuModel.MenuCategory).menu.id) ||
                    (oldList[oldItemPosition] is MenuModel.TopMeal
                            && newList[newItemPosition] is MenuModel.TopMeal
                            && (oldList[oldItemPosition] as MenuModel.TopMeal).menu.id == (newList[newItemPosition] as MenuModel.TopMeal).menu.id)

        }

        /**
         * Uses data-class equality, so a category whose meals were narrowed by the search compares
         * unequal to its full version and is rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

    }

    /**
     * Inner so it can read menuList and call the adapter's updateElements.
     */
    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // An empty query shows every row from menuList again, including the restaurant header.
            if (s.isNullOrEmpty()) {
                val updateList = mutableListOf<MenuModel>()
                updateList.addAll(menuList)
                updateElements(updateList)
            } else {
                val filteredText = s.toString()
                val updateList = mutableListOf<MenuModel>()
                // The restaurant header is left out while searching; a menu stays only if at least
                // one meal title contains the query, ignoring case, and it keeps just those meals,
                // e.g. "chi" turns Chicken Wrap and Fries into Chicken Wrap alone; menus with null
                // meals are dropped.
                menuList.map {
                    if (it is MenuModel.MenuCategory) {
                        val matchingMeals =
                            it.menu.meals?.filter { it.title.contains(filteredText, true) }

                        if (!matchingMeals.isNullOrEmpty()) {
                            updateList.add(MenuModel.MenuCategory(it.menu.copy(meals = matchingMeals)))
                        }
                    } else if (it is MenuModel.TopMeal) {
                        val matchingMeals =
                            it.menu.meals?.filter { it.title.contains(filteredText, true) }

                        if (!matchingMeals.isNullOrEmpty()) {
                            updateList.add(MenuModel.TopMeal(it.menu.copy(meals = matchingMeals)))
                        }
                    }
                }

                // With no match anywhere, a single NotFound row replaces the list so the user sees
                // the no-results message.
                if (updateList.isEmpty()) {
                    updateList.add(MenuModel.NotFound)
                }
                updateElements(updateList)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }


    /**
     * Row kinds of the outer list; getItemViewType maps each one to its own view type code.
     */
    sealed class MenuModel {
        data class Restaurant(val restaurant: models.Restaurant) :
            MenuModel()

        data class MenuCategory(val menu: Menu) : MenuModel()
        data class TopMeal(val menu: Menu) : MenuModel()
        /**
         * A single shared instance, since the no-results row carries no data.
         */
        object NotFound : MenuModel()
    }

    /**
     * Passed down through each category holder to its MenuMealsAdapter.
     */
    interface OnMenuClicked {
        fun onMealClick(meal: Meal)
        fun onReorderClick(view: View, meal: Meal)
    }

    /**
     * Called from the header's change-time, about, reviews and categories buttons.
     */
    interface OnRestaurantItemClicked {
        fun onReviewsClicked()
        fun onAboutClick()
        fun onCategoriesClick()
        fun onChangeClick()
    }

    /**
     * Passed to each MenuPromoAdapter created while binding the header.
     */
    interface OnPromoClickListener {
        fun onPromoViewDetailClick(message: String)
    }
}
