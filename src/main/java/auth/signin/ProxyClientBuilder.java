/*
 * Creates the client for the proxy Api by casting the options to NoOptions and passing them, with
 * the context, looper, settings and callbacks, to a new ProxyApiClient.
 */
package auth.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

import proxy.ProxyApiClient;

public final class ProxyClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
        // The cast accepts null or a NoOptions. Any other options object throws
        // ClassCastException.
        return new ProxyApiClient(context, looper, clientSettings, (NoOptions) obj, connectionCallbacks, onConnectionFailedListener);
    }
}
