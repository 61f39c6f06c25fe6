/*
 * Holds one restaurant's data, filled from JSON through Gson's SerializedName keys and passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must handle
 * the same fields in the same order, and CREATOR rebuilds an instance through that constructor.
 * Only part of the state is carried through a parcel: ads, cuisinesIds, isFavourite, isTrack,
 * working, rating, mapUrl, nextDelivery, suitableFor, isPromo, the string-list fields except
 * cuisineTitles, deliveries, promos, dbId and url are not written, so a restored copy holds their
 * initial values. Several yes/no attributes arrive as Int codes and are read through Boolean
 * getters that test for 1.
 */
package models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import models.order.Deal

/**
 * Open so subclasses can extend it; paymentMethod is the only open property and can be overridden.
 */
open class Restaurant() : Parcelable {
    /**
     * Nullable despite the 0 default, so an explicit null in the payload leaves null here rather
     * than 0.
     */
    @SerializedName("is_top")
    var top: Int? = 0

    @SerializedName("is_ads")
    var ads: Int? = 0

    @SerializedName("order_type_accept")
    var orderTypeAccept: Int? = 0


    @SerializedName("cuisines_id")
    var cuisinesIds: List<Int> = listOf()

    @SerializedName("cuisines_title")
    var cuisineTitles = listOf<String>()

    @SerializedName("is_favorite")
    var isFavourite: Boolean? = false

    @SerializedName("is_track")
    var isTrack: Boolean? = false

    /**
     * With no SerializedName, Gson matches the JSON key by the field name itself, as for latitude,
     * longitude and the other plain fields.
     */
    var id: Int = 0

    @SerializedName("description")
    var desc: String? = null

    @SerializedName("opening_time")
    var openingTime: String? = null

    @SerializedName("closing_time")
    var closingTime: String? = null

    var sinced: String? = null

    @SerializedName("restaurant_type_id")
    var restaurantTypeId: Int? = null

    var latitude: Double? = null
    var longitude: Double? = null

    @SerializedName("price_range")
    var priceRange: Int? = null

    @SerializedName("capacity_outside")
    var capacityOutside: Int? = null

    @SerializedName("capacity_inside")
    var capacityInside: String? = null

    @SerializedName("avarage_bill")
    var averageBill: String? = null

    @SerializedName("min_price")
    var minPrince: Float? = null

    @SerializedName("cover")
    var cover: String? = null

    @SerializedName("serviced_type")
    var serviceType: String? = null

    var phone: String? = null

    var email: String? = null

    var web: String? = null

    var tripadvisor: String? = null

    var status: String? = null

    @SerializedName("is_takeaway")
    var takeAway: Int? = null

    /**
     * Non-null Int, unlike the other flag codes; the parcel round trip relies on this (see the
     * constructor's hard cast).
     */
    @SerializedName("is_new")
    var newInt: Int = 0

    @SerializedName("is_delivery")
    var delivery: Int? = null

    @SerializedName("cod_payment")
    var codPayment: Int? = null

    @SerializedName("pos_payment")
    var posPayment: Int? = null

    @SerializedName("cart_payment")
    var cartPayment: Int? = null

    @SerializedName("cod_payment_pickup")
    var codPaymentPickUp: Int? = null

    @SerializedName("pos_payment_pickup")
    var posPaymentPickUp: Int? = null

    @SerializedName("cart_payment_pickup")
    var cartPaymentPickUp: Int? = null

    @SerializedName("is_footer")
    var footer: Int? = null

    @SerializedName("delivery_time")
    var deliveryTime: Int? = null

    @SerializedName("delivery_price")
    var deliveryPrice: Double? = null

    @SerializedName("position")
    var position: Int? = null

    @SerializedName("default_shipping_trans")
    var defaultShippingTrans: Double? = null

    @SerializedName("without_shipping_order_trans")
    var withoutShippingRrderTrans: Int? = null

    @SerializedName("own_transport")
    var ownTransport: Int? = null

    var added: Long? = null
    var modified: Long? = null

    var obekt: String? = null
    var workload: String? = null

    @SerializedName("average_time_meal")
    var averageTimeMeal: Int? = null

