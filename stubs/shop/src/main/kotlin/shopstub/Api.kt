// Stand-in for the app's shop server (which can't be had): the "a=" actions the app calls.
// Refusals: actions whose reply has a status answer 200 with status false; actions whose reply is a
// bare object or list, or whose 2xx the app takes as success (login, updateProfile, changePass),
// answer 4xx with {"status":false,"message":...}.
package shopstub

import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlin.math.max

class Req(val method: String, val host: String, val query: Map<String, String>, val form: Map<String, String>) {
    /** A form field, trimmed; the app sends the text "null" for missing values. */
    fun f(name: String) = form[name]?.trim()?.takeUnless { it == "null" } ?: ""
    fun int(name: String) = f(name).toIntOrNull()
    val lang get() = query["lang"] ?: "bg"
}

class Reply(val code: Int, val body: Any?)

class Api(private val shop: Shop) {
    private val v = Views(shop)

    val actions: Map<String, (Req) -> Reply> = mapOf(
        "getCities" to { _ -> getCities() }, "getRestaurantCuisines" to { _ -> getCuisines() },
        "login" to ::login, "loginFace" to { r -> loginSocial(r, "access_token", "face") },
        "loginGoogle" to { r -> loginSocial(r, "code", "gp") }, "register" to ::register, "lostPassword" to ::lostPassword,
        "getUserInfo" to ::getUserInfo, "updateProfile" to ::updateProfile, "changePass" to ::changePass,
        "savePushToken" to ::savePushToken, "getRegionsByCityId" to ::getRegions, "getAreaId" to ::getAreaId,
        "saveAddress" to ::saveAddress, "deleteAddress" to ::deleteAddress,
        "getRestaurants" to ::getRestaurants, "getRestaurant" to ::getRestaurant, "getRestaurantMenu" to ::getMenu,
        "getMealDetails" to ::getMeal, "restaurantReviews" to ::reviews, "deals" to ::deals,
        "saveRestaurant" to ::saveRestaurant, "getUserFavRestaurants" to ::favourites,
        "addToCart" to ::addToCart, "getCart" to ::getCart, "removeFromCart" to ::removeFromCart, "emptyCart" to ::emptyCart,
        "checkout" to ::checkout, "getUserUpcomingOrders" to { r -> orderPage(r, true) },
        "getUserOrderHistory" to { r -> orderPage(r, false) }, "viewOrder" to ::viewOrder, "myFastFood" to ::myFastFood
    )

    fun handle(action: String, req: Req): Reply {
        val fn = actions[action] ?: return Reply(404, json("status" to false, "message" to "Unknown action $action"))
        return try {
            fn(req)
        } catch (e: Fail) {
            val body = json("status" to false, "message" to e.message)
            if (action == "saveAddress") body["errorField"] = e.errorField
            Reply(e.code, body)
        }
    }

    private fun ok(body: Any?) = Reply(200, body)
    private fun done(message: String) = ok(json("status" to true, "message" to message))
    private fun user(req: Req, code: Int) = shop.userByToken(req.f("token")) ?: throw Fail("Please sign in again", code)

    private fun page(req: Req, defaultPp: Int): Pair<Int, Int> =
        max(1, req.int("page") ?: 1) to (req.int("pp") ?: defaultPp).coerceIn(1, 100)

    private fun <T> paged(list: List<T>, req: Req, key: String, view: (T) -> Any?): Reply {
        val (page, pp) = page(req, 10)
        return ok(json("status" to true, "message" to null, key to list.drop((page - 1) * pp).take(pp).map(view),
            "show_next_button" to (list.size > page * pp)))
    }

    // ---- places

    private fun getCities() = ok(shop.cities.map { v.city(it) })

    private fun getCuisines() = ok(shop.data.cuisines.sortedBy { it.position }.map { v.cuisine(it, shop.restaurants) })

    private fun getRegions(req: Req): Reply {
        val city = shop.city(req.f("city_id")) ?: throw Fail("City not found", 404)
        return ok(city.areas.map { v.region(it, req.lang) })
    }

