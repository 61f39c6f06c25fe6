// Stand-in for the chat vendor's SDK, which no registry serves: the settings a chat screen is
// opened with.
package zendesk.configurations

interface Configuration
