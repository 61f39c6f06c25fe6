/*
 * Fails every HTTP request up front with NoConnectivityException when the application reports no
 * network, and otherwise passes the request on unchanged.
 */
package networking

import application.FastFoodApplication

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.Interceptor
import okhttp3.Response

class NetworkConnectionInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!isInternetAvailable()) {
            // OkHttp delivers this IOException to the caller as a failed call.
            throw NoConnectivityException()
        }
        val request = chain.request()
        val requestBuilder = request.newBuilder()
        return chain.proceed(requestBuilder.build())
    }

    private fun isInternetAvailable(): Boolean {
        val connected = FastFoodApplication.instance.hasNetworkConnection()
        if (!connected) {
            // The alert is launched without waiting, so the check returns immediately, and no
            // alert appears when no activity is set.
            GlobalScope.launch(Dispatchers.IO) {
                FastFoodApplication.instance.activity?.showNoInternetConnectionAlert("No Internet connection")
            }
        }
        return connected
    }
}