    /** Finds a city and an area named in an address text (any of their titles, as whole words). */
    private fun getAreaId(req: Req): Reply {
        val text = " " + req.f("value").lowercase().replace(Regex("""[^\p{L}\p{N}]+"""), " ") + " "
        fun named(t: String) = t.isNotBlank() && text.contains(" " + t.lowercase().replace(Regex("""[^\p{L}\p{N}]+"""), " ").trim() + " ")
        val city = shop.cities.firstOrNull { c -> (listOf(c.title) + c.aliases).any(::named) }
        val area = shop.areas.filter { a -> a.titles().any(::named) }
            .sortedBy { if (city == null || it.cityId == city.id) 0 else 1 }.firstOrNull()
        val out = json("status" to true, "message" to null)
        when {
            area != null -> { out["area_id"] = area.id; out["city_id"] = area.cityId.toInt() }
            city != null -> {
                out["message"] = "Choose your area in ${city.title}"
                out["city_id"] = city.id.toInt()
                out["cities"] = shop.cities.map { v.city(it) }
                out["regions"] = city.areas.map { v.area(it, req.lang) }
            }
            else -> {
                out["message"] = "Choose your city and area"
                out["cities"] = shop.cities.map { v.city(it) }
                out["regions"] = shop.areas.map { v.area(it, req.lang) }
            }
        }
        return ok(out)
    }

    // ---- accounts

    private fun login(req: Req): Reply {
        val u = shop.users.firstOrNull { it.username.equals(req.f("username"), true) }
        if (u == null || u.password != req.form["password"]) throw Fail("Wrong e-mail or password", 401)
        return ok(v.login(u, shop.issueToken(u), "Welcome back, ${u.names}"))
    }

    /** The sign-in services are not rebuilt: any credential signs in the user it names, made on first use. */
    private fun loginSocial(req: Req, field: String, kind: String): Reply {
        val credential = req.f(field)
        if (credential.isEmpty()) throw Fail("The sign-in was not completed")
        val id = shop.digest(credential)
        val username = "$kind-$id@users.shop.example"
        val u = shop.users.firstOrNull { it.username == username }
            ?: User(shop.users.size + 1, username, shop.newKey(), "User $id", if (kind == "gp") id else null).also { shop.users += it }
        return ok(v.login(u, shop.issueToken(u), null))
    }

    private fun register(req: Req): Reply {
        val names = req.f("names")
        val username = req.f("username")
        val password = req.form["password"] ?: ""
        if (names.isEmpty()) throw Fail("Please enter your name")
        if (!Regex("""[^@\s]+@[^@\s]+\.[^@\s]+""").matches(username)) throw Fail("Please enter a valid e-mail")
        if (password.length < 6) throw Fail("The password must have at least 6 characters")
        if (shop.users.any { it.username.equals(username, true) }) throw Fail("An account with this e-mail already exists")
        val u = User(shop.users.size + 1, username, password, names)
        shop.users += u
        return ok(v.login(u, shop.issueToken(u), "Your account is ready"))
    }

    private fun lostPassword(req: Req): Reply {
        val u = shop.users.firstOrNull { it.username.equals(req.f("username"), true) } ?: throw Fail("There is no account with this e-mail")
        return done("We sent instructions to reset your password to ${u.username}")
    }

    private fun getUserInfo(req: Req) = ok(v.profile(user(req, 401)))

    private fun updateProfile(req: Req): Reply {
        val u = user(req, 401)
        val names = req.f("names")
        if (names.isEmpty()) throw Fail("Please enter your name", 400)
        u.names = names
        return done("Your profile is saved")
    }

    private fun changePass(req: Req): Reply {
        val u = user(req, 401)
        val password = req.form["password"] ?: ""
        if (u.password != req.form["old_password"]) throw Fail("The current password is wrong", 400)
        if (password != req.form["password2"]) throw Fail("The new passwords differ", 400)
        if (password.length < 6) throw Fail("The password must have at least 6 characters", 400)
        u.password = password
        return done("Your password is changed")
    }

