package support

import activities.MainActivity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import application.FastFoodApplication
import com.google.android.material.textfield.TextInputEditText
import com.landadex.fastfood.R
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Steps on the restaurants screens, as a user takes them. */
object RestaurantSteps {

    /** The fragment the main container shows now. */
    fun shown(main: MainActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.container)

    /** Starts the app and finds the restaurants for [address]; waits until they are listed. */
    fun startAt(address: String): MainActivity {
        val main = AppRunner.start()
        findRestaurants(main, address)
        AppRunner.waitUntil(what = "restaurants for $address") { names(main).isNotEmpty() }
        return main
    }

    /** Types [address] into the restaurants screen's address field and taps "Find restaurants". */
    fun findRestaurants(main: MainActivity, address: String) {
        if (main.findViewById<View>(R.id.address_panel).visibility != View.VISIBLE)
            main.findViewById<View>(R.id.location_bar_view).performClick()
        main.findViewById<TextInputEditText>(R.id.location_search).setText(address)
        main.findViewById<View>(R.id.btn_find_restaurants).performClick()
    }

    /** Taps [view] and waits until the main container shows a [T]. */
    inline fun <reified T : Fragment> open(main: MainActivity, view: Int) {
        main.findViewById<View>(view).performClick()
        AppRunner.waitUntil(what = T::class.java.simpleName) { shown(main) is T && shown(main)!!.view != null }
    }

    fun rows(main: MainActivity, listId: Int): List<View> = Views.rows(main.findViewById<RecyclerView>(listId))

    /** Taps the row of [listId] that shows [text]. */
    fun tapRow(main: MainActivity, listId: Int, text: String) =
        rows(main, listId).first { text in Views.texts(it) }.performClick()

    /** The restaurant names a list shows. */
    fun names(main: MainActivity, listId: Int = R.id.restaurants_recycler): List<String> =
        rows(main, listId).mapNotNull { it.findViewById<TextView>(R.id.restaurant_name)?.text?.toString() }

    /** The favourite mark of the restaurant called [name]. */
    fun favouriteMark(main: MainActivity, name: String, listId: Int = R.id.restaurants_recycler): CheckBox =
        rows(main, listId).first { it.findViewById<TextView>(R.id.restaurant_name)?.text?.toString() == name }
            .findViewById(R.id.favourite_check)

    /** The choices of the popup alert on screen. */
    fun popupChoices(): List<RadioButton> {
        AppRunner.waitUntil(what = "a popup") { shadowOf(FastFoodApplication.instance).latestPopupWindow?.isShowing == true }
        val group = shadowOf(FastFoodApplication.instance).latestPopupWindow.contentView.findViewById<RadioGroup>(R.id.radio_group)
        return (0 until group.childCount).map { group.getChildAt(it) as RadioButton }
    }

    /** Picks [text] in the popup alert; the popup hands the choice on after its short delay. */
    fun pickInPopup(text: String) {
        popupChoices().first { it.text == text }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }
}
