/*
 * Pairs the payment view and presenter interfaces. The presenter starts a payment from payment
 * data, app type and package name, reports the outcome through a callback, and can cancel a
 * payment by its payment data.
 */
package bralanor.payment.presentation.presenter.payment;

import bralanor.payment.presentation.BaseView;
import bralanor.payment.presentation.presenter.BasePresenter;
import bralanor.payment.presentation.presenter.supportedupis.SupportedUpiPaymentContract;

public interface InitiatePaymentContract {

    public interface View extends BaseView<SupportedUpiPaymentContract.Presenter> {

    }

    public interface Presenter extends BasePresenter {
        void initiatePayment(final String paymentData, final int appType, String packageName, final InitiatePaymentCallback listener);

        void cancelPayment(String paymentData);
    }

}
