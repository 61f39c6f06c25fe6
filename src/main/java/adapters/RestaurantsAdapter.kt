package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.RecyclerView

import com.landadex.fastfood.R

import helper.empty
import helper.setImageFromUrl

import models.Cuisine
import models.Filter
import models.RestaurantAdapterModels
import models.RestaurantF

class RestaurantsAdapter(
    private val listener: OnRestaurantClicked,
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var hasSearch: Boolean = false

    var restaurants: List<RestaurantAdapterModels> = listOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = restaurants[position]) {
            is RestaurantAdapterModels.RestaurantModel -> {
                (holder as RestaurantViewHolder).bind(item)
            }
            is RestaurantAdapterModels.CuisinesModel -> {
                (holder as CuisinesViewHolder).bind(item)
            }
            is RestaurantAdapterModels.FilterModel -> {
                (holder as FilterViewHolder).bind(item)
            }
            is RestaurantAdapterModels.NoRestaurants -> {
                (holder as NoRestaurantsViewHolder).bind(hasSearch)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            R.layout.row_restaurant_cusines -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_restaurant_cusines, parent, false)
                return CuisinesViewHolder(view)
            }
            R.layout.restaurant_row -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.restaurant_row, parent, false)
                return RestaurantViewHolder(view)
            }
            R.layout.empty_restaurants_layout -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.empty_restaurants_layout, parent, false)
                return NoRestaurantsViewHolder(view)
            }
            R.layout.row_filter -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.row_filter, parent, false)
                return FilterViewHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.restaurant_row, parent, false)
                return RestaurantViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int = restaurants.size

    override fun getItemViewType(position: Int): Int {
        return when (restaurants[position]) {
            is RestaurantAdapterModels.RestaurantModel -> R.layout.restaurant_row
            is RestaurantAdapterModels.CuisinesModel -> R.layout.row_restaurant_cusines
            is RestaurantAdapterModels.NoRestaurants -> R.layout.empty_restaurants_layout
            is RestaurantAdapterModels.FilterModel -> R.layout.row_filter
        }
    }

    fun updateElements(
        restaurants: List<RestaurantF>?,
        cuisines: List<Int>?,
        allCuisines: List<Cuisine>,
        filters: List<Filter>?,
        hasSearch: Boolean
    ) {
        this.hasSearch = hasSearch
        if (restaurants != null) {
            val restaurantsModels =
                restaurants.map { restaurantF -> RestaurantAdapterModels.RestaurantModel(restaurantF) }
            val cuisinesModels = cuisines?.map { id ->
                val cuisine = allCuisines.firstOrNull { it.id == id }
                RestaurantAdapterModels.CuisinesModel(
                    cuisine?.id ?: 0,
                    cuisine?.title ?: "".empty()
                )
            }

            val filterModels =
                filters?.map { filter -> RestaurantAdapterModels.FilterModel(filter) }

            val finalList = arrayListOf<RestaurantAdapterModels>()
            finalList.addAll(cuisinesModels ?: emptyList())
            finalList.addAll(filterModels ?: emptyList())
            finalList.addAll(restaurantsModels)

            if (restaurantsModels.isEmpty()) {
                finalList.add(RestaurantAdapterModels.NoRestaurants)
            }

            this.restaurants = finalList

            notifyDataSetChanged()
        }
    }

    inner class RestaurantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: RestaurantAdapterModels.RestaurantModel) {
            val restaurantF = item.restaurantF

            itemView.findViewById<TextView>(R.id.restaurant_name).text = restaurantF.title
            itemView.findViewById<TextView>(R.id.short_desc).text = try {
                restaurantF.cuisineTitles[0]
            } catch (e: IndexOutOfBoundsException) {
                "".empty()
            }

            itemView.findViewById<TextView>(R.id.is_top_text).visibility =
                if (restaurantF.top == 1 || restaurantF.ads == 1) View.VISIBLE else View.GONE

            val ads = if (restaurantF.ads == 1) {
                context.getString(R.string.adds)
            } else {
                context.getString(R.string.sponsored)
            }
            itemView.findViewById<TextView>(R.id.is_top_text).text = ads

            if (restaurantF.deliveryTime != null) {
                itemView.findViewById<TextView>(R.id.order_time).text = context.getString(
                    R.string.delivery_time,
                    ((restaurantF.deliveryTime ?: 10) - 10).toString(),
                    restaurantF.deliveryTime.toString()
                )
            }

            if (restaurantF.rating?.stars != null) {
                itemView.findViewById<AppCompatRatingBar>(R.id.rest_rating).rating =
                    restaurantF.rating?.stars!!
            } else {
                itemView.findViewById<AppCompatRatingBar>(R.id.rest_rating).rating = 0f
            }

            if (restaurantF.rating?.total != null) {
                val total = restaurantF.rating?.total
                itemView.findViewById<TextView>(R.id.total_ratings).text = context.getString(
                    R.string.total_ratings,
                    total?.toInt()
                )
            } else {
                itemView.findViewById<TextView>(R.id.total_ratings).text =
                    context.getString(R.string.total_ratings, 0)
            }

            itemView.setOnClickListener {
                listener.onRestaurantClicked(restaurantF)
            }

            // A restaurant with a row in the Favourites table is marked; a tap toggles it.
            itemView.findViewById<CheckBox>(R.id.favourite_check).apply {
                isChecked = restaurantF.favouriteID != null
                setOnClickListener {
                    listener.onFavouriteClick(this, restaurantF.id)
                }
            }

            if (restaurantF.pictureUrl != null) {
                itemView.findViewById<ImageView>(R.id.restaurant_image)
                    .setImageFromUrl(restaurantF.pictureUrl)
            }
        }
    }

    inner class CuisinesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: RestaurantAdapterModels.CuisinesModel) {
            itemView.findViewById<TextView>(R.id.cuisine_type_txt).text = item.title

            itemView.findViewById<ImageView>(R.id.removeImg).setOnClickListener {
                listener.removeCuisine(item.id)
            }
        }
    }

    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: RestaurantAdapterModels.FilterModel) {
            val context = itemView.context
            val filterType = context.getString(item.filter.filterType.stringId)
            itemView.findViewById<TextView>(R.id.filter_price_range).visibility = View.GONE
            itemView.findViewById<RatingBar>(R.id.filter_rating_bar).visibility = View.GONE

            itemView.findViewById<TextView>(R.id.filter_content_txt).text = filterType

            if (filterType == context.getString(R.string.rating)) {
                val value = item.filter.value
                if (value != null) {
                    itemView.findViewById<RatingBar>(R.id.filter_rating_bar).rating =
                        value.toFloat()
                    itemView.findViewById<RatingBar>(R.id.filter_rating_bar).visibility = View.VISIBLE
                }
            } else if (filterType == context.getString(R.string.price)) {
                val value = item.filter.value
                if (value != null) {
                    val priceRange = getPriceRange(value.toInt())
                    itemView.findViewById<TextView>(R.id.filter_price_range).text = priceRange
                    itemView.findViewById<TextView>(R.id.filter_price_range).visibility = View.VISIBLE
                }
            }

            itemView.findViewById<ImageView>(R.id.filterRemoveImg).setOnClickListener {
                if (filterType == context.getString(R.string.rating)) {
                    itemView.findViewById<RatingBar>(R.id.filter_rating_bar).visibility = View.GONE
                } else if (filterType == context.getString(R.string.price)) {
                    itemView.findViewById<TextView>(R.id.filter_price_range).visibility = View.GONE
                }
                listener.removeFilter(item.filter)
            }
        }

        private fun getPriceRange(price: Int) = buildString {
            for (i in 0..price) {
                append("$")
            }
        }
    }

    inner class NoRestaurantsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title = itemView.findViewById<TextView>(R.id.no_rest_found_tit)
        private val description = itemView.findViewById<TextView>(R.id.description_txt)

        fun bind(hasSearch: Boolean) {
            if (hasSearch) {
                title.text = itemView.context.getString(R.string.no_search_results)
                description.text = itemView.context.getString(R.string.if_search_is_correct)
            } else {
                title.text = itemView.context.getString(R.string.rest_not_found)
                description.text = itemView.context.getString(R.string.expanding_areas)
            }
        }
    }

    interface OnRestaurantClicked {
        fun onRestaurantClicked(restaurant: RestaurantF)
        fun onFavouriteClick(view: CheckBox, restaurantId: Int)
        fun removeCuisine(id: Int)
        fun removeFilter(filter: Filter)
    }
}
