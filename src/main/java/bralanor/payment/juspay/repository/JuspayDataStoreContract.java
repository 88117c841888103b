package bralanor.payment.juspay.repository;

import bralanor.payment.data.model.InitiatePaymentDataModel;
import bralanor.payment.data.model.PaymentResultDataModel;

import io.reactivex.Single;

/**
 * Interface for executing juspay network calls
 */
public interface JuspayDataStoreContract {
    /**
     * Execute the juspay payment service when it is invoked
     */
    Single<PaymentResultDataModel> initiatePayment(InitiatePaymentDataModel initiatePaymentDataModel);
}