    private fun savePushToken(req: Req): Reply {
        val u = user(req, 401)
        val token = req.f("push_token")
        if (token.isEmpty()) throw Fail("No push token", 400)
        shop.users.forEach { it.pushTokens -= req.f("old_push_token"); it.pushTokens -= token }
        u.pushTokens += token
        return ok(json())
    }

    // ---- addresses

    private fun saveAddress(req: Req): Reply {
        val u = shop.userByToken(req.f("token")) ?: throw Fail("Please sign in again", errorField = "token")
        val cityId = req.f("city_id")
        if (req.f("address").isEmpty()) throw Fail("Please enter the street address", errorField = "address")
        if (req.f("phone").isEmpty()) throw Fail("Please enter a phone number", errorField = "phone")
        val city = shop.city(cityId) ?: throw Fail("Please choose a city", errorField = "city_id")
        val regionId = req.f("region_id")
        val area = shop.resolveArea(cityId, regionId, req.f("area_add_id"))
        if (area == null && (regionId.isNotEmpty() || req.f("area_add_id").isNotEmpty()))
            throw Fail("Please choose an area of ${city.title}", errorField = "region_id")
        val id = req.f("id")
        val a = if (id.isEmpty()) Address(shop.newAddressId()).also { u.addresses += it }
        else u.addresses.firstOrNull { it.id == id } ?: throw Fail("Address not found", errorField = "id")
        a.cityId = cityId; a.areaId = area?.id; a.regionId = area?.placeId ?: ""
        a.address = req.f("address"); a.optional = req.f("optional"); a.phone = req.f("phone"); a.streetX = req.f("street_x")
        a.comment = req.f("comment"); a.title = req.f("title"); a.driverCall = req.int("driver_call") ?: 0
        return ok(json("status" to true, "message" to "The address is saved", "place_id" to area?.placeId, "address_id" to a.id, "errorField" to null))
    }

    private fun deleteAddress(req: Req): Reply {
        val u = user(req, 200)
        if (!u.addresses.removeIf { it.id == req.f("id") }) throw Fail("Address not found")
        return done("The address is deleted")
    }

    // ---- restaurants and meals

    /** Delivery: restaurants that deliver to the area. Pickup: takeaway restaurants of the city (all without one). */
    private fun available(req: Req, strict: Boolean): List<RestaurantD> {
        if (req.f("ordermethod") == "pickup") {
            val city = shop.city(req.f("city_id"))
            return shop.restaurants.filter { it.isTakeaway == 1 && it.payPickup.isNotEmpty() && (city == null || it.cityId == city.id) }
        }
        val area = req.int("area_id") ?: if (strict) throw Fail("Please choose your area", 400) else return shop.restaurants
        return shop.restaurants.filter { it.isDelivery == 1 && area in it.areas }
    }

    private fun getRestaurants(req: Req): Reply {
        val u = shop.userByToken(req.f("token"))
        return ok(available(req, true).map { v.restaurant(it, u) })
    }

    private fun getRestaurant(req: Req) =
        ok(v.restaurant(shop.restaurant(req.int("id") ?: throw Fail("Restaurant not found", 404)), shop.userByToken(req.f("token"))))

    /** Top meals (-2), the user's past meals here (-1), then the categories. */
    private fun getMenu(req: Req): Reply {
        val r = shop.restaurant(req.int("id") ?: throw Fail("Restaurant not found", 404))
        val out = mutableListOf<Json>()
        val top = r.menu.flatMap { it.meals }.filter { it.isTop }
        if (top.isNotEmpty()) out += json("id" to -2, "title" to "Top meals", "position" to -2, "meals" to top.map { v.menuMeal(it) })
        shop.userByToken(req.f("token"))?.let { u ->
            val past = shop.ordersOf(u).filter { it.restaurantId == r.id }.flatMap { it.items }
                .filter { it.mealId in shop.meals }.distinctBy { Triple(it.mealId, it.sizeId, it.picks) }.take(10)
            if (past.isNotEmpty())
                out += json("id" to -1, "title" to "Order again", "position" to -1, "meals" to past.map { v.menuMeal(shop.meal(it.mealId), it) })
        }
        for (c in r.menu.sortedBy { it.position })
            out += json("id" to c.id, "title" to c.title, "position" to c.position, "meals" to c.meals.map { v.menuMeal(it) })
        return ok(out)
    }

