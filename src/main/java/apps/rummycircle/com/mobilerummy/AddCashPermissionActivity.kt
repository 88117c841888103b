/*
 * Asks for fine location before the add-cash screen opens, then either launches add cash or closes
 * itself. onStart runs checkForPermission, which looks at the coarse grant, the system rationale
 * flag and a stored rationale-shown preference, then either shows the system dialog after 500 ms
 * or finishes. On a grant, onRequestPermissionsResult launches add cash at once if a location is
 * cached; otherwise it starts a fetch or GPS prompt and waits behind a progress dialog for the
 * LocationFetchUtils listener callbacks. On a denial it opens the app's rationale dialog and
 * listens on RxBus to ask again.
 */
package apps.rummycircle.com.mobilerummy

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import apps.rummycircle.com.mobilerummy.bridges.GeoLocationBridge
import apps.rummycircle.com.mobilerummy.util.PreferenceManager

import com.google.firebase.crashlytics.FirebaseCrashlytics

import bralanor.data.RxBus
import bralanor.permissions.PermissionAnalyticsUtils
import bralanor.permissions.PermissionUtils
import bralanor.utils.LocationFetchUtils
import bralanor.utils.LocationVisitorFetchUtils
import bralanor.utils.NativeUtil
import bralanor.utils.NewAnalytics

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.cocos2dx.javascript.AppSettings

