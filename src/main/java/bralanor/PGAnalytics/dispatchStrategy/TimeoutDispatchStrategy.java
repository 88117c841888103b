/*
 * Keeps events syncing on a schedule through two timers. dispatch starts, once per instance, an
 * RxJava interval that enqueues the shared one-time SyncWorker request every minTimeInterval
 * minutes, and enqueues a periodic SyncWorker request every maxTimeInterval minutes; both need a
 * network connection. Both intervals are read from the manager's configuration when they are
 * scheduled.
 */
package bralanor.PGAnalytics.dispatchStrategy;

import android.content.Context;
import android.util.Log;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import bralanor.PGAnalytics.PGAnalyticsManager;
import bralanor.PGAnalytics.backgroundTask.SyncWorker;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class TimeoutDispatchStrategy implements DispatchStrategy {

    public static final String TAG = "TimeoutDispatchStrategy";
    private Context context;
    /**
     * Holds the interval subscription; a non-empty container means this instance's timer is
     * already running.
     */
    private CompositeDisposable disposable;

    public TimeoutDispatchStrategy(Context context) {
        this.context = context;
        disposable = new CompositeDisposable();
    }

    @Override
    public void dispatch() {
        sendEventsInInterval();
        Constraints periodicSyncConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        // WorkManager raises periods below its 15-minute minimum to that minimum.
        PeriodicWorkRequest synPeriodicRequest = new PeriodicWorkRequest.Builder(SyncWorker.class, PGAnalyticsManager.getInstance().getConfiguration().maxTimeInterval, TimeUnit.MINUTES)
                .addTag("periodic_work_request")
                .setConstraints(periodicSyncConstraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                .build();
        // KEEP leaves an existing periodic_work_request in place, so a changed maxTimeInterval
        // applies only after that work is cancelled.
        WorkManager.getInstance(this.context).enqueueUniquePeriodicWork("periodic_work_request", ExistingPeriodicWorkPolicy.KEEP, synPeriodicRequest);
    }

    //Emitting once after every minTimeInterval minutes.
    private void sendEventsInInterval() {
        // Stops a second timer from starting when dispatch is called again.
        if (disposable.size() != 0)
            return;

        // interval waits a full period before its first tick: with minTimeInterval 5 it emits 0,
        // 1, 2 at 5, 10 and 15 minutes, on RxJava's computation scheduler.
        disposable.add(Observable
                .interval(PGAnalyticsManager.getInstance().getConfiguration().minTimeInterval, TimeUnit.MINUTES)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.d(TAG, "sendEventsInInterval(): " + aLong);
                        Constraints syncConstraints = new Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build();
                        OneTimeWorkRequest synOneTimeRequest = new OneTimeWorkRequest.Builder(SyncWorker.class)
                                .addTag("one_time_work_request")
                                .setConstraints(syncConstraints)
                                .setBackoffCriteria(BackoffPolicy.LINEAR, 30000L, TimeUnit.MILLISECONDS)
                                .build();
                        // KEEP makes a tick do nothing while an earlier one-time sync, from here
                        // or BatchDispatchStrategy, is still pending or running.
                        WorkManager.getInstance(context).enqueueUniqueWork("one_time_work_request", ExistingWorkPolicy.KEEP, synOneTimeRequest);
                    }
                })
        );
    }
}
