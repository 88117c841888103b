/*
 * Builds the single proxy Api descriptor at class load, pairing ProxyClientBuilder with its own
 * ClientKey and NoOptions as its options type. A ProxyApiHelper is also constructed during that
 * initialization.
 */
package auth.signin;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.ShowFirstParty;

import proxy.ProxyApiHelper;

@KeepForSdk
@ShowFirstParty
public final class AuthProxyApis {
    @NonNull
    @KeepForSdk
    @ShowFirstParty
    public static final Api<NoOptions> PROXY_API;

    static {
        Api.ClientKey clientKey = new Api.ClientKey<>();
        ProxyClientBuilder proxyClientBuilder = new ProxyClientBuilder();
        PROXY_API = new Api<>("Auth.PROXY_API", proxyClientBuilder, clientKey);
        new ProxyApiHelper();
    }
}
