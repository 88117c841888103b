// Stand-in for the Truecaller SDK 2.x error (com.truecaller.android.sdk:truecaller-sdk), which Maven Central does not
// serve: a numeric error type.
package com.truecaller.android.sdk;

public class TrueError {
    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return "TrueError(" + errorType + ")";
    }
}
