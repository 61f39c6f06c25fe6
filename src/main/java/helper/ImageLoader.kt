/*
 * Holds the app-wide Coil loader, with a memory cache capped at a quarter of available memory and
 * SVG decoding. createImageLoader must run before imageLoader is read, or the lateinit property
 * throws.
 */
package helper

import android.content.Context
import coil.ComponentRegistry
import coil.decode.SvgDecoder
import coil.memory.MemoryCache

object ImageLoader {

    lateinit var imageLoader: coil.ImageLoader
        private set

    fun createImageLoader(context: Context) {
        imageLoader = coil.ImageLoader.Builder(context)
            .memoryCache {
                MemoryCache.Builder(context)
                    .maxSizePercent(0.25)
                    .build()
            } // Decode SVGs.
            .components(ComponentRegistry.Builder()
                .apply {
                        add(SvgDecoder.Factory())
                }
                .build())
            .build()
    }
}
