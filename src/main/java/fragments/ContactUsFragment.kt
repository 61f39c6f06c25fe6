/*
 * Help screen: the chat button opens the Zendesk messaging screen on the chat engine, and the call
 * button opens the dialer on the number shown as its own label. The options menu is on so the
 * toolbar's up arrow reaches BaseFragment's back-stack pop, and no bottom navigation is reported
 * to the host.
 */
package fragments

import android.content.Intent
import android.net.Uri
import android.widget.Button
import com.google.android.material.button.MaterialButton
import com.landadex.fastfood.R
import zendesk.chat.ChatConfiguration
import zendesk.chat.ChatEngine
import zendesk.configurations.Configuration
import zendesk.messaging.Engine
import zendesk.messaging.MessagingActivity

class ContactUsFragment : BaseFragment() {

    companion object {

        fun newInstance() = ContactUsFragment()
    }


    override fun setUpToolbar() {
        getToolbar()?.title = getString(R.string.lbl_help)
        getToolbar()?.show()
        getToolbar()?.setHomeButtonEnabled(true)
        getToolbar()?.setDisplayHomeAsUpEnabled(true)
    }

    override fun myOnCreateView() {
        mainView.findViewById<Button>(R.id.btn_chat).setOnClickListener {
            // Turns the pre-chat form on and agent availability off.
            val chatConfiguration = ChatConfiguration.builder()
                .withAgentAvailabilityEnabled(false)
                .withPreChatFormEnabled(true)
                .build()

            MessagingActivity.builder()
                .withEngines(ChatEngine.engine() as Engine)
                .show(requireContext(), chatConfiguration as Configuration)
        }

        mainView.findViewById<MaterialButton>(R.id.btn_call).setOnClickListener {
            // The number is the button's visible text, so a label of 12345 gives tel:12345;
            // changing the label changes the number dialed. ACTION_DIAL only fills in the dialer.
            val number: String = (it as Button).text.toString()
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
        }
    }

    override fun hasOptionsmenu(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_contact_us
    }

    override fun hasBottomNavigation(): Boolean {
        return false
    }

}
