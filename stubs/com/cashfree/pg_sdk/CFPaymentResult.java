// Stand-in for the Cashfree UPI collect SDK's result callback (com.cashfree.pg_sdk), which Maven Central does not
// serve.
package com.cashfree.pg_sdk;

import java.util.Map;

public interface CFPaymentResult {
    void onSuccess(Map<String, String> data);

    void onFailure(Map<String, String> data);

    void onPendingPayment(Map<String, String> data);

    void onCancelled(Map<String, String> data);
}
