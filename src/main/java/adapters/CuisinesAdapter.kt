package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import helper.setImageFromUrl

import models.Cuisine

/**
 * Grid of cuisines with their images. A tap reports the cuisine and redraws its row, whose check
 * mark shows whether its id is in the selected list.
 */
class CuisinesAdapter(
    private val listener: OnCuisineClicked
) : RecyclerView.Adapter<CuisinesAdapter.CuisineViewHolder>() {

    private var cuisines: List<Cuisine> = listOf()

    /**
     * The selected list is kept by reference: the listener changes it, and the rows read it.
     */
    private var selected: MutableList<Int> = mutableListOf()

    fun updateCuisines(list: List<Cuisine>, selected: MutableList<Int>) {
        this.cuisines = list
        this.selected = selected
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CuisineViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cuisine_grid_row, parent, false)
        return CuisineViewHolder(view)
    }

    override fun onBindViewHolder(holder: CuisineViewHolder, position: Int) {
        val cuisine = cuisines[position]
        holder.itemView.findViewById<ImageView>(R.id.cuisine_image).setImageFromUrl(cuisine.imageUrl)
        holder.itemView.findViewById<CheckBox>(R.id.cuisine_check).apply {
            text = cuisine.title
            isChecked = selected.contains(cuisine.id)
        }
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
