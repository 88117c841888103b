// Stand-in for the Truecaller SDK 2.x callback (com.truecaller.android.sdk:truecaller-sdk), which Maven Central does
// not serve.
package com.truecaller.android.sdk;

public interface ITrueCallback {
    void onSuccessProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);

    void onVerificationRequired(TrueError trueError);
}
