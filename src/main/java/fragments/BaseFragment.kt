/*
 * Base for full-screen fragments with the same flow as the dialog base. onAttach requires the host
 * to implement the nested BottomNavigationController. onCreateView then inflates the layout into
 * mainView and runs setUpToolbar, myOnCreateView, the options-menu flag and the bottom-navigation
 * report in that order. Progress and snack-bar helpers go through the host cast to BaseActivity.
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
import androidx.fragment.app.Fragment
import com.landadex.fastfood.R
import helper.SnackBars

abstract class BaseFragment : Fragment() {
    /**
     * Valid only from onCreateView onward, because the hooks read it after inflation.
     */
    protected lateinit var mainView: View
    protected lateinit var bottomNavController: BottomNavigationController

    protected abstract fun getLayoutId(): Int
    protected abstract fun setUpToolbar()
    protected abstract fun myOnCreateView()
    protected abstract fun hasOptionsmenu(): Boolean

    protected abstract fun hasBottomNavigation(): Boolean

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(getLayoutId(), container, false)
        setUpToolbar()

        myOnCreateView()

        // The fragment gets onOptionsItemSelected, including the up arrow handled below, only
        // while this flag is true.
        setHasOptionsMenu(hasOptionsmenu())

        bottomNavController.hasBottomNavigation(hasBottomNavigation())

        return mainView
    }

    // Callers use both baseActivity and getBaseActivity(); the getter's JVM name keeps them apart.
    @get:JvmName("baseActivity")
    val baseActivity: BaseActivity
        get() {
            // requireActivity throws IllegalStateException when detached; the cast then throws if
            // the host is not a BaseActivity.
            return requireActivity() as BaseActivity
        }

    fun getBaseActivity(): BaseActivity = baseActivity

    open fun onBackPressed(): Boolean {

        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails with ClassCastException if the host activity does not implement
        // BottomNavigationController.
        bottomNavController = context as BottomNavigationController
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val r = super.onOptionsItemSelected(item)

        // Up arrow pops the back stack, yet the super result is returned unchanged.
        if (item.itemId == android.R.id.home) {
            activity?.supportFragmentManager?.popBackStack()
        }

        return r
    }

    // Callers use both toolbar and getToolbar(), as with baseActivity.
    @get:JvmName("toolbar")
    protected val toolbar: ActionBar?
        get() {
            // Null unless the host is an AppCompatActivity with a support action bar.
            return if (activity is AppCompatActivity) {
                (activity as AppCompatActivity).supportActionBar
            } else {
                null
            }
        }

    protected fun getToolbar(): ActionBar? = toolbar

    fun showProgress() {
        getBaseActivity().showProgress()
    }

    fun hideProgress() {
        getBaseActivity().hideProgress()
    }

    fun showRedToast(msg: String) {
        SnackBars.showSnackBar(getBaseActivity(), msg, R.color.error_red_color)
    }

    fun showGreenToast(msg: String) {
        SnackBars.showSnackBar(getBaseActivity(), msg, R.color.green_bg)
    }


    /**
     * Implemented by the host activity; each onCreateView calls it once with the subclass's
     * hasBottomNavigation() answer.
     */
    interface BottomNavigationController {
        fun hasBottomNavigation(hasBottomNav: Boolean)
    }
}
