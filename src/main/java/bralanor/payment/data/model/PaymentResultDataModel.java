/*
 * Immutable data-layer payment result, set once through the constructor. It has the same four
 * fields as PaymentResultModel, so mapping between the layers copies them one to one.
 */
package bralanor.payment.data.model;

/**
 * Result of one payment as the gateway layer reports it.
 */
public class PaymentResultDataModel {
    private final String orderId;
    private final String message;
    private final String paymentResponse;
    private final boolean success;

    /**
     * Keeps the values as given, so a null message or response stays null.
     */
    public PaymentResultDataModel(String orderId, String message, String paymentResponse, boolean success) {
        this.orderId = orderId;
        this.message = message;
        this.paymentResponse = paymentResponse;
        this.success = success;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMessage() {
        return message;
    }

    public String getPaymentResponse() {
        return paymentResponse;
    }

    public boolean isSuccess() {
        return success;
    }
}
