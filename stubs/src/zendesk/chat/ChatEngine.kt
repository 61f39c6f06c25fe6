// Stand-in for the chat vendor's SDK, which no registry serves. No support agent can be reached
// here: the engine only names the chat.
package zendesk.chat

import zendesk.messaging.Engine

class ChatEngine private constructor() : Engine {

    companion object {
        @JvmStatic
        fun engine() = ChatEngine()
    }
}
