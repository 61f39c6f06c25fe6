/*
 * Shows a pre-order bag as a list: one row per PreOrderTransporter, followed by a single trailing
 * row holding the empty-bag button. getItemViewType picks each row's kind from which parts of its
 * transporter carry an id, and onCreateViewHolder inflates the matching holder. onBindViewHolder
 * then dispatches on the holder's class to fill it. updateItemsList must be called to supply data,
 * and it refreshes the whole list. Clicks on meals and on the empty-bag button go to the
 * OnOrderItemClickListener passed in.
 */
package adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import helper.TypesFormatter

import models.order.BaseRestaurant
import models.order.CartItem
import models.order.Promos
import models.order.Totals

class PreOrderAdapter(private val onItemClickListener: OnOrderItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns these values; onCreateViewHolder matches three of them and sends
     * VIEW_TYPE_TOTAL, like any unknown value, to its else branch.
     */
    enum class PreOrderViewTypes(var value: Int) {
        VIEW_TYPE_ITEMS(1),
        VIEW_TYPE_TOTAL(2),
        VIEW_EMPTY_BAG(3),
        VIEW_PROMOS(4)
    }

    /**
     * Holds how many transporters have a non-null totals title; setTotalsCount recomputes it on
     * every list update.
     */
    private var totalsCount: Int = 0
    private var preOrderOptions = listOf<PreOrderTransporter>()

    /**
     * Carries the data for one row; every part defaults to an empty instance, and getItemViewType
     * decides which part the row shows.
     */
    class PreOrderTransporter {
        var restaurant: BaseRestaurant = BaseRestaurant()
        var items: CartItem = CartItem()
        var promos: Promos = Promos()
        var totals: Totals = Totals()
    }

    /**
     * The view type given here comes from getItemViewType for the same position, so the holder
     * class always matches what onBindViewHolder expects.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            PreOrderViewTypes.VIEW_TYPE_ITEMS.value -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.preorder_item_row, parent, false)
                OrderItemsHolder(view)
            }
            PreOrderViewTypes.VIEW_EMPTY_BAG.value -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.order_empty_bag_row, parent, false)
                OrderEmptyBagHolder(view)
            }
            PreOrderViewTypes.VIEW_PROMOS.value -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.order_promos_row, parent, false)
                OrderAdapter.OrderPromoHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.order_totals_row, parent, false)
                OrderTotalsHolder(view)
            }
        }
    }

    // One extra row at the end for the "empty bag" button
    override fun getItemCount(): Int {
        return preOrderOptions.size+1
    }

    override fun getItemViewType(position: Int): Int {
        // Position equal to the list size is the extra trailing row; it is checked first so the
        // list is never indexed past its end.
        if (position == preOrderOptions.size) return PreOrderViewTypes.VIEW_EMPTY_BAG.value
        // Order sets priority: a non-null items.id wins over a promos id, and a transporter with
        // neither becomes a totals row even if its totals are empty.
        return when {
            preOrderOptions[position].items.id != null -> PreOrderViewTypes.VIEW_TYPE_ITEMS.value
            preOrderOptions[position].promos.id != null -> PreOrderViewTypes.VIEW_PROMOS.value
            else -> PreOrderViewTypes.VIEW_TYPE_TOTAL.value
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Same boundary test as getItemViewType, so the trailing position always receives the
        // OrderEmptyBagHolder.
        if (position == preOrderOptions.size) {
            return (holder as OrderEmptyBagHolder).bind(onItemClickListener)
        } else {
            val item = preOrderOptions[position]
            // True only for the last transporter, not for the adapter's last position, which is
            // the empty-bag row.
            val lastItem: Boolean = position == preOrderOptions.size - 1
            if (holder is OrderItemsHolder) {
                holder.bind(item.items, onItemClickListener)
            } else if (holder is OrderTotalsHolder) {
                // The spacer shows only when the previous row is not a totals row, so a run of
                // consecutive totals gets a single gap above its first row; a first row has none
                // before it and gets the gap.
                val previousIsTotal = position > 0 && (getItemViewType(position - 1) == PreOrderViewTypes.VIEW_TYPE_TOTAL.value)
                // Example: rows item, total, total, total give the spacer at position 1 only,
                // since positions 2 and 3 follow a totals row.
                holder.bind(item.totals, lastItem, !previousIsTotal)
            } else {
                (holder as OrderAdapter.OrderPromoHolder).bind(item.promos, OrderAdapter.OrderType.PRE_ORDER)
            }
        }
    }

    /**
     * Replaces the list wholesale, recounts totals, then redraws every row.
     */
    fun updateItemsList(newOptions: List<PreOrderTransporter>) {
        preOrderOptions = newOptions
        setTotalsCount()
        notifyDataSetChanged()
    }

    private fun setTotalsCount() {
        var tCount = 0
        for (preOrderTransporter in preOrderOptions) {
            if (preOrderTransporter.totals.title != null) tCount += 1
        }
        totalsCount = tCount
    }

    class OrderItemsHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val itemTitle = view.findViewById<TextView>(R.id.item_title)
        private val itemQty = view.findViewById<TextView>(R.id.item_qty)
        private val itemPrice = view.findViewById<TextView>(R.id.item_price)

        fun bind(orderItem: CartItem, clickListener: OnOrderItemClickListener) {
            itemTitle.text = orderItem.title
            itemView.findViewById<TextView>(R.id.item_options).text = orderItem.options
            // Quantity 3 shows as "3 x".
            itemQty.text = "${orderItem.qty} x"
            itemPrice.text = TypesFormatter.numberFormatToCurrency(
                orderItem.price,
                itemView.context.getString(R.string.currency_symbol)
            )
            // Shows the unit price when more than one is ordered: price 12.0 with qty 3 gives 4.0;
            // a null price counts as 0.0 here.
            if (orderItem.qty > 1) {
                val listPrice = (orderItem.price ?: 0.0) / orderItem.qty
                itemView.findViewById<TextView>(R.id.item_list_price).text =
                    TypesFormatter.numberFormatToCurrency(
                        listPrice,
                        itemView.context.getString(R.string.currency_symbol)
                    )
                itemView.findViewById<TextView>(R.id.item_list_price).visibility = View.VISIBLE
            } else
                itemView.findViewById<TextView>(R.id.item_list_price).visibility = View.GONE

            // Every optional view is set in both branches because recycled holders keep the
            // previous row's visibility.
            if(orderItem.isPromo == true)
                itemView.findViewById<ImageView>(R.id.preorder_item_promo_img).visibility = View.VISIBLE
            else
                itemView.findViewById<ImageView>(R.id.preorder_item_promo_img).visibility = View.GONE
            if(orderItem.comment != null && orderItem.comment!!.isNotEmpty()){
                itemView.findViewById<TextView>(R.id.item_comment).text = orderItem.comment
                itemView.findViewById<TextView>(R.id.item_comment).visibility = View.VISIBLE
            } else
                itemView.findViewById<TextView>(R.id.item_comment).visibility = View.GONE
            // item rows exist only for transporters whose items.id is non-null, so the id is
            // present whenever this adapter binds the holder.
            itemView.setOnClickListener { clickListener.onMealClickListener(orderItem.key, orderItem.id!!, it) }
        }
    }

    class OrderTotalsHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val totalTitle = view.findViewById<TextView>(R.id.total_title)
        private val totalPrice = view.findViewById<TextView>(R.id.total_price)
        private val space = view.findViewById<Space>(R.id.space)

        /**
         * isFirst shows the spacer above the row, and isLast makes both title and price bold; any
         * other row has them plain.
         */
        fun bind(totals: Totals, isLast: Boolean, isFirst: Boolean) {
            // Spacer shows only when the caller passes isFirst; see onBindViewHolder for how that
            // is worked out.
            space.visibility = (if (isFirst) View.VISIBLE else View.GONE)
            totalTitle.text = totals.title
            totalPrice.text = String.format("%s", totals.price)
            totalPrice.text =
                TypesFormatter.numberFormatToCurrency(
                    totals.price,
                    itemView.context.getString(R.string.currency_symbol)
                )
            // Normal weight is set back explicitly so a recycled holder that was last bound as the
            // bold final row does not stay bold.
            if (isLast) {
                totalTitle.setTypeface(totalTitle.typeface, Typeface.BOLD)
                totalPrice.setTypeface(totalPrice.typeface, Typeface.BOLD)
            } else {
                totalTitle.typeface = Typeface.create(totalTitle.typeface, Typeface.NORMAL)
                totalPrice.typeface = Typeface.create(totalPrice.typeface, Typeface.NORMAL)
            }
        }

    }

    class OrderEmptyBagHolder(orderEmptyBagView: View) : RecyclerView.ViewHolder(orderEmptyBagView) {

        fun bind(clickListener: OnOrderItemClickListener) {
            // Rebinding replaces the earlier click listener rather than adding another.
            itemView.findViewById<TextView>(R.id.btn_empty_bag).setOnClickListener{ clickListener.onEmptyBagClickListener(it) }
        }
    }

    /**
     * The host implements this to receive clicks; onMealClickListener gets the cart item's key and
     * id along with the clicked view.
     */
    interface OnOrderItemClickListener {
        fun onEmptyBagClickListener(view: View)
        fun onMealClickListener(mealKey: String, mealId: Int, view: View)
    }
}