    private fun getMeal(req: Req): Reply {
        val m = shop.meal(req.int("id") ?: throw Fail("Meal not found", 404))
        val r = shop.restaurant(m.restaurantId)
        val past = shop.orderItem(req.f("reorder_id"))?.second?.takeIf { it.mealId == m.id }
        val area = req.int("area_id")
        val message = if (req.f("ordermethod") != "pickup" && area != null && area !in r.areas) "${r.title} does not deliver to your area" else null
        return ok(v.mealDetails(m, past, message))
    }

    private fun reviews(req: Req): Reply {
        val r = shop.restaurants.firstOrNull { it.id == req.int("id") } ?: throw Fail("Restaurant not found")
        val list = when (req.f("order")) {
            "stars" -> r.reviews.sortedByDescending { it.stars }
            "added" -> r.reviews.sortedByDescending { it.added }
            else -> r.reviews.sortedByDescending { it.id }
        }
        return paged(list, req, "reviews") { v.review(it, r) }
    }

    private fun deals(req: Req) = paged(shop.activeDeals(), req, "deals") { v.deal(it, true) }

    private fun saveRestaurant(req: Req): Reply {
        val u = user(req, 200)
        val r = shop.restaurants.firstOrNull { it.id == req.int("id") } ?: throw Fail("Restaurant not found")
        if (u.favourites.remove(r.id)) return done("${r.title} is no longer a favourite")
        u.favourites += r.id
        return done("${r.title} is a favourite now")
    }

    private fun favourites(req: Req) = ok(user(req, 401).favourites.map { json("id" to it) })

    // ---- cart

    /** option_id[<optionId>][<n>]=<choiceId> fields, as option id -> choice ids. */
    private fun picks(req: Req): Map<Int, List<Int>> {
        val re = Regex("""option_id\[(\d+)]\[(\d+)]""")
        return req.form.keys.mapNotNull { k -> re.matchEntire(k)?.let { Triple(it.groupValues[1].toInt(), it.groupValues[2].toInt(), k) } }
            .groupBy({ it.first }, { it })
            .mapValues { (_, l) -> l.sortedBy { it.second }.map { req.f(it.third).toIntOrNull() ?: throw Fail("Unknown choice ${req.f(it.third)}") } }
    }

    private fun addToCart(req: Req): Reply {
        val m = shop.meals[req.int("id")] ?: throw Fail("Meal not found")
        val r = shop.restaurant(m.restaurantId)
        val u = shop.userByToken(req.f("token"))
        var picks = picks(req)
        var sizeId = req.int("size_id")
        var qty = req.int("amount") ?: 0
        var comment = req.f("comment")
        if (req.f("reorder_id").isNotEmpty()) {
            // A past line: its choices unless new ones are given.
            val (order, past) = shop.orderItem(req.f("reorder_id")) ?: throw Fail("This meal can't be ordered again")
            if (past.mealId != m.id || (order.userId != null && order.userId != u?.id)) throw Fail("This meal can't be ordered again")
            if (picks.isEmpty() && sizeId == null) { picks = past.picks; sizeId = past.sizeId }
            if (qty <= 0) qty = past.qty
            if (comment.isEmpty()) comment = past.comment
        }
        val area = req.int("area_id")
        if (req.f("ordermethod") != "pickup" && area != null && area !in r.areas) throw Fail("${r.title} does not deliver to your area")
        val cart = shop.carts[req.f("order_key")] ?: Cart(shop.newKey())
        cart.restaurantId?.takeIf { cart.items.isNotEmpty() && it != r.id }?.let {
            throw Fail("Your cart holds meals from ${shop.restaurant(it).title}. Empty it to order from ${r.title}.")
        }
        val norm = picks.mapValues { it.value.sorted() }
        val edited = cart.items.indexOfFirst { it.key == req.f("cart_key") }
        val same = cart.items.indexOfFirst { it.mealId == m.id && it.sizeId == sizeId && it.comment == comment && it.picks.mapValues { p -> p.value.sorted() } == norm }
        when {
            edited >= 0 -> cart.items[edited] = shop.makeItem(m, qty, sizeId, picks, comment, cart.items[edited].key)
            same >= 0 -> cart.items[same] = shop.makeItem(m, cart.items[same].qty + qty, sizeId, picks, comment, cart.items[same].key)
            else -> cart.items += shop.makeItem(m, qty, sizeId, picks, comment)
        }
        cart.restaurantId = r.id
        if (u != null) cart.userId = u.id
        shop.carts[cart.key] = cart
        return ok(json("status" to true, "message" to "${m.title} is in your cart", "order_key" to cart.key))
    }

