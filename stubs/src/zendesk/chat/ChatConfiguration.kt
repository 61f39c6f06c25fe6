// Stand-in for the chat vendor's SDK, which no registry serves: the chat screen's options.
package zendesk.chat

import zendesk.configurations.Configuration

class ChatConfiguration private constructor(
    val agentAvailabilityEnabled: Boolean,
    val preChatFormEnabled: Boolean
) : Configuration {

    class Builder {
        private var agentAvailability = true
        private var preChatForm = false

        fun withAgentAvailabilityEnabled(enabled: Boolean) = apply { agentAvailability = enabled }

        fun withPreChatFormEnabled(enabled: Boolean) = apply { preChatForm = enabled }

        fun build() = ChatConfiguration(agentAvailability, preChatForm)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
