/*
 * Background service that subscribes once per intent to the A/B experiment config observable from
 * NativeUtil and stores its payload in preferences. onHandleIntent subscribes on a new thread,
 * retries through retryWhenAPI and delivers results on the main thread. configABOnSuccess walks
 * from the feature object to configMap and then payload, parses the payload with Gson into
 * ConfigABValue and saves it re-serialised. Whenever nothing is saved, it sets the fallback flag.
 * The success and failure handlers both clear the shared CompositeDisposable. On API 26 and up,
 * onCreate and onStartCommand each call startForeground with id 1, on channels with different ids.
 */
package apps.rummycircle.com.mobilerummy.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.google.gson.Gson;

import bralanor.utils.NativeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateConfigValuesService extends IntentService {
    /**
     * COUNTER_START and API_ATTEMPTS give Observable.range(1, 1), which emits only the value 1, so
     * retryWhenAPI pairs just the first error with a retry.
     */
    private final int COUNTER_START = 1;
    private final int API_ATTEMPTS = 1;
    /**
     * clear() disposes the current subscriptions but leaves the container usable, so the next
     * intent can add to it again.
     */
    private CompositeDisposable configABDisposable = new CompositeDisposable();

    public UpdateConfigValuesService() {
        super("UpdateConfigValuesService");
    }

    /**
     * Runs for every start request before IntentService queues the intent. Because it reuses
     * notification id 1, it replaces the notification that onCreate posted.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "My11Circle_1";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.logo_rc)
                    .build();

            startForeground(1, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "RummyCircle";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.logo_rc)
                    .build();

            startForeground(1, notification);
        }
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // retryWhen sits before subscribeOn, so a retry resubscribes on a new thread as well. The
        // handlers, including the preference writes, run on the main thread.
        configABDisposable.add(NativeUtil.getInstance().getABExperimentConfigObservable(getApplicationContext())
                .retryWhen(retryWhenAPI())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configABOnSuccess(), configABOnFailure(), configABOnComplete()));
    }

    //region configAB API listeners
    private Consumer<String> configABOnSuccess() {
        return new Consumer<String>() {
            @Override
            public void accept(String responseString) throws Exception {
                // Stays false unless a ConfigABValue was parsed and stored; the finally block
                // turns false into a fallback flag of true.
                boolean isDataSaved = false;
                Gson gson = new Gson();
                ConfigABValue configABValue = null;
                JSONObject jsonResponse = null;

                // A malformed response is only logged. jsonResponse stays null, every later check
                // is skipped and isDataSaved stays false.
                try {
                    jsonResponse = new JSONObject(responseString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (jsonResponse != null && jsonResponse.has(RummyEnums.ABExpFeatureList.truecaller_ps.name())) {
                        JSONObject ps_Object = null;
                        try {
                            ps_Object = jsonResponse.getJSONObject(RummyEnums.ABExpFeatureList.truecaller_ps.name());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (ps_Object != null && ps_Object.has("configMap")) {
                            // Fallback is flagged when the feature object lacks experimentId, even
                            // if a payload is saved afterwards.
                            PreferenceManager.getInstance(getApplicationContext()).setFallbackAbConfig(!ps_Object.has("experimentId"));

                            JSONObject configMapObject = null;
                            try {
                                configMapObject = ps_Object.getJSONObject("configMap");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (configMapObject != null && configMapObject.has("payload")) {
                                JSONObject jsonPayload = null;
                                try {
                                    // payload is read as a string and parsed again, so it may
                                    // arrive as escaped JSON text.
                                    jsonPayload = new JSONObject(configMapObject.getString("payload"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jsonPayload != null) {
                                    // Gson ignores payload keys that ConfigABValue does not
                                    // declare, so those keys are lost when the value is
                                    // re-serialised below.
                                    configABValue = gson.fromJson(jsonPayload.toString(), ConfigABValue.class);
                                }

                                // If the payload failed to parse, an empty string overwrites any
                                // earlier config, and finally then sets the fallback flag.
                                PreferenceManager.getInstance(getApplicationContext()).setConfigData(configABValue != null ? gson.toJson(configABValue) : "");
                                isDataSaved = configABValue != null;
                            }
                        }
                    }
                } finally {
                    // Runs on every path, including an exception thrown by a PreferenceManager
                    // call, so any path that saves nothing ends with fallback set to true.
                    if (!isDataSaved) {
                        PreferenceManager.getInstance(getApplicationContext()).setFallbackAbConfig(true);
                    }
                    configABDisposable.clear();
                }
            }
        };
    }

    private Consumer<Throwable> configABOnFailure() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Unlike the success path, an error leaves the stored config and the fallback flag
                // unchanged and only clears the disposable.
                configABDisposable.clear();
            }
        };
    }

    private Action configABOnComplete() {
        return new Action() {
            @Override
            public void run() throws Exception {
                // no-op
            }
        };
    }


    private Function<Observable<Throwable>, ObservableSource<Long>> retryWhenAPI() {
        return new Function<Observable<Throwable>, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Observable<Throwable> attempts) throws Exception {
                // Each source error is zipped with the next range value, and the flatMap below
                // turns that value into a delay before resubscribing.
                return attempts.zipWith(Observable.range(COUNTER_START, API_ATTEMPTS), new BiFunction<Throwable, Integer, Integer>() {
                    @Override
                    public Integer apply(Throwable throwable, Integer integer) throws Exception {
                        return integer;
                    }
                }).flatMap(new Function<Integer, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(Integer i) throws Exception {
                        // Runs on the request's thread, which has no looper, so the toast is shown
                        // from the main thread.
                        AndroidSchedulers.mainThread().scheduleDirect(() -> Toast.makeText(getApplicationContext(), R.string.retry_message, Toast.LENGTH_LONG).show());
                        // Waits i seconds before resubscribing; with the current range, i is 1, so
                        // the retry starts one second after the first failure.
                        return Observable.timer(i,
                                TimeUnit.SECONDS
                        );
                    }
                });
            }
        };
    }

}
