// Stand-in for the chat vendor's SDK, which no registry serves: what serves a chat screen.
package zendesk.messaging

interface Engine
