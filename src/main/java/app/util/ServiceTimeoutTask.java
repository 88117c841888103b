/*
 * Runs a timeout or first-draw callback chosen by kind. Kind 1 logs that a Firebase Messaging
 * service took too long with an intent and then calls d(null) on the request's b. Any kind outside
 * 0 and 1 records a pre-draw time on an AppStartTrace once and attaches a sub-trace that measures
 * it from the start time.
 */
package app.util;

import android.util.Log;

import com.google.firebase.perf.metrics.AppStartTrace;

public final class ServiceTimeoutTask implements Runnable {
    public final int kind;
    public final Object target;

    public ServiceTimeoutTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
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
                com.google.firebase.messaging.c_2.a_2 request = (com.google.firebase.messaging.c_2.a_2) this.target;
                request.getClass();
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.a.getAction() + " Releasing WakeLock.");
                // Runs after the warning so the log names the intent action before b is completed.
                request.b.d(null);
                return;
            default:
                AppStartTrace appStartTrace = (AppStartTrace) this.target;
                // The p == null guard lets only the first run set the time. Later runs leave the
                // stored time and trace untouched.
                if (appStartTrace.p == null) {
                    appStartTrace.c.getClass();
                    appStartTrace.p = new yk.j_2();
                    zk.m_2.a_2 traceBuilder = appStartTrace.e;
                    zk.m_2.a_2 builder = zk.m_2.Q();
                    builder.v("_experiment_preDrawFoQ");
                    builder.t(appStartTrace.c().a);
                    yk.j_2 startTime = appStartTrace.c();
                    yk.j_2 preDrawTime = appStartTrace.p;
                    startTime.getClass();
                    // The duration is preDrawTime.b minus startTime.b. For example, 1500 minus
                    // 1000 gives 500, in the unit the b fields hold.
                    builder.u(preDrawTime.b - startTime.b);
                    traceBuilder.r(builder.m());
                    // Hands the e builder, now holding the added sub-trace, to appStartTrace.e.
                    appStartTrace.e(appStartTrace.e);
                    return;
                }
                return;
        }
    }
}
