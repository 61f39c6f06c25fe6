/*
 * Lists a user's pending orders in a RecyclerView, in either a horizontal or a vertical layout
 * chosen once at construction. The isHorizontal flag decides which row layout onCreateViewHolder
 * inflates, and it is passed to each bind, where it selects the logo or the cover image.
 * updateOrders replaces the list and redraws all rows. The holder routes taps to the listener: the
 * row and the optional reorder button open the order by id, and the restaurant title opens the
 * restaurant by id.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import helper.setImageFromUrl

import responses.MyFastFoodResponse

class PendingOrdersAdapter (
    private val isHorizontal: Boolean = false,
    private val clickListener: OnPendingOrdersClickListener
): RecyclerView.Adapter<PendingOrdersAdapter.PendingOrdersHolder>() {

    private var ordersList: List<MyFastFoodResponse.OrderShort> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PendingOrdersHolder {
        return PendingOrdersHolder(
            if (isHorizontal)
                LayoutInflater.from(parent.context).inflate(R.layout.row_pending_orders, parent, false)
            else
                LayoutInflater.from(parent.context).inflate(R.layout.pending_orders_row, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PendingOrdersHolder, position: Int) {
        holder.bind(ordersList[position], clickListener, isHorizontal)
    }

    override fun getItemCount(): Int {
        return ordersList.size
    }

    fun updateOrders(newOrders: List<MyFastFoodResponse.OrderShort>) {
        ordersList = newOrders
        notifyDataSetChanged()
    }

    class PendingOrdersHolder(view: View): RecyclerView.ViewHolder(view) {

        fun bind(order: MyFastFoodResponse.OrderShort, clickListener: OnPendingOrdersClickListener, isHorizontal: Boolean) {
            if (isHorizontal) {
                itemView.findViewById<ImageView>(R.id.pending_orders_img).setImageFromUrl(order.logo)
            } else {
                itemView.findViewById<ImageView>(R.id.pending_orders_img).setImageFromUrl(order.cover)
            }

            itemView.findViewById<TextView>(R.id.title_order_restaurant).text = order.title
            // Safe calls let this line run when the inflated layout has no such view; the
            // assignment is then skipped.
            itemView.findViewById<TextView>(R.id.order_no)?.text = itemView.findViewById<TextView>(R.id.order_no)?.context?.getString(R.string.lbl_order_number, order.id)
            itemView.findViewById<TextView>(R.id.delivery_description)?.text = itemView.findViewById<TextView>(R.id.delivery_description)?.context?.getString(R.string.lbl_delivery_time_description)
            // Only the type "pickup" gets the pick-up label; any other value, including null, is
            // shown as delivery.
            itemView.findViewById<TextView>(R.id.pending_orders_address).text = if (order.type == "pickup")
                 itemView.context.getString(R.string.pick_up) + ": " + order.address
            else
                itemView.context.getString(R.string.delivery) + ": " + order.address

            // Shows at most five products joined by commas, followed by "..." if more remain. A
            // null list sets the text to null.
            itemView.findViewById<TextView>(R.id.order_products).text = order.products?.joinToString(limit = 5, truncated = "...")
            // The time window is the label text followed directly by from, a hyphen and to, with
            // no space added after the label.
            itemView.findViewById<TextView>(R.id.delivery_et).text = itemView.context.getString(R.string.lbl_delivery_time_at) + order.from + "-" + order.to
            itemView.findViewById<Button>(R.id.reorder_btn)?.let { btn ->
                btn.text = itemView.context.getString(R.string.pending_orders_view_order_btn)
                btn.setOnClickListener { clickListener.onPendingOrderClick(order.id!!) }
            }
            // The whole row and the reorder button both report the same order id, so either tap
            // opens the same order.
            itemView.setOnClickListener { clickListener.onPendingOrderClick(order.id!!) }
            itemView.findViewById<TextView>(R.id.title_order_restaurant).setOnClickListener {
                clickListener.onRestaurantImgClick(order.restaurantId!!)
            }
        }
    }

    interface OnPendingOrdersClickListener {
        fun onPendingOrderClick(orderId: String)
        fun onViewMoreClick()
        fun onRestaurantImgClick(restaurantId: Int)
    }
}
