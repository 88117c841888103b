/*
 * Adds three headers to every outgoing OkHttp request and then passes the rebuilt request down the
 * chain. The first is a Cookie header built from the optional data source. The second is a
 * User-Agent taken from NativeUtil, and the third is an origin of NetworkManager.BASE_URL.
 */
package bralanor.network.interceptors;

import bralanor.network.NetworkManager;
import bralanor.utils.NativeUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddCookiesInterceptor implements Interceptor {
    /**
     * Null until setDataSource is called; while null, requests carry no Cookie header.
     */
    private CookiesDataSource dataSource;

    public interface CookiesDataSource {
        Map<String, String> getCookies();
    }

    public AddCookiesInterceptor() {
        this.dataSource = null;
    }

    public void setDataSource(CookiesDataSource datasource) {
        this.dataSource = datasource;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        if (dataSource != null) {
            Map<String, String> cookies = dataSource.getCookies();
            // A null or empty map adds no Cookie header at all, not an empty one.
            if (cookies != null && cookies.size() > 0) {
                String cookiesString = "";
                Iterator iterator = cookies.entrySet().iterator();
                while (iterator.hasNext()) {
                    // Only map values are joined and keys are dropped, each value followed by ";",
                    // so {a=x, b=y} gives "x;y;" in the map's iteration order.
                    cookiesString = cookiesString + ((String)((Map.Entry)iterator.next()).getValue()) + ";";
                }
                builder.addHeader("Cookie", cookiesString);
            }
        }
        NativeUtil.getInstance();
        builder.addHeader("User-Agent", NativeUtil.getCustomUserAgent());
        builder.addHeader("origin", NetworkManager.BASE_URL);
        return chain.proceed(builder.build());
    }
}
