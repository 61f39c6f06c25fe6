/*
 * Carries a Deal into a detail screen. newInstance stores it in the arguments as a Serializable
 * under DEAL, and onCreate reads it back into the deal property.
 */
package fragments

import android.os.Bundle
import com.landadex.fastfood.R
import models.order.Deal

class DealsDetailFragment : BaseFragment() {
    companion object {
        const val DEAL = "DEAL"
        fun newInstance(deal: Deal): DealsDetailFragment {
            val args = Bundle()
            args.putSerializable(DEAL, deal)
            val fragment = DealsDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var deal: Deal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the arguments set by newInstance, because the non-null cast fails when the
        // entry is absent.
        deal = arguments?.getSerializable(DEAL) as Deal
    }

    override fun myOnCreateView() {

    }

    override fun setUpToolbar() {
        // Each toolbar call is skipped when toolbar is null.
        toolbar?.title = getString(R.string.my_deals_header)
        toolbar?.show()
        toolbar?.setHomeButtonEnabled(true)
        toolbar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun hasBottomNavigation(): Boolean {
        return true
    }

    override fun hasOptionsmenu(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_deals_detail
    }
}
