// Stand-in for the maker's separate payment SDK module (pgpayment), which no registry serves:
// the Juspay account settings handed to the payment module.
package com.bralanor.pgpayment.sdk.juspay;

public class JuspayConfig {
    public final String merchantId;
    public final String clientId;
    public final String environment;

    public JuspayConfig(String merchantId, String clientId, String environment) {
        this.merchantId = merchantId;
        this.clientId = clientId;
        this.environment = environment;
    }
}
