/*
 * Data store that forwards each initiatePayment call unchanged to the injected JuspayPayment and
 * returns its Single as is, adding no mapping, caching or scheduling of its own.
 */
package bralanor.payment.juspay.repository;

import bralanor.payment.data.model.InitiatePaymentDataModel;
import bralanor.payment.data.model.PaymentResultDataModel;

import io.reactivex.Single;

/**
 * {@link JuspayPayment} {@link JuspayDataStoreContract} implementation
 */

public class JuspayPaymentDataStore implements JuspayDataStoreContract {

    private final JuspayPayment juspayPayment;

    public JuspayPaymentDataStore(JuspayPayment juspayPayment) {
        this.juspayPayment = juspayPayment;
    }


    @Override
    public Single<PaymentResultDataModel> initiatePayment(InitiatePaymentDataModel initiatePaymentDataModel) {
        return juspayPayment.initiatePayment(initiatePaymentDataModel);
    }
}
