/*
 * Describes one item being added to a cart (id, amount, size, comment, options), on top of the
 * order context it inherits from CartRequest.
 */
package models.order

class AddToCart : CartRequest() {

    var id: Int = 0
    var amount: Int = 0
    var cartKey: String = ""
    var sizeId: String = ""
    var comment: String = ""
    var optionId: Map<Int, List<String>>? = null
    var reOrderItemId: String? = null

    companion object {
        /**
         * Copies the order context from an existing request. promoCode, restaurant name and city,
         * payment method, tips and restaurant coordinates are not copied, so they keep their
         * defaults. lat and lng from the constructor are replaced by the request's values, even
         * when those are null.
         */
        fun newInstance(request: CartRequest): AddToCart {
            val addToCart = AddToCart()
            addToCart.areaId = request.areaId
            addToCart.orderMethod = request.orderMethod
            addToCart.whenFor = request.whenFor
            addToCart.whenForDate = request.whenForDate
            addToCart.whenForTime = request.whenForTime
            addToCart.orderKey = request.orderKey
            addToCart.token = request.token
            addToCart.address = request.address
            addToCart.reorder = request.reorder
            addToCart.restaurantId = request.restaurantId
            addToCart.lat = request.lat
            addToCart.lng = request.lng
            return addToCart
        }
    }
}
