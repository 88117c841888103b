/*
 * Lists the UPI payment operations the use cases call, each returning an RxJava Single. One
 * returns the supported app list, one a Boolean from fetching them, one a payment result and one a
 * Boolean from cancelling.
 */
package bralanor.payment.domain.repository;

import bralanor.acr.AcrReactJsUpiContract;
import bralanor.payment.domain.model.InitiatePaymentModel;
import bralanor.payment.domain.model.PaymentResultModel;
import bralanor.payment.domain.model.UpiApp;

import io.reactivex.Single;

import java.util.List;

public interface UpiPaymentRepository {

    /**
     * @return Response will have list of supported UPI apps
     */
    Single<List<UpiApp>> getSupportedUpiApps(AcrReactJsUpiContract.GetSDKSupportedAppsRequest request);
    /**
     * The data argument gets the gateway string passed in by FetchSupportedUpiApps.
     */
    Single<Boolean> fetchSupportedUpiApps(String data);
    Single<PaymentResultModel> initiatePayment(InitiatePaymentModel initiatePayment);
    Single<Boolean> cancelPayment(String gateway);
}
