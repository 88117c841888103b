// Stand-in for the Truecaller SDK 2.x profile (com.truecaller.android.sdk:truecaller-sdk), which Maven Central does
// not serve: the phone number the Truecaller app shares, with the signed payload the server verifies.
package com.truecaller.android.sdk;

public class TrueProfile {
    public String phoneNumber;
    public String payload;
    public String signature;
    public String signatureAlgorithm;
}
