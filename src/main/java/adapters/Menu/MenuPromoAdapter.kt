package adapters.Menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import helper.TypesFormatter

import models.order.Deal

/**
 * Adapter for the recycler view displaying the current promos from the merchant.
 */
class MenuPromoAdapter(
    private var promosList: List<Deal> = listOf(),
    private var onPromoClickListener: MenuAdapter.OnPromoClickListener
) : RecyclerView.Adapter<MenuPromoAdapter.MenuPromoViewHolder>() {

    /**
     * Called when RecyclerView needs a new view holder. We inflate the Menu Promo row design, with
     * all the appropriated elements about it.
     *
     * @param parent the parent ViewGroup in which the itemView would be displayed
     * @param viewType the type of view to inflate (0 if there is only one type to display)
     * @return a new ViewHolder that holds a View of the given view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuPromoViewHolder {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params; RecyclerView attaches the view itself.
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.menu_promo_row, parent, false)
        return MenuPromoViewHolder(view)
    }

    override fun getItemCount() = promosList.size

    override fun onBindViewHolder(holder: MenuPromoViewHolder, position: Int) {
        val promo: Deal = promosList[position]
        // We put the view holder's promo data on UI.
        holder.itemView.findViewById<TextView>(R.id.promo_title).text = promo.title
        // The branches are checked in order. An isFo value of 1 wins over any date range; null or
        // any other value falls through to the date check.
        if(promo.isFo != null && promo.isFo == 1){
            // Promos flagged with isFo show their own condition text.
            holder.itemView.findViewById<TextView>(R.id.promo_condition).text =
                holder.itemView.context.getString(R.string.is_fo)
        } else if (promo.dateFrom != null && promo.dateFrom!! > 0) {
            val dateFrom = TypesFormatter.timeStampToString(promo.dateFrom)
            val dateTo = TypesFormatter.timeStampToString(promo.dateTo)
            holder.itemView.findViewById<TextView>(R.id.promo_condition).text =
                holder.itemView.context.getString(R.string.valid_from_to, dateFrom, dateTo)
        } else {
            // Reached when isFo is not 1 and dateFrom is null, zero or negative, so the row has no
            // validity window to show.
            holder.itemView.findViewById<TextView>(R.id.promo_condition).text =
                holder.itemView.context.getString(R.string.auto_accrued)
        }
        // The "view more" hint and the row click are only set up when there is a description,
        // since the listener receives that text itself.
        if (promo.description != null && promo.description!!.isNotEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.promo_view_more).visibility = View.VISIBLE
            //When the user clicks on the main row view, the listener is asked to show the promo detail.
            holder.itemView.setOnClickListener {
                onPromoClickListener.onPromoViewDetailClick(promo.description!!)
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.promo_view_more).visibility = View.GONE
            // A reused row drops the listener that would show another promo's description.
            holder.itemView.setOnClickListener(null)
        }
    }

    /**
     * Update the list of adapter elements, assigning to the list equals to the passed as parameter.
     *
     * @param newPromos the new list or promos to be displayed.
     */
    fun updateElements(newPromos: List<Deal>) {
        promosList = newPromos
        // The whole list is replaced and every visible row is rebound. There is no per-item diff.
        notifyDataSetChanged()
    }

    inner class MenuPromoViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