class AddCashPermissionActivity : Activity(),
    LocationFetchUtils.PermissionListener,
    LocationVisitorFetchUtils.LocationVisitorCallBack {

    private var progressDialog: ProgressDialog? = null
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Defaults to 0 when the extra is missing; launchAddCash rejects invalid origins and 105.
     */
    private var originId: Int = 0

    private var rationaleShown: Boolean = false
    private var rationaleVisibility: String? = null
    private var isCoarseGranted: Boolean = false
    /**
     * Set when a request is scheduled and cleared only when a result arrives, so repeated onStart
     * calls while the dialog is up do not stack requests.
     */
    private var popupShownAlreadyTriggered = false
    private var permissionType: String? = ""
    private val TAG: String = AddCashPermissionActivity::class.java.simpleName

    private var permissionAnalyticsUtils: PermissionAnalyticsUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_cash_permission)
        getIntentValues()
        // Must run after getIntentValues, because the origin name passed here is derived from
        // originId.
        permissionAnalyticsUtils = PermissionAnalyticsUtils(this, 3, "LOCATION", NativeUtil.assignRCOriginIdFromItsOrdinal(originId).name)

    }

    override fun onStart() {
        super.onStart()
        // onStart also fires when returning from the system dialog, settings or the rationale
        // dialog, so the guard inside checkForPermission matters.
        checkForPermission()
    }

    private fun getIntentValues() {
        permissionType = intent.getStringExtra("permissionType")
        originId = intent.getIntExtra("originId", 0)
        isCoarseGranted = intent.getBooleanExtra("isCoarseGranted", false)
    }

    private fun checkForPermission() {
        // Recomputed from the live grant state, so the value read from the intent is always
        // overwritten here.
        isCoarseGranted = ContextCompat.checkSelfPermission(this@AddCashPermissionActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        if (!popupShownAlreadyTriggered) {
            popupShownAlreadyTriggered = true
            Log.d(TAG, "Check for Permissions")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // True when fine location was denied before without "don't ask again"; with coarse
                // already granted, the preference is marked so the branch below will not ask a
                // second time.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (isCoarseGranted) {
                        PreferenceManager.getInstance().setRationaleShown(true)
                    }
                    showPermissionPopup()
                } else if (isCoarseGranted) {
                    if (!PreferenceManager.getInstance().getRationaleShown()) {
                        PreferenceManager.getInstance().setRationaleShown(true)
                        showPermissionPopup()
                    } else {
                        finishCurrentActivity()
                    }
                } else {
                    // With neither coarse granted nor a rationale pending, the activity finishes
                    // without asking.
                    finishCurrentActivity()
                }
            } else
                showPermissionPopup()
        }
    }

    private fun showPermissionPopup() {
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                permissionAnalyticsUtils?.fireNativePermissionPopupShownEvent(false)
                ActivityCompat.requestPermissions(
                    this@AddCashPermissionActivity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    PermissionUtils.PERMISSION_REQUEST_CODE_TRUE)
                Log.d(TAG, "Showed Permission pop-up")
            }
        }, 500)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only PERMISSION_REQUEST_CODE_TRUE is sent from this class, but both codes are handled
        // the same way.
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE_TRUE || requestCode == PermissionUtils.PERMISSION_REQUEST_CODE_FALSE) {
            // Clearing the guard lets the next onStart or RxBus event request again.
            popupShownAlreadyTriggered = false
            // The results can be empty when the request is interrupted; only the first entry is
            // read because one permission is requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions.isNotEmpty()) {
                if (!GeoLocationBridge.isPrevLocationAvailable()) {
                    if (GeoLocationBridge.isGPSEnabled()) {
                        LocationFetchUtils.callAtScheduledRate()
                        GeoLocationBridge.syncGeoLocationOnMainProcess()
                    } else {
                        LocationFetchUtils.setCurrentActivity(this@AddCashPermissionActivity)
                        GeoLocationBridge.displayGPSEnablePrompt()
                    }
                    // Registers this activity so onPermissionFetch, onPermissionDenied or
                    // onTechError ends the wait; the progress dialog cannot be cancelled, so the
                    // user waits for one of them.
                    LocationFetchUtils.setCurrentActivity(this@AddCashPermissionActivity)
                    LocationFetchUtils.setPermissionListener(this)
                    progressDialog = ProgressDialog(this)
                    progressDialog?.setMessage("Loading ...")
                    progressDialog?.setCancelable(false)
                    // Show failures are logged and sent to Crashlytics instead of crashing the
                    // activity.
                    if (!isFinishing) {
                        if (progressDialog != null) {
                            try {
                                progressDialog?.show()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                        }
                    }
                } else {
                    launchAddCash()
                }
            } else if (permissions.isNotEmpty()) {
                intent.putExtra("orientation", "portrait")
                Log.d(TAG, "Showing rationale dialog")
                permissionAnalyticsUtils?.fireNativePermissionPopupClickEvent(false, false, false, true)
                permissionAnalyticsUtils?.fireRationaleDialogBoxShownEvent(false)
                NativeUtil.launchRuntimePermissionDialog(this@AddCashPermissionActivity, permissionType, false, originId)
                startListeningForSystemPermissionEvent()
            } else {
                Log.d(TAG, "Permissions are empty")
                finishCurrentActivity()
            }
        }
    }

    private fun finishCurrentActivity() {
        // Does nothing while add cash is running, so that flow keeps its host activity.
        if (!NativeUtil.getInstance().isAddCashInProgress) {
            Log.d(TAG, "Finishing activity")
            // Detaches the listener so later location callbacks no longer reach this activity.
            LocationFetchUtils.permissionListener = null
            // Finishes every AddCashPermissionActivity on the app's stack, not only this instance.
            val activityStack: List<Activity>? = AppSettings.getApplication().activityStack
            if (activityStack != null && activityStack.size > 0) {
                for (activity in activityStack) {
                    if (activity is AddCashPermissionActivity) {
                        activity.finish()
                    }
                }
            }
        }
    }

    /**
     * listening for system permission click event (if rationale dialog box is shown)
     */
    private fun startListeningForSystemPermissionEvent() {
        // Any item posted to the bus triggers a retry; the handler runs on the main thread because
        // checkForPermission shows UI.
        val subscription = RxBus.getInstance().toObservable()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                permissionAnalyticsUtils?.firRationaleDialogBoxOkClickEvent()
                checkForPermission()
            }
        compositeDisposable?.add(subscription)
    }

    private val compositeDisposable: CompositeDisposable?
        get() {
            // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one
            // is created after disposal.
            if (mCompositeDisposable == null || mCompositeDisposable?.isDisposed!!) {
                mCompositeDisposable = CompositeDisposable()
            }
            return mCompositeDisposable
        }


    override fun onPermissionFetch() {
        permissionAnalyticsUtils?.fireNativePermissionPopupClickEvent(false, false, true, false)

        launchAddCash()
    }

    override fun onPermissionDenied() {
        permissionAnalyticsUtils?.fireNativePermissionPopupClickEvent(false, false, false, true)
        finishCurrentActivity()
    }

    override fun onTechError() {
        finishCurrentActivity()
    }

    override fun onStop() {
        super.onStop()
        // Cancels the loading dialog so it does not outlive the visible activity.
        progressDialog?.cancel()
    }

    override fun onDestroy() {
        // Uses the field, not the getter, so no new container is created during teardown.
        mCompositeDisposable?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result of the location settings dialog; other request and result codes are ignored.
            1 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        //If user selects "Yes"
                        LocationVisitorFetchUtils(this, this).getVisitorLocation(true)
                        trackEventForVisitorsLocation("splash/locationSettingsDialog/okButton")
                    }
                    Activity.RESULT_CANCELED -> {
                        //If user selects "No"
                        trackEventForVisitorsLocation("splash/locationSettingsDialog/cancelButton")
                        finishCurrentActivity()
                    }
                }
            }
        }
    }

    private fun trackEventForVisitorsLocation(id: String) {
        val sdkAnalytics = NewAnalytics.getInstance(this@AddCashPermissionActivity)
        sdkAnalytics.sendNewAnalytics(sdkAnalytics.getStringifyJson("clicked", null, null, null, null, id, null, null, null, "splash"))
    }

    override fun onLocationSuccessOrCancel(isVisitorLocationDialogShown: Boolean) {
        launchAddCash()
    }

    private fun launchAddCash() {
        // Launches only while not finishing, for a valid origin other than 105; every other case
        // closes the activity.
        if (!isFinishing && NativeUtil.isValidAddCashOrigin(originId) && originId != 105)
            NativeUtil.launchAddCash(this@AddCashPermissionActivity)
        else
            finishCurrentActivity()
    }
}
