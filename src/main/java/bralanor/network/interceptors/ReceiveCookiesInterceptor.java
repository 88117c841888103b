/*
 * OkHttp interceptor that lets the request run first. If a listener is registered and the response
 * has Set-Cookie values, it passes them to the listener as a set. It then returns the response
 * unchanged.
 */
package bralanor.network.interceptors;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Hands the Set-Cookie headers of each response to the listener.
 */
public class ReceiveCookiesInterceptor implements Interceptor {
    private CookiesListener listener;

    public interface CookiesListener {
        void onNewCookiesAvailable(HashSet<String> newCookiesSet);
    }

    public void setCookiesListener(CookiesListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        if (listener != null && !response.headers("Set-Cookie").isEmpty()) {
            // Repeated cookie strings collapse to one entry in the set. The listener runs on the
            // thread that executes the call.
            listener.onNewCookiesAvailable(new HashSet<>(response.headers("Set-Cookie")));
        }
        return response;
    }
}
