// Stand-in for the app's shop server (which can't be had): the JSON shapes of its replies,
// keyed as the app's Gson classes read them.
package shopstub

typealias Json = LinkedHashMap<String, Any?>

fun json(vararg pairs: Pair<String, Any?>): Json = linkedMapOf(*pairs)

class Views(private val shop: Shop) {

    fun city(c: CityD) = json("id" to c.id, "title" to c.title, "latitude" to c.latitude, "longitude" to c.longitude,
        "postal_code" to c.postalCode, "position" to c.position)

    /** An area as getAreaId lists it (models.Area). */
    fun area(a: AreaD, lang: String) = json("id" to a.id, "name" to a.name, "title_bg" to a.titleBg, "title_en" to a.titleEn,
        "title_ru" to a.titleRu, "city_id" to a.cityId.toInt(), "position" to a.position, "place_id" to a.placeId,
        "title" to a.title(lang), "area_add_id" to a.areaAddId)

    /** An area as getRegionsByCityId lists it (models.Region). */
    fun region(a: AreaD, lang: String) = json("id" to a.id.toString(), "name" to a.name, "title" to a.title(lang),
        "area_add_id" to a.areaAddId, "place_id" to a.placeId)

    fun cuisine(c: CuisineD, among: List<RestaurantD>) = json("id" to c.id, "image" to c.image, "title" to c.title,
        "position" to c.position, "numberRestaurants" to among.count { c.id in it.cuisinesId })

    /** A deal; the deal lists carry its restaurant (what their rows show and open), a restaurant's own promos don't. */
    fun deal(d: DealD, withRestaurant: Boolean = false) = json("id" to d.id, "title" to d.title,
        "percent" to d.percent.takeIf { it > 0 }?.let { fmt(it) }, "description" to d.description,
        "date_from" to d.dateFrom, "date_to" to d.dateTo,
        "discount" to if (d.freeDelivery) "Free delivery" else "${fmt(d.percent)}%",
        "min_order" to d.minOrder, "restaurantId" to d.restaurantId, "is_min_free" to if (d.freeDelivery) 1 else 0,
        "is_min_free_3" to 0, "is_double" to 0, "is_triple" to 0, "is_fo" to 0,
        "restaurant" to if (withRestaurant) shop.restaurant(d.restaurantId).let { r ->
            json("id" to r.id, "title" to r.title, "logo" to r.logo, "cover" to r.cover, "rating" to rating(r)) } else null)

    private fun fmt(x: Double) = if (x == Math.floor(x)) x.toLong().toString() else x.toString()

    private fun avg(r: RestaurantD, f: (ReviewD) -> Double) =
        if (r.reviews.isEmpty()) 0.0 else Math.round(r.reviews.map(f).average() * 10) / 10.0

    fun rating(r: RestaurantD) = json("total" to r.reviews.size, "stars" to avg(r) { it.stars }, "good_food" to avg(r) { it.goodFood },
        "correct_order" to avg(r) { it.correctOrder }, "again_order" to avg(r) { it.againOrder },
        "delivery_time" to avg(r) { it.deliveryTime }, "restaurant_id" to r.id)

    private val days = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")

    /** Day key -> models.Delivery. */
    fun hours(r: RestaurantD, hours: Map<String, String>, type: String) = linkedMapOf<String, Any?>().apply {
        for ((i, day) in days.withIndex()) {
            val s = hours[day]?.split("-") ?: continue
            put(day, json("id" to r.id * 100 + i + (if (type == "working") 10 else 0), "restaurant_id" to r.id,
                "opening_time" to s[0].trim(), "closing_time" to s.getOrElse(1) { "" }.trim(), "type" to type))
        }
    }

    private fun flag(b: Boolean) = if (b) 1 else 0

