/*
 * Shows a searchable list of areas, each an id paired with a name, and hands the tapped area to a
 * callback. The list arrives in the arguments bundle built by newInstance and fills an
 * AreasAdapter. A text watcher on the search field refilters it on every edit. Tapping an area
 * calls the callback and then pops the back stack.
 */
package dialogs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.landadex.fastfood.R
import fragments.BaseFragment

/**
 * The callback defaults to a no-op, so a screen built without one only closes when an area is
 * tapped.
 */
class AreasDialogFragment(private val itemSelected: ((Pair<Int, String>) -> Unit) = {}) : BaseFragment() {
    override fun setUpToolbar() {
        baseActivity.supportActionBar?.title = getString(R.string.select_region)
        baseActivity.supportActionBar?.show()
        baseActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        baseActivity.supportActionBar?.setHomeButtonEnabled(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if no bundle was set; a missing key or a value that is not an
        // ArrayList gives an empty list instead.
        val listOfAreas: ArrayList<Pair<Int, String>> =
            requireArguments().getSerializable(KEY_AREAS) as? ArrayList<Pair<Int, String>> ?: ArrayList()

        val adapter = AreasAdapter { area ->
            itemSelected.invoke(area)
            // Runs after the callback, so the callback gets the choice before this screen leaves
            // the back stack.
            fragmentManager?.popBackStack()
        }
        view.findViewById<RecyclerView>(R.id.areasRecyclerView).adapter = adapter
        adapter.updateItems(listOfAreas)

        val searchEditText = view.findViewById<AppCompatEditText>(R.id.searchEdt)
        searchEditText.addTextChangedListener(object : TextWatcher {
            // Shows only the areas whose name starts with the typed text, ignoring case
            override fun afterTextChanged(s: Editable?) {
                // Always filters the full list rather than the last result, so deleting characters
                // widens the matches again; "ba" keeps "Bay" and "bank", and empty text keeps
                // every area.
                val filtered = listOfAreas.filter { it.second.startsWith(s.toString(), true) }
                adapter.updateItems(filtered)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Setting empty text fires afterTextChanged, which brings back the full list.
        view.findViewById<ImageView>(R.id.clear_restaurants_search).setOnClickListener {
            view.findViewById<AppCompatEditText>(R.id.searchEdt).setText("")
        }
    }

    override fun myOnCreateView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_areas
    }

    override fun hasBottomNavigation(): Boolean {
        return false
    }

    override fun hasOptionsmenu(): Boolean {
        return true
    }

    companion object {
        private const val KEY_AREAS = "areas_list"
        const val TAG = "SimpleDialog"

        /**
         * The areas travel in the arguments bundle as a Serializable; the callback is held only by
         * the constructor. The system makes the screen again (after a rotation or a restore)
         * through the no-argument constructor, with the same areas and a callback that does
         * nothing.
         */
        fun newInstance(areas: ArrayList<Pair<Int, String>>, itemSelected : (Pair<Int, String>) -> Unit): AreasDialogFragment {
            val arguments = Bundle()
            arguments.putSerializable(KEY_AREAS, areas)
            val areasDialogFragment = AreasDialogFragment(itemSelected)
            areasDialogFragment.arguments = arguments

            return areasDialogFragment
        }
    }
}
