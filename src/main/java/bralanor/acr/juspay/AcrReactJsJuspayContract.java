/*
 * Declares the native payment contract: initJuspay prepares the gateway, and startJuspayPayment
 * takes a request and reports through a Callback. The nested classes are plain result and request
 * holders.
 */
package bralanor.acr.juspay;

import com.google.gson.JsonObject;

import bralanor.payment.juspay.model.StartJuspayPaymentRequest;
import bralanor.utils.Callback;

public interface AcrReactJsJuspayContract {

    void initJuspay();

    void startJuspayPayment(StartJuspayPaymentRequest paymentRequest, Callback<InitPaymentResponse> callback);

    /**
     * Fields are final and set once in the constructor, so a response cannot change after it is
     * passed to the callback.
     */
    class InitPaymentResponse {
        final int success;//1/0
        final String orderId;
        final String message;
        final JsonObject response;

        public InitPaymentResponse(String orderId, boolean isSuccess, String message,  JsonObject json) {
            // The boolean is stored as an int, so a successful payment gives success 1 and a
            // failed one gives 0.
            success = isSuccess?1:0;
            this.orderId = orderId;
            this.message = message;
            this.response = json;
        }
    }

    class CancelPaymentRequest{
        String gateway;
    }

    class PaymentStatusResponse {
        final int success;//1/0
        final String orderId;
        final String message;
        final JsonObject response;

        public PaymentStatusResponse(String orderId, boolean isSuccess, String message,  JsonObject json) {
            // Uses the same 1/0 mapping as InitPaymentResponse, so a status check that failed
            // reads success 0.
            success = isSuccess?1:0;
            this.orderId = orderId;
            this.message = message;
            this.response = json;
        }
    }
}
