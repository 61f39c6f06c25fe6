/*
 * Shows category names as clickable rows and tells the listener given at construction which row
 * was tapped, by its index in items. Each row's text and click handler are set together in
 * onBindViewHolder.
 */
package adapters.Menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R

class MenuCategoriesAdapter(private val onCategoryClickedListener: OnCategoryClickedListener):
    RecyclerView.Adapter<MenuCategoriesAdapter.Holder>() {

    interface OnCategoryClickedListener {
        fun onCategoryClicked(index: Int)
    }
    var items: ArrayList<String> = arrayListOf()

    inner class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_category_row, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.category_name)
            .setText(items[position])
        holder.itemView.setOnClickListener {
            // position is the row's index at bind time, the same index used for the name above, so
            // the listener can look the category up in items.
            onCategoryClickedListener.onCategoryClicked(position)
        }
    }
}
