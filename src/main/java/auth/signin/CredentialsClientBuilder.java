/*
 * Creates the client for the credentials Api. It casts the untyped options object to
 * AuthApis.CredentialsOptions and passes it, with the context, looper, settings and callbacks, to
 * a new CredentialsApiClient.
 */
package auth.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import credentials.CredentialsApiClient;

public final class CredentialsClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // A null options object passes the cast unchanged. Any object that is not a
        // CredentialsOptions throws ClassCastException here.
        return new CredentialsApiClient(context, looper, clientSettings, (AuthApis.CredentialsOptions) obj, connectionCallbacks, onConnectionFailedListener);
    }
}
