/*
 * Acts as the launch screen that decides where the app goes first. If the "rummy_image" drawable
 * is missing, it shows a not-supported dialog that sends the user to the store or closes.
 * Otherwise it sets up NativeUtil and asks PlaceHolderPresenter for AB configs. The presenter
 * answers through the PlaceHolderContract.View callbacks: onABResponse opens a downtime web view
 * or the splash screen, and the snackbar methods report connection problems with a retry action.
 * Every resume also stores the install time and installer name in NativeAppAttribution.
 */
package welrilor.src.bralanor.activities

import android.content.Intent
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
import welrilor.src.bralanor.contracts.PlaceHolderContract
import welrilor.src.bralanor.presenters.PlaceHolderPresenter

class PlaceHolderActivity : BaseActivity(), PlaceHolderContract.View {
    /**
     * Set when the drawable check fails; launchCelebSplashActivity reads it so that no splash
     * starts behind the not-supported dialog.
     */
    private var isResourceNotFound = false
    private var placeHolderPresenter: PlaceHolderPresenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading isResourceAvailable has a side effect: when it returns false, the dialog has
        // already been shown and the rest of setup, presenter included, is skipped.
        if (isResourceAvailable) {
            setContentView(R.layout.activity_place_holder)

            NativeUtil.getInstance().setEnvironment(this)

            NativeUtil.isLaunchedFromSplashScreen = true
            //first create an object of PlaceHolderPresenter
            placeHolderPresenter = PlaceHolderPresenter.getInstance(this, this)
            //request AB configs
            placeHolderPresenter?.getABConfigs()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the same values are written again each time the activity
        // returns to the front.
        setInstallTimeAndStoreToNAE()
    }

    private fun setInstallTimeAndStoreToNAE() {
        val packageManager = packageManager
        val packageInfo = packageManager.getPackageInfo(packageName, 0)

        // firstInstallTime is in milliseconds since the epoch and does not change when the app is
        // updated.
        val installTime = packageInfo.firstInstallTime

        FirebaseCrashlytics.getInstance()
            .log("Installer details: install time $installTime")
        Log.d("Installer check", "Installer details: install time $installTime")

        // getInstallSourceInfo exists only from Android 11 (API 30); earlier versions use
        // getInstallerPackageName. Either way the name can be null.
        val installerPackageName =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                var name = packageManager.getInstallSourceInfo(packageName)?.installingPackageName
                FirebaseCrashlytics.getInstance()
                    .log("Installer details: install via  getInstallSourceInfo ${name}")
                Log.d("Installer check", "Installer details: install via  getInstallSourceInfo ${name}")
                name
            } else {
                var name = packageManager.getInstallerPackageName(this.packageName)
                FirebaseCrashlytics.getInstance()
                    .log("Installer details: install via  getInstallerPackageName ${name}")
                Log.d("Installer check", "Installer details: install via  getInstallerPackageName ${name}")
                name
            }
        NativeAppAttribution.getInstance(this).setPersistantParam("app_install_time", installTime)
        NativeAppAttribution.getInstance(this).setPersistantParam("install_store_name", installerPackageName)

    }

    /**
     * Not a plain lookup: a false result also shows the dialog and logs to Crashlytics, so it is
     * read once, in onCreate.
     */
    private val isResourceAvailable: Boolean
        get() {
            // getIdentifier returns 0 when the package has no drawable with that name.
            val resId = resources.getIdentifier("rummy_image", "drawable", packageName)
            if (resId == 0) {
                showAppNotSupportedDialog()
                FirebaseCrashlytics.getInstance().log("PlaceHolderActivity::rummy_image")
                return false
            }
            return true
        }

    private fun showAppNotSupportedDialog() {
        isResourceNotFound = true
        val builder = AlertDialog.Builder(this).setTitle(R.string.app_not_supported_title).setMessage(R.string.app_not_supported_message)
            .setPositiveButton(android.R.string.ok) { di, i ->
                NativeUtil.redirectUserToPlaystore("com.bralanor.rummycircle.rummy")
                finish()
            }.setNegativeButton(android.R.string.cancel) { di, i -> finish() }
        // Not cancelable, so the user must pick a button, and both buttons finish the activity.
        builder.setCancelable(false)
        // Skips the dialog when the activity is already finishing, since showing a dialog on a
        // finishing activity can fail with a window error.
        if (!isFinishing) builder.show()
    }

    override fun onStart() {
        super.onStart()
        //Initialize the dataSet for the app...
        NativeUtil.getInstance().initDataSet()
    }

    override fun onABResponse(response: String) {
        // In downtime the web view opens with an empty url in portrait, the presenter is cleared,
        // and this activity stays open.
        if (NativeUtil.isDownTime) {
            Log.d("DownTime", "launching downtime webview")
            val intent = Intent(this, LoadWebView::class.java)
            intent.putExtra("down_time", true)
            intent.putExtra("url", "")
            intent.putExtra("orientation", "portrait")
            startActivity(intent)
            cleanupMemory()
        } else {
            launchCelebSplashActivity()
        }
    }

    private fun launchCelebSplashActivity() {
        // Stops the hand-off when the resource check failed and the not-supported dialog is in
        // charge.
        if (isResourceNotFound) return
        val intent = Intent(applicationContext, OnBoardingActivitiesFactory.getInstance().splashActivityNew)
        // The extras and the data (a reset-password link) of the launching intent go to the splash.
        intent.putExtras(getIntent())
        intent.data = getIntent().data
        startActivity(intent)
        cleanupMemory()
        // finishAffinity also finishes activities below this one in the task that share its
        // affinity; on older versions only this one is finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            finishAffinity()
        } else {
            finish()
        }
    }

    private fun cleanupMemory() {
        if (placeHolderPresenter != null) {
            // Runs after each hand-off, so the presenter is cleared once this screen has launched
            // the next one.
            placeHolderPresenter!!.clear()
        }
    }

    override fun isNetworkConnected(): Boolean {
        return isConnected
    }

    override fun showToast(message: Int) {
        // runOnUiThread posts the Snackbar to the main thread, whichever thread the presenter
        // calls from.
        runOnUiThread { Snackbar.make(this.findViewById<View>(R.id.parentLayout), message, Snackbar.LENGTH_SHORT).show() }
    }

    override fun showSnackBarError(apiLevel: Int, errorMessage: Int) {
        // An indefinite snackbar stays until dismissed or its action is pressed; the action
        // retries the request that apiLevel identifies.
        showSnackBar(this.findViewById(R.id.parentLayout), errorMessage, R.string.connection_action, Snackbar.LENGTH_INDEFINITE, ConnectionRetryListener(apiLevel))
    }

    /**
     * Only apiLevel 2 is mapped, to the AB config request; any other level does nothing when
     * connected. When still offline, the same error snackbar is shown again with the same
     * apiLevel, so the user can keep retrying.
     */
    private inner class ConnectionRetryListener(private val apiLevel: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            if (isConnected) {
                when (apiLevel) {
                    2 -> placeHolderPresenter?.getABConfigs()
                }
            } else {
                showSnackBarError(apiLevel, R.string.connection_error)
            }
        }
    }
}
