/*
 * Shows short summaries of past orders as rows in either a horizontal or a vertical layout. The
 * holder is an inner class, so bind reads the adapter's isHorizontal flag and current ordersList
 * directly. updateOrders replaces the list and redraws every row. A row tap reports the order id,
 * and the reorder button reports the order id with its restaurant id through
 * MyFastFoodAdapter.OnOrderClickListener.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import helper.setImageFromUrl
import helper.TypesFormatter

import responses.MyFastFoodResponse

class MyOrdersAdapter(private val isHorizontal: Boolean = false,
                      private val onOrderClickListener: MyFastFoodAdapter.OnOrderClickListener)
    : RecyclerView.Adapter<MyOrdersAdapter.OrderAdapterHolder>() {

    /**
     * Starts empty. Its size also decides in bind whether a horizontal row is widened.
     */
    private var ordersList = listOf<MyFastFoodResponse.OrderShort>()

    /**
     * Declared inner so bind can read isHorizontal and ordersList from the adapter.
     */
    inner class OrderAdapterHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(order: MyFastFoodResponse.OrderShort, clickListener: MyFastFoodAdapter.OnOrderClickListener) {
            val ordersImage: ImageView = this.itemView.findViewById(R.id.my_orders_image)
            ordersImage.setImageFromUrl(order.logo)

            // With exactly one order in horizontal mode, the row is stretched to the parent's
            // width.
            if (isHorizontal && ordersList.size == 1) {
                val layoutParams = itemView
                    .findViewById<ConstraintLayout>(R.id.itemLayout)
                    .layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }

            itemView.findViewById<TextView>(R.id.title_order_restaurant).text = order.title

            // Shows the cancelled text only when canceled is true. Null or false leaves the status
            // empty.
            itemView.findViewById<TextView>(R.id.status_order).text = if (order.canceled != null && order.canceled!!) {
                itemView.context.getString(R.string.canceled)
            } else {
                ""
            }
            // Lists at most five products and then adds "...". For example, seven products give
            // "a, b, c, d, e, ...". A null product list gives null text.
            itemView.findViewById<TextView>(R.id.order_products).text =
                order.products?.joinToString(separator = ", ", limit = 5, truncated = "...")
            // The next delivery timestamp is formatted into open_at. Without one, the text is
            // cleared so a reused row shows nothing.
            if (order.nextDelivery != null) {
                itemView.findViewById<TextView>(R.id.next_delivery).text =
                    itemView.context.getString(
                        R.string.open_at,
                        TypesFormatter.timeStampToString(order.nextDelivery)
                    )
            } else itemView.findViewById<TextView>(R.id.next_delivery).text = ""
            // Both ids are unwrapped with !!, so the tap throws NullPointerException if either one
            // is null at that moment.
            itemView.findViewById<Button>(R.id.reorder_btn).setOnClickListener {
                clickListener.onOrderReorderClick(order.id!!, order.restaurantId!!)
            }
            itemView.setOnClickListener {
                clickListener.onOrderClick(order.id!!)
            }
        }
    }

    /**
     * The view type is ignored. isHorizontal alone picks row_orders or orders_row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderAdapterHolder {
        return when {
            isHorizontal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_orders, parent, false)
                OrderAdapterHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.orders_row, parent, false)
                OrderAdapterHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: OrderAdapterHolder, position: Int) {
        holder.bind(ordersList[position], onOrderClickListener)
    }

    override fun getItemCount(): Int = ordersList.size

    /**
     * Replacing the list can also change whether the single-order width rule applies when rows are
     * rebound.
     */
    fun updateOrders(newOrders: List<MyFastFoodResponse.OrderShort>) {
        this.ordersList = newOrders
        notifyDataSetChanged()
    }
}
