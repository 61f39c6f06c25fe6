/*
 * Models a menu item read from JSON through Gson field names, with optional option groups and a
 * size group whose choices each carry a checked flag. Option and Size are inner classes, so each
 * choice can reach its enclosing group and each group its Meal, and all of them are Serializable
 * so a Meal can be passed whole. Equality, hashing and toString look at the id alone.
 */
package models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.TreeMap
import responses.BaseResponse

data class Meal(var id: Int) : BaseResponse(), Serializable {

    @SerializedName("cart_key")
    var cartKey: String? = null
    /**
     * Keyed by option id in ascending order, and Serializable like the options themselves.
     */
    var options: TreeMap<Int, Option>? = null
    /**
     * Fields with a private setter can be written only inside Meal or by reflection such as
     * Gson's, so other code treats them as read-only.
     */
    var image: String? = null
        private set
    var amount: String? = null
    var title: String = ""
    var description: String? = null
        private set
    @SerializedName("is_promo")
    var isPromo: Boolean = false
    @SerializedName("is_top")
    var isTop: Boolean = false
    var size: Size? = null
    var comment: String? = null
    /**
     * Gson fills this from either the "price" or the "total_price" key.
     */
    @SerializedName("price", alternate = ["total_price"])
    var price: Double? = null
        private set
    @SerializedName("qty_max")
    var qtyMax: Int? = null
        private set
    @SerializedName("qty_min")
    var qtyMin: Int? = null
        private set
    @SerializedName("reorder_id")
    var reOrderId: String? = null
    @SerializedName("out_of_stock_day")
    var outOfStockDay: String? = null
    @SerializedName("price_base")
    var priceBase: Double? = null
    var weight: String? = null
    @SerializedName("weight_unit")
    var weightUnit: String? = null
    @SerializedName("show_plus_in_price")
    var showPlusInPrice: Boolean = false
    var allergens: List<Int>? = null
        private set

    @SerializedName("allergens_title")
    var allergensTitle: List<String>? = null
        private set

    /**
     * Two meals with the same id are equal even when their options, size or comment differ, so a
     * set or map keyed by Meal keeps one entry per id; hashCode returns the id to stay consistent
     * with this.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (javaClass != other?.javaClass) {
            return false
        }

        return id == (other as Meal).id
    }

    override fun hashCode(): Int {
        return id
    }

    inner class Option : Serializable {

        var title: String? = null
        var id: Int = 0
        var type: String? = null
        var required: Boolean = false
        @SerializedName("max_choise")
        var maxChoise: Int? = null
        @SerializedName("min_choise")
        var minChoise: Int? = null
        var choises: List<Choise>? = null

        inner class Choise : Serializable {

            @SerializedName("option_id")
            var optionId: Int? = null
            @SerializedName("id")
            var choiceId: Int? = null
            var title: String? = null
            var price: Double? = null
            var checked: Boolean = false
            /**
             * Returns the Option this choice belongs to, which is reachable because Choise is an
             * inner class of Option.
             */
            val optionOfChoise: Option
                get() = this@Option
        }
    }

    inner class Size : Serializable {

        @SerializedName("max_choise")
        var maxChoise: Int? = null
        @SerializedName("min_choise")
        var minChoise: Int? = null
        /**
         * Unlike Option.required, a size group counts as required unless the JSON sets it to
         * false.
         */
        var required: Boolean = true
        var choises: List<Choise>? = null

        inner class Choise : Serializable {

            @SerializedName("size_id")
            var sizeId: Int? = null
            var title: String? = null
            var price: Double? = null
            var checked: Boolean = false
            @SerializedName("wrapper_price")
            var wrapperPrice: String? = null
            @SerializedName("weight_unit")
            var weightUnit: String? = null

        }
    }

    override fun toString(): String {
        return "Meal(id=$id)"
    }

}
