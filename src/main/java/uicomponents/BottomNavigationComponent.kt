/*
 * Builds a bottom tab bar with restaurants, profile and bag tabs, reports taps to a listener and
 * highlights the tapped tab. Construction inflates the layout, attaches it to the parent, wires
 * the click handlers, then highlights the root's first child. Each tap calls the listener first,
 * then greys every tab in the holder and colours the chosen one red.
 */
package uicomponents

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.landadex.fastfood.R

class BottomNavigationComponent(
    val context: Context,
    parent: ViewGroup,
    private val tabItemClickedListner: OnItemClickedListener
) {
    val view = LayoutInflater.from(context)
        .inflate(R.layout.bottom_navigation, parent, false) as LinearLayout

    init {
        parent.addView(view)
        initClickListners()
        // selectTab casts its argument to TextView, so the root's first child must be a TextView
        // here.
        unselectTabs(view.getChildAt(0))
    }

    private fun initClickListners() {
        view.findViewById<TextView>(R.id.restaurants_tab).setOnClickListener {
            tabItemClickedListner.onRestaurantsClick()
            unselectTabs(it)
        }

        view.findViewById<TextView>(R.id.profile_tab).setOnClickListener {
            tabItemClickedListner.onMyAccountClick()
            unselectTabs(it)
        }

        view.findViewById<TextView>(R.id.bag_tab).setOnClickListener {
            tabItemClickedListner.onBagClick()
            unselectTabs(it)
        }
    }

    fun unselectTabs(selectedTab: View) {
        val layout = view.findViewById<LinearLayout>(R.id.holder_bottom_tabs)
        // Inside the loop, view is the child and shadows the root view field.
        for (view in layout.children) {
            // A tab wrapped in a RelativeLayout has its TextView as the first child
            val textView = if (view is RelativeLayout) {
                // A wrapper with no children would throw NoSuchElementException here.
                view.children.iterator().next() as TextView
            } else {
                view as TextView
            }
            textView.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray))

            // Index 1 of compoundDrawables is the top drawable, so each tab needs a top icon.
            textView.compoundDrawables[1].setTint(ContextCompat.getColor(context, android.R.color.darker_gray))
        }

        selectTab(selectedTab)
    }

    fun selectTab(selectedTab: View) {
        val textView = selectedTab as TextView

        textView.setTextColor(ContextCompat.getColor(context, R.color.red_color))

        textView.compoundDrawables[1].setTint(ContextCompat.getColor(context, R.color.red_color))
    }

    fun setRestaurantsClicked() {
        // performClick runs the same handler as a real tap, so the listener is notified as well as
        // the highlight changing.
        view.findViewById<TextView>(R.id.restaurants_tab).performClick()
    }

    interface OnItemClickedListener {
        fun onRestaurantsClick()
        fun onMyAccountClick()
        fun onBagClick()
    }
}
