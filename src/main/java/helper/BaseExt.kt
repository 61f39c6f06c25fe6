/*
 * Extension helpers that geocode a text address to map coordinates, format epoch-millisecond
 * timestamps, load remote images into an ImageView through Coil, and round doubles to a set number
 * of decimals. The geocoding and date helpers catch exceptions and return null or an empty string,
 * so callers must check the result. Two image helpers enqueue on the shared
 * ImageLoader.imageLoader, which must already be created, while setImageFromUrl uses Coil's
 * application loader.
 */
package helper

import android.content.Context
import android.graphics.drawable.Drawable
import android.location.Geocoder
import android.widget.ImageView
import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.transform.CircleCropTransformation
import com.google.android.gms.maps.model.LatLng
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.round

/**
 * Only the first geocoder match is used. No match, a null list or any geocoder failure is caught
 * and gives null.
 */
fun String.getLatLngByAddress(context: Context): LatLng? {
    var resultLocation: LatLng? = null
    val coder = Geocoder(context)
    try {
        val address = coder.getFromLocationName(this, 1)
        val location = address!![0]
        resultLocation = LatLng(location.latitude, location.longitude)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return resultLocation
}

/**
 * The receiver is read as epoch milliseconds in the default time zone. An invalid pattern is
 * caught and gives an empty string.
 */
fun Long.parseTimestampToDateFormat(format: String): String {
    var resultFormattedDate = ""
    try {
        val cal = Calendar.getInstance()
        cal.timeInMillis = this
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        resultFormattedDate = sdf.format(cal.time)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return resultFormattedDate
}

/**
 * A null or empty url leaves the view as it is. The later crossfade(300) sets the fade duration in
 * milliseconds.
 */
fun ImageView.setCircleImageFromUrl(url: String?) {
    if (!url.isNullOrEmpty()) {
        val request = ImageRequest.Builder(this.context)
            .crossfade(true)
            .crossfade(300)
            .data(url)
            .target(this)
            .transformations(CircleCropTransformation())
            .build()
        ImageLoader.imageLoader.enqueue(request)
    }

}


fun ImageView.setImageFromUrl(
    url: String?,
    success: (() -> Unit)? = null,
    error: (() -> Unit)? = null,
    placeholder: Drawable? = null
) {
    if (!url.isNullOrEmpty()) {
        val width = if (width > 0) width else resources.displayMetrics.widthPixels
        val height = if (height > 0) height else resources.displayMetrics.heightPixels / 2
        val imageLoader = Coil.imageLoader(context)
        val imageRequest = ImageRequest.Builder(context).apply {
            placeholder(placeholder)
            // The callbacks go in a listener: a second target would replace the view below.
            listener(object : ImageRequest.Listener {
                override fun onStart(request: ImageRequest) {}

                override fun onError(request: ImageRequest, result: ErrorResult) {
                    error?.invoke()
                }
                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    success?.invoke()
                }
            })
            data(url)
            target(this@setImageFromUrl)
        }.build()
        imageLoader.enqueue(imageRequest)
    }
}

fun ImageView.setImageWithCustomInto(url: String?) {
    if (!url.isNullOrEmpty()) {
        val request = ImageRequest.Builder(this.context)
            .crossfade(true)
            .crossfade(500)
            .data(url)
            .target(this)
            .build()
        ImageLoader.imageLoader.enqueue(request)
    }
}

/**
 * Scales by 10^decimals, rounds with ties to even, then scales back: 3.14159.round(2) gives
 * 314.159, which rounds to 314.0 and becomes 3.14. Zero or negative decimals leave the multiplier
 * at 1.
 */
fun Double.round(decimals: Int): Double {
    var multiplier = 1.0
    repeat(decimals) { multiplier *= 10 }
    return round(this * multiplier) / multiplier
}
