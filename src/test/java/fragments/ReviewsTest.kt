/*
 * Checks a restaurant's reviews list. It opens the menu, taps reviewsButton and waits until
 * ReviewsFragment is shown with the title counting 19 reviews. The first row's long comment is
 * folded to two lines with a show-more label until the row is tapped. Scrolling to position 18
 * loads a second page, after which the title counts 21 and the last two rows come from that page.
 */
package fragments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.AppRunner
import support.MenuSteps
import support.Views

@RunWith(RobolectricTestRunner::class)
class ReviewsTest {

    @Test
    fun reviewsComeInPagesWithoutBlankOnesAndALongOneUnfoldsOnATap() {
        val main = AppRunner.start()
        val menu = MenuSteps.openMenu(main, "Old Town Grill", "Trakia, Plovdiv")
        Views.rows(menu)[0].findViewById<View>(R.id.reviewsButton).performClick()
        MenuSteps.waitFrames(main, "the first page") { MenuSteps.shown(main) is ReviewsFragment && main.supportActionBar!!.title.toString() == "Reviews (19)" }
        val list = main.findViewById<RecyclerView>(R.id.reviews_recycler)
        val long = Views.rows(list)[0]
        // Two lines is the folded height; after the tap maxLines is Int.MAX_VALUE, meaning no
        // limit.
        assertEquals(2, long.findViewById<TextView>(R.id.comment).maxLines)
        assertEquals(main.getString(R.string.lbl_show_more), long.findViewById<TextView>(R.id.comment_show).text.toString())
        long.performClick()
        assertEquals(Int.MAX_VALUE, long.findViewById<TextView>(R.id.comment).maxLines)

        // Position 18 is the last of the 19 loaded rows, so reaching it asks for the next page.
        list.scrollToPosition(18)
        MenuSteps.waitFrames(main, "the second page") { main.supportActionBar!!.title.toString() == "Reviews (21)" }
        assertEquals(listOf("Stefan Nikolov", "Dimitar Vasilev"), Views.rows(list).takeLast(2).map { it.findViewById<TextView>(R.id.author).text.toString() })
        // Rows reused for other reviews show their short comments whole.
        assertEquals(listOf("Asen Vulchev"), Views.rows(list).filter { it.findViewById<TextView>(R.id.comment).maxLines == 2 || it.findViewById<View>(R.id.comment_show).isShown }
            .map { it.findViewById<TextView>(R.id.author).text.toString() })
    }
}
