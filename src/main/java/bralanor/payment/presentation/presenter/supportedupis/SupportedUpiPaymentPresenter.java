/*
 * Finds which UPI apps a payment can use and hands them back to callers. Construction builds the
 * same store, factory and repository chain as InitiatePaymentPresenter and puts two use cases on
 * it. The first is run once per provider name and yields only a Boolean; the second returns the
 * UpiApp list for a package name. start launches the first use case for four providers, and stop
 * disposes both. Lookups come back either as a Gson JSON string through GetSupportedUpiCallback or
 * as a list through Callback, and an error becomes an empty result in both forms.
 */
package bralanor.payment.presentation.presenter.supportedupis;

import android.util.Log;

import com.google.gson.Gson;

import bralanor.acr.AcrReactJsUpiContract;
import bralanor.payment.data.UpiPaymentDataRepository;
import bralanor.payment.data.repository.UpiPaymentCF;
import bralanor.payment.data.repository.UpiPaymentJuspay;
import bralanor.payment.data.repository.UpiPaymentPhonePE;
import bralanor.payment.data.repository.UpiPaymentRP;
import bralanor.payment.data.source.UpiPaymentCFDataStore;
import bralanor.payment.data.source.UpiPaymentDataStoreFactory;
import bralanor.payment.data.source.UpiPaymentJuspayDataStore;
import bralanor.payment.data.source.UpiPaymentPhonePEDataStore;
import bralanor.payment.data.source.UpiPaymentRPDataStore;
import bralanor.payment.domain.interactors.payment.InitiatePayment;
import bralanor.payment.domain.interactors.supportedupis.FetchSupportedUpiApps;
import bralanor.payment.domain.interactors.supportedupis.GetSupportedUpiApps;
import bralanor.payment.domain.model.UpiApp;
import bralanor.utils.Callback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class SupportedUpiPaymentPresenter implements SupportedUpiPaymentContract.Presenter {

    /**
     * Used as the log tag when GetSupportedUpiObserver logs the JSON it produced.
     */
    private static final String TAG = "UPI_PAYMENT_MODULE";

    private FetchSupportedUpiApps fetchSupportedUpiApps;
    private InitiatePayment initiatePayment;
    private GetSupportedUpiApps getSupportedUpiApps;
    private final UpiPaymentRP upiPaymentRP;
    private final UpiPaymentCF upiPaymentCF;
    private final UpiPaymentPhonePE upiPaymentPhonePE;
    private final UpiPaymentJuspay upiPaymentJuspay;

    public SupportedUpiPaymentPresenter(
            final UpiPaymentRP upiPaymentRP,
            final UpiPaymentCF upiPaymentCF,
            final UpiPaymentPhonePE upiPaymentPhonePE,
            final UpiPaymentJuspay upiPaymentJuspay) {
        this.upiPaymentRP = upiPaymentRP;
        this.upiPaymentCF = upiPaymentCF;
        this.upiPaymentPhonePE = upiPaymentPhonePE;
        this.upiPaymentJuspay = upiPaymentJuspay;

        buildUseCases();
    }

    /**
     * The repository chain is built fresh here, so this presenter shares no repository instance
     * with InitiatePaymentPresenter.
     */
    private void buildUseCases() {
        final UpiPaymentCFDataStore upiPaymentCFDataStore = new UpiPaymentCFDataStore(upiPaymentCF);
        final UpiPaymentRPDataStore upiPaymentRPDataStore = new UpiPaymentRPDataStore(upiPaymentRP);
        final UpiPaymentPhonePEDataStore upiPaymentPhonePEDataStore = new UpiPaymentPhonePEDataStore(upiPaymentPhonePE);
        final UpiPaymentJuspayDataStore upiPaymentJuspayDataStore = new UpiPaymentJuspayDataStore(upiPaymentJuspay);
        final UpiPaymentDataStoreFactory upiPaymentDataStoreFactory = new UpiPaymentDataStoreFactory(
                upiPaymentCFDataStore, upiPaymentRPDataStore, upiPaymentPhonePEDataStore, upiPaymentJuspayDataStore
        );
        final UpiPaymentDataRepository upiPaymentDataRepository = new UpiPaymentDataRepository(upiPaymentDataStoreFactory);
        fetchSupportedUpiApps = new FetchSupportedUpiApps(upiPaymentDataRepository, Schedulers.io(), AndroidSchedulers.mainThread());
        getSupportedUpiApps = new GetSupportedUpiApps(upiPaymentDataRepository, Schedulers.io(), AndroidSchedulers.mainThread());

    }

    /**
     * Starting the presenter immediately triggers the provider refresh; no other setup is needed,
     * because the use cases exist after construction.
     */
    @Override
    public void start() {
        retrieveSupportedUpiApps();
    }

    /**
     * Disposes both use cases, unlike InitiatePaymentPresenter, which disposes only its payment
     * use case.
     */
    @Override
    public void stop() {
        fetchSupportedUpiApps.dispose();
        getSupportedUpiApps.dispose();
    }

    @Override
    public void retrieveSupportedUpiApps() {
        // Runs the fetch use case once per provider name, each time with its own observer. The
        // four calls are issued back to back without waiting for one another, and their results
        // and errors are ignored.
        fetchSupportedUpiApps.execute(new FetchSupportedUpiObserver(), "Juspay");
        fetchSupportedUpiApps.execute(new FetchSupportedUpiObserver(), "Gocashfree");
        fetchSupportedUpiApps.execute(new FetchSupportedUpiObserver(), "razorpay");
        fetchSupportedUpiApps.execute(new FetchSupportedUpiObserver(), "Phonepe");
    }

    @Override
    public void getSupportedAppsJson(final String packageName, final GetSupportedUpiCallback callback) {
        // Wraps the package name in the request type that GetSupportedUpiApps takes; the observer
        // then converts the returned list to JSON.
        getSupportedUpiApps.execute(new GetSupportedUpiObserver(callback), new AcrReactJsUpiContract.GetSDKSupportedAppsRequest(packageName));
    }

    @Override
    public void getSupportedApps(String packageName, Callback<List<UpiApp>> callback) {
        // Unlike getSupportedAppsJson, this calls callback without a null check, so a non-null
        // Callback is required. On success the list is passed on exactly as the use case returns
        // it.
        getSupportedUpiApps.execute(new DisposableSingleObserver<List<UpiApp>>() {
            @Override
            public void onSuccess(List<UpiApp> upiAppList) {
                callback.onResultAvailable(upiAppList);
            }

            @Override
            public void onError(Throwable e) {
                // An error is reported as an immutable empty list, so the callback cannot tell a
                // failure from a package with no supported apps.
                callback.onResultAvailable(Collections.<UpiApp>emptyList());
            }
        }, new AcrReactJsUpiContract.GetSDKSupportedAppsRequest(packageName));
    }

    /**
     * Turns the app list into JSON for GetSupportedUpiCallback; every outcome produces a non-null
     * string.
     */
    class GetSupportedUpiObserver extends DisposableSingleObserver<List<UpiApp>> {

        private final GetSupportedUpiCallback callback;

        GetSupportedUpiObserver(GetSupportedUpiCallback getSupportedUpiCallback) {
            callback = getSupportedUpiCallback;
        }

        @Override
        public void onSuccess(List<UpiApp> apps) {
            // The "[]" default covers both a null list and an empty list, so callers always
            // receive a JSON array.
            String supportedApps = "[]";
            if (apps != null && apps.size() > 0) {
                // A new Gson instance is created on each call and serialises the UpiApp list into
                // a JSON array of objects.
                supportedApps = new Gson().toJson(apps);
                Log.i(TAG, "supportedApps - " + supportedApps);
            }

            if (callback != null)
                callback.onData(supportedApps);
        }

        @Override
        public void onError(Throwable e) {
            // An error also yields "[]", which matches the empty-list case.
            if (callback != null)
                callback.onData("[]");
        }
    }

    /**
     * Observer for the refresh calls; both methods are empty, so the Boolean status and any error
     * are dropped.
     */
    class FetchSupportedUpiObserver extends DisposableSingleObserver<Boolean> {

        @Override
        public void onSuccess(Boolean status) {
        }

        @Override
        public void onError(Throwable e) {
        }
    }
}
