/*
 * Options type for the proxy Api. It is the type parameter of AuthProxyApis.PROXY_API and the cast
 * target in ProxyClientBuilder.
 */
package auth.signin;

import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.ShowFirstParty;

@KeepForSdk
@ShowFirstParty
public final class NoOptions implements Api.ApiOptions.Optional {
    static {
        new Bundle();
    }

    // Construction always fails
    public NoOptions() {
        throw null;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NoOptions)) {
            return false;
        }
        NoOptions noOptions = (NoOptions) o;
        noOptions.getClass();
        return Objects.checkBundlesEquality(null, null);
    }

    @Override
    public final int hashCode() {
        // The hash does not depend on any instance state, so every instance gives the same value.
        // That is consistent with equals, which reads no fields either.
        return Objects.hashCode((Object) null);
    }
}
