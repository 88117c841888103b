/*
 * Process-wide event bus holding two BehaviorSubjects, one for requests and one for results, each
 * replaying its latest event to new subscribers. getInstance creates the single instance on first
 * call.
 */
package bralanor.payment.juspay.rx;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class RxBusJuspay {

    private static RxBusJuspay mInstance;
    private BehaviorSubject<RxBusData> resultPublisher;
    private BehaviorSubject<RxBusData> requestPublisher;

    private RxBusJuspay() {
        resultPublisher = BehaviorSubject.create();
        requestPublisher = BehaviorSubject.create();
    }

    public static RxBusJuspay getInstance() {
        if(mInstance == null)
            mInstance = new RxBusJuspay();
        return mInstance;
    }

    public void publishResult(RxBusData event) {
        Log.e("Acr","Bus publish" + event.toString() );
        resultPublisher.onNext(event);
    }

    public Observable<RxBusData> listenResult() {
        return resultPublisher;
    }

    public void publishRequest(RxBusData event) {
        Log.e("Acr","Bus publish" + event.toString() );
        requestPublisher.onNext(event);
    }

    public Observable<RxBusData> listenRequest() {
        return requestPublisher;
    }

    /**
     * Existing request subscribers receive onComplete and the last request is dropped. Observables
     * obtained earlier see no new events, so callers must call listenRequest again after a reset.
     */
    public void resetRequest() {
        requestPublisher.onComplete();
        requestPublisher = BehaviorSubject.create();
    }

    /**
     * Does the same as resetRequest, but for both the request and the result subjects.
     */
    public void fullReset() {
        requestPublisher.onComplete();
        resultPublisher.onComplete();
        requestPublisher = BehaviorSubject.create();
        resultPublisher = BehaviorSubject.create();
    }
}
