/*
 * Drives the app from its settings to the Contact us screen and checks its two buttons. The chat
 * button must start the messaging activity, which is then built from the captured intent so its
 * one text field can be inspected. The call button must fire a dial intent carrying a fixed
 * number.
 */
package fragments

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.landadex.fastfood.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.AccountSteps
import support.AppRunner
import zendesk.messaging.MessagingActivity

@RunWith(RobolectricTestRunner::class)
class ContactUsTest {

    @Test
    fun opensTheChatWithItsPreChatFormAndDialsSupport() {
        val main = AppRunner.start()
        AccountSteps.openSettings(main).findViewById<View>(R.id.help).performClick()
        // The click does not guarantee the fragment has laid out its view, and requireView below
        // would throw without one, so the test waits for a ContactUsFragment with a view.
        AppRunner.waitUntil(what = "Contact us") { (main.getCurrentFragment() as? ContactUsFragment)?.view != null }
        val contact = main.getCurrentFragment()!!.requireView()

        contact.findViewById<View>(R.id.btn_chat).performClick()
        // nextStartedActivity takes intents in the order they were started, so the chat intent
        // must be read before the call button is tapped.
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(MessagingActivity::class.java.name, chat.component?.className)
        val screen = Robolectric.buildActivity(MessagingActivity::class.java, chat).setup().get()
        // single() fails unless the pre-chat form shows exactly one EditText.
        assertEquals("Your name and question", AccountSteps.views(screen.window.decorView).filterIsInstance<EditText>().single().hint)

        contact.findViewById<View>(R.id.btn_call).performClick()
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+1-555-0100", dial.dataString)
    }
}
