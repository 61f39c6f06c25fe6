// Stand-in for the app's shop server (which can't be had): its state in memory (users, carts, orders)
// and the rules over it (prices, totals, opening hours, order progress).
package shopstub

import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToLong

/** A refused request: 200 with status false unless code says otherwise. */
class Fail(message: String, val code: Int = 200, val errorField: String? = null) : Exception(message)

class User(val id: Int, var username: String, var password: String, var names: String, var gpId: String? = null) {
    val addresses = mutableListOf<Address>()
    val favourites = linkedSetOf<Int>()
    val pushTokens = linkedSetOf<String>()
}

class Address(val id: String) {
    var cityId = ""
    var areaId: Int? = null
    var regionId = ""
    var address = ""
    var optional = ""
    var phone = ""
    var streetX = ""
    var comment = ""
    var title = ""
    var driverCall = 0
}

/** One cart or order line; the price is fixed when the line is made. */
class Item(
    val key: String, val mealId: Int, val qty: Int, val sizeId: Int?, val picks: Map<Int, List<Int>>,
    val comment: String, val unitPrice: Double, val title: String, val optionsText: String, val isPromo: Boolean
) {
    val price get() = round2(unitPrice * qty)
}

class Cart(val key: String) {
    var restaurantId: Int? = null
    var userId: Int? = null
    val items = mutableListOf<Item>()
}

class Promo(val key: String, val id: Int, val title: String, val price: Double)
class Total(val title: String, val price: Double)

class Order(val id: String, val restaurantId: Int, val type: String, val added: Long) {
    var userId: Int? = null
    var areaId: Int? = null
    var address = ""
    var phone = ""
    var names = ""
    var comment = ""
    var payment = "cod"
    var paid = false
    var start = added // when work on it starts (later for scheduled orders)
    var due = added   // when it is delivered or ready
    var items = listOf<Item>()
    var promos = listOf<Promo>()
    var totals = listOf<Total>()
}

fun round2(x: Double) = (x * 100).roundToLong() / 100.0
fun nowSec() = System.currentTimeMillis() / 1000

class Shop(val data: DataFile) {
    val zone: ZoneId = ZoneId.systemDefault()
    private val random = SecureRandom()
    private var seq = 0

    val cities = data.cities.sortedBy { it.position }
    val areas = cities.flatMap { it.areas }
    val restaurants = data.restaurants.sortedBy { it.position }
    val meals = restaurants.flatMap { r -> r.menu.flatMap { it.meals } }.associateBy { it.id }
    private val options = restaurants.associate { r -> r.id to r.options.associateBy { it.id } }

    val users = mutableListOf<User>()
    val tokens = mutableMapOf<String, Int>()
    val carts = mutableMapOf<String, Cart>()
    val orders = linkedMapOf<String, Order>()
    private var nextOrderId = 1001
    private var nextAddressId = 1

    init {
        for (u in data.users) {
            val user = User(users.size + 1, u.username, u.password, u.names)
            user.favourites += u.favourites
            for (a in u.addresses) {
                val addr = Address(a.id)
                addr.cityId = a.cityId; addr.regionId = a.regionId; addr.address = a.address; addr.optional = a.optional
                addr.phone = a.phone; addr.streetX = a.streetX; addr.comment = a.comment; addr.title = a.title; addr.driverCall = a.driverCall
                addr.areaId = resolveArea(a.cityId, a.regionId, "")?.id
                user.addresses += addr
                nextAddressId = max(nextAddressId, (a.id.toIntOrNull() ?: 0) + 1)
            }
            users += user
        }
        for (o in data.orders) {
            val r = restaurant(o.restaurantId)
            val order = Order(o.id, r.id, o.type, o.added)
            order.userId = users.firstOrNull { it.username.equals(o.user, true) }?.id
            val area = area(o.areaId)
            order.areaId = area?.id; order.phone = o.phone; order.names = o.names
            order.address = if (o.type == "pickup" || area == null) r.address
            else listOf(o.address, area.title("bg"), city(area.cityId)?.title ?: "").filter { it.isNotEmpty() }.joinToString(", ")
            order.payment = o.payment; order.comment = o.comment; order.paid = o.payment == "card"
            order.items = o.items.mapIndexed { i, it ->
                makeItem(meal(it.mealId), it.qty, it.sizeId, it.options.groupBy { c -> optionOfChoice(r, c) }, it.comment, "o${o.id}-${i + 1}")
            }
            order.due = o.added + duration(r, o.type)
            val (promos, totals) = price(r, order.items, o.type, null, 0.0, o.added)
            order.promos = promos; order.totals = totals
            orders[o.id] = order
            nextOrderId = max(nextOrderId, (o.id.toIntOrNull() ?: 0) + 1)
        }
    }

