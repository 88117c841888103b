/*
 * Bundles a target, a payload and a kind into a Runnable whose run method sends work to one of
 * several follow-up actions. It can hand an IAction to CFDatabaseService, pass a string to a
 * FullscreenWebviewActivity, report a built trace through AppStartTrace, or, for any kind outside
 * 0 to 3, stop Sentry's frame-metric tracking at most once. How target and payload are cast
 * depends on kind, so a task built with mismatched objects fails with ClassCastException when it
 * runs.
 */
package app.util;

import android.app.Application;

import com.cashfree.pg.analytics.base.IAction;
import com.cashfree.pg.analytics.database.CFDatabaseService;
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity;
import com.google.firebase.perf.metrics.AppStartTrace;

import io.sentry.android.core.SentryPerformanceProvider;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CleanupTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public CleanupTask(Object target, Object payload, int kind) {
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
                new ArrayList(0);
                throw null;
            case 1:
                CFDatabaseService.c((CFDatabaseService) this.target, (IAction) this.payload);
                return;
            case 2:
                FullscreenWebviewActivity.handlePayload((FullscreenWebviewActivity) this.target, (String) this.payload);
                return;
            case 3:
                AppStartTrace appStartTrace = (AppStartTrace) this.target;
                // The payload is a builder. Its m() result is passed to the trace's field b
                // together with FOREGROUND_BACKGROUND.
                com.google.protobuf.i_2.a_2 builder = (zk.m_2.a_2) this.payload;
                appStartTrace.b.c((zk.m_2) builder.m(), zk.d_2.FOREGROUND_BACKGROUND);
                return;
            default:
                yp.p0_2 sentryFrameMetricsCollector = (yp.p0_2) this.target;
                AtomicBoolean isTrackingAlive = (AtomicBoolean) this.payload;

                sentryFrameMetricsCollector.getClass();
                // Moving the flag from false to true means only the first run that shares this
                // AtomicBoolean does the teardown. Later runs fall through to return.
                if (isTrackingAlive.compareAndSet(false, true)) {
                    SentryPerformanceProvider sentryPerformanceProvider = sentryFrameMetricsCollector.d;
                    // Locks the provider so that the metric reset and the callback unregistration
                    // do not interleave with other code synchronizing on it.
                    synchronized (sentryPerformanceProvider) {
                        fq.c_2 providerMetrics = fq.c_2.c();
                        providerMetrics.c.j();
                        providerMetrics.b.j();
                        Application application = sentryPerformanceProvider.b;
                        // The application and the observer may each be null. Unregistering happens
                        // only when both are present.
                        if (application != null) {
                            yp.p0_2 observer = sentryPerformanceProvider.c;
                            if (observer != null) {
                                application.unregisterActivityLifecycleCallbacks(observer);
                            }
                        }
                    }
                    return;
                }
                return;
        }
    }
}
