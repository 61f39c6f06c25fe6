package interfaces

/**
 * Callback for a Google sign-in flow; token and email may be null.
 */
interface GoogleSignInListener {
    fun onGoogleLogin(token: String?, email: String?)
    fun onError(error: String)
}
