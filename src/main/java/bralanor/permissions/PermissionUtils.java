/*
 * Checks and requests one runtime permission for an Activity and reports the outcome through
 * presenter callbacks instead of return values. checkPermission sorts the current state into
 * granted, DENIED or PERMANENTLY_DENIED. shouldDisplayRationale classifies from the rationale flag
 * alone. requestPermission records the ask in PreferenceManager and opens the system dialog, whose
 * answer comes back through the Activity rather than this class. The first-ask flag it stores is
 * what checkPermission reads on later calls.
 */
package bralanor.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.permissions.contracts.PermissionContract;

public class PermissionUtils implements PermissionContract.PermissionUtilsContract {
    /**
     * Used when isFinalRequest is false; PERMISSION_REQUEST_CODE_FALSE (201) is used when it is
     * true.
     */
    public static final int PERMISSION_REQUEST_CODE_TRUE = 200;
    public static final int PERMISSION_REQUEST_CODE_FALSE = 201;
    private PermissionContract.PermissionPresenterContract permissionPresenterContract;
    private static String TAG = "PermissionUtils";
    private Activity activity;

    public PermissionUtils(Activity activity,
                           PermissionContract.PermissionPresenterContract permissionPresenterContract) {
        this.activity = activity;
        this.permissionPresenterContract = permissionPresenterContract;
    }

    @Override
    public void checkPermission(String permissionCode) {
        boolean coarse, fine;
        int permissionStatus = ContextCompat.checkSelfPermission(activity, permissionCode);
        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "checkPermission(): Granted already");
            permissionPresenterContract.onSuccess(true);
        } else {
            // This check comes first because shouldShowRequestPermissionRationale also returns
            // false for a permission never asked. The later branch would read that as a permanent
            // deny.
            if (PreferenceManager.getInstance(activity).isFirstAskForPermission(permissionCode)) {
                Log.d(TAG, "checkPermission(): Ask for Permission");
                permissionPresenterContract.onFailure(PermissionEnums.DENY_TYPE.DENIED, false);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if (activity.shouldShowRequestPermissionRationale(permissionCode)) {
                    Log.d(TAG, "checkPermission(): denied already");
                    permissionPresenterContract.onFailure(PermissionEnums.DENY_TYPE.DENIED, false);
                } else if (permissionCode.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Only approximate location granted: hard deny once the rationale has been shown
                    coarse = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    // permissionCode is ACCESS_FINE_LOCATION and it already failed the first
                    // check, so fine is false here and the result depends on coarse alone.
                    fine = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    if (coarse && !fine) {
                        // For example, coarse granted and a rationale already shown gives
                        // PERMANENTLY_DENIED, while coarse granted with no rationale yet gives
                        // DENIED. No coarse grant either gives PERMANENTLY_DENIED.
                        if (PreferenceManager.getInstance().getRationaleShown())
                            permissionPresenterContract.onFailure(PermissionEnums.DENY_TYPE.PERMANENTLY_DENIED, false);
                        else
                            permissionPresenterContract.onFailure(PermissionEnums.DENY_TYPE.DENIED, false);
                    } else {
                        permissionPresenterContract.onFailure(PermissionEnums.DENY_TYPE.PERMANENTLY_DENIED, false);
                    }
                } else {
                    // With no rationale offered and no first ask pending, a non-location
                    // permission is treated as permanently denied.
                    Log.d(TAG, "checkPermission(): denied permanently");
                    permissionPresenterContract.onFailure(PermissionEnums.DENY_TYPE.PERMANENTLY_DENIED, false);
                }
            else {
                // Below API 23 there are no runtime prompts, so a missing permission is reported
                // as permanently denied.
                Log.d(TAG, "checkPermission(): denied permanently");
                permissionPresenterContract.onFailure(PermissionEnums.DENY_TYPE.PERMANENTLY_DENIED, false);
            }
        }
    }

    @Override
    public void shouldDisplayRationale(String permissionCode) {
        // Always reports through onFailure, with true as the second argument, and never calls
        // onSuccess. It does not check whether the permission is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (activity.shouldShowRequestPermissionRationale(permissionCode)) {
                permissionPresenterContract.onFailure(PermissionEnums.DENY_TYPE.DENIED, true);
            } else {
                permissionPresenterContract.onFailure(PermissionEnums.DENY_TYPE.PERMANENTLY_DENIED, true);
            }
        else
            permissionPresenterContract.onFailure(PermissionEnums.DENY_TYPE.PERMANENTLY_DENIED, true);
    }

    @Override
    public void requestPermission(String permissionCode, boolean isFinalRequest) {
        // The first-ask flag is recorded before the request, so it is used up even if
        // requestPermissions throws.
        PreferenceManager.getInstance(activity).setFirstAskForPermission(permissionCode);

        try {
            // true selects code 201 and false selects code 200, which lets the Activity's result
            // handler tell the two requests apart.
            if (isFinalRequest)
                ActivityCompat.requestPermissions(activity, new String[]{permissionCode}, PERMISSION_REQUEST_CODE_FALSE);
            else
                ActivityCompat.requestPermissions(activity, new String[]{permissionCode}, PERMISSION_REQUEST_CODE_TRUE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("requestPermission :: permissionCode ->  " + permissionCode + " " + e.getMessage());
            // A request that throws is reported like a permanent deny, with false as the second
            // argument.
            permissionPresenterContract.onFailure(PermissionEnums.DENY_TYPE.PERMANENTLY_DENIED, false);
        }
    }
}
