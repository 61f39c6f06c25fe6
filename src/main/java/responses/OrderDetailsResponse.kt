/*
 * Extends the order tracker response with nullable order details and also implements Serializable.
 */
package responses

import java.io.Serializable
import models.order.OrderDetails

class OrderDetailsResponse : OrderTrackerResponse(), Serializable {
    var order: OrderDetails? = null
}
