package support

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The test host has no geocoding service: its Geocoder waits for one until a time-out. This one
 * answers at once with no match, as a device without the service ends up doing.
 */
@Implements(Geocoder::class)
class NoGeocoder {
    @Implementation
    @Suppress("UNUSED_PARAMETER")
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> = emptyList()
}
