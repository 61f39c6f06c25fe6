package support

import activities.MainActivity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R
import fragments.MyFastFoodFragment
import fragments.SettingsFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Steps through the account screens (my account tab, sign-in picker, settings) as a user taps them. */
object AccountSteps {

    /** Taps the my account tab and waits for My FastFood. */
    fun openMyAccount(main: MainActivity): MyFastFoodFragment {
        main.findViewById<View>(R.id.profile_tab).performClick()
        AppRunner.waitUntil(what = "My FastFood") { (main.getCurrentFragment() as? MyFastFoodFragment)?.view != null }
        return main.getCurrentFragment() as MyFastFoodFragment
    }

    /** From the logged-out my account tab, opens the sign-in picker; returns its view. */
    fun openPicker(main: MainActivity): View {
        openMyAccount(main)
        main.findViewById<Button>(R.id.btn_sign_in).performClick()
        return dialog(main, "SignUpPickerFragment").requireView()
    }

    /** Opens the picker and taps one of its buttons, then waits for the dialog [tag] it opens. */
    fun openFromPicker(main: MainActivity, button: Int, tag: String): View {
        openPicker(main).findViewById<View>(button).performClick()
        return dialog(main, tag).requireView()
    }

    /** The dialog fragment shown under [tag], once its view is up. */
    fun dialog(main: MainActivity, tag: String): Fragment {
        AppRunner.waitUntil(what = tag) { main.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return main.supportFragmentManager.findFragmentByTag(tag)!!
    }

    /** Opens Settings through My FastFood's menu item. */
    fun openSettings(main: MainActivity): View {
        openMyAccount(main)
        shadowOf(main).clickMenuItem(R.id.my_account)
        AppRunner.waitUntil(what = "Settings") { (main.getCurrentFragment() as? SettingsFragment)?.view != null }
        return main.getCurrentFragment()!!.requireView()
    }

    /** Waits for the app's black alert and returns its text. */
    fun alertText(): String {
        AppRunner.waitUntil(what = "an alert") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<TextView>(R.id.header_txt).text.toString()
    }

    /** Taps a button of the black alert now showing. */
    fun alertButton(id: Int) {
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()
    }

    /**
     * Waits for a snackbar whose text holds [text], then lets it time out, so that the next one
     * isn't queued behind it.
     */
    fun waitForSnack(main: MainActivity, text: String) {
        AppRunner.waitUntil(what = "snackbar \"$text\"") { Views.texts(main.window.decorView).any { it.contains(text) } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
    }

    /** The shown views under [view]. */
    fun views(view: View): List<View> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) }
        else -> listOf(view)
    }
}

/** The row at [position] of a RecyclerView, scrolled into view. */
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    AppRunner.waitUntil(what = "row $position") { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}
