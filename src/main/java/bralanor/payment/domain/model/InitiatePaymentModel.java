/*
 * Holds the data for starting a payment: the payment data string, the gateway and an int payment
 * type. InitiatePayment passes it to the repository. All three fields have setters, so an instance
 * can be changed after it is built.
 */
package bralanor.payment.domain.model;

public class InitiatePaymentModel {
    private String paymentData;
    private String gateway;
    private int paymentType;

    public InitiatePaymentModel(String paymentData, String gateway, int paymentType) {
        this.paymentData = paymentData;
        this.gateway = gateway;
        this.paymentType = paymentType;
    }

    /**
     * With this constructor paymentType keeps the int default of 0.
     */
    public InitiatePaymentModel(String paymentData, String gateway) {
        this.paymentData = paymentData;
        this.gateway = gateway;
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
