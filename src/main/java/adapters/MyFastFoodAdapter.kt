/*
 * Builds a vertically stacked home screen in which each row is a section: profile greeting,
 * pending orders, order history, cuisines, restaurants and deals. The outer adapter turns a list
 * of MyFastFoodTransporter items into rows, using each row's position to pick its holder type.
 * Each section holder then builds its own nested RecyclerView and adapter for one list taken from
 * the item, or shows an empty-state view when that list is empty. A single image URL, given
 * together with the item list, is shared by several empty states, and user actions travel out
 * through the listener interfaces passed to the constructor.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import helper.setImageFromUrl
import helper.setImageWithCustomInto

import kotlinx.android.synthetic.main.row_cuisine.view.*
import kotlinx.android.synthetic.main.row_cuisine_holder.view.*
import kotlinx.android.synthetic.main.row_deals_holder.view.*
import kotlinx.android.synthetic.main.row_order_history_holder.view.*
import kotlinx.android.synthetic.main.row_pending_orders_holder.view.*
import kotlinx.android.synthetic.main.row_profile.view.*
import kotlinx.android.synthetic.main.row_restaurants.view.*
import kotlinx.android.synthetic.main.row_restaurants_holder.view.*

import models.Cuisine
import models.order.Deal

import responses.MyFastFoodResponse.OrderShort
import responses.MyFastFoodResponse.RestaurantShort

/**
 * All six listeners are fixed when the adapter is constructed and are passed to each holder on
 * every bind. Nothing is shown until updateItemsList supplies data.
 */
