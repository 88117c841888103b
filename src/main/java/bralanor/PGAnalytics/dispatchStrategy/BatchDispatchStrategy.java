/*
 * Queues one immediate SyncWorker run, needing a network connection, when the analytics manager
 * says events are dispatchable. Work is enqueued under the unique name one_time_work_request with
 * KEEP, a name TimeoutDispatchStrategy also uses, so while such a request is pending or running,
 * later calls add nothing.
 */
package bralanor.PGAnalytics.dispatchStrategy;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import bralanor.PGAnalytics.PGAnalyticsManager;
import bralanor.PGAnalytics.backgroundTask.SyncWorker;

import java.util.concurrent.TimeUnit;

public class BatchDispatchStrategy implements DispatchStrategy {

    private static final String TAG = "BatchDispatchStrategy";
    private Context context;

    /**
     * Initializes Context
     *
     * @param context App Context
     */
    public BatchDispatchStrategy(Context context) {
        this.context = context;
    }

    @Override
    public void dispatch() {
        // Nothing is scheduled unless the manager allows dispatch.
        if(PGAnalyticsManager.getInstance().isEventDispatchable()){
            sync();
        }
    }

    /**
     * Creates and enqueues SyncWorker object
     */
    private void sync() {
        Constraints syncConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Retries back off linearly from 30 seconds: 30, 60, then 90 seconds for the first three
        // retries.
        OneTimeWorkRequest synOneTimeRequest = new OneTimeWorkRequest.Builder(SyncWorker.class)
                .addTag("one_time_work_request")
                .setConstraints(syncConstraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 30000L, TimeUnit.MILLISECONDS)
                .build();

        WorkManager.getInstance(this.context).enqueueUniqueWork("one_time_work_request", ExistingWorkPolicy.KEEP, synOneTimeRequest);
    }
}
