/*
 * Holds a fixed query string used to request restaurant cuisines.
 */
package requests

class CuisinesRequest {
    val url = "?r=apim&a=getRestaurantCuisines&key=YOUR_API_KEY&lang=bg"
}
