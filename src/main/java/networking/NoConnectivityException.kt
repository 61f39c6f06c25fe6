/*
 * An IOException with a fixed message, thrown by NetworkConnectionInterceptor when offline.
 */
package networking

import java.io.IOException

class NoConnectivityException : IOException() {
    override val message: String
        get() = "No Internet connection"
}
