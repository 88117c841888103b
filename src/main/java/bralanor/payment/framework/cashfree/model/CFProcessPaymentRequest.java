package bralanor.payment.framework.cashfree.model;

import bralanor.payment.framework.common.model.BaseProcessPaymentRequest;

/**
 * Process-payment body for the Cashfree flow. Gson fills it from the keys of the Cashfree checkout
 * result (orderId, orderAmount, referenceId, txStatus, paymentMode, txMsg, txTime, signature), and
 * the caller adds type_id, source, widgetsource and userId before it goes to the server.
 */
public class CFProcessPaymentRequest extends BaseProcessPaymentRequest {

    private String orderId;
    private String orderAmount;
    private String referenceId;
    private String txStatus;
    private String paymentMode;
    private String txMsg;
    private String txTime;
    private String signature;
    private String type_id;
    private String source;
    private String widgetsource;
    private String userId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getTxStatus() {
        return txStatus;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getTxMsg() {
        return txMsg;
    }

    public void setTxMsg(String txMsg) {
        this.txMsg = txMsg;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setWidgetsource(String widgetsource) {
        this.widgetsource = widgetsource;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
