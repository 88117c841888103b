package bralanor.pokerWebView

import bralanor.utils.NativeUtil

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the app's own User-Agent (tagged for poker while a poker journey runs) with every poker
 * API request, as the app's other clients do.
 */
class HTTPInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder()
            .header("User-Agent", NativeUtil.getCustomUserAgent())
            .build())
    }
}
