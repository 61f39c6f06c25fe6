// Stand-in for the chat vendor's SDK, which no registry serves: a plain chat screen that lists the
// messages the user sends; no agent can be reached here. (The app's manifest declares it.)
package zendesk.messaging

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import zendesk.chat.ChatConfiguration
import zendesk.configurations.Configuration

class MessagingActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transcript = TextView(this)
        val input = EditText(this).apply { hint = if (intent.getBooleanExtra(PRE_CHAT, false)) "Your name and question" else "Message" }
        val send = Button(this).apply { text = "Send" }
        send.setOnClickListener {
            val message = input.text.toString()
            if (message.isNotBlank()) {
                transcript.append("You: $message\n")
                input.text.clear()
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(this@MessagingActivity).apply { text = "Chat" })
            addView(transcript)
            addView(input)
            addView(send)
        })
    }

    class Builder {
        private val engines = mutableListOf<Engine>()

        fun withEngines(vararg engines: Engine) = apply { this.engines += engines }

        /**
         * Unlike the vendor's SDK, which runs the chat through the engines given to withEngines,
         * show here ignores them and passes on only whether a ChatConfiguration enables the
         * pre-chat form.
         */
        fun show(context: Context, vararg configurations: Configuration) {
            val preChat = configurations.any { it is ChatConfiguration && it.preChatFormEnabled }
            context.startActivity(Intent(context, MessagingActivity::class.java).putExtra(PRE_CHAT, preChat))
        }
    }

    companion object {
        private const val PRE_CHAT = "pre_chat"

        @JvmStatic
        fun builder() = Builder()
    }
}
