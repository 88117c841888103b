package bralanor.payment.juspay.contract;

import bralanor.payment.domain.model.InitiatePaymentModel;
import bralanor.payment.domain.model.PaymentResultModel;

import io.reactivex.Single;

/**
 * Interface for interacting with payment specific data
 */
public interface PaymentDataContract {
    /**
     * Returns a Single that emits one result model or an error.
     */
    Single<PaymentResultModel> initiatePayment(InitiatePaymentModel initiatePaymentModel);
}
