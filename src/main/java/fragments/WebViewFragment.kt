/*
 * Shows a URL in a WebView, with the toolbar title, tabs and URL watching taken from arguments
 * built by newInstance. onCreate reads those arguments before the view exists, so setUpToolbar and
 * myOnCreateView can use them. When URL watching is on, each finished page is checked for payment
 * results. A URL ending in SUCCESS opens the order tracker for the application's pending order.
 * One ending in ERROR shows an alert whose button returns to the restaurant list.
 */
package fragments

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import application.FastFoodApplication
import com.landadex.fastfood.R
import dialogs.BlackAlert
import interfaces.BlackAlertListener
import zendesk.commonui.R as CommonUiR

class WebViewFragment : BaseFragment() {

    companion object {
        const val URL = "URL"
        const val TITLE = "TITLE"
        const val TABS = "TABS"
        const val OBSERVE_URL = "OBSERVE_URL"
        const val USR_FOR_PAYMENT = "USR_FOR_PAYMENT"

        /**
         * A null hasTabs is stored as true and a null observeUrl as false, so newInstance(url,
         * null, null, null) gives a page with tabs that is not watched.
         */
        fun newInstance(url: String, title: String?, hasTabs: Boolean?, observeUrl: Boolean?, isForPayment: Boolean = false): WebViewFragment {
            val fragment = WebViewFragment()
            val args = Bundle()
            args.putString(URL, url)
            args.putString(TITLE, title)
            args.putBoolean(TABS, hasTabs ?: true)
            args.putBoolean(OBSERVE_URL, observeUrl ?: false)
            args.putBoolean(USR_FOR_PAYMENT, isForPayment)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var url: String
    private var title = ""
    private var hasTabs = true
    private var observeUrl = false
    /**
     * Nullable because it is read straight from arguments, which may be absent; it is only ever
     * compared with true.
     */
    var isForPayment: Boolean? = false

    val paymentSuccessUrl = "SUCCESS"
    val paymentErrorUrl = "ERROR"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments Bundle at all, the title and URL are empty, tabs are on and watching
        // is off.
        title = arguments?.getString(TITLE, "") ?: ""
        url = arguments?.getString(URL) ?: ""
        hasTabs = arguments?.getBoolean(TABS) ?: true
        observeUrl = arguments?.getBoolean(OBSERVE_URL) ?: false
        isForPayment = arguments?.getBoolean(USR_FOR_PAYMENT)
        // Payment pages always hide tabs. That also turns off the toolbar home/up buttons and the
        // bottom navigation.
        if (isForPayment == true) {
            hasTabs = false
        }
    }

    override fun setUpToolbar() {
        getToolbar()?.title = title
        getToolbar()?.show()
        // The home/up button follows hasTabs, so screens without tabs show no up arrow.
        getToolbar()?.setHomeButtonEnabled(hasTabs)
        getToolbar()?.setDisplayHomeAsUpEnabled(hasTabs)
    }

    override fun myOnCreateView() {
        // The client is attached before loadUrl so that the first page's finish is also checked.
        if (observeUrl) setWebClient()
        mainView.findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        mainView.findViewById<WebView>(R.id.webview).loadUrl(url)
    }

    override fun hasOptionsmenu(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_webview
    }

    override fun hasBottomNavigation(): Boolean {
        return hasTabs
    }

    private fun setWebClient() {
        mainView.findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                if (url != null) {
                    when {
                        // Matching uses endsWith on the full URL, so ".../pay/SUCCESS" matches,
                        // while "SUCCESS?id=1" matches neither case and nothing happens.
                        url.endsWith(paymentSuccessUrl) -> showOrderDetail()
                        url.endsWith(paymentErrorUrl) -> showErrorDialog(view)
                    }
                }
            }
        }
    }

    private fun showOrderDetail() {
        // With no pending order key, nothing happens and the payment page stays on screen.
        val orderId = FastFoodApplication.getInstance().pendingOrderKey
        if (orderId != null) {
            activity?.supportFragmentManager?.let {
                baseActivity.removeCurrentAndAddNewFragmentInActivity(it, OrderTrackerFragment.newInstance(orderId), CommonUiR.id.container)
            }
        }
    }

    private fun showErrorDialog(view: View?) {
        // The alert is anchored to the WebView that reported the error; a null view shows nothing.
        if (view != null) {
            BlackAlert.showSingleButtonBlackAlert(view, getString(R.string.payment_error_description), object : BlackAlertListener {
                override fun onPositiveClick(selectedItemID: Int?) {
                    activity?.supportFragmentManager?.let {
                        // Confirming replaces this screen with the restaurant list rather than
                        // going back to the previous screen.
                        baseActivity.removeCurrentAndAddNewFragmentInActivity(it, RestaurantsFragment.newInstance(), CommonUiR.id.container)
                    }
                }
            })
        }
    }
}