    /**
     * Reading it before assignment throws; the Parcel constructor always assigns it, so a
     * parcelled instance is safe to read.
     */
    lateinit var title: String
    /**
     * Each of these getters is true only for the exact code 1; null, 0 or any other number such as
     * 2 gives false.
     */
    val isTakeAway: Boolean
        get() = takeAway == 1
    val isNew: Boolean
        get() = newInt == 1
    val isDelivery: Boolean
        get() = delivery == 1
    val isFooter: Boolean
        get() = footer == 1

    @SerializedName("slogan")
    var slogan: String = ""
    /**
     * The empty default can become null after a parcel round trip, because readString may return
     * null.
     */
    @SerializedName("logo")
    var pictureUrl: String? = ""
    @SerializedName("working")
    var working: Map<String, Delivery>? = null
    var rating: Rating? = null

    @SerializedName("map_url")
    var mapUrl: String? = null

    @SerializedName("next_delivery")
    var nextDelivery: Long? = null

    @SerializedName("suitable_for")
    var suitableFor: List<String>? = null

    @SerializedName("is_promo")
    var isPromo: Boolean = false

    /**
     * The only open member, so a subclass may replace how the payment methods are stored or
     * derived.
     */
    @SerializedName("payment_method")
    open var paymentMethod: List<String>? = null

    @SerializedName("dress_code")
    var dressCode: List<String>? = null

    @SerializedName("music_genre")
    var musicGenre: List<String>? = null

    @SerializedName("amenity")
    var amenity: List<String>? = null

    var volume: List<String>? = null

    var setting: List<String>? = null

    /**
     * Read from the "delivery" key, separate from the Int code delivery, which comes from
     * "is_delivery".
     */
    @SerializedName("delivery")
    var deliveries: Map<String, Delivery>? = null

    var promos: List<Deal>? = null

    /**
     * No SerializedName and not written to the parcel, so a restored copy always has 0 here.
     */
    var dbId: Int = 0
    var address: String = ""
    var url: String? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; any insertion, removal or
     * reorder must be mirrored there, or every later field is read from the wrong position.
     */
    constructor(parcel: Parcel) : this() {
    id = parcel.readInt()
    desc = parcel.readString()
    // The string template turns a null read into the text "null", so slogan, address and title
    // stay non-null but may hold that word.
    slogan = "${parcel.readString()}"
    openingTime = parcel.readString()
    closingTime = parcel.readString()
    sinced = parcel.readString()
    address = "${parcel.readString()}"
    pictureUrl = parcel.readString()
    // readValue pairs with writeValue, which tags each value with its type so nulls survive; the
    // safe cast yields null instead of throwing on a mismatch.
    restaurantTypeId = parcel.readValue(Int::class.java.classLoader) as? Int
    latitude = parcel.readValue(Double::class.java.classLoader) as? Double
    longitude = parcel.readValue(Double::class.java.classLoader) as? Double
    priceRange = parcel.readValue(Int::class.java.classLoader) as? Int
    capacityOutside = parcel.readValue(Int::class.java.classLoader) as? Int
    capacityInside = parcel.readString()
    averageBill = parcel.readString()
    minPrince = parcel.readValue(Float::class.java.classLoader) as? Float
    cover = parcel.readString()
    serviceType = parcel.readString()
    phone = parcel.readString()
    email = parcel.readString()
    web = parcel.readString()
    tripadvisor = parcel.readString()
    status = parcel.readString()
    top = parcel.readValue(Int::class.java.classLoader) as? Int
        takeAway = parcel.readValue(Int::class.java.classLoader) as? Int
        // Hard cast: writeToParcel always writes a non-null Int here, so this holds; a null in
        // this slot would throw.
        newInt = parcel.readValue(Int::class.java.classLoader) as Int
        delivery = parcel.readValue(Int::class.java.classLoader) as? Int
        codPayment = parcel.readValue(Int::class.java.classLoader) as? Int
        posPayment = parcel.readValue(Int::class.java.classLoader) as? Int
        cartPayment = parcel.readValue(Int::class.java.classLoader) as? Int
        codPaymentPickUp = parcel.readValue(Int::class.java.classLoader) as? Int
        posPaymentPickUp = parcel.readValue(Int::class.java.classLoader) as? Int
        cartPaymentPickUp = parcel.readValue(Int::class.java.classLoader) as? Int
        footer = parcel.readValue(Int::class.java.classLoader) as? Int
        deliveryTime = parcel.readValue(Int::class.java.classLoader) as? Int
        deliveryPrice = parcel.readValue(Double::class.java.classLoader) as? Double
        position = parcel.readValue(Int::class.java.classLoader) as? Int
        defaultShippingTrans = parcel.readValue(Double::class.java.classLoader) as? Double
        withoutShippingRrderTrans = parcel.readValue(Int::class.java.classLoader) as? Int
        ownTransport = parcel.readValue(Int::class.java.classLoader) as? Int
        added = parcel.readValue(Long::class.java.classLoader) as? Long
        modified = parcel.readValue(Long::class.java.classLoader) as? Long
    orderTypeAccept = parcel.readValue(Int::class.java.classLoader) as? Int
    obekt = parcel.readString()
    workload = parcel.readString()
    averageTimeMeal = parcel.readValue(Int::class.java.classLoader) as? Int
    title = "${parcel.readString()}"
    // createStringArrayList gives null if a null list was written; let then keeps the empty
    // default instead of assigning null.
    parcel.createStringArrayList()?.let { cuisineTitles = it }
}

