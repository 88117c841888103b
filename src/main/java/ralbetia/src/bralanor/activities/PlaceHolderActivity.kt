/*
 * Checks that a bundled drawable exists before starting up; if it is missing, a dialog offers the
 * store page or closes the app. Otherwise it sets up NativeUtil and asks the presenter singleton
 * for AB configs. The presenter later calls back onABResponse, which opens either a downtime web
 * view or the splash activity from the onboarding factory, and clears the presenter first. On
 * every resume the install time and installer package are stored as persistent attribution params.
 * Connectivity errors appear as an indefinite snackbar whose retry sends the request again.
 */
package ralbetia.src.bralanor.activities

import android.content.Intent
import android.content.pm.InstallSourceInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog

import apps.rummycircle.com.mobilerummy.BaseActivity
import apps.rummycircle.com.mobilerummy.R
import apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory

import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics

import bralanor.utils.NativeUtil

import org.cocos2dx.javascript.LoadWebView

import ralbetia.src.bralanor.contracts.PlaceHolderContract
import ralbetia.src.bralanor.presenters.PlaceHolderPresenter

class PlaceHolderActivity : BaseActivity(), PlaceHolderContract.View {

    /**
     * This is the shared presenter instance; cleanupMemory clears it before the screen hands off,
     * so the next getInstance builds a fresh one.
     */
    private var placeHolderPresenter: PlaceHolderPresenter? = null
    /**
     * Set when the not-supported dialog is shown, so launchCelebSplashActivity will not open the
     * splash screen afterwards.
     */
    private var isResourceNotFound = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading this getter has side effects: when the drawable is absent it shows the dialog
        // and logs to Crashlytics. It is read once here for that reason.
        val isResourceAvailable = isResourceAvailable
        if (isResourceAvailable) {
            setContentView(R.layout.activity_place_holder)
            NativeUtil.getInstance().setEnvironment(this)
            NativeUtil.isLaunchedFromSplashScreen = true
            placeHolderPresenter = PlaceHolderPresenter.getInstance(this, this)
            // The result arrives asynchronously through onABResponse or the error snackbars.
            placeHolderPresenter?.getABConfigs()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only on the first launch, so the same two params are
        // rewritten each time.
        setInstallTimeAndStoreToNAE()
    }

    private fun setInstallTimeAndStoreToNAE() {
        var installerStore: String? = ""
        val installTime = packageManager.getPackageInfo(packageName, 0)
                .firstInstallTime
        FirebaseCrashlytics.getInstance().log("Installer details: install time $installTime")
        Log.d("Installer check", "Installer details: install time $installTime")
        // API 30 and above reads the installer through getInstallSourceInfo, while older versions
        // use getInstallerPackageName. Either way the value may be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val installedDetails: InstallSourceInfo = packageManager.getInstallSourceInfo(packageName)
            installerStore = installedDetails.installingPackageName
            FirebaseCrashlytics.getInstance().log("Installer details: install via  getInstallSourceInfo $installerStore")
            Log.d("Installer check", "Installer details: install via  getInstallSourceInfo $installerStore")
        } else {
            installerStore = packageManager.getInstallerPackageName(packageName)
            FirebaseCrashlytics.getInstance().log("Installer details: install via  getInstallerPackageName $installerStore")
            Log.d("Installer check", "Installer details: install via  getInstallerPackageName $installerStore")
        }

        NativeAppAttribution.getInstance(this).setPersistantParam("app_install_time", installTime)
        NativeAppAttribution.getInstance(this).setPersistantParam("install_store_name", installerStore)
    }

    private val isResourceAvailable: Boolean
        private get() {
            // getIdentifier returns 0 when no drawable with that name exists in this package.
            val resourceId = resources
                    .getIdentifier("rummy_image", "drawable", packageName)
            return if (resourceId != 0) {
                true
            } else {
                showAppNotSupportedDialog()
                FirebaseCrashlytics.getInstance().log("PlaceHolderActivity::rummy_image")
                false
            }
        }

    private fun showAppNotSupportedDialog() {
        isResourceNotFound = true
        // OK opens the store listing and then finishes; Cancel only finishes. Because the dialog
        // is not cancelable, the user must pick one.
        val builder = AlertDialog.Builder(this).setTitle(R.string.app_not_supported_title).setMessage(R.string.app_not_supported_message).setPositiveButton(android.R.string.ok) { _, _ ->
            NativeUtil.redirectUserToPlaystore("com.bralanor.rummycircle.rummy")
            finish()
        }.setNegativeButton(android.R.string.cancel) { _, _ -> finish() }
        builder.setCancelable(false)
        // The dialog is skipped if the activity is already finishing.
        if (!isFinishing) builder.show()
    }

    override fun onStart() {
        super.onStart()
        NativeUtil.getInstance().initDataSet()
    }

    override fun onABResponse(response: String) {
        // In the downtime branch the activity is not finished, unlike the splash path; the web
        // view gets an empty url together with the down_time flag.
        if (NativeUtil.isDownTime) {
            Log.d("DownTime", "launching downtime webview")
            val webViewIntent = Intent(this, LoadWebView::class.java)
            webViewIntent.putExtra("down_time", true)
            webViewIntent.putExtra("url", "")
            webViewIntent.putExtra("orientation", "portrait")
            startActivity(webViewIntent)
            cleanupMemory()
        } else launchCelebSplashActivity()
    }

    private fun launchCelebSplashActivity() {
        if (!isResourceNotFound) {
            val onBoardingActivitiesFactory = OnBoardingActivitiesFactory.getInstance()
            val splashActivity = onBoardingActivitiesFactory.getSplashActivityNew()
            val intent = Intent(applicationContext, splashActivity)
            // The original launch intent's extras are forwarded to the splash activity.
            intent.putExtras(this.intent)
            startActivity(intent)
            cleanupMemory()
            // On M and above, finishAffinity also closes the activities beneath this one in the
            // task; below M only this activity finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                finishAffinity()
            } else {
                finish()
            }
        }
    }

    private fun cleanupMemory() {
        // clear disposes pending requests and drops the presenter singleton.
        if (placeHolderPresenter != null) placeHolderPresenter!!.clear()
    }

    /**
     * The presenter reads this to skip the request while offline.
     */
    override val isNetworkConnected: Boolean
        get() = isConnected

    override fun showToast(message: Int) {
        // Posted to the UI thread so callers on other threads can use it.
        runOnUiThread { Snackbar.make(findViewById(R.id.parentLayout), message, Snackbar.LENGTH_SHORT).show() }
    }

    override fun showSnackBarError(apiLevel: Int, errorMessage: Int) {
        // An indefinite length keeps the error visible until the user taps the retry action.
        showSnackBar(findViewById(R.id.parentLayout), errorMessage, R.string.connection_action, Snackbar.LENGTH_INDEFINITE, ConnectionRetryListener(apiLevel))
    }

    /**
     * Remembers which request failed. Only apiLevel 2, the AB config request, is re-issued; while
     * offline the tap shows the error again, so retries repeat until a connection exists.
     */
    private inner class ConnectionRetryListener constructor(apiLevel: Int) : View.OnClickListener {
        private val apiLevel: Int
        override fun onClick(view: View) {
            if (isConnected) {
                when (apiLevel) {
                    // AB config request
                    2 -> {
                        if (placeHolderPresenter != null) placeHolderPresenter!!.getABConfigs()
                    }
                }
            } else {
                showSnackBarError(apiLevel, R.string.connection_error)
            }
        }

        init {
            this.apiLevel = apiLevel
        }
    }
}