    /** models.Restaurant: the profile keys of the data file, then what the rules give. */
    fun restaurant(r: RestaurantD, user: User?): Json {
        val out = Json()
        val profile = shop.data.restaurantDefaults.deepCopy()
        r.info.entrySet().forEach { (k, v) -> profile.add(k, v) }
        profile.entrySet().forEach { (k, v) -> out[k] = v }
        val today = shop.dayKey(java.time.ZonedDateTime.now(shop.zone))
        val deals = shop.activeDeals(r)
        out.putAll(json(
            "id" to r.id, "title" to r.title, "address" to r.address, "phone" to r.phone,
            "latitude" to r.latitude, "longitude" to r.longitude, "logo" to r.logo, "cover" to r.cover,
            "cuisines_id" to r.cuisinesId,
            "cuisines_title" to r.cuisinesId.mapNotNull { id -> shop.data.cuisines.firstOrNull { it.id == id }?.title },
            "is_top" to r.isTop, "is_new" to r.isNew, "is_track" to r.isTrack, "is_promo" to deals.isNotEmpty(),
            "is_favorite" to (user != null && r.id in user.favourites),
            "is_delivery" to r.isDelivery, "is_takeaway" to r.isTakeaway, "price_range" to r.priceRange,
            "min_price" to r.minPrice, "delivery_price" to r.deliveryPrice, "delivery_time" to r.deliveryTime, "position" to r.position,
            "cod_payment" to flag("cod" in r.payDelivery), "pos_payment" to flag("pos" in r.payDelivery), "cart_payment" to flag("card" in r.payDelivery),
            "cod_payment_pickup" to flag("cod" in r.payPickup), "pos_payment_pickup" to flag("pos" in r.payPickup),
            "cart_payment_pickup" to flag("card" in r.payPickup),
            "opening_time" to r.workingHoursText(today, 0), "closing_time" to r.workingHoursText(today, 1),
            "working" to hours(r, shop.workingHours(r), "working"), "delivery" to hours(r, r.deliveryHours, "delivery"),
            "rating" to rating(r), "next_delivery" to shop.nextDelivery(r), "promos" to deals.map { deal(it) }
        ))
        return out
    }

    private fun RestaurantD.workingHoursText(day: String, part: Int) = shop.workingHours(this)[day]?.split("-")?.getOrNull(part)?.trim()

    /** models.order.BaseRestaurant, as carts and orders carry it. */
    fun baseRestaurant(r: RestaurantD) = json("id" to r.id, "title" to r.title, "address" to r.address, "phone" to r.phone,
        "cover" to r.cover, "city_id" to r.cityId, "city" to shop.city(r.cityId)?.title, "latitude" to r.latitude, "longitude" to r.longitude,
        "delivery" to hours(r, r.deliveryHours, "delivery"), "min_delivery" to r.deliveryTime.toString(), "min_order_sum" to r.minPrice,
        "accept_promo_code" to r.acceptPromoCode,
        "cart_payment" to ("card" in r.payDelivery), "cart_payment_pickup" to ("card" in r.payPickup),
        "cod_payment" to ("cod" in r.payDelivery), "cod_payment_pickup" to ("cod" in r.payPickup),
        "pos_payment" to ("pos" in r.payDelivery), "pos_payment_pickup" to ("pos" in r.payPickup))

    private fun hasPlus(m: MealD) = m.sizes.size > 1 ||
        shop.optionsOf(shop.restaurant(m.restaurantId), m).any { o -> o.choises.any { it.price > 0 } }

    /** A meal as the menu lists it: no options or sizes (the app keeps menu meals Serializable). */
    fun menuMeal(m: MealD, past: Item? = null) = json(
        "id" to m.id, "title" to m.title, "description" to (past?.optionsText?.ifEmpty { null } ?: m.description),
        "image" to m.image, "price" to (past?.price ?: m.sizes.firstOrNull()?.price ?: m.price), "price_base" to m.price,
        "is_promo" to m.isPromo, "is_top" to m.isTop, "qty_min" to m.qtyMin, "qty_max" to m.qtyMax,
        "weight" to m.weight, "weight_unit" to m.weightUnit, "show_plus_in_price" to (past == null && hasPlus(m)),
        "allergens" to m.allergens, "allergens_title" to m.allergens.mapNotNull { shop.data.allergens[it.toString()] },
        "out_of_stock_day" to null, "reorder_id" to past?.key, "amount" to past?.qty?.toString(), "comment" to past?.comment)

