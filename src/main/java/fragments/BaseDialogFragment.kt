/*
 * Gives bottom-sheet dialogs a shared setup. onCreate applies the bottom-sheet style. onAttach
 * stores the host as the bottom-navigation controller, and onCreateView inflates the subclass
 * layout, then runs the subclass hooks in a fixed order. Progress and snack-bar helpers reach the
 * host through baseActivity.
 */
package fragments

import activities.BaseActivity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.landadex.fastfood.R
import helper.SnackBars

abstract class BaseDialogFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView before any hook runs; reading it earlier throws, as it is lateinit.
     */
    protected lateinit var mainView: View
    protected lateinit var bottomNavController: BaseFragment.BottomNavigationController

    protected abstract fun getLayoutId(): Int
    protected abstract fun setUpToolbar()
    protected abstract fun myOnCreateView()
    protected abstract fun hasOptionsmenu(): Boolean

    protected abstract fun hasBottomNavigation(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style has to be set here, before the dialog is built, or the BottomSheetDialogStyle
        // theme is not applied.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(getLayoutId(), container, false)

        // Hooks run only after inflation so they can find views in mainView; the bottom-navigation
        // call below relies on onAttach having run first.
        setUpToolbar()

        myOnCreateView()

        setHasOptionsMenu(hasOptionsmenu())

        bottomNavController.hasBottomNavigation(hasBottomNavigation())

        return mainView
    }

    // Callers use both baseActivity and getBaseActivity(); the getter's JVM name keeps them apart.
    @get:JvmName("baseActivity")
    val baseActivity: BaseActivity
        get() {
            // Throws if the dialog is detached (activity is null) or the host is not a
            // BaseActivity.
            return activity as BaseActivity
        }

    fun getBaseActivity(): BaseActivity = baseActivity

    open fun onBackPressed(): Boolean {

        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws ClassCastException if the host activity does not implement
        // BaseFragment.BottomNavigationController.
        bottomNavController = context as BaseFragment.BottomNavigationController
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val r = super.onOptionsItemSelected(item)

        // The up arrow pops the activity's back stack, but the super result is still returned, so
        // this does not mark the item handled.
        if (item.itemId == android.R.id.home) {
            activity?.supportFragmentManager?.popBackStack()
        }

        return r
    }

    protected fun getToolbar(): ActionBar? {
        // Null for hosts that are not AppCompatActivity or have no support action bar, so callers
        // use safe calls.
        return if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).supportActionBar
        } else {
            null
        }
    }

    fun showProgress() {
        getBaseActivity().showProgress()
    }

    fun hideProgress() {
        getBaseActivity().hideProgress()
    }

    fun showRedToast(msg: String) {
        // Uses red_snack_bg, while BaseFragment uses error_red_color for the same helper.
        SnackBars.showSnackBar(getBaseActivity(), msg, R.color.red_snack_bg)
    }

    fun showGreenToast(msg: String) {
        SnackBars.showSnackBar(getBaseActivity(), msg, R.color.green_bg)
    }


}
