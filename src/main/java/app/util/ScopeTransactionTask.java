/*
 * Runs one of several deferred actions chosen by kind. It can pass a Runnable to AFi1kSDK.c, hand
 * a JSONObject to SdkTracker.h, or, for any kind outside 0 to 2, update transaction.json through
 * an iq.i_2 scope depending on whether a session id is present.
 */
package app.util;

import com.appsflyer.internal.AFi1kSDK;

import in.juspay.hypersdk.core.SdkTracker;

import org.json.JSONObject;

public final class ScopeTransactionTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ScopeTransactionTask(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                StubConnection tracker = (StubConnection) this.target;

                tracker.getClass();
                java.util.Collections.emptyList();
                throw null;
            case 1:
                AFi1kSDK.c((AFi1kSDK) this.target, (Runnable) this.payload);
                return;
            case 2:
                SdkTracker.h((SdkTracker) this.target, (JSONObject) this.payload);
                return;
            default:
                iq.i_2 scope = (iq.i_2) this.target;
                String sessionId = (String) this.payload;
                // A null session id sends the scope's a field with ".scope-cache" and
                // "transaction.json" to iq.c_2.a. Any other id goes to scope.m with the same file
                // name.
                if (sessionId == null) {
                    iq.c_2.a(scope.a, ".scope-cache", "transaction.json");
                    return;
                } else {
                    scope.m(sessionId, "transaction.json");
                    return;
                }
        }
    }
}
