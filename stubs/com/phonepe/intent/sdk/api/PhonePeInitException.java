// Stand-in for the PhonePe Intent SDK's exception (phonepe.intentsdk.android.release:IntentSDK), which Maven Central
// does not serve.
package com.phonepe.intent.sdk.api;

public class PhonePeInitException extends Exception {
    public PhonePeInitException(String message) {
        super(message);
    }
}
