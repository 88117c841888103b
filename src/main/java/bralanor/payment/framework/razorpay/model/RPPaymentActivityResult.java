/*
 * Immutable carrier for one checkout outcome, built by the payment activity and serialized with
 * Gson, so the field names below become the keys in the JSON the caller parses.
 */
package bralanor.payment.framework.razorpay.model;

public class RPPaymentActivityResult {

    private boolean isSuccess;

    private String orderId;
    private String paymentId;
    private String signature;

    /**
     * Error text; null on success.
     */
    private String description;

    /**
     * Set only for SDK payment errors; failures raised locally before or during submit leave both
     * this and metadata null.
     */
    private String errorCode;
    private String metadata;

    public RPPaymentActivityResult(boolean isSuccess, String orderId, String paymentId, String signature, String description, String errorCode, String metadata) {
        this.isSuccess = isSuccess;
        this.orderId = orderId;
        this.paymentId = paymentId;
        this.signature = signature;
        this.description = description;
        this.errorCode = errorCode;
        this.metadata = metadata;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getSignature() {
        return signature;
    }

    public String getDescription() {
        return description;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMetadata() {
        return metadata;
    }

}
