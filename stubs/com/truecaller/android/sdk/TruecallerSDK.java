// Stand-in for the Truecaller SDK 2.x entry point (com.truecaller.android.sdk:truecaller-sdk), which Maven Central
// does not serve. One-tap sign-in needs the Truecaller app: the stand-in is usable only when that app is installed,
// asks it for the profile with request code 100, and reads the profile back from the result's extras. A missing
// app or a result that is not OK is reported to the callback as a failure.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

public class TruecallerSDK {
    private static final String TRUECALLER_PACKAGE = "com.truecaller";
    private static final int REQUEST_CODE = 100;
    /** Stand-in's own error types: the Truecaller app is missing; the user did not share the profile. */
    private static final int ERROR_APP_NOT_INSTALLED = 1;
    private static final int ERROR_USER_DENIED = 14;

    private static TruecallerSDK instance;
    private final TruecallerSdkScope scope;

    private TruecallerSDK(TruecallerSdkScope scope) {
        this.scope = scope;
    }

    public static synchronized void init(TruecallerSdkScope scope) {
        instance = new TruecallerSDK(scope);
    }

    public static synchronized void clear() {
        instance = null;
    }

    public static synchronized TruecallerSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TruecallerSDK.init has not been called");
        }
        return instance;
    }

    public boolean isUsable() {
        try {
            scope.context.getPackageManager().getPackageInfo(TRUECALLER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getUserProfile(FragmentActivity activity) {
        if (!isUsable()) {
            scope.callback.onFailureProfileShared(new TrueError(ERROR_APP_NOT_INSTALLED));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(TRUECALLER_PACKAGE)
                .putExtra("requesting_package", activity.getPackageName());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public boolean onActivityResultObtained(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("phoneNumber") == null) {
            scope.callback.onFailureProfileShared(new TrueError(ERROR_USER_DENIED));
            return true;
        }
        TrueProfile profile = new TrueProfile();
        profile.phoneNumber = data.getStringExtra("phoneNumber");
        profile.payload = data.getStringExtra("payload");
        profile.signature = data.getStringExtra("signature");
        profile.signatureAlgorithm = data.getStringExtra("signatureAlgorithm");
        scope.callback.onSuccessProfileShared(profile);
        return true;
    }
}
