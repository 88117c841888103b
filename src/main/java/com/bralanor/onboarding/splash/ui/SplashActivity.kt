/*
 * Drives the splash screen by inflating a full-screen layout and launching one collector per
 * view-model flow, each turning an emission into a UI change or a navigation step: progress,
 * celebration views, upgrade dialog, Play in-app update, login or lobby launch, network snackbar
 * and toast. The collectors start before onViewCreate receives the launch intent. A restart flag
 * written to saved state sends recreated instances to a placeholder activity. The upgrade path
 * hides progress and celebration views, and the download or remind-later flows restore immersive
 * mode and then open the download screen, finish, or resume navigation.
 */
package com.bralanor.onboarding.splash.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.assetdelivery.AssetDeliveryManager
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import apps.rummycircle.com.mobilerummy.model.ConfigABValue
import apps.rummycircle.com.mobilerummy.appupgrade.inAppUpdate.InAppUpdate
import bralanor.utils.ApkInstaller
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.R
import com.bralanor.onboarding.databinding.ActivitySplashBinding
import com.bralanor.onboarding.login.ui.LoginActivity
import com.bralanor.onboarding.login.utils.LoginUtils
import com.bralanor.onboarding.splash.ui.update.UpgradeDialogFragment
import com.bralanor.onboarding.splash.ui.update.UpgradeDownloadActivity
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

  private lateinit var mBinding: ActivitySplashBinding

  companion object {
    const val TAG = "SplashActivity"
  }

  /**
   * Nullable view references filled in setupViews; every use goes through ?., so a reference left
   * null turns that call into a no-op.
   */
  var progressBar: ProgressBar? = null
  var progressPercentage: TextView? = null
  private var paj3OnlinePlayersCL: ConstraintLayout? = null
  var arrowIV: ImageView? = null
  var celebIV: ImageView? = null
  var bestRummyIV: ImageView? = null
  private var parentLayout: ConstraintLayout? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Window features must be requested before setContentView below adds content.
    this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    this.window.setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
    )

    mBinding = ActivitySplashBinding.inflate(layoutInflater)
    val view = mBinding.root
    setContentView(view)
    setupViews()
    // Registers this activity with the application as its current one.
    KrakenApplication.setCurrentActivity(this)

    //Check if the activity is being restarted due to configuration changes or not.
    checkForAppRestart(savedInstanceState)


    //Observing if there is any change in progressState.
    lifecycleScope.launch {
      // Each emission is a percentage, e.g. 40 sets the bar to 40 and the label to "40%".
      splashViewModel.progressStatusFlow.collect { progressStatus ->
        Logger.d(TAG, "setProgressBar = $progressStatus")
        progressBar?.progress = progressStatus
        progressPercentage?.text = "${progressStatus}%"
      }
    }

    //Observing if there is an update from celeb screen request.
    lifecycleScope.launch {
      splashViewModel.celebStatusFlow.collect { celebStatus ->
        setCelebView(celebStatus)
      }
    }

    //Shows the Upgrade Dialog when requested.
    lifecycleScope.launch {
      splashViewModel.upgradeDialogFlow.collect { showDialog ->
        if (showDialog) {
          showUpgradeDialog()
        }
      }
    }

    lifecycleScope.launch {
      splashViewModel.googlePlayUpdateFlow.collect { installFromPlay ->
        if (installFromPlay) {
          launchInAppUpdate()
        }
      }
    }

    lifecycleScope.launch {
      // Navigation to login is handed to LoginUtils.runOnMainDispatcher, and the emitted AB config
      // is passed on unchanged.
      splashViewModel.startUserActivityFlow.collect { abConfigData ->
        LoginUtils.runOnMainDispatcher {
          launchLoginActivity(abConfigData)
        }
      }
    }

    lifecycleScope.launch {
      splashViewModel.startLoginStepsFlow.collect { launchRnActivityBundleData ->
        LoginUtils.runOnMainDispatcher {
          launchLobby(launchRnActivityBundleData)
        }
      }
    }

    //Sends splash Screen state to show Network Error Snackbar
    lifecycleScope.launch {
      // Only a false value acts; a true value does nothing here, so an indefinite snackbar already
      // shown stays until its action is tapped.
      splashViewModel.connectionStatusFlow.collect { isConnected ->
        LoginUtils.runOnMainDispatcher {
          if (!isConnected)
            showNetworkError()
        }
      }
    }

    lifecycleScope.launch {
      splashViewModel.zkRetryCallFlow.collect { message ->
        LoginUtils.runOnMainDispatcher {
          showSlowInternetConnectionToast(message)
        }
      }
    }

    //Observing if there is any change which would require to open downloadActivity.
    openDownloadActivity()

    //Observing if there is any change which would remind the user for upgrade later.
    remindUpgradeLater()

    //Triggered once all the observables above are set.
    splashViewModel.onViewCreate(intent)

    // The asset pack install runs only in asset-delivery builds and starts after the view model
    // has been given the intent.
    if (AssetDeliveryManager.isAssetDeliveryBuild()) {
      AssetDeliveryManager.installPack("dynamicRNAssetPack", KrakenApplication.mAppContext)
    }

  }

  /**
   * savedInstanceState is non-null only on recreation, and onSaveInstanceState always writes
   * restartApp as true, so any recreation after a save launches the placeholder; onCreate still
   * goes on to set up its collectors.
   */
  private fun checkForAppRestart(savedInstanceState: Bundle?) {
    if (savedInstanceState != null) {
      val isAppRestart =
        savedInstanceState.getBoolean("restartApp", false)
      Logger.d(
        TAG,
        "checkForAppRestart :: Restart App :: $isAppRestart"
      )
      if (isAppRestart) {
        Logger.e(
          TAG,
          "checkForAppRestart :: Restarting placeholder with reinitialized onboarding bridge"
        )
        NativeUtil.launchPlaceholderActivity(this)
      }
    }
  }

  private fun openDownloadActivity() {
    lifecycleScope.launch {
      // True restores immersive mode and opens the download screen with this activity left
      // running; false finishes the splash.
      splashViewModel.showDownloadActivityFlow.collect {
        if (it) {
          resumeUIPostUpgradeDialog()
          startUpgradeDownloadActivity()
        } else {
          finish()
        }
      }
    }
  }

  private fun remindUpgradeLater() {
    lifecycleScope.launch {
      // The emitted value is ignored; this shows the five views that hideViewsDuringUpgrade hid,
      // then lets the view model choose where to go next.
      splashViewModel.remindUpgradeLaterFlow.collect {
        arrowIV?.visibility = View.VISIBLE
        celebIV?.visibility = View.VISIBLE
        bestRummyIV?.visibility = View.VISIBLE
        progressBar?.visibility = View.VISIBLE
        progressPercentage?.visibility = View.VISIBLE
        resumeUIPostUpgradeDialog()
        splashViewModel.decideUserNavigation()
      }
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    Logger.d(
      TAG,
      "onSaveInstanceState :: Putting Restart values to SavedStateInstance..."
    )
    // Key must match the one read in checkForAppRestart.
    outState.putBoolean("restartApp", true)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Forwarded only once launchInAppUpdate has created the InAppUpdate; before that it is null
    // and skipped.
    mInAppUpdate?.onActivityResult(requestCode, resultCode, data)

    // The installer proceeds if the result is OK, or on API 26+ if the package manager now reports
    // install permission, which covers returning from settings without RESULT_OK.
    if (requestCode == ApkInstaller.INSTALL_APP_PERSMISSION_CODE) {
      if (resultCode == RESULT_OK || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            packageManager.canRequestPackageInstalls())) {
        ApkInstaller.launchInstallerIntent(this)
      }
    }
  }

  /**
   * Created on first access, which is the first collector in onCreate; ViewModelProvider keeps the
   * same instance across configuration changes.
   */
  val splashViewModel: SplashViewModel by lazy { ViewModelProvider(this, SplashViewModelFactory() ).get(SplashViewModel::class.java) }

  private fun setupViews() {
    Logger.d(TAG, "setupViews")
    parentLayout = mBinding.parentLayout
    val celebLayoutCL = mBinding.celebLayoutCl
    celebIV = celebLayoutCL.celebIV
    bestRummyIV = celebLayoutCL.bestRummyIV
    progressBar = mBinding.progressBar
    progressBar?.progress = 0
    progressPercentage = mBinding.progressPercentage
    // Passing the current typeface with BOLD keeps its family and adds the bold style.
    progressPercentage?.setTypeface(progressPercentage?.typeface, Typeface.BOLD)
    paj3OnlinePlayersCL = mBinding.celebLayoutCl.onlinePlayersCL.paj3OnlinePlayersCL
    // The online-players block is hidden on this screen.
    paj3OnlinePlayersCL?.visibility = View.GONE
    showFullScreen()
  }

  private var mInAppUpdate: InAppUpdate? = null

  fun launchInAppUpdate() {
    // The view model starts listening before InAppUpdate is built; parentLayout is set in
    // setupViews during onCreate, and the non-safe cast would throw if it were null.
    splashViewModel.startListeningToInAppUpdateEvents()
    mInAppUpdate = InAppUpdate(this, parentLayout as View, false, "reg_login_screen")
  }

  //Launch UnityGame
  fun launchLobby(bundle: Bundle) {
    Logger.d(TAG, "launchLobby")
    // The Unity activity is started through the view model, its module-response job is cancelled,
    // and the transition set here applies to the finish that follows.
    splashViewModel.launchUnityActivity(bundle)
    splashViewModel.splashDSCancelModuleResponseFlowJob()
    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    finish()
  }

  //Launch LoginScreen
  fun launchLoginActivity(abConfigData: ConfigABValue?) {

    // The AB config travels as a parcelable under "abConfigData", and the splash intent's data URI
    // is copied to the login intent.
    val loginIntent = Intent(this, LoginActivity::class.java)
    val mBundle = Bundle()
    mBundle.putParcelable("abConfigData", abConfigData)
    loginIntent.putExtras(mBundle)
    loginIntent.data = intent.data
    // Skipped if this activity is already finishing; on API 23+ finishAffinity also closes
    // activities of the same affinity below it in the task, otherwise only this one finishes.
    if (!this.isFinishing) {
      startActivity(loginIntent)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        finishAffinity()
      } else {
        finish()
      }
    }

  }

  //Show the UpgradeDialog
  fun showUpgradeDialog() {
    Logger.d(TAG, "showUpgradeDialog")

    // Any dialog tagged UPGRADE_DIALOG is removed in the same transaction that adds the new one,
    // so repeated requests leave one dialog; show commits the transaction, and the dialog is not
    // cancelable, so the user must answer through the callback to the view model.
    val fragmentTransaction = supportFragmentManager.beginTransaction()
    val fragmentUpgradeDialog = supportFragmentManager.findFragmentByTag("UPGRADE_DIALOG")
    if (fragmentUpgradeDialog != null) {
      fragmentTransaction.remove(fragmentUpgradeDialog)
    }
    fragmentTransaction.addToBackStack(null)
    val upgradeDialog = UpgradeDialogFragment()
    upgradeDialog.isCancelable = false
    upgradeDialog.setDialogActionCallback(splashViewModel)
    upgradeDialog.show(fragmentTransaction, "UPGRADE_DIALOG")
    hideViewsDuringUpgrade()
  }

  //Hide Celeb Arrow & Head once Upgrade Dialog is promoted.
  private fun hideViewsDuringUpgrade() {
    arrowIV?.visibility = View.GONE
    celebIV?.visibility = View.GONE
    bestRummyIV?.visibility = View.GONE
    progressBar?.visibility = View.GONE
    progressPercentage?.visibility = View.GONE
  }

  //Start Upgrade Download Activity once network user confirms download.
  fun startUpgradeDownloadActivity() {
    val upgradeIntent = Intent(this, UpgradeDownloadActivity::class.java)
    startActivity(upgradeIntent)
  }

  //Resuming UI after the Upgrade Dialog.
  fun resumeUIPostUpgradeDialog() {
    // Reapplies the same immersive flags that setupViews set.
    showFullScreen()
  }


  private fun showFullScreen() {
    // Layout flags keep content stable under hidden bars; low profile dims leftovers, and
    // immersive sticky lets a swipe reveal the bars briefly before they hide again.
    @Suppress("DEPRECATION")
    parentLayout?.systemUiVisibility =
      View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
      View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
      View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
      View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
  }

  //Shows Celeb & Arrow views based on boolean value.
  fun setCelebView(isPajWinner: Boolean) {
    // INVISIBLE keeps the views' layout space, unlike GONE, so the surrounding layout does not
    // shift.
    if (isPajWinner) {
      celebIV?.visibility = View.VISIBLE
      arrowIV?.visibility = View.VISIBLE
    } else {
      celebIV?.visibility = View.INVISIBLE
      arrowIV?.visibility = View.INVISIBLE
    }
  }

  //Show Network Error Snackbar once connection breaks
  fun showNetworkError() {
    Logger.d(TAG, "showNetworkError")
    runOnUiThread {
      // Indefinite duration keeps the bar up until its retry action is tapped.
      val snackBar = Snackbar.make(
        findViewById(R.id.parentLayout),
        R.string.connection_error,
        Snackbar.LENGTH_INDEFINITE
      )
      snackBar.setAction(R.string.connection_action, ConnectionRetryListener())
      snackBar.show()
    }
  }

  //Show inform message.
  fun showSlowInternetConnectionToast(message: String) {
    Logger.d(TAG, "showSlowInternetConnectionError")
    runOnUiThread {
      // Short toast with the message emitted by zkRetryCallFlow.
      Toast.makeText(
        this,
        message,
        Toast.LENGTH_SHORT
      ).show()
    }
  }

  override fun onDestroy() {
    super.onDestroy()

    // Releases the InAppUpdate only if one was created.
    mInAppUpdate?.onDestroy()
  }

  inner class ConnectionRetryListener : View.OnClickListener {
    override fun onClick(v: View) {
      // Tapping the action dismisses the snackbar, so the retry either resyncs config with the
      // intent's data string, which may be null, or shows a new snackbar while still offline.
      if (splashViewModel.isConnected()) {
        splashViewModel.syncZKConfigData(intent.dataString)
      } else {
        showNetworkError()
      }
    }
  }
}
