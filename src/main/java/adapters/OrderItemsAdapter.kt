/*
 * Shows an order as a mixed list of promo, cart-item and totals rows in a RecyclerView. Each
 * OrderDetailTransporter row carries one payload, and getItemViewType picks the row kind from
 * whichever field is set: it checks promos first, then items, and falls back to totals.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder repeats the
 * same check to cast the holder and bind it. updateOrderItems replaces the list and the order type
 * together and redraws every row.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import adapters.OrderAdapter.OrderItemsHolder
import adapters.OrderAdapter.OrderPromoHolder
import adapters.OrderAdapter.OrderTotalsHolder
import adapters.OrderAdapter.OrderType

import models.order.CartItem
import models.order.Promos
import models.order.Totals

class OrderItemsAdapter (
    private var orderType: OrderType = OrderType.PRE_ORDER,
): RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    var VIEW_PROMOS = 0
        private set
    val VIEW_ITEMS = 1
    val VIEW_TOTAL = 2
    var itemsList: List<OrderDetailTransporter> = emptyList()

    /**
     * Row wrapper meant to hold one of the three payloads. If several are set, promos wins over
     * items and items wins over totals, both when choosing the view type and when binding.
     */
    class OrderDetailTransporter {
        var promos: Promos? = null
        var items: CartItem? = null
        var totals: Totals? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_PROMOS -> {
                OrderPromoHolder(LayoutInflater.from(parent.context).inflate(R.layout.order_promos_row, parent, false))
            }

            VIEW_ITEMS -> {
                OrderItemsHolder(LayoutInflater.from(parent.context).inflate(R.layout.order_item_row, parent, false))
            }

            else -> {
                OrderTotalsHolder(LayoutInflater.from(parent.context).inflate(R.layout.order_totals_row, parent, false))
            }
        }
    }

    override fun getItemCount() = itemsList.size

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val item = itemsList[position]
        when {
            // This check order must match getItemViewType, so that the cast matches the holder
            // created for this row's view type.
            item.promos != null -> (holder as OrderPromoHolder).bind(item.promos!!, orderType)
            item.items != null -> (holder as OrderItemsHolder).bind(item.items!!, orderType)
            else -> (holder as OrderTotalsHolder).bind(item.totals!!, false, orderType)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            itemsList[position].promos != null -> VIEW_PROMOS
            itemsList[position].items != null -> VIEW_ITEMS
            else -> VIEW_TOTAL
        }
    }

    fun updateOrderItems(newItems: List<OrderDetailTransporter>, newOrderType: OrderType = OrderType.PRE_ORDER) {
        itemsList = newItems
        orderType = newOrderType
        notifyDataSetChanged()
    }
}
