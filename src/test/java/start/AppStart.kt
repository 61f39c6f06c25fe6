package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import support.AppRunner
import java.io.File

/**
 * The start command's part of the host (tools/start.sh runs it alone): launches the app, lets the
 * splash hand over to MainActivity, then writes the texts on screen to target/start-screen.txt and
 * a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val main = AppRunner.start()
        AppRunner.waitUntil { true }
        val root = main.window.decorView
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        val report = "Screen: ${main.javaClass.simpleName}\n" + texts.joinToString("\n") { "  $it" } + "\n"
        File("target/start-screen.txt").writeText(report)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
