// Stand-in for the maker's separate payment SDK module (pgpayment), which no registry serves:
// the settings the payment module is created with.
package com.bralanor.pgpayment.sdk;

import com.bralanor.pgpayment.sdk.juspay.JuspayConfig;

import java.util.Map;

public class PaymentConfig {
    public final String userId;
    /** Product tag, e.g. "_RUMMY". */
    public final String productSuffix;
    /** Headers sent with every payment request. */
    public final Map<String, String> headers;
    public final String baseUrl;
    public final JuspayConfig juspayConfig;

    public PaymentConfig(String userId, String productSuffix, Map<String, String> headers,
                         String baseUrl, JuspayConfig juspayConfig) {
        this.userId = userId;
        this.productSuffix = productSuffix;
        this.headers = headers;
        this.baseUrl = baseUrl;
        this.juspayConfig = juspayConfig;
    }
}
