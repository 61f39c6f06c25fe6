// Stand-in for the app's shop server (which can't be had): the shapes of its data file, shop-data.json.
package shopstub

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.io.File

// Keys in the file are snake_case; these classes read them through Gson's naming policy.
class DataFile {
    var ordersImage = ""
    var cities = listOf<CityD>()
    var cuisines = listOf<CuisineD>()
    var allergens = mapOf<String, String>()
    var promoCodes = mapOf<String, Double>()
    var restaurantDefaults = JsonObject()
    var restaurants = listOf<RestaurantD>()
    var deals = listOf<DealD>()
    var users = listOf<UserD>()
    var orders = listOf<OrderD>()
}

class CityD {
    var id = ""
    var title = ""
    var aliases = listOf<String>()
    var latitude = 0.0
    var longitude = 0.0
    var postalCode = ""
    var position = 0
    var areas = listOf<AreaD>()
}

class AreaD {
    var id = 0
    var name = ""
    var titleBg = ""
    var titleEn = ""
    var titleRu = ""
    var position = ""
    var placeId = ""
    var areaAddId = ""
    @Transient var cityId = ""

    fun titles() = listOf(name, titleBg, titleEn, titleRu).filter { it.isNotBlank() }
    fun title(lang: String) = when (lang) { "en" -> titleEn; "ru" -> titleRu; "bg" -> titleBg; else -> "" }.ifBlank { name }
}

class CuisineD {
    var id = 0
    var title = ""
    var image = ""
    var position = 0
}

class RestaurantD {
    var id = 0
    var title = ""
    var cityId = ""
    var areas = listOf<Int>()
    var cuisinesId = listOf<Int>()
    var address = ""
    var phone = ""
    var latitude = 0.0
    var longitude = 0.0
    var logo = ""
    var cover = ""
    var deliveryPrice = 0.0
    var deliveryTime = 30
    var minPrice = 0.0
    var isDelivery = 1
    var isTakeaway = 1
    var isNew = 0
    var isTop = 0
    var isTrack = false
    var priceRange = 1
    var position = 0
    var acceptPromoCode = false
    var payDelivery = listOf<String>()
    var payPickup = listOf<String>()
    // Day ("Mon".."Sun") -> "HH:mm-HH:mm"; a missing day is closed. Working hours default to delivery hours.
    var deliveryHours = mapOf<String, String>()
    var workingHours: Map<String, String>? = null
    // Profile keys passed to the app as they are, over restaurant_defaults.
    var info = JsonObject()
    var options = listOf<OptionD>()
    var menu = listOf<CategoryD>()
    var reviews = listOf<ReviewD>()

    fun payments(method: String) = if (method == "pickup") payPickup else payDelivery
}

class OptionD {
    var id = 0
    var title = ""
    var type = "checkbox"
    var required = false
    var maxChoise: Int? = 0
    var minChoise = 0
    var choises = listOf<ChoiceD>()
}

class ChoiceD {
    var id = 0
    var title = ""
    var price = 0.0
}

class CategoryD {
    var id = 0
    var title = ""
    var position = 0
    var meals = listOf<MealD>()
}

class MealD {
    var id = 0
    var title = ""
    var description = ""
    var image = ""
    var price = 0.0
    var isPromo = false
    var isTop = false
    var qtyMin: Int? = 1
    var qtyMax: Int? = 20
    var weight = ""
    var weightUnit = ""
    var allergens = listOf<Int>()
    var sizes = listOf<SizeD>()
    var options = listOf<Int>()
    @Transient var restaurantId = 0
}

class SizeD {
    var sizeId = 0
    var title = ""
    var price = 0.0
    var wrapperPrice: String? = null
}

class ReviewD {
    var id = 0
    var stars = 0.0
    var author = ""
    var comment = ""
    var added = 0L // milliseconds
    var authorTrophy = ""
    var goodFood = 0.0
    var correctOrder = 0.0
    var againOrder = 0.0
    var deliveryTime = 0.0
    var meals = listOf<Int>()
}

class DealD {
    var id = ""
    var restaurantId = 0
    var title = ""
    var description = ""
    var percent = 0.0
    var freeDelivery = false
    var minOrder = 0
    var dateFrom = 0L // seconds
    var dateTo = 0L

    fun activeAt(now: Long) = now in dateFrom..dateTo
}

class UserD {
    var username = ""
    var password = ""
    var names = ""
    var favourites = listOf<Int>()
    var addresses = listOf<AddressD>()
}

class AddressD {
    var id = ""
    var cityId = ""
    var regionId = ""
    var address = ""
    var optional = ""
    var phone = ""
    var streetX = ""
    var comment = ""
    var title = ""
    var driverCall = 0
}

class OrderD {
    var id = ""
    var user = ""
    var restaurantId = 0
    var type = "delivery"
    var areaId: Int? = null
    var address = ""
    var phone = ""
    var names = ""
    var payment = "cod"
    var added = 0L
    var comment = ""
    var items = listOf<OrderItemD>()
}

class OrderItemD {
    var mealId = 0
    var qty = 1
    var sizeId: Int? = null
    var options = listOf<Int>()
    var comment = ""
}

fun readData(file: File): DataFile {
    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
    val data = file.reader(Charsets.UTF_8).use { gson.fromJson(it, DataFile::class.java) }
    for (c in data.cities) for (a in c.areas) a.cityId = c.id
    for (r in data.restaurants) for (cat in r.menu) for (m in cat.meals) m.restaurantId = r.id
    return data
}
