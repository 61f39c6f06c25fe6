/*
 * Shows the meals of one category in one of three row layouts, with the layout for the whole list
 * chosen by a category value passed to updateElements along with the meals. getItemViewType and
 * onCreateViewHolder both read that value, so every holder made after an update has the matching
 * class, and onBindViewHolder then calls that class's bind. Each bind fills the row's text, price,
 * badge and visibility and sends taps to the OnMenuClicked listener. The meals and the category
 * value change only together, in updateElements, which then rebinds the whole list.
 */
package adapters.Menu

import adapters.Menu.MenuAdapter.OnMenuClicked
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R
import helper.TypesFormatter
import helper.setImageFromUrl
import models.Meal

/**
 * One listener is shared by all rows: every row type reports row taps to onMealClick, and only
 * reorder rows also call onReorderClick.
 */
class MenuMealsAdapter (
    private val onMenuClicked: OnMenuClicked,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
    Special category positions that select a row layout other than the default meal row
     **/
    enum class MenuMealsHolderTypes(val enumValue:Int) {
        MEAL_TOP(-2),
        MEAL_REORDER(-1),
        ;
    }

    /**
     * This value picks the row layout, so every row in the list shares one layout. Null, or any
     * value other than -1 or -2, gives the default meal row.
     */
    private var categoryPosition: Int? = null
    /**
     * The adapter's own list: updateElements copies the given meals into it, so later changes to
     * the caller's list do not appear until the next update.
     */
    private var listMeals: MutableList<Meal> = mutableListOf()

    // Each layout is its own view type, so a holder made for another category's layout is not
    // reused for this category's rows.
    override fun getItemViewType(position: Int): Int = when (categoryPosition) {
        MenuMealsHolderTypes.MEAL_REORDER.enumValue -> R.layout.menu_meal_reorder_row
        MenuMealsHolderTypes.MEAL_TOP.enumValue -> R.layout.menu_top_meal_grid_row
        else -> R.layout.menu_meal_row
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The layout is picked from categoryPosition, as getItemViewType picked viewType from it
        // for the same row.
        return when (categoryPosition) {
            MenuMealsHolderTypes.MEAL_REORDER.enumValue -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.menu_meal_reorder_row, parent, false)
                MenuReOrderViewHolder(view)
            }
            MenuMealsHolderTypes.MEAL_TOP.enumValue -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.menu_top_meal_grid_row, parent, false)
                MenuTopMealViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.menu_meal_row, parent, false)
                MenuMealViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return listMeals.size
    }

    /**
     * Dispatch is by holder class, not by categoryPosition; the final cast holds because
     * onCreateViewHolder creates only these three classes.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder is MenuReOrderViewHolder -> {
                holder.bind(listMeals[position], onMenuClicked)
            }
            holder is MenuTopMealViewHolder -> {
                holder.bind(listMeals[position], onMenuClicked)
            }
            else -> {
                (holder as MenuMealViewHolder).bind(listMeals[position], onMenuClicked)
            }
        }
    }

    /**
     * Sets meals and layout in one step, then notifyDataSetChanged has every row asked for its
     * view type again, so rows of the old layout are rebuilt with holders of the new one. Example:
     * passing -1 turns every row into a reorder row, while 0 or 5 gives default rows.
     */
    fun updateElements(newMenu: List<Meal>, newCategoryType: Int) {
        listMeals.clear()
        listMeals.addAll(newMenu)
        categoryPosition = newCategoryType
        notifyDataSetChanged()
    }

    /**
     * Reorder row: title, price, award badge, weight and description, plus a button that reorders
     * the meal.
     */
    class MenuReOrderViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        fun bind(meal: Meal, itemClickListener: OnMenuClicked) {
            itemView.findViewById<TextView>(R.id.meal_name_reorder).text = meal.title
            // The currency symbol comes from string resources, and a "+" is appended when
            // showPlusInPrice is true, the same rule the other two row types use.
            itemView.findViewById<TextView>(R.id.meal_price_reorder).text =
                TypesFormatter.numberFormatToCurrency(
                    meal.price,
                    itemView.context.getString(R.string.currency_symbol)
                ) +
                        if (meal.showPlusInPrice) "+" else ""
            // Visibility is set in both branches because holders are reused: a badge shown for a
            // top meal would otherwise stay visible when the holder later binds a meal that is not
            // top.
            if (meal.isTop) {
                itemView.findViewById<ImageView>(R.id.meal_reorder_award_image).visibility =
                    View.VISIBLE
            } else itemView.findViewById<ImageView>(R.id.meal_reorder_award_image).visibility =
                View.GONE
            // Null and empty weight both hide the view; otherwise weight and unit are joined with
            // no space, so "250" and "g" show as "250g".
            if (!meal.weight.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.meal_weight_reorder).text =
                    meal.weight + meal.weightUnit
                itemView.findViewById<TextView>(R.id.meal_weight_reorder).visibility =
                    View.VISIBLE
            } else itemView.findViewById<TextView>(R.id.meal_weight_reorder).visibility =
                View.GONE
            itemView.findViewById<TextView>(R.id.meal_full_desc_reorder).text =
                meal.description
            itemView.setOnClickListener { itemClickListener.onMealClick(meal) }
            // The tapped button view is passed along with the meal, separately from the row click
            // above.
            itemView.findViewById<ImageView>(R.id.menu_reorder_btn_reorder).setOnClickListener {
                itemClickListener.onReorderClick(
                    it,
                    meal
                )
            }
        }
    }

    /**
     * Grid row for top meals: image, award badge, title and price, with no weight or description.
     */
    class MenuTopMealViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        fun bind(meal: Meal, itemClickListener: OnMenuClicked) {
            itemView.findViewById<ImageView>(R.id.top_meal_image).setImageFromUrl(meal.image)
            if (meal.isTop) {
                itemView.findViewById<ImageView>(R.id.top_meal_grid_award_image).visibility =
                    View.VISIBLE
            } else itemView.findViewById<ImageView>(R.id.top_meal_grid_award_image).visibility =
                View.GONE
            // The meal's title, not its description, goes into the meal_desc view.
            itemView.findViewById<TextView>(R.id.meal_desc).text = meal.title
            itemView.findViewById<TextView>(R.id.top_meal_price).text =
                TypesFormatter.numberFormatToCurrency(
                    meal.price,
                    itemView.context.getString(R.string.currency_symbol)
                ) + if (meal.showPlusInPrice) "+" else ""
            itemView.setOnClickListener { itemClickListener.onMealClick(meal) }
        }
    }

    /**
     * Default row, used whenever the category value is neither -1 nor -2.
     */
    class MenuMealViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        fun bind(meal: Meal, itemClickListener: OnMenuClicked) {
            itemView.findViewById<TextView>(R.id.meal_name).text = meal.title
            itemView.findViewById<TextView>(R.id.meal_price).text =
                TypesFormatter.numberFormatToCurrency(
                    meal.price,
                    itemView.context.getString(R.string.currency_symbol)
                ) +
                        if (meal.showPlusInPrice) "+" else ""
            if (meal.isTop) {
                itemView.findViewById<ImageView>(R.id.top_meal_award_image).visibility =
                    View.VISIBLE
            } else itemView.findViewById<ImageView>(R.id.top_meal_award_image).visibility =
                View.GONE
            itemView.findViewById<ImageView>(R.id.mealImg).setImageFromUrl(meal.image)
            // Only a null image hides it; INVISIBLE rather than GONE keeps the image's space, so
            // the row's layout does not shift between meals with and without images.
            itemView.findViewById<ImageView>(R.id.mealImg).visibility = if (meal.image == null) View.INVISIBLE else View.VISIBLE
            if (!meal.weight.isNullOrEmpty()) {
                // Unlike the reorder row, a space separates weight and unit: "250" and "g" show as
                // "250 g".
                itemView.findViewById<TextView>(R.id.meal_weight).text =
                    meal.weight + " " + meal.weightUnit
                itemView.findViewById<TextView>(R.id.meal_weight).visibility = View.VISIBLE
            } else itemView.findViewById<TextView>(R.id.meal_weight).visibility =
                View.GONE
            // Null or empty descriptions hide the view; the visibility is reset on every bind.
            if (!meal.description.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.meal_full_desc).text =
                    meal.description
                itemView.findViewById<TextView>(R.id.meal_full_desc).visibility = View.VISIBLE
            } else itemView.findViewById<TextView>(R.id.meal_full_desc).visibility = View.GONE
            itemView.setOnClickListener { itemClickListener.onMealClick(meal) }
        }
    }
}
