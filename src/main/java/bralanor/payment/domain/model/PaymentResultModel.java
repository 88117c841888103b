/*
 * Immutable domain copy of a payment result, with the same four fields as PaymentResultDataModel.
 * The values are fixed at construction.
 */
package bralanor.payment.domain.model;

/**
 * Result of one payment as the presenters hand it to their callbacks.
 */
public class PaymentResultModel {
    private final String orderId;
    private final String message;
    private final String paymentResponse;
    private final boolean success;

    public PaymentResultModel(String orderId, String message, String paymentResponse, boolean success) {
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

    /**
     * Separate from message, so branch on this flag rather than on the message text.
     */
    public boolean isSuccess() {
        return success;
    }
}
