/*
 * Declares two Api descriptors, one for credentials and one for sign-in, and builds both once in
 * the static initializer. Each pairs a name, a client builder and its own ClientKey. The Api
 * carries the builder: CredentialsClientBuilder casts its options object to CredentialsOptions,
 * and GoogleSignInClientBuilder expects GoogleSignInOptions. CredentialsOptions is an immutable
 * value, filled from a CredentialsOptionsBuilder that can also be seeded from existing options.
 */
package auth.signin;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.ShowFirstParty;

public final class AuthApis {
    @NonNull
    public static final Api<CredentialsOptions> CREDENTIALS_API;
    @NonNull
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API;

    @Deprecated
    public static class CredentialsOptions implements Api.ApiOptions.Optional {
        @NonNull
        public static final CredentialsOptions DEFAULT = new CredentialsOptions(new CredentialsOptionsBuilder());
        public final String accountName;
        public final boolean saveEnabled;

        @Deprecated
        public static class CredentialsOptionsBuilder {
            @NonNull
            public Boolean saveEnabled = false;
            public String accountName;

            public CredentialsOptionsBuilder() {
            }

            @ShowFirstParty
            public CredentialsOptionsBuilder(@NonNull CredentialsOptions options) {
                this.saveEnabled = options.saveEnabled;
                this.accountName = options.accountName;
            }
        }

        public CredentialsOptions(@NonNull CredentialsOptionsBuilder builder) {
            this.saveEnabled = builder.saveEnabled;
            this.accountName = builder.accountName;
        }

        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof CredentialsOptions)) {
                return false;
            }
            CredentialsOptions credentialsOptions = (CredentialsOptions) o;
            return Objects.equal(null, null) && this.saveEnabled == credentialsOptions.saveEnabled && Objects.equal(this.accountName, credentialsOptions.accountName);
        }

        @Override
        public final int hashCode() {
            // Hashes the same fields that equals compares, so equal options give equal hashes.
            return Objects.hashCode(null, Boolean.valueOf(this.saveEnabled), this.accountName);
        }
    }

    static {
        // Each Api gets its own fresh ClientKey, so the credentials client and the sign-in client
        // are keyed apart.
        Api.ClientKey clientKey = new Api.ClientKey();
        Api.ClientKey clientKey2 = new Api.ClientKey();
        CredentialsClientBuilder credentialsClientBuilder = new CredentialsClientBuilder();
        GoogleSignInClientBuilder googleSignInClientBuilder = new GoogleSignInClientBuilder();
        // Reading PROXY_API forces AuthProxyApis to finish its static initialization before the
        // two Apis here are built.
        Api<NoOptions> api = AuthProxyApis.PROXY_API;
        CREDENTIALS_API = new Api<>("Auth.CREDENTIALS_API", credentialsClientBuilder, clientKey);
        GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API", googleSignInClientBuilder, clientKey2);
    }
}
