/*
 * Wraps three untyped arguments and a kind code in a Runnable whose run method casts them by kind.
 * Kind 0 expects a StubConnection, an i2.e_2 and a StubStatement, and every other kind passes the
 * three arguments to the static AFi1kSDK.b.
 */
package app.util;

import com.appsflyer.internal.AFi1kSDK;
import com.appsflyer.internal.AFi1pSDK;

public final class AppsFlyerTask implements Runnable {
    /**
     * Chooses the branch in run. Only 0 has its own branch, and any other int, negative values
     * included, takes the AppsFlyer call.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public AppsFlyerTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                StubConnection database = (StubConnection) this.first;
                i2.e_2 query = (i2.e_2) this.second;
                StubStatement cancellationSignal = (StubStatement) this.third;

                database.getClass();
                query.a();
                cancellationSignal.getClass();
                throw null;
            default:
                // The fields are typed Object, so arguments of other types fail here with
                // ClassCastException only when the task runs, not when it is built.
                AFi1kSDK.b((AFi1kSDK) this.first, (AFi1pSDK) this.second, (Runnable) this.third);
                return;
        }
    }
}