    /** A meal with its size and options; a past line's choices come checked. */
    fun mealDetails(m: MealD, past: Item?, message: String?): Json {
        val out = menuMeal(m, null)
        val r = shop.restaurant(m.restaurantId)
        out["price"] = m.sizes.firstOrNull()?.price ?: m.price
        out["message"] = message
        out["reorder_id"] = past?.key
        out["amount"] = (past?.qty ?: m.qtyMin)?.toString()
        out["comment"] = past?.comment
        out["options"] = linkedMapOf<String, Any?>().apply {
            for (o in shop.optionsOf(r, m)) put(o.id.toString(), json("title" to o.title, "id" to o.id, "type" to o.type,
                "required" to o.required, "max_choise" to o.maxChoise, "min_choise" to o.minChoise,
                "choises" to o.choises.map { c ->
                    json("option_id" to o.id, "id" to c.id, "title" to c.title, "price" to c.price,
                        "checked" to (past?.picks?.get(o.id)?.contains(c.id) == true))
                }))
        }
        if (m.sizes.isNotEmpty()) {
            val chosen = past?.sizeId ?: m.sizes.first().sizeId
            out["size"] = json("max_choise" to 1, "min_choise" to 1, "required" to true, "choises" to m.sizes.map {
                json("size_id" to it.sizeId, "title" to it.title, "price" to it.price, "checked" to (it.sizeId == chosen),
                    "wrapper_price" to it.wrapperPrice, "weight_unit" to m.weightUnit)
            })
        }
        return out
    }

    fun cartItem(i: Item) = json("id" to i.mealId, "key" to i.key, "qty" to i.qty, "comment" to i.comment, "price" to i.price,
        "title" to i.title, "options" to i.optionsText, "is_promo" to i.isPromo)

    fun promo(p: Promo) = json("key" to p.key, "id" to p.id, "title" to p.title, "price" to p.price, "hasPromo" to true)
    fun total(t: Total) = json("title" to t.title, "price" to t.price)

    /** models.AddressModel.Address. */
    fun address(a: Address, u: User): Json {
        val area = shop.area(a.areaId)
        return json("id" to a.id, "city_id" to a.cityId, "city_title" to shop.city(a.cityId)?.title, "area_title" to area?.title("bg"),
            "area_id" to a.areaId, "region_id" to a.regionId, "address" to a.address, "optional" to a.optional, "phone" to a.phone,
            "street_x" to a.streetX, "comment" to a.comment, "title" to a.title, "place_id" to area?.placeId,
            "area_add_id" to area?.areaAddId, "driver_call" to a.driverCall, "names" to u.names,
            "valid" to (area != null && a.phone.isNotBlank()))
    }

    /** models.UserProfile. */
    fun profile(u: User) = json("names" to u.names, "userName" to u.username, "gpId" to u.gpId,
        "addresses" to u.addresses.map { address(it, u) })

    fun login(u: User, token: String, message: String?) =
        json("status" to true, "message" to message, "token" to token, "userInfo" to profile(u))

    /** MyFastFoodResponse.OrderShort. */
    fun orderShort(o: Order): Json {
        val r = shop.restaurant(o.restaurantId)
        return json("id" to o.id, "restaurant_id" to r.id, "title" to r.title, "logo" to r.logo, "cover" to r.cover,
            "type" to o.type, "address" to o.address,
            "products" to o.items.map { "${it.qty} x ${it.title}" + if (it.optionsText.isNotEmpty()) " (${it.optionsText})" else "" },
            "from" to shop.clock(o.due - 600), "to" to shop.clock(o.due), "canceled" to false, "next_delivery" to shop.nextDelivery(r))
    }

    /** models.order.OrderDetails. */
    fun orderDetails(o: Order) = json("id" to o.id, "restaurant" to baseRestaurant(shop.restaurant(o.restaurantId)),
        "items" to o.items.map { cartItem(it) }, "promos" to o.promos.map { promo(it) }, "totals" to o.totals.map { total(it) },
        "type" to o.type, "address" to o.address, "phone" to o.phone, "payment_method" to o.payment, "names" to o.names,
        "added" to o.added, "status" to shop.stageName(o))

    /** models.Review; added is in milliseconds. */
    fun review(v: ReviewD, r: RestaurantD) = json("id" to v.id, "stars" to v.stars, "author" to v.author, "comment" to v.comment,
        "added" to v.added, "author_trophy" to v.authorTrophy,
        "inicial" to v.author.split(" ").filter { it.isNotBlank() }.joinToString("") { it.take(1).uppercase() },
        "added_nice" to shop.date(v.added),
        "meals" to linkedMapOf<String, Any?>().apply {
            for (id in v.meals) {
                val m = shop.meals[id] ?: continue
                if (m.restaurantId != r.id) continue
                put(id.toString(), json("meal_id" to id, "show_plus_in_price" to hasPlus(m), "description" to m.description,
                    "price" to (m.sizes.firstOrNull()?.price ?: m.price), "title" to m.title))
            }
        })
}
