package bralanor.payment.framework.juspay.model;

/**
 * Body of the add-cash page's "init Juspay" message: the UPI gateway whose apps it wants.
 */
public class JuspayUpiAppRequest {

    private String upiGateway;

    public String getUpiGateway() {
        return upiGateway;
    }
}
