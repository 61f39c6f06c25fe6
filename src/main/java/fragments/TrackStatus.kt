package fragments

/**
 * One step of an order's progress as the tracker lists it. status is the server's state of the
 * step ("started", "complete", or null or empty while it is not reached); time is when it was
 * reached, as the server sends it.
 */
class TrackStatus(
    val status: String?,
    val title: String,
    val description: String,
    val time: String?
)
