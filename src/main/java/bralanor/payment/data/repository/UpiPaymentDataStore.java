/*
 * Operations every gateway store provides, each returning an RxJava Single: two calls for the
 * supported app list, one to start a payment and one to cancel it.
 */
package bralanor.payment.data.repository;

import bralanor.payment.data.model.InitiatePaymentDataModel;
import bralanor.payment.data.model.PaymentResultDataModel;
import bralanor.payment.data.model.UpiAppEntity;

import io.reactivex.Single;

import java.util.List;

public interface UpiPaymentDataStore {
    Single<Boolean> fetchSupportedUpiApps();
    Single<List<UpiAppEntity>> getSupportedUpiApps();
    Single<PaymentResultDataModel> initiatePayment( InitiatePaymentDataModel InitiatePaymentDataModel);
    Single<Boolean> cancelPayment();
}
