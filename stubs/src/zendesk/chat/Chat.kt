// Stand-in for the chat vendor's SDK, which no registry serves. The chat service itself can't be
// had; init only keeps the account key that a chat session would be opened with.
package zendesk.chat

import android.content.Context

class Chat private constructor() {
    var accountKey: String? = null
        private set

    fun init(context: Context, accountKey: String) {
        this.accountKey = accountKey
    }

    companion object {
        @JvmField
        val INSTANCE = Chat()
    }
}
