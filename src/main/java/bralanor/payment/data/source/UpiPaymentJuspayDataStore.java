/*
 * Adapts an injected UpiPaymentJuspay to the UpiPaymentDataStore interface. Each of the four calls
 * is forwarded as it is, and the Single from the wrapped object is returned without mapping,
 * scheduling or error handling. The factory returns this store when the gateway equals JUSPAY,
 * ignoring case, so the repository reaches the Juspay implementation only through here.
 */
package bralanor.payment.data.source;

import bralanor.payment.data.model.InitiatePaymentDataModel;
import bralanor.payment.data.model.PaymentResultDataModel;
import bralanor.payment.data.model.UpiAppEntity;
import bralanor.payment.data.repository.UpiPaymentDataStore;
import bralanor.payment.data.repository.UpiPaymentJuspay;

import io.reactivex.Single;

import java.util.List;

public class UpiPaymentJuspayDataStore implements UpiPaymentDataStore {
    private final UpiPaymentJuspay upiPaymentJuspay;

    /**
     * The reference is fixed at construction; every call on this store goes to this one instance.
     */
    public UpiPaymentJuspayDataStore(UpiPaymentJuspay upiPaymentJuspay) {
        this.upiPaymentJuspay = upiPaymentJuspay;
    }

    @Override
    public Single<Boolean> fetchSupportedUpiApps() {
        return upiPaymentJuspay.fetchSupportedUpiApps();
    }

    @Override
    public Single<List<UpiAppEntity>> getSupportedUpiApps() {
        return upiPaymentJuspay.getSupportedUpiApps();
    }

    @Override
    public Single<PaymentResultDataModel> initiatePayment(InitiatePaymentDataModel initiatePaymentDataModel) {
        return upiPaymentJuspay.initiatePayment(initiatePaymentDataModel);
    }

    @Override
    public Single<Boolean> cancelPayment() {
        return upiPaymentJuspay.cancelPayment();
    }
}
