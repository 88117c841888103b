/*
 * Mutable record of one UPI payment's state, filled step by step through setters as a gateway runs
 * the payment. Nothing here is validated. Fields not yet set stay null, 0 or false, so a reader
 * must allow for steps not yet reached.
 */
package bralanor.payment.framework.common.model;

/**
 * State of the one UPI payment a gateway impl is running; a fresh instance is made for each
 * payment.
 */
public class UpiTransactionData {
    private String orderId;
    private String uniqueId;
    private String errorMessage;
    private String response;
    private String paymentMode;
    /**
     * Held as text, so parse it before any arithmetic.
     */
    private String orderAmount;
    private String currency;
    private String typeId;
    /**
     * An int code whose meaning is defined by the caller; it is 0 when never set.
     */
    private int paymentType;
    /**
     * Held by reference, so later changes to that PaymentData object show through the getter.
     */
    private PaymentData paymentData;
    /**
     * A long, unlike the String order and unique ids; it reads 0 until set.
     */
    private long transactionId;
    /**
     * Stays false until a caller marks the payment cancelled. Nothing here resets it, so another
     * payment needs a new instance.
     */
    private boolean cancelled;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public PaymentData getPaymentData() {
        return paymentData;
    }

    public void setPaymentData(PaymentData paymentData) {
        this.paymentData = paymentData;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
