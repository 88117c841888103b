/*
 * Mutable data-layer form of a payment start request. It carries the payment data string, the
 * gateway name that picks a data store, and an int payment type. All three are set in the
 * constructor, and each can be replaced later through its setter.
 */
package bralanor.payment.data.model;

public class InitiatePaymentDataModel {
    private String paymentData;
    private String gateway;
    /**
     * Any int is accepted; nothing here checks it against a set of codes.
     */
    private int paymentType;

    public InitiatePaymentDataModel(String paymentData, String gateway, int paymentType) {
        this.paymentData = paymentData;
        this.gateway = gateway;
        this.paymentType = paymentType;
    }

    public String getPaymentData() {
        return paymentData;
    }

    public void setPaymentData(String paymentData) {
        this.paymentData = paymentData;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }
}
