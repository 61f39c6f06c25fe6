package support

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The device's geocoder under Robolectric: it answers the app's blocking look-ups at once (the
 * host's own shadow leaves getFromLocationName waiting for a minute): names find nothing, a place
 * gives the [addresses] last set (tests that take a location set them). Every test takes it
 * (robolectric.properties).
 */
@Implements(Geocoder::class)
class DeviceGeocoder {

    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        addresses.take(maxResults)

    @Implementation
    protected fun getFromLocationName(locationName: String, maxResults: Int): List<Address> = emptyList()

    companion object {
        var addresses: List<Address> = emptyList()
    }
}