    /**
     * Writes each field in the constructor's read order. Strings use writeString, and nullable
     * numbers use writeValue so their null state is kept.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(desc)
        parcel.writeString(slogan)
        parcel.writeString(openingTime)
        parcel.writeString(closingTime)
        parcel.writeString(sinced)
        parcel.writeString(address)
        parcel.writeString(pictureUrl)
        parcel.writeValue(restaurantTypeId)
        parcel.writeValue(latitude)
        parcel.writeValue(longitude)
        parcel.writeValue(priceRange)
        parcel.writeValue(capacityOutside)
        parcel.writeString(capacityInside)
        parcel.writeString(averageBill)
        parcel.writeValue(minPrince)
        parcel.writeString(cover)
        parcel.writeString(serviceType)
        parcel.writeString(phone)
        parcel.writeString(email)
        parcel.writeString(web)
        parcel.writeString(tripadvisor)
        parcel.writeString(status)
        parcel.writeValue(top)
        parcel.writeValue(takeAway)
        parcel.writeValue(newInt)
        parcel.writeValue(delivery)
        parcel.writeValue(codPayment)
        parcel.writeValue(posPayment)
        parcel.writeValue(cartPayment)
        parcel.writeValue(codPaymentPickUp)
        parcel.writeValue(posPaymentPickUp)
        parcel.writeValue(cartPaymentPickUp)
        parcel.writeValue(footer)
        parcel.writeValue(deliveryTime)
        parcel.writeValue(deliveryPrice)
        parcel.writeValue(position)
        parcel.writeValue(defaultShippingTrans)
        parcel.writeValue(withoutShippingRrderTrans)
        parcel.writeValue(ownTransport)
        parcel.writeValue(added)
        parcel.writeValue(modified)
        parcel.writeValue(orderTypeAccept)
        parcel.writeString(obekt)
        parcel.writeString(workload)
        parcel.writeValue(averageTimeMeal)
        parcel.writeString(title)
        // cuisineTitles is non-null, so a real list is always written, possibly empty.
        parcel.writeStringList(cuisineTitles)
    }

    /**
     * 0 marks that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }



    /**
     * Android finds a Parcelable's creator through a static field named CREATOR; naming the
     * companion object CREATOR provides it.
     */
    companion object CREATOR : Parcelable.Creator<Restaurant> {
        override fun createFromParcel(parcel: Parcel): Restaurant {
            return Restaurant(parcel)
        }

        /**
         * Returns an array of the given size filled with nulls, for the framework to fill.
         */
        override fun newArray(size: Int): Array<Restaurant?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Score breakdown for one restaurant. As an inner class, each instance keeps a reference to
     * its enclosing Restaurant, and it is not written to the parcel.
     */
    inner class Rating : Serializable {

        var total: Float? = null
        var stars: Float? = null
        @SerializedName("good_food")
        var goodFood: Float? = null
        @SerializedName("correct_order")
        var correctOrder: Float? = null
        @SerializedName("again_order")
        var againOrder: Float? = null
        @SerializedName("delivery_time")
        var deliveryTime: Float? = null
        @SerializedName("restaurant_id")
        var restaurantId: Int = 0

        /**
         * Runs after the property initializer above, so an instance built through the constructor
         * ends with restaurantId -1, not 0.
         */
        init {
            this.restaurantId = -1
        }

    }
}