    private fun cartReply(cart: Cart?, method: String, message: String?): Reply {
        val r = cart?.restaurantId?.let { shop.restaurant(it) }
        val items = cart?.items ?: emptyList()
        val (promos, totals) = if (r != null) shop.price(r, items, method, null, 0.0) else emptyList<Promo>() to listOf(Total("Total", 0.0))
        return ok(json("status" to true, "message" to message, "items" to items.map { v.cartItem(it) },
            "promos" to promos.map { v.promo(it) }, "totals" to totals.map { v.total(it) },
            "restaurant" to r?.let { v.baseRestaurant(it) }, "totalItems" to items.sumOf { it.qty }, "order_key" to (cart?.key ?: "")))
    }

    private fun getCart(req: Req): Reply {
        val u = shop.userByToken(req.f("token"))
        val method = req.f("ordermethod").ifEmpty { "delivery" }
        if (req.f("reorder") == "true") {
            // order_key names a past order: its meals go into a new cart.
            val order = shop.orders[req.f("order_key")]?.takeIf { it.userId == null || it.userId == u?.id } ?: throw Fail("Order not found")
            if (req.int("restaurant_id") != order.restaurantId) throw Fail("This order is from another restaurant")
            val cart = Cart(shop.newKey())
            cart.restaurantId = order.restaurantId
            cart.userId = u?.id
            for (i in order.items) runCatching { shop.makeItem(shop.meal(i.mealId), i.qty, i.sizeId, i.picks, i.comment) }.getOrNull()?.let { cart.items += it }
            if (cart.items.isEmpty()) throw Fail("None of the meals of order #${order.id} can be ordered now")
            shop.carts[cart.key] = cart
            return cartReply(cart, method, "The meals of order #${order.id} are in your cart")
        }
        val key = req.f("order_key")
        if (key.isEmpty()) return cartReply(null, method, null)
        val cart = shop.carts[key] ?: throw Fail("Your cart has expired")
        if (u != null && cart.userId == null) cart.userId = u.id
        return cartReply(cart, method, null)
    }

    private fun removeFromCart(req: Req): Reply {
        val key = req.f("cart_key")
        val cart = shop.carts.values.firstOrNull { c -> c.items.any { it.key == key } } ?: throw Fail("This meal is no longer in your cart")
        cart.items.removeIf { it.key == key }
        if (cart.items.isEmpty()) cart.restaurantId = null
        return done("Removed from your cart")
    }

    private fun emptyCart(req: Req): Reply {
        val cart = shop.carts[req.f("order_key")] ?: throw Fail("Cart not found")
        cart.items.clear()
        cart.restaurantId = null
        return done("Your cart is empty")
    }

    // ---- orders

