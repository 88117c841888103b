/*
 * Adapts an injected UpiPaymentCF to the UpiPaymentDataStore interface. Each of the four calls is
 * forwarded unchanged, and the wrapped Single is returned as it is, with no mapping, threading or
 * error handling added here. The factory hands this store out when the gateway equals CASHFREE,
 * ignoring case.
 */
package bralanor.payment.data.source;

import bralanor.payment.data.model.InitiatePaymentDataModel;
import bralanor.payment.data.model.PaymentResultDataModel;
import bralanor.payment.data.model.UpiAppEntity;
import bralanor.payment.data.repository.UpiPaymentCF;
import bralanor.payment.data.repository.UpiPaymentDataStore;

import io.reactivex.Single;

import java.util.List;

public class UpiPaymentCFDataStore implements UpiPaymentDataStore {
    private final UpiPaymentCF upiPaymentCF;

    /**
     * The wrapped instance is kept for the store's lifetime; if it is null, the failure shows only
     * on the first forwarded call.
     */
    public UpiPaymentCFDataStore(UpiPaymentCF upiPaymentCF) {
        this.upiPaymentCF = upiPaymentCF;
    }

    @Override
    public Single<Boolean> fetchSupportedUpiApps() {
        return upiPaymentCF.fetchSupportedUpiApps();
    }

    @Override
    public Single<List<UpiAppEntity>> getSupportedUpiApps(){
        return upiPaymentCF.getSupportedUpiApps();
    }

    @Override
    public Single<PaymentResultDataModel> initiatePayment(InitiatePaymentDataModel initiatePaymentDataModel) {
        return upiPaymentCF.initiatePayment(initiatePaymentDataModel);
    }

    @Override
    public Single<Boolean> cancelPayment() {
        return upiPaymentCF.cancelPayment();
    }
}
