/*
 * Declares the suspending cart and checkout operations: reading, emptying and editing the cart,
 * placing an order, and listing a city's regions. A whole cart is addressed by an order key string
 * and a single entry by an item key.
 */
package repositories

import requests.AddToCartRequest
import requests.CheckOutRequest
import requests.GetCartRequest
import responses.AddToCartResponse
import responses.BaseResponse
import responses.CheckOutResponse
import responses.GetCartResponse
import responses.RegionsResponse

interface OrderRepo {

    suspend fun getCart(requestParams: GetCartRequest): GetCartResponse

    suspend fun emptyCart(orderKey: String): BaseResponse

    suspend fun addToCart(requestParams: AddToCartRequest): AddToCartResponse

    suspend fun removeFromCart(itemKey: String): BaseResponse

    suspend fun checkOut(checkOutRequest: CheckOutRequest): CheckOutResponse

    suspend fun getRegionsByCityId(cityId: String): RegionsResponse
}
