// Stand-in for the app's shop server (which can't be had): placeholder PNGs for the images its data
// names, one solid shape each, drawn at run time.
package shopstub

import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

class Images(names: Collection<String>) {
    private val known = names.toSet()
    private val cache = mutableMapOf<String, ByteArray>()

    /** The PNG for a name such as "logo-1.png", or null when the data names no such image. */
    @Synchronized
    fun png(name: String): ByteArray? {
        if (name !in known) return null
        return cache.getOrPut(name) { draw(name) }
    }

    /** Draws the placeholder for any name; the map of a place is one such image. */
    fun draw(name: String): ByteArray {
        val wide = name.startsWith("cover")
        val w = if (wide) 320 else 160
        val h = 160
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        val g = img.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.color = Color.getHSBColor((name.hashCode() and 0xffff) / 65536f, 0.6f, 0.85f)
        when {
            name.startsWith("logo") || name.startsWith("meal") -> g.fillOval(16, 16, w - 32, h - 32)
            name.startsWith("cuisine") -> g.fillPolygon(intArrayOf(w / 2, w - 16, w / 2, 16), intArrayOf(16, h / 2, h - 16, h / 2), 4)
            else -> g.fillRect(16, 16, w - 32, h - 32)
        }
        g.dispose()
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        return out.toByteArray()
    }
}
