package fragments

import android.location.Geocoder
import android.location.Location

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener

import java.io.IOException

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

import viewmodels.RestaurantViewModel

internal class LocationSuccessListener(
    private val onlyRefreshLocation: Boolean,
    private val fragment: RestaurantsFragment,
    private val geocoder: Geocoder,
    private val cont: CancellableContinuation<String>
) : OnSuccessListener<Location> {



    override fun onSuccess(location: Location?) {
        try {
        println("Location found: ${location?.latitude}, ${location?.longitude}")

        // When only refreshing, the view model keeps its location; otherwise a null fix is stored
        // as 0.0, 0.0.
        if (!onlyRefreshLocation) {
            fragment.restaurantViewModel.setLocation(
                LatLng(
                    location?.latitude ?: 0.0,
                    location?.longitude ?: 0.0
                )
            )
             }

        // A null location has no address to look up: as after a failed look-up below, lastLocation
        // is searched again, and without one the wait is cancelled.
        if (location != null) {
            // Asks for at most one result; an empty list makes get(0) throw
            // IndexOutOfBoundsException, which the catch handles like a failed look-up.
            val address = geocoder.getFromLocation(
                    location.latitude,
                    location.longitude,
                    1
                ).get(0)

            println("Location found: Address -> $address")
            // Joins adminArea, thoroughfare and featureName with single spaces; a missing part
            // leaves a double space, e.g. "A  C".
            cont.resume(String.format(
                "%s %s %s",
                address.adminArea ?: "", address.thoroughfare ?: "",
                address.featureName ?: ""
            ))
        } else fragment.lastLocation?.let { cont.resume(it) } ?: cont.cancel()
    } catch (e: Exception) {
            // I/O and null-pointer failures and an empty result fall back to lastLocation when it
            // is set, else cancel the wait; any other exception propagates.
            when(e){
                is IOException,
                is IndexOutOfBoundsException,
                is NullPointerException -> {
                    fragment.restaurantViewModel.getRestaurantsState.postValue(
                        RestaurantViewModel.GetRestaurantsStates.RestaurantsForThisArea
                    )

                    val address = fragment.lastLocation
                    if (address != null) {
                        cont.resume(address)
                    } else cont.cancel()

                }
                else -> throw e
            }

        }


    }

}
