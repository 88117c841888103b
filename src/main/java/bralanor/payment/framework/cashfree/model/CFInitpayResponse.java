package bralanor.payment.framework.cashfree.model;

import bralanor.payment.framework.common.model.BaseInitPayResponse;

import java.util.List;

/**
 * Init-pay answer for the Cashfree flow: the order id, the checkout token and the name/value
 * pairs handed to the Cashfree checkout.
 */
public class CFInitpayResponse extends BaseInitPayResponse {

    private String orderId;
    private String cfToken;
    private List<GatewaysBean> gateways;

    public String getOrderId() {
        return orderId;
    }

    public String getCfToken() {
        return cfToken;
    }

    public List<GatewaysBean> getGateways() {
        return gateways;
    }

    public static class GatewaysBean {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