    // ---- ids and lookups

    fun newKey(): String {
        val b = ByteArray(12); random.nextBytes(b)
        return b.joinToString("") { "%02x".format(it) }
    }
    fun newItemKey() = "i${++seq}${newKey().take(6)}"
    fun newOrderId() = (nextOrderId++).toString()
    fun newAddressId() = (nextAddressId++).toString()

    fun restaurant(id: Int) = restaurants.firstOrNull { it.id == id } ?: throw Fail("Restaurant not found", 404)
    fun meal(id: Int) = meals[id] ?: throw Fail("Meal not found", 404)
    fun city(id: String) = cities.firstOrNull { it.id == id }
    fun area(id: Int?) = areas.firstOrNull { it.id == id }
    fun optionsOf(r: RestaurantD, m: MealD) = m.options.mapNotNull { options[r.id]?.get(it) }
    private fun optionOfChoice(r: RestaurantD, choiceId: Int) =
        r.options.firstOrNull { o -> o.choises.any { it.id == choiceId } }?.id ?: throw Fail("Unknown choice $choiceId")

    fun userByToken(token: String?) = tokens[token ?: ""]?.let { id -> users.firstOrNull { it.id == id } }
    fun issueToken(u: User): String { val t = newKey() + newKey(); tokens[t] = u.id; return t }
    /** A stable short code for a sign-in credential, so the same credential gives the same user. */
    fun digest(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).take(6).joinToString("") { "%02x".format(it) }

    /** The area an address names by its region (place id, add id or area id) within its city. */
    fun resolveArea(cityId: String, regionId: String, areaAddId: String): AreaD? {
        val inCity = areas.filter { it.cityId == cityId }
        return inCity.firstOrNull { it.placeId == regionId }
            ?: inCity.firstOrNull { areaAddId.isNotEmpty() && it.areaAddId == areaAddId }
            ?: inCity.firstOrNull { it.id.toString() == regionId }
    }

    fun ordersOf(u: User) = orders.values.filter { it.userId == u.id }.sortedByDescending { it.added }
    fun orderItem(key: String) = orders.values.asSequence().flatMap { o -> o.items.map { o to it } }.firstOrNull { it.second.key == key }

    // ---- meals and prices

    /** Checks a meal's quantity, size and choices and makes a priced line. */
    fun makeItem(m: MealD, qty: Int, sizeId: Int?, picks: Map<Int, List<Int>>, comment: String, key: String = newItemKey()): Item {
        val r = restaurant(m.restaurantId)
        if (qty < max(1, m.qtyMin ?: 1) || qty > (m.qtyMax ?: Int.MAX_VALUE)) throw Fail("Quantity must be between ${max(1, m.qtyMin ?: 1)} and ${m.qtyMax}")
        var unit = m.price
        val texts = mutableListOf<String>()
        if (m.sizes.isNotEmpty()) {
            val size = m.sizes.firstOrNull { it.sizeId == sizeId } ?: throw Fail("Please choose a size of ${m.title}")
            unit = size.price
            texts += size.title
        } else if (sizeId != null) throw Fail("${m.title} comes in one size")
        val opts = optionsOf(r, m)
        for ((optId, ids) in picks) {
            val opt = opts.firstOrNull { it.id == optId } ?: throw Fail("${m.title} has no option $optId")
            if (ids.toSet().size != ids.size) throw Fail("A choice of ${opt.title} is given twice")
            if (opt.type == "radio" && ids.size > 1) throw Fail("Choose one of ${opt.title}")
            if ((opt.maxChoise ?: 0) > 0 && ids.size > opt.maxChoise!!) throw Fail("Choose at most ${opt.maxChoise} of ${opt.title}")
        }
        for (opt in opts) {
            val chosen = picks[opt.id] ?: emptyList()
            val min = if (opt.required) max(1, opt.minChoise) else opt.minChoise
            if (chosen.size < min) throw Fail("Please choose ${opt.title}")
            for (id in chosen) {
                val c = opt.choises.firstOrNull { it.id == id } ?: throw Fail("${opt.title} has no choice $id")
                unit += c.price
                texts += c.title
            }
        }
        return Item(key, m.id, qty, sizeId, picks, comment, round2(unit), m.title, texts.joinToString(", "), m.isPromo)
    }

