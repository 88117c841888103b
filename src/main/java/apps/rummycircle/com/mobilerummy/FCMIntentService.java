/*
 * Fetches a Firebase Cloud Messaging token when the service handles an intent, stores it through
 * NativeUtil and retries failures with growing delays. onHandleIntent subscribes an Observable
 * whose body picks a sender ID from the server_setup resource, requests the token, then saves and
 * emits it or signals an error. retryWhen turns each error into a timed resubscription, and the
 * next and error consumers clear the shared CompositeDisposable.
 */
package apps.rummycircle.com.mobilerummy;

import android.app.IntentService;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import bralanor.utils.NativeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class FCMIntentService extends IntentService {

    private static final String TAG = FCMIntentService.class.getSimpleName();

    // Constants for Retries in case of Error
    private final int COUNTER_START = 1;
    private final int ATTEMPTS = 5;
    /**
     * Delays grow linearly: retry n waits ORIGINAL_DELAY_IN_SECONDS times n, so 2, 4, 6, 8 and 10
     * seconds across the five retries.
     */
    private final int ORIGINAL_DELAY_IN_SECONDS = 2;

    /**
     * Holds the token subscription so the callbacks can dispose it; clear disposes every member.
     */
    private final CompositeDisposable fcmTimerDisposable = new CompositeDisposable();

    public FCMIntentService() {
        super(FCMIntentService.class.getSimpleName());
    }

    private void saveFCMId(final String fcmId) {
        NativeUtil.getInstance().saveFCMId(getApplicationContext(), fcmId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The first attempt runs synchronously on the intent worker thread during subscribe;
        // retries run after Observable.timer on RxJava's computation scheduler.
        fcmTimerDisposable.add(getFCMTimerDisposable());
    }

    private Disposable getFCMTimerDisposable() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                String token = null;
                String senderId = "";
                try {
                    // Any other value, compared ignoring case, selects the test sender ID.
                    if (getResources().getString(R.string.server_setup).equalsIgnoreCase("production")) {
                        senderId = "YOUR_LIVE_SENDER_ID";
                    } else {
                        senderId = "YOUR_TEST_SENDER_ID";
                    }
                    token = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // An IOException from getToken leaves token null, so network failures and empty
                // tokens both take the error branch and trigger a retry.
                if (!TextUtils.isEmpty(token)) {
                    saveFCMId(token);
                    observableEmitter.onNext(token);
                } else {
                    if ((observableEmitter != null) && (!observableEmitter.isDisposed())) {
                        observableEmitter.onError(new Throwable("doNothing"));
                    }
                }
            }
        })
                .retryWhen(retryWhen())
                .subscribe(fcmOnNext(), fcmOnError(), fcmOnComplete());
    }

    private Consumer<String> fcmOnNext() {
        return new Consumer<String>() {
            @Override
            public void accept(String fcmToken) throws Exception {
                // Clearing disposes the subscription after the first token, since the emitter
                // never calls onComplete.
                fcmTimerDisposable.clear();
            }
        };
    }

    private Consumer<Throwable> fcmOnError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Disposes the subscription; the throwable is not logged or inspected.
                fcmTimerDisposable.clear();
            }
        };
    }

    /**
     * After five failed retries the range in retryWhen completes, which completes the source, so
     * that path ends here without clearing fcmTimerDisposable.
     */
    private Action fcmOnComplete() {
        return new Action() {
            @Override
            public void run() throws Exception {
            }
        };
    }

    private Function<Observable<Throwable>, ObservableSource<Long>> retryWhen() {
        return new Function<Observable<Throwable>, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Observable<Throwable> attempt) throws Exception {
                return attempt
                        .zipWith(Observable.range(COUNTER_START, ATTEMPTS), new BiFunction<Throwable, Integer, Integer>() {
                            @Override
                            public Integer apply(Throwable throwable, Integer attempt) throws Exception {
                                return attempt;
                            }
                        })
                        .flatMap(new Function<Integer, ObservableSource<Long>>() {
                            @Override
                            public ObservableSource<Long> apply(Integer repeatAttempt) throws Exception {
                                return Observable.timer(ORIGINAL_DELAY_IN_SECONDS * repeatAttempt, TimeUnit.SECONDS);
                            }
                        });
            }
        };
    }

}
