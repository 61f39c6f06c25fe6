package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

class PriceRangeAdapter(
    private val priceRange: Int,
    private val listner: OnPriceRangeClicked,
    var selectedRanges: Int = -1
) : RecyclerView.Adapter<PriceRangeAdapter.PriceViewHolder>() {

    override fun onBindViewHolder(holder: PriceViewHolder, position: Int) {
        var prBuilder = StringBuilder()
        if (position >= 0) {
            for (i in 0..position) {
                prBuilder.append("$")
            }
        }


        holder.itemView.findViewById<TextView>(R.id.price_range).text = prBuilder.toString()

        if (position == selectedRanges) {
            holder.itemView.findViewById<TextView>(R.id.price_range)!!.setTextColor(holder.itemView.context.getColor(R.color.blue))
        } else
            holder.itemView.findViewById<TextView>(R.id.price_range)!!.setTextColor(holder.itemView.context.getColor(android.R.color.darker_gray))

        // Clicking the selected range again clears the selection
        holder.itemView.findViewById<TextView>(R.id.price_range).setOnClickListener {
            if (selectedRanges != position) {
                listner.onPriceRangeClicked(position)
                selectedRanges = position
            } else {
                selectedRanges = -1
                listner.onPriceRangeClicked(-1)
            }
            notifyDataSetChanged()
        }
    }

    fun updateSelectedRanges(ranges: Int) {
        selectedRanges = ranges
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.price_range_row, parent, false)
        return PriceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return priceRange
    }

    class PriceViewHolder(view: View) : RecyclerView.ViewHolder(view) {}

    interface OnPriceRangeClicked {
        fun onPriceRangeClicked(priceRange: Int)
    }
}
