package events

/**
 * Posted on the EventBus when a request fails, with the error's message.
 */
class FailedRequestEvent(val error: String?)
