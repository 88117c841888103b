/*
 * Receives the supported UPI apps as a JSON array string, which is "[]" when there are none.
 */
package bralanor.payment.presentation.presenter.supportedupis;

public interface GetSupportedUpiCallback {
    void onData(String supportedAppJson);
}
