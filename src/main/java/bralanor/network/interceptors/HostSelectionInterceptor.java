/*
 * Rewrites the scheme and host of every request to the base url picked by the active product
 * flavor, leaving the path and query of the original url in place. The host is recomputed on each
 * intercept call, so a flavor change takes effect without recreating the interceptor. When a PC
 * user agent is stored in PreferenceManager, it replaces the request's User-Agent header. If the
 * chosen base url fails to parse, the request goes on unchanged.
 */
package bralanor.network.interceptors;

import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import bralanor.utils.UrlUtil;

import java.io.IOException;
import java.net.URISyntaxException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.javascript.AppSettings;

/**
 * An OkHttp interceptor to alter the url of the request to be intercepted. The host is chosen
 * by the active product flavor, keeping the rest of the url structure.
 */
public class HostSelectionInterceptor implements Interceptor {

    /**
     * Volatile so that a value written by one thread is seen by OkHttp threads that read it in
     * intercept.
     */
    private volatile HttpUrl host;

    public HostSelectionInterceptor() {
        host = HttpUrl.parse(UrlUtil.mrcUrl);
        setHostBaseUrl();
    }

    /**
     * Called from the constructor and again at the start of every intercept. HttpUrl.parse yields
     * null for an unparseable url, which makes intercept skip the rewrite.
     */
    public void setHostBaseUrl() {
        // The equals call is made on the constant, so a null active flavor falls through to the
        // mrc url.
        if (AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY.equals(AppSettings
                .getApplication().getActiveProductFlavor())) {
            host = HttpUrl.parse(UrlUtil.reverieBaseUrl);
        } else {
            host = HttpUrl.parse(UrlUtil.mrcUrl);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.e(HostSelectionInterceptor.class.getName(), "start - "+System.currentTimeMillis());
        setHostBaseUrl();
        Request request = chain.request();

        // With a null host the original request is forwarded with no url or header change.
        if (host != null) {

            HttpUrl newUrl = null;
            try {
                newUrl = request.url().newBuilder()
                        .scheme(host.scheme())
                        .host(host.url().toURI().getHost())
                        .build();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            Request.Builder builder = request.newBuilder();

            // removeHeader runs before addHeader so the stored value replaces any User-Agent
            // already on the request instead of sending two.
            if(!TextUtils.isEmpty(PreferenceManager.getInstance().getPcUserAgent())) {
                request = builder.url(newUrl).removeHeader("User-Agent").addHeader("User-Agent",
                        PreferenceManager.getInstance().getPcUserAgent()).build();
            } else {
                request = builder.url(newUrl).build();
            }
            Log.e(HostSelectionInterceptor.class.getName(), "end - "+System.currentTimeMillis());
        }
        return chain.proceed(request);
    }
}
