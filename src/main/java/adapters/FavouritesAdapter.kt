/*
 * Lists favourite restaurants and shows a loading row for any entry whose id is 0. getItemViewType
 * decides, for each position, between the loading layout and the restaurant row. onBindViewHolder
 * binds only restaurant rows, filling name, cuisines, delivery time range, rating and picture.
 * Taps on a row and on its favourite checkbox go to OnFavouriteListClickListener. updateItemsList
 * swaps in a new list and redraws every row.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import helper.setImageFromUrl

import models.RestaurantF

class FavouritesAdapter(private var restaurantList: List<RestaurantF>,
                        private val onItemClickListener: OnFavouriteListClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var VIEW_TYPE_ITEMS = 0
    /**
     * getItemViewType returns this for entries with id 0, and onCreateViewHolder matches it to
     * inflate loading_view.
     */
    private val VIEW_TYPE_LOADING = 1

    /**
     * Row callbacks. The favourite callback receives the CheckBox view itself together with the
     * restaurant id.
     */
    interface OnFavouriteListClickListener {
        fun onRestaurantClicked(restaurant: RestaurantF)
        fun onFavouriteIconClick(view: CheckBox, restaurantId: Int)
    }

    class RestaurantsViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private val restaurantName: TextView = view.findViewById(R.id.restaurant_name)
        private val shortDesc: TextView = view.findViewById(R.id.short_desc)
        private val orderTime: TextView = view.findViewById(R.id.order_time)
        private val restRating: AppCompatRatingBar = view.findViewById(R.id.rest_rating)
        private val totalRatings: TextView = view.findViewById(R.id.total_ratings)
        private val restaurantImage: ImageView = view.findViewById(R.id.restaurant_image)
        private val favouriteCheck: CheckBox = view.findViewById(R.id.favourite_check)

        fun bind(restaurant: RestaurantF, clickListener: OnFavouriteListClickListener) {
            restaurantName.text = restaurant.title
            // Joins the cuisine titles with a comma and a space, adding none after the last one.
            // For example, Pizza and Sushi give "Pizza, Sushi", and an empty list gives empty
            // text.
            shortDesc.text = with(StringBuilder()) {
                restaurant.cuisineTitles.forEach {
                    append(it)
                    if (restaurant.cuisineTitles.indexOf(it) != restaurant.cuisineTitles.size - 1) {
                        append(",")
                        append(" ")
                    }
                }
                toString()
            }
            // The delivery-time text is written only when deliveryTime is present, and cleared
            // otherwise.
            if (restaurant.deliveryTime != null) {
                // Shows a range from ten less than deliveryTime up to deliveryTime, so 40 gives 30
                // and 40.
                orderTime.text = itemView.context.getString(R.string.delivery_time,
                    ((restaurant.deliveryTime ?: 10) - 10).toString(), restaurant.deliveryTime.toString())
            } else orderTime.text = ""
            // A missing rating, or a rating without stars, shows zero stars.
            val ratings = restaurant.rating
            if (ratings != null) {
                restRating.rating = ratings.stars ?: 0f
            } else {
                restRating.rating = 0f
            }
            // The total is truncated to an Int, and a missing rating or total shows 0.
            totalRatings.text = itemView.context.getString(R.string.total_ratings,
                restaurant.rating?.total?.toInt() ?: 0)

            restaurantImage.setImageFromUrl(restaurant.pictureUrl)

            itemView.setOnClickListener {
                clickListener.onRestaurantClicked(restaurant)
            }

            // A tap on the mark toggles the restaurant's favourite state.
            favouriteCheck.isChecked = restaurant.favouriteID != null
            // The click reports the id of the restaurant bound at this bind, because every bind
            // replaces the listener.
            favouriteCheck.setOnClickListener {
                clickListener.onFavouriteIconClick(favouriteCheck, restaurant.id)
            }
        }
    }

    /**
     * Holder for the loading row. It has no bind and shows its layout unchanged.
     */
    class RestaurantsViewLoading(view: View): RecyclerView.ViewHolder(view)

    /**
     * Only VIEW_TYPE_LOADING inflates the loading layout. Every other view type gets a
     * restaurant_row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_LOADING) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.loading_view, parent, false)
            RestaurantsViewLoading(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.restaurant_row, parent, false)
            RestaurantsViewHolder(view)
        }
    }

    /**
     * Both branches give the list size, which is 0 for an empty list.
     */
    override fun getItemCount(): Int {
        return if (restaurantList.isEmpty()) {
            0
        } else {
            restaurantList.size
        }
    }

    /**
     * Loading holders call showLoading. Any other holder looks up its entry and is bound only if
     * it is a RestaurantsViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RestaurantsViewLoading -> showLoading()
            else -> {
                val itemRest = restaurantList[position]
                if (holder is RestaurantsViewHolder) {
                    holder.bind(itemRest, onItemClickListener)
                }
            }
        }
    }

    private fun showLoading() {

    }

    /**
     * An id of 0 marks a loading entry. Every other id, including a negative one, gives a
     * restaurant row.
     */
    override fun getItemViewType(position: Int): Int {
        return if(restaurantList[position].id == 0) {
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_ITEMS
        }
    }

    /**
     * Stores the new list and rebinds every row, which also recomputes each row's view type.
     */
    fun updateItemsList(restaurantsList: List<RestaurantF>) {
        this.restaurantList = restaurantsList
        notifyDataSetChanged()
    }

}