    /** whenFor asap: now; today/later: whenForDate (dd-MM-yyyy, today if missing) at whenForTime (HH:mm). */
    private fun scheduled(req: Req): Long? {
        if (req.f("whenFor").ifEmpty { "asap" } == "asap" || req.f("whenForTime").isEmpty()) return null
        return try {
            val date = req.f("whenForDate").takeIf { it.isNotEmpty() }?.let { LocalDate.parse(it, DateTimeFormatter.ofPattern("dd-MM-yyyy")) }
                ?: LocalDate.now(shop.zone)
            date.atTime(LocalTime.parse(req.f("whenForTime"))).atZone(shop.zone).toEpochSecond()
        } catch (e: Exception) {
            throw Fail("Please choose a valid delivery time")
        }
    }

    private fun checkout(req: Req): Reply {
        val cart = shop.carts[req.f("order_key")]?.takeIf { it.items.isNotEmpty() } ?: throw Fail("Your cart is empty")
        val r = shop.restaurant(cart.restaurantId!!)
        val u = shop.userByToken(req.f("token"))
        val type = if (req.f("ordermethod") == "pickup") "pickup" else "delivery"
        val names = req.f("names").ifEmpty { u?.names ?: "" }
        if (req.f("phone").isEmpty()) throw Fail("Please enter a phone number")
        var area: AreaD? = null
        if (type == "delivery") {
            if (r.isDelivery != 1) throw Fail("${r.title} does not deliver")
            if (names.isEmpty()) throw Fail("Please enter your name")
            if (req.f("address").isEmpty()) throw Fail("Please enter the delivery address")
            area = shop.area(req.int("area_id"))?.takeIf { it.id in r.areas } ?: throw Fail("${r.title} does not deliver to this area")
            if (req.f("city_id").isNotEmpty() && req.f("city_id") != area.cityId) throw Fail("The area is not in the chosen city")
        } else if (r.isTakeaway != 1 || r.payPickup.isEmpty()) throw Fail("${r.title} has no pickup")
        val payment = req.f("payment").ifEmpty { "cod" }
        if (payment !in r.payments(type)) throw Fail("${r.title} does not take payment by $payment for $type")
        val tip = (req.f("driver_tip_price").toDoubleOrNull() ?: 0.0).coerceAtLeast(0.0)
        val (promos, totals) = shop.price(r, cart.items, type, req.f("promo_code"), tip)
        if (type == "delivery" && totals.first().price < r.minPrice) throw Fail("The minimum order for delivery is %.2f".format(r.minPrice))

        val now = nowSec()
        val at = scheduled(req)
        val hours = if (type == "pickup") shop.workingHours(r) else r.deliveryHours
        if (at == null && shop.nextDelivery(r, now) != null && type == "delivery") throw Fail("${r.title} is closed now. Please order for later.")
        if (at == null && type == "pickup" && !shop.openAt(hours, java.time.Instant.ofEpochSecond(now).atZone(shop.zone)))
            throw Fail("${r.title} is closed now. Please order for later.")
        if (at != null && at < now - 60) throw Fail("Please choose a time in the future")
        if (at != null && !shop.openAt(hours, java.time.Instant.ofEpochSecond(at).atZone(shop.zone))) throw Fail("${r.title} is closed at that time")

        val o = Order(shop.newOrderId(), r.id, type, now)
        o.userId = u?.id ?: cart.userId
        o.areaId = area?.id
        o.address = if (area != null) listOf(req.f("address"), req.f("optional"), area.title(req.lang), shop.city(area.cityId)?.title ?: "")
            .filter { it.isNotEmpty() }.joinToString(", ") else r.address
        o.phone = req.f("phone"); o.names = names; o.comment = req.f("comment"); o.payment = payment
        o.items = cart.items.toList(); o.promos = promos; o.totals = totals
        o.due = at ?: (now + shop.duration(r, type))
        o.start = max(now, o.due - shop.duration(r, type))
        shop.orders[o.id] = o
        shop.carts.remove(cart.key)
        val url = if (payment == "card") "https://www.shop.example/pay?order=${o.id}" else null
        return ok(json("status" to true, "message" to "Thank you! Order #${o.id} is received.", "order_id" to o.id, "url" to url))
    }

