/*
 * Repository that bridges the domain and data payment models. It maps the domain request to a data
 * model, sends it through JuspayPaymentDataStore, and maps the emitted data result back to a
 * domain PaymentResultModel. Both mappers are created in the constructor rather than injected.
 */
package bralanor.payment.juspay.repository;

import bralanor.payment.data.mapper.InitiatePaymentDataMapper;
import bralanor.payment.data.mapper.PaymentResultDataMapper;
import bralanor.payment.data.model.PaymentResultDataModel;
import bralanor.payment.domain.model.InitiatePaymentModel;
import bralanor.payment.domain.model.PaymentResultModel;
import bralanor.payment.juspay.contract.PaymentDataContract;

import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * Implementation of the {@link PaymentDataContract}
 * In Clean Architecture, this would be a concrete implementation of
 * the Repository Interface, this would implement PaymentDataContract
 */

public class PaymentDataRepository implements PaymentDataContract {

    private final JuspayPaymentDataStore juspayPaymentDataStore;

    private final InitiatePaymentDataMapper initiatePaymentDataMapper;
    private final PaymentResultDataMapper paymentResultDataMapper;

    public PaymentDataRepository(JuspayPaymentDataStore juspayPaymentDataStore) {
        this.juspayPaymentDataStore = juspayPaymentDataStore;

        this.initiatePaymentDataMapper = new InitiatePaymentDataMapper();
        this.paymentResultDataMapper = new PaymentResultDataMapper();
    }

    @Override
    public Single<PaymentResultModel> initiatePayment(InitiatePaymentModel initiatePaymentModel) {
        // mapToEntity runs as soon as initiatePayment is called, before anyone subscribes, while
        // mapFromEntity runs only when the data store's Single emits; an exception thrown from
        // apply reaches subscribers as an error.
        return juspayPaymentDataStore.initiatePayment(initiatePaymentDataMapper.mapToEntity(initiatePaymentModel))
                .map(new Function<PaymentResultDataModel, PaymentResultModel>() {
                    @Override
                    public PaymentResultModel apply(PaymentResultDataModel paymentResultDataModel) throws Exception {
                        return paymentResultDataMapper.mapFromEntity(paymentResultDataModel);
                    }
                });
    }
}