class MyFastFoodAdapter (
    private val onDealsClickListener: OnDealClickListener,
    private val onCuisineClickListener: OnCuisineClickListener,
    private val onOrderClickListener: OnOrderClickListener,
    private val onRestaurantClickListener: OnRestaurantClickListener,
    private val onPendingOrdersClickListener: PendingOrdersAdapter.OnPendingOrdersClickListener,
    private val onProfileClickListener: OnProfileClickListener
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The position of each entry decides which section it becomes, so callers must put the entries
     * in section order. Each section reads only its own field from its entry.
     */
    private var itemsList = listOf<MyFastFoodTransporter>()

    /**
     * Image URL that the deals, restaurants, order history and pending orders holders load into
     * their empty-state image. It is replaced only through updateItemsList.
     */
    private var orderImg : String? = null
    /**
     * The view type equals the adapter position (see getItemViewType), so this maps positions to
     * layouts: 0 profile, 1 pending orders, 2 order history, 3 cuisines, 4 restaurants. Any other
     * value, for example 5 or 6, inflates a deals row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_profile, parent, false)
            return ProfileViewHolder(view)
        } else if (viewType == 1){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_pending_orders_holder, parent, false)
            return PendingOrdersViewHolder(view)
        } else if (viewType == 2){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_order_history_holder, parent, false)
            return OrdersViewHolder(view)
        }

        else if (viewType == 3){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_cuisine_holder, parent, false)
            return CuisineViewHolder(view)
        }

        else if (viewType == 4){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_restaurants_holder, parent, false)
            return RestaurantViewHolder(view)
        }

        else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_deals_holder, parent, false)
            return DealsViewHolder(view)
        }
    }

    /**
     * Dispatches on the holder's concrete class rather than on the position. Each holder is
     * created for exactly one view type, so both lead to the same section.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val dataItem = itemsList[position]

        if (holder is ProfileViewHolder){
            holder.bind(dataItem.profileInfo, onProfileClickListener)
        } else if (holder is PendingOrdersViewHolder){
            // The outer container of the pending-orders row is collapsed here when the list is
            // empty. Otherwise the row would still take up space after bind hides all of its
            // children.
            if (dataItem.pendingOrders.isEmpty()){
                holder.itemView.row_pending_order_items_holder.visibility = View.GONE
            } else {
                holder.itemView.row_pending_order_items_holder.visibility = View.VISIBLE
            }
            holder.bind(dataItem.pendingOrders, onPendingOrdersClickListener, orderImg)
        } else if (holder is DealsViewHolder){
            holder.bind(dataItem.deals, onDealsClickListener, orderImg)
        } else if (holder is RestaurantViewHolder){
            holder.bind(dataItem.restaurants, onRestaurantClickListener, orderImg)
        }
        else if (holder is CuisineViewHolder){
            holder.bind(dataItem.cuisines, onCuisineClickListener)
        } else {
            // Every other holder class has been matched above, so only OrdersViewHolder (created
            // for position 2) reaches this branch.
            holder as OrdersViewHolder
            holder.bind(dataItem.orders, onOrderClickListener, orderImg)
        }
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    /**
     * Replaces the whole list and the shared empty-state image in one call. notifyDataSetChanged
     * then rebinds every visible row, and each non-empty section builds a fresh nested adapter.
     */
    fun updateItemsList(newItems: List<MyFastFoodTransporter>, newOrderImg: String?){
        itemsList = newItems
        this.orderImg = newOrderImg
        notifyDataSetChanged()
    }

    /**
     * Returning the position gives every row its own view type. As a result, a holder created for
     * one section is never reused for a different section.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Shows deals in a horizontal nested list with a "view more" control, or an image and text
     * placeholder when there are none.
     */
    class DealsViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private lateinit var dealRecyclerView: RecyclerView
        private lateinit var dealAdapter: DealsAdapter

        fun bind(
            deals: List<Deal>, itemClickListener: OnDealClickListener, img: String?
        ){
            // In the empty case the nested list and the "view more" control are hidden and the
            // shared image is loaded. No row-level click listener is set here.
            if (deals.isNullOrEmpty()){
                itemView.no_deals.setImageFromUrl(img)
                itemView.no_deals.visibility = View.VISIBLE
                itemView.no_promo_text.visibility = View.VISIBLE
                itemView.my_deals_recycler.visibility = View.GONE
                itemView.view_more_deals.visibility = View.GONE
            } else {
                itemView.no_deals.visibility = View.GONE
                itemView.no_promo_text.visibility = View.GONE
                itemView.my_deals_recycler.visibility = View.VISIBLE
                itemView.view_more_deals.visibility = View.VISIBLE

                // A new DealsAdapter and layout manager are created on each non-empty bind and
                // replace the ones set by the previous bind. Deal clicks are reported through the
                // same listener that handles "view all".
                dealAdapter = DealsAdapter(true, itemClickListener)
                dealRecyclerView = itemView.my_deals_recycler.apply {
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                    adapter = dealAdapter
                }
                dealAdapter.updateDeals(deals)

                itemView.view_more_deals.setOnClickListener {
                    itemClickListener.onDealViewAllClick()
                }
            }
        }
    }

    /**
     * Shows restaurants as a two-column grid, or a placeholder whose whole row can be tapped.
     */
    class RestaurantViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private lateinit var restaurRecyclerView: RecyclerView
        private lateinit var restAdapter: MyRestaurantsAdapter

        fun bind (
            restaurants: List<RestaurantShort>,
            itemClickListener: OnRestaurantClickListener,
            img: String?
        ){
            // When the list is empty, tapping anywhere on the row calls onRestaurantClick with
            // null instead of an id. This is why that callback's parameter is nullable.
            if (restaurants.isNullOrEmpty()){
                itemView.no_restaurants.setImageFromUrl(img)
                itemView.no_restaurants.visibility = View.VISIBLE
                itemView.no_restaurants_text.visibility = View.VISIBLE
                itemView.my_restaurants_recycler.visibility = View.GONE
                itemView.view_more_restaurants.visibility = View.GONE
                itemView.setOnClickListener {
                    itemClickListener.onRestaurantClick(null)
                }
            } else {
                itemView.no_restaurants.visibility = View.GONE
                itemView.no_restaurants_text.visibility = View.GONE
                itemView.my_restaurants_recycler.visibility = View.VISIBLE
                itemView.view_more_restaurants.visibility = View.VISIBLE

                // The grid is built with 2 columns, so five restaurants fill three rows, with the
                // last row holding one logo.
                restAdapter = MyRestaurantsAdapter(itemClickListener)
                restaurRecyclerView = itemView.my_restaurants_recycler.apply {
                    setHasFixedSize(true)
                    layoutManager = GridLayoutManager(itemView.context, 2)
                    adapter = restAdapter
                }
                restAdapter.updateRestaurants(restaurants)

                itemView.view_more_restaurants.setOnClickListener {
                    itemClickListener.onRestaurantViewMoreClick()
                }
            }
        }
    }

    /**
     * Nested adapter for the restaurant grid. It holds a plain list that is replaced whole by
     * updateRestaurants.
     */
    class MyRestaurantsAdapter (
        private val onRestaurantClickListener: OnRestaurantClickListener
    ): RecyclerView.Adapter<MyRestaurantsAdapter.RestaurantsAdapterHolder>(){
        private var restaurantsList = listOf<RestaurantShort>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RestaurantsAdapterHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_restaurants, parent, false)
            return RestaurantsAdapterHolder(view)
        }

        override fun getItemCount(): Int {
            return restaurantsList.size
        }

        override fun onBindViewHolder(holder: RestaurantsAdapterHolder, position: Int) {
            val restaurant = restaurantsList[position]
            holder.bind(restaurant, onRestaurantClickListener)
        }

        /**
         * Swaps in the new list and redraws every cell. The reference is stored as given, without
         * being copied.
         */
        fun updateRestaurants(newRestaurants: List<RestaurantShort>){
            this.restaurantsList = newRestaurants
            notifyDataSetChanged()
        }

        /**
         * Each cell shows only the restaurant logo. Tapping the cell reports that restaurant's id
         * to the shared listener.
         */
        class RestaurantsAdapterHolder(view: View): RecyclerView.ViewHolder(view){
            fun bind(
                restaurant: RestaurantShort,
                onRestaurantClickListener: OnRestaurantClickListener
            ){
                itemView.restaurant_image.setImageFromUrl(restaurant.logo)
                itemView.setOnClickListener {
                    onRestaurantClickListener.onRestaurantClick(restaurant.id)
                }
            }
        }
    }

    /**
     * Shows cuisines in a horizontal list, or a "no cuisines" view when the list is empty.
     */
    class CuisineViewHolder(
        view: View
    ): RecyclerView.ViewHolder(view){
        private lateinit var cuisineRecyclerView: RecyclerView
        private lateinit var myCuisineAdapter: MyCuisineAdapter

        fun bind (
            cuisine: List<Cuisine>, clickListener: OnCuisineClickListener
        ){
            // Unlike the other sections, the empty state here loads no shared image and leaves the
            // visibility of view_more_cuisines unchanged.
            if (cuisine.isNullOrEmpty()){
                itemView.no_cuisines.visibility = View.VISIBLE
                itemView.my_cuisine_recycler.visibility = View.GONE

                // In the empty state, a tap anywhere on the row goes to onEmptyCuisineClick. In
                // the non-empty branch only the "view more" control gets a listener.
                itemView.setOnClickListener {
                    clickListener.onEmptyCuisineClick()
                }
            } else {
                itemView.no_cuisines.visibility = View.GONE
                itemView.my_cuisine_recycler.visibility = View.VISIBLE

                myCuisineAdapter = MyCuisineAdapter(clickListener)
                cuisineRecyclerView = itemView.my_cuisine_recycler.apply {
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                    adapter = myCuisineAdapter
                }

                myCuisineAdapter.updateCuisines(cuisine)

                itemView.view_more_cuisines.setOnClickListener {
                    clickListener.onCuisineViewAllClick()
                }
            }
        }
    }

    /**
     * Nested adapter for the horizontal cuisine list. Its data is replaced whole by
     * updateCuisines.
     */
    class MyCuisineAdapter(
        private val onHorizontalListClickListener: OnCuisineClickListener
    ): RecyclerView.Adapter<MyCuisineAdapter.CuisineAdapterHolder>(){
        private var cuisinesList = listOf<Cuisine>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CuisineAdapterHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_cuisine, parent, false)
            return CuisineAdapterHolder(view)
        }

        override fun onBindViewHolder(holder: CuisineAdapterHolder, position: Int) {
            val cuisine = cuisinesList[position]
            holder.bind(cuisine, onHorizontalListClickListener)
        }

        override fun getItemCount(): Int {
            return cuisinesList.size
        }

        class CuisineAdapterHolder(view: View): RecyclerView.ViewHolder(view){
            fun bind(
                cuisine: Cuisine, horizontalListClick: OnCuisineClickListener
            ){
                // Loads the image through setImageWithCustomInto instead of setImageFromUrl, which
                // the restaurant cells use. It also sets the title and makes the cell report the
                // cuisine id when tapped.
                itemView.my_cuisine_image.setImageWithCustomInto(cuisine.imageUrl)
                itemView.title_cuisine.text = cuisine.title
                itemView.setOnClickListener {
                    horizontalListClick.onCuisineClick(cuisine.id)
                }
            }
        }

        fun updateCuisines(newCuisines: List<Cuisine>){
            this.cuisinesList = newCuisines
            notifyDataSetChanged()
        }
    }

    /**
     * Shows order history in a horizontal list with a header and "view more", or a placeholder
     * that can be tapped.
     */
    class OrdersViewHolder(view: View): RecyclerView.ViewHolder(view){
        private lateinit var orderRecyclerView: RecyclerView
        private lateinit var myOrderAdapter: MyOrdersAdapter

        fun bind(orders: List<OrderShort>, clickListener: OnOrderClickListener, img: String?){
            // In the empty case the header is hidden along with the list, and a tap on the row
            // goes to onEmptyOrderClick.
            if (orders.isNullOrEmpty()){
                itemView.no_orders_history.setImageFromUrl(img)
                itemView.no_orders_history.visibility = View.VISIBLE
                itemView.no_orders_text_history.visibility = View.VISIBLE
                itemView.my_orders_recycler_history.visibility = View.GONE
                itemView.view_more_orders_history.visibility = View.GONE
                itemView.my_orders_header_history.visibility = View.GONE
                itemView.setOnClickListener {
                    clickListener.onEmptyOrderClick()
                }
            } else {
                itemView.no_orders_history.visibility = View.GONE
                itemView.no_orders_text_history.visibility = View.GONE
                itemView.my_orders_recycler_history.visibility = View.VISIBLE
                itemView.my_orders_header_history.visibility = View.VISIBLE
                itemView.view_more_orders_history.visibility = View.VISIBLE

                // The order listener is passed into MyOrdersAdapter, so taps on individual orders
                // are reported by that adapter, not by this holder.
                myOrderAdapter = MyOrdersAdapter(true, clickListener)
                orderRecyclerView = itemView.my_orders_recycler_history.apply {
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                    adapter = myOrderAdapter
                }

                myOrderAdapter.updateOrders(orders)

                itemView.view_more_orders_history.setOnClickListener {
                    clickListener.onOrderViewAllClick()
                }
            }
        }
    }

    /**
     * Pending orders reuse a layout with the same ids as order history but without the "_history"
     * suffix. The outer adapter also toggles this row's container.
     */
    class PendingOrdersViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private lateinit var orderRecyclerView: RecyclerView
        private lateinit var pendingOrdersAdapter: PendingOrdersAdapter

        fun bind(orders: List<OrderShort>, clickListener: PendingOrdersAdapter.OnPendingOrdersClickListener, img: String?){
            // When there are no pending orders, every child view is hidden, including the
            // placeholder image loaded just before. Together with the outer container being
            // collapsed, this makes the section disappear.
            if (orders.isNullOrEmpty()){
                itemView.no_orders.setImageFromUrl(img)
                itemView.no_orders.visibility = View.GONE
                itemView.no_orders_text.visibility = View.GONE
                itemView.my_orders_recycler.visibility = View.GONE
                itemView.view_more_orders.visibility = View.GONE
                itemView.my_orders_header.visibility = View.GONE
            } else {
                // The header text is set here, from R.string.lbl_pending_orders, rather than
                // relying on the layout's own text.
                itemView.my_orders_header.text = itemView.context.getString(R.string.lbl_pending_orders)
                itemView.my_orders_header.visibility = View.VISIBLE
                itemView.no_orders.visibility = View.GONE
                itemView.my_orders_recycler.visibility = View.VISIBLE
                itemView.view_more_orders.visibility = View.VISIBLE

                pendingOrdersAdapter = PendingOrdersAdapter(true, clickListener)
                orderRecyclerView = itemView.my_orders_recycler.apply {
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                    adapter = pendingOrdersAdapter
                }

                pendingOrdersAdapter.updateOrders(orders)

                itemView.view_more_orders.setOnClickListener {
                    clickListener.onViewMoreClick()
                }
            }
        }
    }

    class ProfileViewHolder(view: View): RecyclerView.ViewHolder(view){
        /**
         * profileInfo[0] is shown as the name in lbl_welcome, and its first character is the
         * avatar text. When the list is empty, these texts are left as they were and only the
         * click listener is set.
         */
        fun bind(
            profileInfo: List<String>, profileClickListener: OnProfileClickListener
        ){
            // Expects profileInfo[0] to be the name and profileInfo[1] the comments. A list of
            // size 1 reaches the catch, which leaves the comments blank.
            if (profileInfo.isNotEmpty()) {
                itemView.client_names.text = itemView.context.getString(R.string.lbl_welcome, profileInfo[0])
                itemView.avatar_image.text = profileInfo[0].first().toString()
                // Reading index 1 raises IndexOutOfBoundsException when the list holds only a
                // name, and the catch turns that into empty comment text.
                try {
                    itemView.profile_comments.text = profileInfo[1]
                } catch (ex: java.lang.IndexOutOfBoundsException){
                    itemView.profile_comments.text = ""
                }
            }
            itemView.setOnClickListener {
                profileClickListener.onProfileClick()
            }
        }
    }

    /**
     * onDealClick is not called in this file. The listener is handed to DealsAdapter, and
     * onDealViewAllClick fires from the deals "view more" control.
     */
    interface OnDealClickListener{
        fun onDealClick(deal: Deal)
        fun onDealViewAllClick()
    }

    /**
     * The three callbacks match the three click targets in the cuisine section: a cuisine cell,
     * the empty-state row and the "view more" control.
     */
    interface OnCuisineClickListener{
        fun onCuisineClick(cuisineId: Int)
        fun onEmptyCuisineClick()
        fun onCuisineViewAllClick()
    }

    /**
     * Only onOrderViewAllClick and onEmptyOrderClick are called directly here. The remaining
     * callbacks are available to MyOrdersAdapter, which receives this listener.
     */
    interface OnOrderClickListener{
        fun onOrderViewAllClick()
        fun onOrderClick(id: String)
        fun onEmptyOrderClick()
        fun onOrderReorderClick(orderId: String, restaurantId: Int)
    }

    /**
     * The restaurantId is null only when the empty-state row is tapped. Grid cells always pass
     * their restaurant's id.
     */
    interface OnRestaurantClickListener{
        fun onRestaurantClick(restaurantId: Int?)
        fun onRestaurantViewMoreClick()
    }

    /**
     * Fired by a tap anywhere on the profile row, whether or not profileInfo is empty.
     */
    interface OnProfileClickListener{
        fun onProfileClick()
    }

    /**
     * Carries every section's data in one object, although each row reads only the field for its
     * own section. All fields default to empty lists, so any unset field leads its section into
     * the empty-state branch.
     */
    class MyFastFoodTransporter {
        var deals = listOf<Deal>()
        var restaurants = listOf<RestaurantShort>()
        var cuisines = listOf<Cuisine>()
        var orders = listOf<OrderShort>()
        var pendingOrders = listOf<OrderShort>()
        var profileInfo = listOf<String>()
    }
}
