package support

import activities.MainActivity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.landadex.fastfood.R
import fragments.AddressesFragment
import fragments.MenuFragment
import fragments.OrderFragment
import helper.OrderHelper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Steps of the ordering screens, taken through the app's own views. */
object OrderingSteps {

    /** The first view under [root] whose text starts with [text], or null. */
    fun findText(root: View, text: String): TextView? {
        if (root is TextView && root.text.toString().startsWith(text)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Waits until a row of [list] (or of a list inside it) shows [text], then taps that row. */
    fun tapRow(list: RecyclerView, text: String) {
        var found: TextView? = null
        AppRunner.waitUntil(what = "a row showing $text") { Views.rows(list); found = findText(list, text); found != null }
        var row: View = found!!
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        frames()
    }

    /** Taps the view under [root] showing [text]. */
    fun tap(root: View, text: String) {
        if (root is RecyclerView) Views.rows(root)
        (findText(root, text) ?: error("nothing shows $text")).performClick()
        frames()
    }

    /** Lets the screen just opened draw its frames (its options menu comes with a frame). */
    fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The popup (BlackAlert) shown last, or null. */
    fun popup(): View? = WindowManagerGlobal.getInstance().viewRootNames.map { WindowManagerGlobal.getInstance().getRootView(it) }
        .lastOrNull { it.findViewById<View>(R.id.btn_ok) != null && it.isShown }

    /** From the restaurants tab: types [address], finds its restaurants and opens [restaurant]'s menu. */
    fun openMenu(main: MainActivity, restaurant: String = "Pizza Corner", address: String = "Mladost, Sofia") {
        main.findViewById<TextInputEditText>(R.id.location_search).setText(address)
        main.findViewById<View>(R.id.btn_find_restaurants).performClick()
        tapRow(main.findViewById(R.id.restaurants_recycler), restaurant)
    }

    /** From a menu: opens [meal]'s screen and waits for its details; returns its option list. */
    fun openMeal(main: MainActivity, meal: String): RecyclerView {
        tapRow(main.findViewById(R.id.menu_recycler), meal)
        AppRunner.waitUntil(what = "the meal's details") {
            main.findViewById<RecyclerView>(R.id.option_details)?.let { (it.adapter?.itemCount ?: 0) > 1 } == true
        }
        return main.findViewById(R.id.option_details)
    }

    /** From an open menu: puts [meal], with the [required] choices, into the bag; back to the menu. */
    fun addMeal(main: MainActivity, meal: String, required: List<String> = emptyList()) {
        val options = openMeal(main, meal)
        for (choice in required) tap(options, choice)
        main.findViewById<View>(R.id.order_button).performClick()
        AppRunner.waitUntil(what = "$meal in the bag") {
            OrderHelper.orderData.items?.any { it.title == meal } == true && main.getCurrentFragment() is MenuFragment
        }
    }

    /** Taps the button [id] of the popup shown last. */
    fun answer(id: Int) {
        popup()!!.findViewById<View>(id).performClick()
        frames()
    }

    /** On the address screen: picks Sofia and [area] (none if null), types [street] and [phone] and saves. */
    fun fillAddress(main: MainActivity, area: String?, street: String, phone: String) {
        if (area != null) {
            main.findViewById<Spinner>(R.id.city_spinner).setSelection(1)
            frames()
            main.findViewById<View>(R.id.region_txt).performClick()
            AppRunner.waitUntil(what = "the areas") { main.findViewById<View>(R.id.areasRecyclerView) != null }
            tapRow(main.findViewById(R.id.areasRecyclerView), area)
        }
        main.findViewById<EditText>(R.id.address_street).setText(street)
        main.findViewById<EditText>(R.id.phone).setText(phone)
        main.findViewById<View>(R.id.btn_save).performClick()
        frames()
    }

    /** From the start: My FastFood, settings, addresses, a new address saved as [fillAddress] does. */
    fun saveAddressInSettings(main: MainActivity, area: String?, street: String, phone: String) {
        main.findViewById<View>(R.id.profile_tab).performClick()
        frames()
        shadowOf(main).clickMenuItem(R.id.my_account)
        frames()
        main.findViewById<View>(R.id.client_addresses).performClick()
        frames()
        main.findViewById<View>(R.id.add_new_address).performClick()
        frames()
        fillAddress(main, area, street, phone)
    }

    /** From an open menu: puts [meals] into the bag, opens the bag and its checkout; returns the checkout's rows. */
    fun checkout(main: MainActivity, vararg meals: String): RecyclerView {
        for (meal in meals) addMeal(main, meal)
        main.findViewById<View>(R.id.bag_tab).performClick()
        frames()
        AppRunner.waitUntil(what = "the bag") { (main.findViewById<RecyclerView>(R.id.bag_items_recycle)?.adapter?.itemCount ?: 0) > meals.size }
        main.findViewById<View>(R.id.btn_checkout).performClick()
        frames()
        AppRunner.waitUntil(what = "the checkout") { main.getCurrentFragment() is OrderFragment }
        return main.findViewById<RecyclerView>(R.id.bag_items_recycle).also { Views.rows(it) }
    }
}