    private fun orderPage(req: Req, upcoming: Boolean): Reply {
        val u = user(req, 200)
        val list = shop.ordersOf(u).filter { shop.pending(it) == upcoming }.let { l -> if (upcoming) l.sortedBy { it.due } else l }
        return paged(list, req, "orders") { v.orderShort(it) }
    }

    /** The order with its tracker: each step "complete", "started" or null while not reached, and when it completed. */
    private fun viewOrder(req: Req): Reply {
        val o = shop.orders[req.f("order_id")] ?: throw Fail("Order not found")
        val p = shop.progress(o)
        val span = o.due - o.start
        fun at(f: Double) = o.start + (span * f).toLong()
        fun step(from: Double, to: Double) = when { p >= to -> "complete"; p > 0 && p >= from -> "started"; else -> null }
        fun time(to: Double) = if (p >= to) shop.clock(at(to)) else ""
        val text = when (shop.stageName(o)) {
            "received" -> "Your order is received"
            "accepted" -> "${shop.restaurant(o.restaurantId).title} accepted your order"
            "preparing" -> "Your order is being prepared"
            "on_the_way" -> "Your order is on the way"
            "ready" -> "Your order is ready for pickup"
            else -> if (o.type == "pickup") "Your order was picked up" else "Your order was delivered"
        } + if (o.payment == "card" && !o.paid) ". Awaiting card payment." else ""
        return ok(json("status" to true, "message" to null,
            "added" to shop.clock(o.added), "accepted" to time(0.1), "status1" to "complete", "status2" to step(0.0, 0.1),
            "status3" to step(0.1, 0.6), "status4" to step(0.6, 1.0), "status5" to step(1.0, 1.0),
            "in_rest" to time(0.6), "on_address" to time(1.0), "final" to time(1.0),
            "from" to shop.clock(o.due - 600), "to" to shop.clock(o.due), "text" to text, "order" to v.orderDetails(o)))
    }

    private fun myFastFood(req: Req): Reply {
        val u = user(req, 200)
        val mine = shop.ordersOf(u)
        val near = available(req, false)
        return ok(json("status" to true, "message" to null, "favoritesCount" to u.favourites.size,
            "pendingOrders" to mine.filter { shop.pending(it) }.sortedBy { it.due }.map { v.orderShort(it) },
            "orders" to mine.filterNot { shop.pending(it) }.take(5).map { v.orderShort(it) },
            "cuisines" to shop.data.cuisines.filter { c -> near.any { c.id in it.cuisinesId } }.sortedBy { it.position }.map { v.cuisine(it, near) },
            "restaurants" to u.favourites.mapNotNull { id -> shop.restaurants.firstOrNull { it.id == id } }.map { json("id" to it.id, "logo" to it.logo) },
            "deals" to shop.activeDeals().take(5).map { v.deal(it, true) }, "ordersImage" to shop.data.ordersImage))
    }

    /** The card payment page that checkout's url names; paying marks the order paid and lands on an
     * address ending in SUCCESS, which the app watches for. */
    fun payPage(orderId: String, pay: Boolean): Pair<Int, String> {
        val o = shop.orders[orderId] ?: return 404 to page("Payment", "<p>Order not found.</p>")
        if (o.payment != "card") return 400 to page("Payment", "<p>Order #${o.id} is not paid by card.</p>")
        if (pay) o.paid = true
        val total = "%.2f".format(o.totals.last().price)
        return 200 to if (o.paid) page("Payment", "<p>Order #${o.id}: $total paid. Thank you!</p>")
        else page("Payment", "<p>Order #${o.id} at ${shop.restaurant(o.restaurantId).title}</p><p>Amount: $total</p>" +
            "<form method=\"post\" action=\"/pay?order=${o.id}&amp;result=SUCCESS\"><button type=\"submit\">Pay $total</button></form>")
    }

    private fun page(title: String, body: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>$body</body></html>"
}
