package networking

import application.FastFoodApplication
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Every endpoint's URL says lang=bg; this sends the language the user chose instead.
 */
class LanguageInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.newBuilder()
            .setQueryParameter("lang", FastFoodApplication.instance.getCurrentLanguage())
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
