/*
 * Runs UPI payments and cancellations for callers. The constructor wraps four provider
 * repositories in data stores, combines the stores in one factory and one shared repository, and
 * builds an InitiatePayment and a CancelPayment use case on top of it, each given the io scheduler
 * and the Android main-thread scheduler. initiatePayment packs its arguments into an
 * InitiatePaymentModel and hands a PaymentStatusObserver to the use case, which turns the single
 * result or error into one InitiatePaymentCallback call. stop disposes only the payment use case.
 */
package bralanor.payment.presentation.presenter.payment;

import android.util.Log;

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
import bralanor.payment.domain.interactors.payment.CancelPayment;
import bralanor.payment.domain.interactors.payment.InitiatePayment;
import bralanor.payment.domain.model.InitiatePaymentModel;
import bralanor.payment.domain.model.PaymentResultModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class InitiatePaymentPresenter implements InitiatePaymentContract.Presenter {

    private static final String TAG = "InitiatePaymentPresenter";

    /**
     * Both use cases are assigned in buildUseCases during construction, so they are non-null once
     * the constructor returns.
     */
    private InitiatePayment initiatePayment;
    private CancelPayment cancelPayment;
    /**
     * Provider repositories are kept only to build the data stores; each one is passed to its
     * matching data store.
     */
    private final UpiPaymentRP upiPaymentRP;
    private final UpiPaymentCF upiPaymentCF;
    private final UpiPaymentPhonePE upiPaymentPhonePE;

    private UpiPaymentJuspay upiPaymentJuspay;


    public InitiatePaymentPresenter(UpiPaymentRP upiPaymentRP, UpiPaymentCF upiPaymentCF, UpiPaymentPhonePE upiPaymentPhonePE, UpiPaymentJuspay upiPaymentJuspay) {
        this.upiPaymentRP = upiPaymentRP;
        this.upiPaymentCF = upiPaymentCF;
        this.upiPaymentPhonePE = upiPaymentPhonePE;
        this.upiPaymentJuspay = upiPaymentJuspay;
        buildUseCases();
    }

    /**
     * Builds the object graph in dependency order: each data store needs its repository, the
     * factory needs all four stores, and the repository needs the factory. Both use cases share
     * that one repository.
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

        initiatePayment = new InitiatePayment(upiPaymentDataRepository, Schedulers.io(), AndroidSchedulers.mainThread());
        cancelPayment = new CancelPayment(upiPaymentDataRepository, Schedulers.io(), AndroidSchedulers.mainThread());

    }

    @Override
    public void start() {

    }

    /**
     * Calls dispose on the payment use case only; the cancel use case is not disposed here.
     */
    @Override
    public void stop() {
        initiatePayment.dispose();
    }

    @Override
    public void initiatePayment(final String paymentData, final int appType, String packageName, final InitiatePaymentCallback listener) {
        // A new observer on each call ties each result to the listener passed with it, so separate
        // payments report to their own callbacks. The model takes the package name before the app
        // type, unlike this method's parameter order.
        initiatePayment.execute(
                new PaymentStatusObserver(listener),
                new InitiatePaymentModel(paymentData, packageName, appType)
        );
    }

    @Override
    public void cancelPayment(String paymentData) {
        // The cancellation result is only logged by CancelStatusObserver, and callers get no
        // callback.
        cancelPayment.execute(new CancelStatusObserver(), paymentData);
    }

    /**
     * Adapts a single payment result to the callback. On success it forwards the model's order id,
     * success flag, message and raw response; any error becomes a failed result.
     */
    class PaymentStatusObserver extends DisposableSingleObserver<PaymentResultModel> {
        private final InitiatePaymentCallback callback;

        public PaymentStatusObserver(InitiatePaymentCallback initiatePaymentCallback) {
            callback = initiatePaymentCallback;
        }

        @Override
        public void onSuccess(PaymentResultModel paymentResultModel) {
            // A null listener is allowed, and the result is then dropped.
            if (callback != null)
                callback.onResult(paymentResultModel.getOrderId(), paymentResultModel.isSuccess(), paymentResultModel.getMessage(), paymentResultModel.getPaymentResponse());
        }

        @Override
        public void onError(Throwable e) {
            // An error carries no order id or response, so both are sent as empty strings and the
            // message is prefixed. For example, an exception with message "timeout" arrives as
            // "Error - timeout", and a null message arrives as "Error - null".
            if (callback != null)
                callback.onResult("", false, "Error - " + e.getMessage(), "");
        }
    }

    /**
     * Observer for cancellation: it logs the returned status and does nothing on error.
     */
    class CancelStatusObserver extends DisposableSingleObserver<Boolean> {

        @Override
        public void onSuccess(Boolean status) {
            // The status is appended with no separator, so true is logged as "cancellation
            // statustrue".
            Log.i("UPI_PAYMENT_MODULE", "cancellation status" + status);
        }

        @Override
        public void onError(Throwable e) {

        }
    }
}
