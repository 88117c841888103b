/*
 * Lazily creates one process-wide analytics dispatcher bound to the application context, which
 * queues classic tracking URLs and starts a five-second poll when it is built. On each tick it
 * checks both the NewAnalytics queue and the shared AnalyticsQueue list, and when either holds
 * items it asks NativeUtil to create the "analyticsSender" AnalyticsWorker. Parallel analytics
 * skip the queue and go straight to NewAnalytics.
 */
package bralanor.utils;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.android.analytics.ClassicAnalyticsObj;
import bralanor.utils.workers.AnalyticsWorker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class GameAnalytics {

    private final String TAG = GameAnalytics.class.getSimpleName();
    private static final int ANALYTICS_FIRING_INTERVAL = 5;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    static volatile GameAnalytics gameAnalytics = null;
    AnalyticsQueue analyticsQueue;
    private Context mContext;



    private GameAnalytics(Context mContext) {
        this.mContext = mContext;
        analyticsQueue = AnalyticsQueue.getInstance();

        startAndScheduleTrackingService();
    }


    /**
     * The application context is kept rather than the caller's, so the singleton does not hold on
     * to an activity.
     */
    public static GameAnalytics getInstance(Context c) {
        if (gameAnalytics == null) {
            FirebaseCrashlytics.getInstance().log("Synchronized Block, GameAnalytics:: getInstance started");
            synchronized (GameAnalytics.class) {
                if (gameAnalytics == null) {
                    gameAnalytics = new GameAnalytics(c.getApplicationContext());
                }
            }
            FirebaseCrashlytics.getInstance().log("Synchronized Block, GameAnalytics:: getInstance ended");
        }

        return gameAnalytics;
    }


    /**
     * Does nothing when the queue was set to null; otherwise the URL is wrapped and left for the
     * periodic worker to send.
     */
    public void trackEvents(String trackingUrl) {

        if (analyticsQueue != null) {
            Log.i("AnalyticsTest", "Adding analytics to queue" + trackingUrl);
            ClassicAnalyticsObj analyticsObj = new ClassicAnalyticsObj(trackingUrl);
            analyticsQueue.getAnalyticsQueue().add(analyticsObj);
        }
    }

    public void startAndScheduleTrackingService() {
        try {
            // The interval first fires five seconds after subscription and then every five
            // seconds, and the check runs on the main thread.
            Observable.interval(ANALYTICS_FIRING_INTERVAL, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    if ((NewAnalytics.getInstance(mContext).getAnalyticsQueue() != null && NewAnalytics.getInstance(mContext).getAnalyticsQueue().size() > 0) || (GameAnalytics.getInstance(mContext).getAnalyticsQueue().getAnalyticsQueue() != null && GameAnalytics.getInstance(mContext).getAnalyticsQueue().getAnalyticsQueue().size() > 0)) {
                        NativeUtil.createWorker(UnityActivity.app, new Data.Builder(), "analyticsSender", AnalyticsWorker.class);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AnalyticsQueue getAnalyticsQueue() {
        return analyticsQueue;
    }

    public void setAnalyticsQueue(AnalyticsQueue analyticsQueue) {
        this.analyticsQueue = analyticsQueue;
    }

    public void fireParallelAnalytics(String noUse, String appId, String url, String action, String ajaxData, String ajaxResponse, String ajaxUrl, String userId, String deviceId, String version) {
        // A null URL falls back to the native lobby path; the first parameter is never read.
        String eventPath = url == null ? "/player/nativelobby.html" : url;
        String analyticsStr = "";
        analyticsStr = NativeUtil.newAnalyticsJson(appId, eventPath, action, ajaxData, ajaxResponse, ajaxUrl, userId, deviceId, version);
        NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsStr);
    }
}
