/*
 * Gates app launch: it checks that the main image resolves at the device's screen density, then
 * waits for the view model's start-up status before opening the splash screen. If the image does
 * not resolve, a non-cancelable dialog closes the activity and nothing else starts. Otherwise two
 * lifecycleScope coroutines run: one shows a network snackbar on each false connection status, the
 * other navigates from each status emitted by onViewCreate. Both error snackbars retry through
 * ConnectionRetryListener, which re-asks the view model for AB configs and online players. onStart
 * notifies the view model, and onResume stores install and device details as persistent
 * attribution params.
 */
package com.bralanor.onboarding.placeholder.ui

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.onboarding.R
import com.bralanor.onboarding.splash.ui.SplashActivity
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch

/**
 * Module Description - : This activity is used to be as default screen for the app which decides the next screen.
 */

internal class PlaceholderActivity : AppCompatActivity() {

    companion object {
        const val TAG = "PlacholderActivity"
    }

    private var parentLayout: ConstraintLayout? = null
    /**
     * Set by showAppNotSupportedDialog; once true, launchSplash does nothing, so a later "SUCCESS"
     * cannot open the splash behind the dialog.
     */
    private var isResourceNotFound = false
    /**
     * Built on first access through the factory; ViewModelProvider keeps one instance per activity
     * across configuration changes.
     */
    private val placeholderViewModel by lazy {
        ViewModelProvider(this, PlaceholderViewModelFactory())[PlaceholderViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature and fullscreen flags are set before setContentView, since window
        // features must be requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        try {
            // A null drawable or a NotFoundException both count as an unsupported density;
            // onCreate then returns early and skips the layout and both collectors.
            val drawable: Drawable? = this.resources.getDrawableForDensity(
                R.drawable.rummy_image,
                this.resources.displayMetrics.densityDpi,
                null
            )
            if (drawable == null) {
                Logger.e(TAG, "onCreate :: App density not supported...")
                showAppNotSupportedDialog()
                return
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            Log.e(TAG, "onCreate :: App density not supported...")
            showAppNotSupportedDialog()
            return
        }
        // Must come before showFullScreen and the snackbars, which look up R.id.parentLayout.
        setContentView(R.layout.activity_placeholder)
        showFullScreen()
        lifecycleScope.launch {
            // Every false emission shows a new indefinite snackbar; true only logs.
            placeholderViewModel.connectionStatusFlow.collect{
                Logger.d(TAG, "isConnected $it")
                if (!it)
                    showNetworkError()
            }
        }
        lifecycleScope.launch {
            placeholderViewModel.onViewCreate(this@PlaceholderActivity).collect {
                Logger.d(TAG, "onCreateTaskStatus = $it")
                // When the runtime var is true (default false), navigation is skipped and the
                // screen stays as it is for that status.
                val isDownTimeEnabled = RunTimeVarsUtility.getBooleanRunTimeVar("IS_DOWN_TIME_ENABLED", false)
                if (!isDownTimeEnabled) {
                    decideNavigation(it)
                    Logger.e(TAG, "sendDowntimeEvent :: Downtime page started...")
                } else
                    Logger.e(TAG, "Downtime is Enabled....")
            }
        }
    }

    /**
     * Description  :: decideNavigation method is used to redirect to the corresponding Activity
     */
    private fun decideNavigation(it: String?) {
        // Only an exact "SUCCESS" opens the splash; null or any other status, such as an error
        // string, shows the AB fetch error snackbar.
        when (it) {
            "SUCCESS" -> {
                launchSplash()
            }
            else -> showABFetchError()
        }
    }

    private fun isResourceAvailable(): Boolean {
        // getIdentifier returns 0 when no drawable has that name, which leads to the dialog, an
        // error log and false.
        val images = resources.getIdentifier("rummy_image", "drawable", packageName)
        return if (images == 0) {
            showAppNotSupportedDialog()
            CrashlyticsUtility.logError("PlaceHolderActivity :: rummy_image not found in the resources...")
            false
        } else {
            true
        }
    }

    private fun launchSplash() {
        runOnUiThread {
            if (!isResourceNotFound) {
                Logger.d(TAG, "launchSplash")
                startActivity(Intent(this, SplashActivity::class.java))
                // The view model cancels its response flow job right after the splash is started
                // and before this activity finishes.
                placeholderViewModel.placeholderDSCancelModuleResponseFlowJob()
                // From API 23, finishAffinity also closes activities below this one in the task;
                // below that, finish closes only this one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    finishAffinity()
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Runs on every onResume, so the persistent params are written again each time the activity
     * comes back to the foreground.
     */
    private fun setInstallTimeAndStoreToNAE(){
        val packageManager: PackageManager = packageManager
        val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        val installTime: Long = packageInfo.firstInstallTime
        val installerDetail: String? = NativeUtil.getInstallerInfo(this)
        val deviceArchitecture = NativeUtil.getDeviceArchitecture()
        // A non-empty ABI list marks that word size as supported, so both flags can be true on the
        // same device.
        val deviceOS_32Bit = Build.SUPPORTED_32_BIT_ABIS.isNotEmpty()
        val deviceOS_64Bit = Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()

       Logger.e("PlacholderActivity","setInstallTimeAndStoreToNAE :: Device Arch :: $deviceArchitecture " +
                ":: Device 32bit OS Arch :: $deviceOS_32Bit :: Device 64bit OS Arch :: $deviceOS_64Bit")

        CrashlyticsUtility.logError("Installer details: Install Time :: $installTime")

        // The label only names the lookup used on this API level (R and above, or below);
        // installerDetail itself comes from NativeUtil.
        CrashlyticsUtility.logError(
            "Installer Details: Install via " +
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        "GetInstallSourceInfo"
                    else
                        "getInstallerPackageName") + " :: $installerDetail"
        )
        // "nae" selects the provider; it is created with the application context, not this
        // activity.
        val naeController = AttributionProviderFactory.createInstance(KrakenApplication.applicationContext,"nae")
        naeController.setPersistantParam("app_install_time", installTime.toString())
        naeController.setPersistantParam("device_arch_info", deviceArchitecture)
        naeController.setPersistantParam("device_os_32_bit_supported", deviceOS_32Bit.toString())
        naeController.setPersistantParam("device_os_64_bit_supported", deviceOS_64Bit.toString())
        // The store name is stored only when NativeUtil returned a non-null installer.
        installerDetail?.let {
            naeController.setPersistantParam("install_store_name", it)
        }
    }

    /**
     * Module Description - : The method showABFetchError() displays the ab fetch error layout to users.
     */
    private fun showABFetchError() {
        Logger.d(TAG, "showError")
        runOnUiThread {
            // The toast and the indefinite snackbar appear together; the action passes true, so a
            // retry also fetches AB configs again.
            Toast.makeText(applicationContext, R.string.retry_message, Toast.LENGTH_SHORT).show()
            val snackbar =
                Snackbar.make(findViewById(R.id.parentLayout), R.string.api_error, Snackbar.LENGTH_INDEFINITE)
            snackbar.setAction(snackbar.context.getText(R.string.connection_action), ConnectionRetryListener(true))
            snackbar.show()
        }
    }

    private fun showAppNotSupportedDialog() {
        isResourceNotFound = true
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getText(R.string.app_not_supported_title))
        builder.setMessage(getText(R.string.app_not_supported_message))
        // OK sends the user to the store page for the given package id and finishes; Cancel only
        // finishes. Since the dialog is not cancelable, back or outside taps cannot dismiss it.
        builder.setPositiveButton(getText(android.R.string.ok)) { _, _ ->
            NativeUtil.redirectUserToPlayStore("com.bralanor.rummycircle.rummy")
            finish()
        }
        builder.setCancelable(false)
        builder.setNegativeButton(getText(android.R.string.cancel)) { _, _ -> finish() }
        // The dialog is created and shown only while the activity is not finishing.
        if (!isFinishing) {
            val alert = builder.create()
            alert.show()
        }
    }

    private fun showFullScreen() {
        parentLayout = findViewById(R.id.parentLayout)
        // Hides the status and navigation bars; IMMERSIVE_STICKY lets a swipe reveal them briefly
        // before they hide again, and the LAYOUT flags keep content from shifting when they do.
        parentLayout?.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * Module Description - : The method showNetworkError() displays the network error layout to users.
     */
     private fun showNetworkError() {
        Logger.d(TAG, "showNetworkError")
        runOnUiThread {
            // LENGTH_INDEFINITE keeps the snackbar shown until its action is tapped or it is
            // replaced.
            val snackbar = Snackbar.make(
                findViewById(R.id.parentLayout),
                R.string.connection_error,
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setAction(
                snackbar.context.getText(R.string.connection_action), ConnectionRetryListener(true)
            )
            snackbar.show()
        }
    }

    /**
     * isAbConfigError decides whether a retry also calls getABConfigs; both callers in this class
     * pass true.
     */
    inner class ConnectionRetryListener(private val isAbConfigError : Boolean) : View.OnClickListener {
        override fun onClick(v: View) {
            // If still offline, the tap shows the network snackbar again instead of retrying, so
            // the user can keep retrying until connected.
            if (placeholderViewModel.isConnected()) {
                if(isAbConfigError)
                    placeholderViewModel.getABConfigs()
                placeholderViewModel.syncOnlinePlayers()
            }
            else
                showNetworkError()
        }
    }

    override fun onResume() {
        super.onResume()
        setInstallTimeAndStoreToNAE()
    }

    override fun onStart() {
        super.onStart()
        // The view model is told of every start, including returns from the background.
        placeholderViewModel.onViewStart()
    }
}
