package analytics;

import android.util.Log;

import com.cashfree.pg.analytics.analytics.CFAnalyticsService;
import com.cashfree.pg.analytics.base.IAction;

import ek.b_2;

import ij.c_2;

import java.util.List;

/**
 * Shared callback: the wrapped object is a Crashlytics native component proxy when used as a
 * deferred handler, or an analytics service when used as an action.
 */
public final class AnalyticsActionWrapper implements IAction, ek.a_2.a_3 {
    public final Object payload;

    public AnalyticsActionWrapper(Object obj) {
        this.payload = obj;
    }

    @Override
    public final void b(b_2 provider) {
        // The cast holds only when this wrapper was built around the proxy. Built around an
        // analytics service, this throws ClassCastException.
        c_2 proxy = (c_2) this.payload;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        proxy.b.set((ij.a_2) provider.get());
    }

    @Override
    public final void onAction(Object obj) {
        // The cast holds only when the payload is a CFAnalyticsService. A wrapper built around the
        // Crashlytics proxy throws ClassCastException here.
        CFAnalyticsService.a((CFAnalyticsService) this.payload, (List) obj);
    }
}
