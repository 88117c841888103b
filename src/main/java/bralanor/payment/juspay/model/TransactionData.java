/*
 * A plain mutable holder in which every field has one getter and one setter that return or store
 * the value unchanged, with no checks. The callers decide which fields get filled and in what
 * order. A field that was never set keeps its Java default.
 */
package bralanor.payment.juspay.model;

/**
 * State of the one Juspay SDK payment JuspayPaymentImpl is running; a fresh instance is made
 * for each payment.
 */
public class TransactionData {
    private int paymentType;
    private PaymentData paymentData;
    private String orderId;
    /**
     * This field is boxed, so it stays null until setOrderAmount is called. Unboxing it to int
     * before then throws a NullPointerException.
     */
    private Integer orderAmount;
    /**
     * This is a primitive, so an unset transaction id reads as 0, not null.
     */
    private long transactionId;
    private String currency;
    private String typeId;
    /**
     * This field stays null until an error is recorded with setErrorMessage.
     */
    private String errorMessage;
    private String response;
    /**
     * This flag starts false and changes only through setCancelled.
     */
    private boolean cancelled;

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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Integer getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(Integer orderAmount) {
        this.orderAmount = orderAmount;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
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

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
