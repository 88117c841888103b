/*
 * Runs both strategies on each dispatch: the timeout strategy first keeps its timer and periodic
 * sync scheduled, then the batch strategy queues an immediate sync if allowed; shared unique work
 * names keep repeated calls from stacking work.
 */
package bralanor.PGAnalytics.dispatchStrategy;

import android.content.Context;
import android.util.Log;

public class DefaultDispatchStrategy implements DispatchStrategy {

    private static final String TAG = "DefaultDispatchStrategy";
    private TimeoutDispatchStrategy timeoutDispatchStrategy;
    private BatchDispatchStrategy batchDispatchStrategy;

    public DefaultDispatchStrategy(Context context) {
        this.timeoutDispatchStrategy = new TimeoutDispatchStrategy(context);
        this.batchDispatchStrategy = new BatchDispatchStrategy(context);
    }

    @Override
    public void dispatch() {
        Log.d(TAG, "dispatch(): ");
        timeoutDispatchStrategy.dispatch();
        batchDispatchStrategy.dispatch();
    }
}
