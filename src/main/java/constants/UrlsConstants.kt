package constants

/**
 * Addresses of web resources the screens load directly, outside the shop API.
 */
object UrlsConstants {

    private const val MAP_URL = "https://www.shop.example/map"

    /**
     * A static map image centred on the given coordinates, loaded into an ImageView.
     */
    fun getGoogleMapUrl(lat: Double, lng: Double): String {
        return "$MAP_URL?lat=$lat&lng=$lng"
    }
}
