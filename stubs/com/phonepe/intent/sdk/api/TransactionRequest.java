// Stand-in for the PhonePe Intent SDK's transaction request (phonepe.intentsdk.android.release:IntentSDK), which
// Maven Central does not serve: the server-signed request data, its checksum and the PhonePe API url.
package com.phonepe.intent.sdk.api;

public class TransactionRequest {
    final String data;
    final String checksum;
    final String url;

    TransactionRequest(String data, String checksum, String url) {
        this.data = data;
        this.checksum = checksum;
        this.url = url;
    }
}
