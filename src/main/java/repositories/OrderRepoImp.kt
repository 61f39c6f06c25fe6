/*
 * Implements OrderRepo as direct calls to Networker, except for getCart, which changes the
 * response before returning it. No state is kept between calls.
 */
package repositories

import networking.Networker
import requests.AddToCartRequest
import requests.CheckOutRequest
import requests.GetCartRequest
import responses.AddToCartResponse
import responses.BaseResponse
import responses.CheckOutResponse
import responses.GetCartResponse
import responses.RegionsResponse

class OrderRepoImp: OrderRepo {

    override suspend fun getCart(requestParams: GetCartRequest): GetCartResponse {
        val response = Networker.getCart(requestParams)
        // tag every cart item with the order key of the response
        response.items?.let { orderItems ->
            if (orderItems.isNotEmpty()) {
                orderItems.forEach {
                        // The response object is mutated in place. Each item gets the same
                        // orderKey value, so items carry it even after they are separated from the
                        // response.
                        orderItem -> orderItem.orderKeyId = response.orderKey
                }
            }
        }
        return response
    }

    /**
     * Takes the key of the whole order, whereas removeFromCart takes a single item's key.
     */
    override suspend fun emptyCart(orderKey: String) = Networker.emptyCart(orderKey)

    override suspend fun addToCart(requestParams: AddToCartRequest) =
        Networker.addToCart(requestParams)

    override suspend fun removeFromCart(itemKey: String) =
        Networker.removeFromCart(itemKey)

    override suspend fun checkOut(checkOutRequest: CheckOutRequest) =
        Networker.checkOut(checkOutRequest)

    override suspend fun getRegionsByCityId(cityId: String) =
        Networker.getRegionsByCityId(cityId)
}
