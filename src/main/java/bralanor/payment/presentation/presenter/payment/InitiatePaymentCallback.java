/*
 * Single-method listener that receives the outcome of one payment attempt, whether it succeeded or
 * failed.
 */
package bralanor.payment.presentation.presenter.payment;

public interface InitiatePaymentCallback {
    void onResult(String orderId, boolean status, String message, String resultData);
}
