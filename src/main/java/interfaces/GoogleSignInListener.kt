package interfaces

/**
 * Callback for a Google sign-in flow.
 */
interface GoogleSignInListener {
    fun onGoogleLogin(token: String, email: String)
    fun onError(error: String)
}
