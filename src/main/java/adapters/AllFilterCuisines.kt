package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import models.Cuisine

/**
 * List of all cuisines with the number of restaurants offering each. A tap reports the cuisine
 * and redraws its row, whose check box shows whether its id is in the selected list.
 */
class AllFilterCuisines(
    private val context: Context,
    private val listener: OnCuisineClicked
) : RecyclerView.Adapter<AllFilterCuisines.CuisineViewHolder>() {

    private var cuisines: List<Cuisine> = listOf()

    /**
     * The selected list is kept by reference: the listener changes it, and the rows read it.
     */
    private var selected: MutableList<Int> = mutableListOf()

    fun updateElements(list: List<Cuisine>, selected: MutableList<Int>) {
        this.cuisines = list
        this.selected = selected
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CuisineViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cuisine_filter_row, parent, false)
        return CuisineViewHolder(view)
    }

    override fun onBindViewHolder(holder: CuisineViewHolder, position: Int) {
        val cuisine = cuisines[position]
        holder.itemView.findViewById<CheckBox>(R.id.cuisine_filter_check).isChecked =
            selected.contains(cuisine.id)
        holder.itemView.findViewById<TextView>(R.id.cuisine_filter_title).text = cuisine.title
        holder.itemView.findViewById<TextView>(R.id.cuisine_filter_count).text =
            context.getString(R.string.cuisine_restaurants_count, cuisine.numberRestaurants)
        holder.itemView.setOnClickListener {
            listener.clickedCuisine(cuisine)
            notifyItemChanged(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = cuisines.size

    class CuisineViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnCuisineClicked {
        fun clickedCuisine(cuisine: Cuisine)
    }
}
