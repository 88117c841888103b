package bralanor.payment.framework.razorpay.model;

import bralanor.payment.framework.common.model.BaseInitPayResponse;

/**
 * Init-pay answer for the Razorpay flow: id is the Razorpay order id, orderId the internal one.
 */
public class RPInitpayResponse extends BaseInitPayResponse {

    private String id;
    private String orderId;
    private String merchantKey;
    private int amount;
    private String currency;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public int getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
