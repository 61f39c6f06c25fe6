package responses

/**
 * Every reply of the shop server carries "status" and an optional "message". status stays false
 * until a reply or the caller sets it.
 */
open class BaseResponse {
    var status: Boolean = false
    var message: String? = null
}
