/*
 * Adapts an injected UpiPaymentRP to the UpiPaymentDataStore interface by forwarding each of the
 * four calls unchanged and returning its Single directly. It is the factory's fallback, so it
 * serves RAZORPAY and also any gateway name that matches none of CASHFREE, PHONEPE or JUSPAY.
 */
package bralanor.payment.data.source;

import bralanor.payment.data.model.InitiatePaymentDataModel;
import bralanor.payment.data.model.PaymentResultDataModel;
import bralanor.payment.data.model.UpiAppEntity;
import bralanor.payment.data.repository.UpiPaymentDataStore;
import bralanor.payment.data.repository.UpiPaymentRP;

import io.reactivex.Single;

import java.util.List;

public class UpiPaymentRPDataStore implements UpiPaymentDataStore{

    private final UpiPaymentRP upiPaymentRP;

    /**
     * The reference is fixed at construction, and every request routed to the fallback shares this
     * one instance.
     */
    public UpiPaymentRPDataStore(UpiPaymentRP upiPaymentRP){
        this.upiPaymentRP = upiPaymentRP;
    }

    @Override
    public Single<Boolean> fetchSupportedUpiApps(){
        return upiPaymentRP.fetchSupportedUpiApps();
    }

    @Override
    public Single<List<UpiAppEntity>> getSupportedUpiApps(){
        return upiPaymentRP.getSupportedUpiApps();
    }

    @Override
    public Single<PaymentResultDataModel> initiatePayment( InitiatePaymentDataModel initiatePaymentDataModel){
        return upiPaymentRP.initiatePayment(initiatePaymentDataModel);
    }

    @Override
    public Single<Boolean> cancelPayment() {
        return upiPaymentRP.cancelPayment();
    }
}
