package dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

/**
 * Rows of AreasDialogFragment: one area name per row; a tap reports the area as (id, name).
 */
class AreasAdapter(
    private val onClick: (Pair<Int, String>) -> Unit
) : RecyclerView.Adapter<AreasAdapter.AreaViewHolder>() {

    private var items: List<Pair<Int, String>> = listOf()

    /**
     * Replaces the shown areas with the given ones.
     */
    fun updateItems(items: List<Pair<Int, String>>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AreaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.area_row, parent, false)
        return AreaViewHolder(view)
    }

    override fun onBindViewHolder(holder: AreaViewHolder, position: Int) {
        val area = items[position]
        holder.itemView.findViewById<TextView>(R.id.area_name).text = area.second
        holder.itemView.setOnClickListener {
            onClick(area)
        }
    }

    override fun getItemCount(): Int = items.size

    class AreaViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