    fun activeDeals(r: RestaurantD? = null, now: Long = nowSec()) =
        data.deals.filter { it.activeAt(now) && (r == null || it.restaurantId == r.id) }.sortedBy { it.dateTo }

    /** Discount lines and totals; the last total is the grand total. */
    fun price(r: RestaurantD, items: List<Item>, method: String, code: String?, tip: Double, at: Long = nowSec()): Pair<List<Promo>, List<Total>> {
        val subtotal = round2(items.sumOf { it.price })
        val promos = mutableListOf<Promo>()
        val deals = activeDeals(r, at).filter { subtotal >= it.minOrder && items.isNotEmpty() }
        deals.filter { it.percent > 0 }.maxByOrNull { it.percent }?.let {
            promos += Promo("deal-${it.id}", it.id.toIntOrNull() ?: 0, it.title, -round2(subtotal * it.percent / 100))
        }
        if (!code.isNullOrEmpty()) {
            val pct = data.promoCodes.entries.firstOrNull { it.key.equals(code, true) }?.value
            if (pct == null || !r.acceptPromoCode) throw Fail("The promo code $code is not valid here")
            promos += Promo("code-${code.uppercase()}", 0, "Promo code ${code.uppercase()}", -round2(subtotal * pct / 100))
        }
        val totals = mutableListOf(Total("Subtotal", subtotal))
        var total = subtotal + promos.sumOf { it.price }
        if (method != "pickup") {
            val free = deals.any { it.freeDelivery }
            val delivery = if (free) 0.0 else r.deliveryPrice
            totals += Total("Delivery", delivery)
            total += delivery
        }
        if (tip > 0) { totals += Total("Tip", round2(tip)); total += tip }
        totals += Total("Total", round2(max(0.0, total)))
        return promos to totals
    }

    // ---- opening hours

    fun dayKey(t: ZonedDateTime): String = t.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.ENGLISH)

    /** "HH:mm-HH:mm" as minutes of the day; "24:00" ends the day. */
    fun span(s: String?): Pair<Int, Int>? {
        val m = Regex("""(\d{1,2}):(\d{2})\s*-\s*(\d{1,2}):(\d{2})""").matchEntire(s?.trim() ?: return null) ?: return null
        val (h1, m1, h2, m2) = m.destructured
        return (h1.toInt() * 60 + m1.toInt()) to (h2.toInt() * 60 + m2.toInt())
    }

    fun workingHours(r: RestaurantD) = r.workingHours ?: r.deliveryHours

    fun openAt(hours: Map<String, String>, t: ZonedDateTime): Boolean {
        val sp = span(hours[dayKey(t)]) ?: return false
        val min = t.hour * 60 + t.minute
        return min >= sp.first && min < sp.second
    }

    /** Null while the restaurant takes orders now, else when it next does (epoch seconds). */
    fun nextDelivery(r: RestaurantD, now: Long = nowSec()): Long? {
        val t = Instant.ofEpochSecond(now).atZone(zone)
        if (openAt(r.deliveryHours, t)) return null
        for (d in 0..7) {
            val day = t.toLocalDate().plusDays(d.toLong()).atStartOfDay(zone)
            val sp = span(r.deliveryHours[dayKey(day)]) ?: continue
            val open = day.plusMinutes(sp.first.toLong())
            if (open.isAfter(t)) return open.toEpochSecond()
        }
        return now + 7 * 86400
    }

    // ---- order progress

    fun duration(r: RestaurantD, type: String) = 60L * (if (type == "pickup") max(10, r.deliveryTime / 2) else r.deliveryTime)

    fun pending(o: Order, now: Long = nowSec()) = now < o.due

    /** The order's progress, 0 at its start to 1 when delivered or ready. */
    fun progress(o: Order, now: Long = nowSec()) =
        if (now >= o.due) 1.0 else if (now <= o.start) 0.0 else (now - o.start).toDouble() / (o.due - o.start)

    fun stageName(o: Order): String {
        val p = progress(o)
        val names = if (o.type == "pickup") listOf("received", "accepted", "preparing", "ready", "picked_up")
        else listOf("received", "accepted", "preparing", "on_the_way", "delivered")
        return when { p >= 1.0 -> names[4]; p >= 0.6 -> names[3]; p >= 0.1 -> names[2]; p > 0 -> names[1]; else -> names[0] }
    }

    fun clock(sec: Long): String = Instant.ofEpochSecond(sec).atZone(zone).format(DateTimeFormatter.ofPattern("HH:mm"))
    fun date(ms: Long): String = Instant.ofEpochMilli(ms).atZone(zone).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
}
