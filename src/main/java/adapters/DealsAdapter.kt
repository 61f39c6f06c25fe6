/*
 * Shows deals as RecyclerView rows in one of two row layouts, chosen once at construction by
 * isHorizontal. The list starts empty and is replaced as a whole by updateDeals, which redraws
 * every row. onBindViewHolder passes the deal at each position to the holder's bind. bind fills
 * the restaurant image, title, rating, promotion condition and discount badge, and sends a row tap
 * to the OnDealClickListener.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import helper.setImageFromUrl
import helper.TypesFormatter

import models.order.Deal

class DealsAdapter(private var isHorizontal: Boolean = false,
                   private val onDealClickListener: MyFastFoodAdapter.OnDealClickListener)
    : RecyclerView.Adapter<DealsAdapter.DealsAdapterHolder>() {

    /**
     * Deals currently shown. Until updateDeals is first called the list is empty, so getItemCount
     * returns 0 and no rows are created.
     */
    private var dealsList = listOf<Deal>()

    class DealsAdapterHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(deal: Deal, isHorizontal: Boolean, clickListener: MyFastFoodAdapter.OnDealClickListener) {
            val restaurantImage: ImageView = this.itemView.findViewById(R.id.deals_restaurant_image)
            restaurantImage.setImageFromUrl(deal.restaurant?.cover)

            // The first matching case wins. isFo equal to 1 takes priority even when dates are
            // set. Otherwise a dateFrom above 0 gives a from/to date range. A null, zero or
            // negative dateFrom falls to the auto-accrued text; for example, isFo 0 with dateFrom
            // 0 shows auto_accrued.
            when {
                deal.isFo == 1 -> {
                    itemView.findViewById<TextView>(R.id.promo_condition).text =
                        itemView.context.getString(R.string.is_fo)
                }
                deal.dateFrom != null && deal.dateFrom!! > 0 -> {
                    val startDate = TypesFormatter.timeStampToString(deal.dateFrom, "dd/MM/yyyy")
                    val endDate = TypesFormatter.timeStampToString(deal.dateTo, "dd/MM/yyyy")
                    itemView.findViewById<TextView>(R.id.promo_condition).text =
                        itemView.context.getString(R.string.valid_from_to, startDate, endDate)
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.promo_condition).text =
                        itemView.context.getString(R.string.auto_accrued)
                }
            }
            // Every branch above writes the condition text, so the view is made visible on each
            // bind.
            itemView.findViewById<TextView>(R.id.promo_condition).visibility = View.VISIBLE

            itemView.findViewById<TextView>(R.id.title_restaurant).text = deal.restaurant?.title
            itemView.findViewById<TextView>(R.id.cuisines).text = deal.title
            val ratings = deal.restaurant?.rating
            // The total is truncated to an Int, so 12.7 shows as 12. A missing restaurant, rating
            // or total shows 0.
            itemView.findViewById<TextView>(R.id.total_ratings).text =
                itemView.context.getString(R.string.total_ratings, ratings?.total?.toInt() ?: 0)

            itemView.findViewById<AppCompatRatingBar>(R.id.rating_restaurant).rating =
                ratings?.stars ?: 0f

            // The badge is shown only for a non-null, non-empty percent. Otherwise it is set to
            // GONE so a reused row does not keep the badge from the deal it showed before.
            if (!deal.percent.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.percent_discount_deal_row).text =
                    itemView.context.getString(R.string.discount, deal.percent)
                itemView.findViewById<TextView>(R.id.percent_discount_deal_row).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.percent_discount_deal_row).visibility = View.GONE
            }

            // The listener is replaced on every bind, so a reused row reports the deal bound to it
            // now.
            itemView.setOnClickListener {
                clickListener.onDealClick(deal)
            }
        }
    }

    /**
     * The view type is ignored. Every row uses row_deals when isHorizontal is set and deals_row
     * otherwise.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DealsAdapterHolder {
        return when {
            isHorizontal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_deals, parent, false)
                DealsAdapterHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.deals_row, parent, false)
                DealsAdapterHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: DealsAdapterHolder, position: Int) {
        holder.bind(dealsList[position], isHorizontal, onDealClickListener)
    }

    override fun getItemCount(): Int = dealsList.size

    /**
     * The given list is stored as is. notifyDataSetChanged then rebinds all visible rows.
     */
    fun updateDeals(newDeals: List<Deal>) {
        this.dealsList = newDeals
        notifyDataSetChanged()
    }
}
