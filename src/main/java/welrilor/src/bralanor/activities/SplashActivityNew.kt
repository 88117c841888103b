/*
 * Shows the splash screen while startup work runs, then hands off either to the lobby
 * (UnityActivity) or to an onboarding user activity. A background counter fills the progress bar,
 * while SplashPresenter syncs config, upgrade and online-player data and later calls back into
 * this activity as its view, for example autoLogin, loginUser, registerUser or
 * showAppUpgradeDialog. The move to the user screen waits on two flags, isProgressCompleted from
 * the counter and isAPIsExecuted from the login, register, error or location callbacks. Runtime
 * permissions are chained through two PublishSubjects, contacts first, then location, then the
 * location fetch. cleanupMemory drops presenters, subjects and view references just before the
 * activity finishes.
 */
package welrilor.src.bralanor.activities

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.work.Data

import apps.rummycircle.com.mobilerummy.BaseActivity
import apps.rummycircle.com.mobilerummy.R
import apps.rummycircle.com.mobilerummy.UnityActivity
import apps.rummycircle.com.mobilerummy.appupgrade.inAppUpdate.InAppUpdate
import apps.rummycircle.com.mobilerummy.bridges.data.UnityDataMapper
import apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory
import apps.rummycircle.com.mobilerummy.model.ConfigABValue
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils
import apps.rummycircle.com.mobilerummy.services.UpdateConfigValuesService
import apps.rummycircle.com.mobilerummy.util.PreferenceManager
import apps.rummycircle.com.mobilerummy.util.RummyEnums

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import bralanor.PGDeeplink.screen.Screen
import bralanor.PGDeeplink.screen.ScreenType
import bralanor.data.RxBus
import bralanor.permissions.PermissionEnums
import bralanor.permissions.PermissionUtils
import bralanor.permissions.SystemPermissionEvent
import bralanor.permissions.contracts.PermissionContract
import bralanor.permissions.presenter.PermissionPresenter
import bralanor.utils.ApkInstaller
import bralanor.utils.ConnectionStatusReceiver
import bralanor.utils.GameAnalytics
import bralanor.utils.LocationFetchUtils
import bralanor.utils.LocationVisitorFetchUtils
import bralanor.utils.MobMandatoryRegMetadata
import bralanor.utils.NativeUtil
import bralanor.utils.NetworkTypeUtil
import bralanor.utils.NewAnalytics
import bralanor.utils.UrlUtil
import bralanor.utils.workers.AnalyticsWorker

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import org.cocos2dx.javascript.AppSettings
import org.cocos2dx.javascript.ApplicationConstants

import welrilor.src.bralanor.contracts.IDialogActionCallback
import welrilor.src.bralanor.contracts.SplashContract
import welrilor.src.bralanor.contracts.UserContract
import welrilor.src.bralanor.fragments.UpgradeDialogFragment
import welrilor.src.bralanor.presenters.LoginPresenter
import welrilor.src.bralanor.presenters.SplashPresenter

/**
 * Splash screen activity
 */
class SplashActivityNew : BaseActivity(), ConnectionStatusReceiver.ConnectivityListener, SplashContract.View,
    LocationVisitorFetchUtils.LocationVisitorCallBack, AppSettings.DeeplinkHandler, UserContract.View,
    IDialogActionCallback, Screen {

    /**
     * Log tag taken from the class's simple name.
     */
    val TAG = SplashActivityNew::class.java.simpleName
    private var progressBar: ProgressBar? = null
    private var progressPercentage: TextView? = null
    /**
     * -1 means autoLogin has not run yet; trackDataForApiAndNotifierTimeDiff reports only when
     * this is positive.
     */
    private var apiCallStartTime: Long = -1
    private var connectionStatusReceiver: ConnectionStatusReceiver? = null
    var splashPresenter: SplashPresenter? = null
    /**
     * Set only by the counter's final step (99), on the main thread.
     */
    private var isProgressCompleted = false
    /**
     * Set by loginUser, registerUser, showError, onLocationSuccessOrCancel and a cancelled
     * location-settings result; completeProgress needs both flags.
     */
    private var isAPIsExecuted = false
    /**
     * Kept in fields so that, when the counter finishes after a login or register callback, it can
     * pass the same utm flow and user id to completeProgress.
     */
    private var utmFlow = false
    private var utmParam: String? = ""
    private var parentLayout: ConstraintLayout? = null
    private var paj3OnlinePlayersCL: ConstraintLayout? = null
    private var loginPresenter: LoginPresenter? = null
    private var configABValue: ConfigABValue? = null
    /**
     * Emits once contacts permission is settled, which triggers the location request;
     * cleanupMemory nulls it, so every use goes through ?.
     */
    private var contactsPermissionSubject: PublishSubject<String>? = PublishSubject.create()
    /**
     * Emits once location permission is settled, which triggers
     * requestNotificationPermissionIfRequired.
     */
    private var locationPermissionSubject: PublishSubject<String>? = PublishSubject.create()
    private var inAppUpdate: InAppUpdate? = null
    private var celebIV: ImageView? = null
    private var arrowIV: ImageView? = null
    private var bestRummyIV: ImageView? = null
    /**
     * Set in onCreate; showUserActivity subtracts it from the current time to report how long the
     * splash was visible.
     */
    private var timeStarted: Long? = 0
    /**
     * Kept up to date by the lifecycle observer and onDestroy; startUpdateConfigDataService skips
     * starting the service while it is true.
     */
    private var appInBackground = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_portrait_splash)
        Log.d("LoadTest", "SplashActivity onCreate start")
        NativeUtil.getInstance().setEnvironment(this)
        NativeUtil.isLaunchedFromSplashScreen = true
        NativeUtil.setPocoEnvironmentData(this)
        GameAnalytics.getInstance(this)
        // Taken early so the visible-time metric covers layout and presenter setup.
        timeStarted = System.currentTimeMillis()
        AppSettings.getApplication().activeProductFlavor =
            AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY
        NativeUtil.setChannelId("3")
        // Reports the splash view with loading metadata for step 0.
        NativeUtil.trackEvents(
            this,
            "view_displayed",
            "landingScreen/SplashForm",
            "landingScreen/splash",
            NativeUtil.getLoadingScreenMetaData(this, 0)
        )
        // Initialize connection status broadcast receiver.
        if (connectionStatusReceiver == null) {
            // Listens for CONNECTIVITY_ACTION broadcasts, which arrive in networkConnected and
            // networkDisconnected; onDestroy unregisters it.
            connectionStatusReceiver = ConnectionStatusReceiver(this)
            registerReceiver(
                connectionStatusReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
        splashPresenter = SplashPresenter(this, this)
        // The presenter's counter starts before the syncs; in the offline branch it is stopped
        // again.
        splashPresenter?.startProgressCounter()
        // isConnected is inherited; when there is no connection, none of the four syncs run until
        // the retry snackbar is used.
        if (isConnected) {
            splashPresenter?.getGCMIdFromCloud()
            splashPresenter?.syncConfigData()
            splashPresenter?.syncUpgradeData()
            splashPresenter?.syncOnlinePlayer()
        } else {
            Log.d(TAG, "onCreate(): not connected")
            // The indefinite snackbar's retry listener uses apiLevel 1, so a retry with a
            // connection re-runs syncConfigData and syncOnlinePlayer.
            splashPresenter?.stopProgress()
            showSnackBar(
                findViewById(R.id.parentLayout), R.string.connection_error, R.string.connection_action,
                Snackbar.LENGTH_INDEFINITE, ConnectionRetryListener(RummyEnums.USERPATH.COMBINE, 1)
            )
        }
        // Order matters: configABValue must be loaded before checkCelebEnabled reads it, and
        // setupViews must bind the views before setProgressBar and checkCelebEnabled touch them.
        setConfigABValue()
        setupViews()
        setProgressBar()
        checkCelebEnabled()
        startLifeCycleObserver()

        Log.d("LoadTest", "SplashActivity onCreate end")
    }

    private fun startLifeCycleObserver() {
        // Tracks foreground state: ON_START clears the flag, and ON_STOP and ON_DESTROY set it, so
        // the config service is not started from the background.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    appInBackground = false
                }
                Lifecycle.Event.ON_STOP -> {
                    appInBackground = true

                }
                Lifecycle.Event.ON_DESTROY -> {
                    appInBackground = true

                }
                else -> {}
            }
        })
    }

    private fun checkCelebEnabled() {
        // The images are hidden only when a config exists and disables the animation; a null
        // config leaves them visible.
        if (configABValue != null && !configABValue!!.showCelebAnimation()) {
            celebIV?.visibility = View.INVISIBLE
            arrowIV?.visibility = View.INVISIBLE
        } else {
            celebIV?.visibility = View.VISIBLE
            arrowIV?.visibility = View.VISIBLE
        }
    }

    private fun setConfigABValue() {
        // The extra passed by the launching intent wins; the stored preference value is the
        // fallback when the extra is absent.
        configABValue = intent.getParcelableExtra("abConfigData")
        if (configABValue == null) {
            configABValue = PreferenceManager.getInstance().getConfigABValue()
        }
    }

    private fun setupViews() {
        parentLayout = findViewById(R.id.parentLayout)
        celebIV = findViewById(R.id.celebIV)
        arrowIV = findViewById(R.id.arrowIV)
        bestRummyIV = findViewById(R.id.bestRummyIV)
        // The safe cast yields null if the view is missing or of another type, and the later ?.
        // calls then do nothing.
        progressBar = findViewById<View>(R.id.progressBar) as? ProgressBar
        progressBar?.progress = 0
        progressPercentage = findViewById<View>(R.id.progressPercentage) as? TextView
        // Re-applies the view's current typeface with the BOLD style.
        progressPercentage?.let { it.setTypeface(it.typeface, Typeface.BOLD) }
        paj3OnlinePlayersCL = findViewById(R.id.paj3_online_playersCL)
        // The online-players section starts hidden.
        paj3OnlinePlayersCL?.visibility = View.GONE


    }

    private fun setProgressBar() {
        // Runs 99 steps of about 30 ms each on a plain thread, so about 2.97 s, with each UI
        // update posted to the main looper 100 ms later. It stops at 99; the bar reaches 100 only
        // in completeProgress or launchLobby.
        var progressStatus = 0
        val thread = Thread(Runnable {
            while (progressStatus < 99) {
                // Update the progress status
                progressStatus += 1

                // Try to sleep the thread for 30 milliseconds
                try {
                    // An interrupt is only logged; the loop keeps counting.
                    Thread.sleep(30)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // Update the progress bar with this step's value (the loop has moved on by then)
                val status = progressStatus
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    progressBar?.progress = status
                    progressPercentage?.text = "$status%"
                    // Only the last step marks the counter done and tries to navigate, using the
                    // stored utmFlow and utmParam and the "registration" label.
                    if (status == 99) {
                        isProgressCompleted = true
                        completeProgress(utmFlow, utmParam, "registration")
                    }
                }, 100)
            }
        })

        thread.start()
    }

    override fun networkConnected() {
        Log.i("network", "network connected")
        // On reconnect, this may record the attribution start timestamp; see
        // requestAppsflyerAttribution.
        requestAppsflyerAttribution()
    }

    override fun networkDisconnected() {
        Log.i("network", "network disconnected")
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Handles a login error. The stored flag is compared case-insensitively, and a null value goes
     * to the else branch.
     */
    override fun showError(errorType: RummyEnums.ErrorType?, error: String?) {
        Log.d("data_issue", "login_state_SA" + PreferenceManager.getInstance(this).loggedInOnce)
        if ("true".equals(
                PreferenceManager.getInstance(this)
                    .loggedInOnce, ignoreCase = true
            )
        ) {
            // A user who logged in before is logged out and sent to the login path with the config
            // parsed from the stored JSON, without utm flow or user name.
            loginPresenter!!.logout()
            loginUser(
                Gson().fromJson(
                    PreferenceManager.getInstance(this)
                        .configData, ConfigABValue::class.java
                ), false,
                null
            )
        } else {
            // A user who never logged in ends the API phase and goes on once the counter is done.
            isAPIsExecuted = true
            completeProgress(false, "", "login")
        }
    }

    override fun startAnalyticsService() {
        // Schedules AnalyticsWorker under the name "analyticsSender" with an empty input Data
        // builder.
        NativeUtil.createWorker(
            this,
            Data.Builder(),
            "analyticsSender",
            AnalyticsWorker::class.java
        )
    }

    fun showTutorialOnceLoadedAndConfirmedFromEds() {
        Log.d(TAG, "showTutorialOnceLoadedAndConfirmedFromEds()")
        // loginPresenter exists only after autoLogin, so before that this call does nothing.
        if (loginPresenter != null) {
            loginPresenter!!.showTutorialOnceLoadedAndConfirmedFromEds()
        }
    }

    /**
     * starting Tutorial screen.
     */
    override fun showTutorial(end: String?) {
        // tutorialWebView and its load timestamps come from the base class.
        if (tutorialWebView != null) {
            // Switches to landscape and waits 50 ms before showing the WebView and running the
            // tutorial script.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Handler(Looper.getMainLooper()).postDelayed({
                tutorialWebView.visibility = View.VISIBLE
                // With end = "LOBBY", the script becomes
                // tutorial.setQueryParams("end_screen=LOBBY&source=eds").
                tutorialWebView.loadUrl("javascript:tutorial.setQueryParams(\"end_screen=" + end + "&source=" + "eds" + "\");")
                tutorialWebView.loadUrl("javascript:tutorial.startTutorial();")
                // The tracked URL repeats the parameters, with the start screen fixed to INTRO.
                val tutorialStartUrl = UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL +
                        "?start_screen=" + "INTRO" + "&" +
                        "end_screen=" + end + "&" + "source=" + "eds"
                NativeUtil.trackEvents(
                    this,
                    "view_displayed",
                    "login-register/tutorialScreen",
                    tutorialStartUrl,
                    NativeUtil.getTutorialLoadMetaData(this, 0L, "splash")
                )
                tutorialWebView.loadUrl("javascript:tutorial.soundControl(true);")
            }, 50L)
        } else {
            // Without a WebView, a failure event with time -1 and the reason "Webview null" is
            // sent, and the lobby opens directly.
            NativeUtil.trackEvents(
                this,
                "action_failed",
                "splash/login-register/tutorialLoad",
                "splash/login-register/lobby",
                NativeUtil.getTutorialLoadMetaData(
                    this,
                    -1L,
                    "splash",
                    "Webview null"
                )
            )
            launchLobby(false, false, null, null, false)
        }
        // Runs in both branches; after launchLobby's cleanupMemory, splashPresenter is null and
        // this call does nothing.
        splashPresenter?.delayAndTransitionToAutoLoginFlow(null)
    }

    /**
     * Launches the Unity lobby screen.
     */
    override fun launchLobby(
        isDemoToBeShown: Boolean,
        isAddCashToBeShown: Boolean,
        url: String?,
        source: String?,
        isUserNameAutoAssigned: Boolean
    ) {
        // The bar is forced to 100 because the counter stops at 99.
        progressPercentage?.text = "100%"
        progressBar?.setProgress(100)
        val intent = Intent(this, UnityActivity::class.java)
        val unityBundle = Bundle()
        // The Unity side receives the login state, the stored check-login data, flags for demo and
        // add-cash, the add-cash URL and the login source.
        unityBundle.putBoolean("loggedIn", true)
        unityBundle.putString("value", PreferenceManager.getInstance().checkLoginData)
        unityBundle.putBoolean("IS_DEMO_TO_BE_SHOWN", isDemoToBeShown)
        unityBundle.putString("add_cash_url", url)
        unityBundle.putBoolean("is_add_cash_to_be_shown", isAddCashToBeShown)
        unityBundle.putString("loginSource", source)
        unityBundle.putString(
            "abConfigData",
            PreferenceManager.getInstance(this).configData
        )
        // The shared Unity data model is serialized with Gson, so the receiver gets a JSON string
        // rather than an object.
        unityBundle.putString(
            "UNITY_DATA_MODEL_KEY",
            Gson().toJson(UnityDataMapper.getInstance().unityDataModel)
        )
        // All values travel inside one bundle under KEY_UNITY_BUNDLE.
        intent.putExtra("KEY_UNITY_BUNDLE", unityBundle)
        startActivity(intent)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        Log.i("UNITY_BRIDGE_MAIN", "UnityActivity started, UserAct")
        // References are released before finish, so the splash leaves the back stack and its
        // presenters stop.
        cleanupMemory()
        finish()
    }

    /**
     * Cleanup method for all objects.
     */
    private fun cleanupMemory() {
        // Clears the presenter subscriptions and then drops the references. After this, every ?.
        // use of these fields does nothing.
        splashPresenter?.clear()
        splashPresenter = null
        loginPresenter?.clearDisposable()
        loginPresenter = null
        inAppUpdate?.onDestroy()
        inAppUpdate = null
        parentLayout = null
        paj3OnlinePlayersCL = null
        contactsPermissionSubject = null
        locationPermissionSubject = null
        connectionStatusReceiver = null
    }

    override fun trackOnTutorialLoaded() {
        if (tutorialWebView != null) {
            val tutorialLoadEndTime = System.currentTimeMillis()
            // tutorialLoadStartTime is reset to -1 after reporting, so the load time is sent at
            // most once per start stamp. For example, a start of 1,000 and an end of 3,500 give
            // 2,500 ms.
            if (tutorialLoadStartTime > 0) {
                val timeToLoadTutorialInSeconds = tutorialLoadEndTime - tutorialLoadStartTime
                NativeUtil.trackEvents(
                    this,
                    "view_displayed",
                    "login-register/timeToLoadTutorialInBackground",
                    "login-register/tutorialLoad",
                    NativeUtil.getTutorialLoadMetaData(
                        this,
                        timeToLoadTutorialInSeconds,
                        "splash"
                    )
                )
                tutorialLoadStartTime = -1
            }
        }
    }

    override fun trackDataForApiAndNotifierTimeDiff() {
        // The start time is not reset, so each call measures from the same autoLogin timestamp.
        if (apiCallStartTime > 0) {
            val apiResponseTime = (System.currentTimeMillis() - apiCallStartTime)
            NativeUtil.trackEvents(
                this,
                "view_displayed",
                "splash/timeBetweenSplashAndNotifier",
                "splash/lobby",
                NativeUtil.geAPICallMetaData(
                    this,
                    apiResponseTime,
                    "splash",
                    NetworkTypeUtil.getNetworkType(this)
                )
            )
        }
    }

    override fun autoLogin() {
        Log.d(TAG, "autoLogin(): ")
        // Starts the config service, stamps the API start time before the login request, and,
        // unless NativeUtil.isRCLiteFlavour() is true, preloads the WebView with a callback that
        // opens the lobby.
        startUpdateConfigDataService()
        apiCallStartTime = System.currentTimeMillis()
        if (!NativeUtil.isRCLiteFlavour()) {
            initiateWebView { launchLobby(false, false, null, null, false) }
        }
        // A new LoginPresenter is created on each call and replaces any earlier one.
        loginPresenter = LoginPresenter(this, this)
        loginPresenter?.autoLoginUser()
    }

    private fun startUpdateConfigDataService() {
        // The start is posted to the main looper and checks appInBackground when it runs, not when
        // it is posted.
        val handler = Handler(mainLooper)
        handler.post {
            if (!appInBackground) {
                // From API 26 on, starting a service from the background is restricted, so
                // startForegroundService is used; the service must then call startForeground
                // within the system's time limit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(
                        Intent(
                            applicationContext,
                            UpdateConfigValuesService::class.java
                        )
                    )
                } else {
                    startService(
                        Intent(
                            applicationContext,
                            UpdateConfigValuesService::class.java
                        )
                    )
                }
            }
        }
    }

    /**
     * Load User activity to login.
     */
    override fun loginUser(configABValue: ConfigABValue?, utmFlow: Boolean, utmParamUserName: String?) {
        // The values are stored so that, if the counter is still running, its final step can
        // navigate with them. Otherwise navigation happens right here with the "login" label.
        this.configABValue = configABValue
        this.utmFlow = utmFlow
        this.utmParam = utmParamUserName
        isAPIsExecuted = true

        completeProgress(utmFlow, utmParamUserName, "login")
    }


    /**
     * Load User activity to register.
     */
    override fun registerUser(configABValue: ConfigABValue?, regFlow: Boolean, email: String?) {
        // Same pattern as loginUser, but with the "register" label and the email as the user id.
        this.configABValue = configABValue
        utmFlow = regFlow
        utmParam = email
        isAPIsExecuted = true
        completeProgress(regFlow, email, "register")
    }

    private fun showUserActivity(
        configABValue: ConfigABValue?,
        regFlow: Boolean,
        email: String?,
        screen: String
    ) {
        // The target activity class comes from the onboarding factory.
        val intent = Intent(this, OnBoardingActivitiesFactory.getInstance().userActivityNew)
        // The user path is always LOGIN here, whatever the screen label is.
        intent.putExtra("userPath", RummyEnums.USERPATH.LOGIN)
        intent.putExtra("abConfigData", configABValue)
        intent.putExtra("utmflow", regFlow)
        // Forwards the incoming intent's data URI, so a deep link reaches the onboarding screen.
        intent.data = getIntent().data

        intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", true)

        // Carries the utm user name or email given by the caller; it may be null or empty.
        intent.putExtra("user_id", email)
        startActivity(intent)

        // On API 23 and above, finishAffinity also closes the activities below this one in the
        // task; below that, only this activity finishes.
        cleanupMemory()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            finishAffinity()
        } else {
            finish()
        }

        // track event for splash visible time
        val timeSplashVisible: Long = System.currentTimeMillis() - timeStarted!!
        var metaData = NativeUtil.getRegRevampMetaData(
            this,
            "",
            timeSplashVisible.toString(),
            screen,
            null,
            null,
            -1,
            -1
        )
        // Appends the mandatory-registration metadata before the timing event is sent.
        metaData = MobMandatoryRegMetadata.getMetadataExtra(metaData, null)
        NativeUtil.trackEvents(
            this,
            "user_timing",
            "landingScreen/splashVisibleTime",
            "splash/" + screen,
            metaData
        )
    }

    override fun checkLocation() {
        // Fetches the visitor location without the settings-return flag; the result arrives in
        // onLocationSuccessOrCancel.
        val locationVisitorFetchUtils = LocationVisitorFetchUtils(this, this)
        locationVisitorFetchUtils.getVisitorLocation(false)
    }

    override fun isNetworkConnected(): Boolean {
        return isConnected
    }

    override fun setDataToUserIDField(set: MutableSet<String>?) {
    }

    override fun setDataToEmailField(set: MutableSet<String>?) {
    }

    override fun setImagesForAnimation(type: RummyEnums.AnimationType?, index: Int) {
    }

    override fun showToast(message: Int) {
        // Posted with runOnUiThread, so presenters may call it from any thread.
        runOnUiThread {
            val snackBar = Snackbar.make(findViewById<View>(R.id.parentLayout), message, Snackbar.LENGTH_SHORT)
            snackBar.show()
        }
    }

    override fun showError(errorType: RummyEnums.ErrorType?) {
    }

    override fun showError(errorType: RummyEnums.ErrorType?, error: Throwable?) {
    }

    override fun showRealtimeError(errorType: RummyEnums.ErrorType?, error: String?, isPostCTAClick: Boolean, isShown: Boolean) {
    }

    override fun showHumanVerificationDialog(userName: String?, password: String?) {
    }

    override fun hideLoader() {
    }

    override fun showLoader() {
    }

    override fun removeHumanVerificationDialog(userName: String?) {
    }

    override fun showTwoFactorAuthPage(userName: String?, password: String?, errorResponse: String?, sourceOfInvocation: Int) {
    }

    override fun startMobVerificationFlow(otpTransactionId: String?, mobile: String?, isSocial: Boolean, uniqueIdentifier: String?, isLogin: Boolean) {
    }

    override fun translateLogoAnimation() {
    }

    override fun showSnackBarError(userPath: RummyEnums.USERPATH?, apiLevel: Int, errorMessage: Int) {
        // The retry listener always uses the COMBINE path with the given apiLevel, and apiLevel
        // decides what a retry re-runs.
        showSnackBar(
            findViewById(R.id.parentLayout), errorMessage, R.string.connection_action,
            Snackbar.LENGTH_INDEFINITE,
            ConnectionRetryListener(RummyEnums.USERPATH.COMBINE, apiLevel)
        )
    }

    override fun showAppUpgradeDialog() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Any dialog already showing under the same tag is removed first, so at most one upgrade
        // dialog is added.
        val prev = fragmentManager.findFragmentByTag("UPGRADE_DIALOG")
        if (prev != null) {
            fragmentTransaction.remove(prev)
        }
        fragmentTransaction.addToBackStack(null)

        // Create and show the dialog.
        val newFragment = UpgradeDialogFragment()
        // Not cancelable, so the user must pick an action, which arrives in onUpgradeNowClicked or
        // onRemindMeLaterClicked.
        newFragment.setCancelable(false)
        newFragment.setDialogActionCallback(this)
        newFragment.show(fragmentTransaction, "UPGRADE_DIALOG")
        hideViewsDuringUpgrade()
    }

    private fun hideViewsDuringUpgrade() {
        arrowIV?.visibility = View.GONE
        celebIV?.visibility = View.GONE
        bestRummyIV?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        progressPercentage?.visibility = View.GONE
    }

    override fun updateProgress(index: Int) {
    }

    /** The three images, the progress bar and the percentage hidden during the upgrade are shown again. */
    override fun onRemindMeLaterClicked() {
        arrowIV?.visibility = View.VISIBLE
        celebIV?.visibility = View.VISIBLE
        bestRummyIV?.visibility = View.VISIBLE
        progressBar?.visibility = View.VISIBLE
        progressPercentage?.visibility = View.VISIBLE
        resumeUIPostUpgradeDialog()
        // Resumes the navigation decision that the upgrade dialog paused.
        splashPresenter!!.decideUserNavigation()
    }

    override fun checkPermissionsAtRuntime() {
        Log.d("PermissionCheck", "permissionSubject_request")
        // Both subjects get subscribers before the first request, because a PublishSubject does
        // not replay, and an onNext sent earlier would be lost. The contacts listener gets the
        // location origin id for the next request, and the location listener gets the notification
        // origin id.
        listenToContactsPermissionRequest(PermissionEnums.RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show())
        listenToLocationPermissionRequest(PermissionEnums.RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show())
        checkPermissionAtRuntime(
            PermissionEnums.PERMISSION_TYPE.CONTACTS,
            PermissionEnums.RATIONALE_VISIBILITY.NO_RATIONALE,
            PermissionEnums.RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.show()
        )
    }

    override fun checkGooglePlayAppUpdate() {
        // Kept in a field so onActivityResult and onDestroy can forward to it.
        inAppUpdate = InAppUpdate(
            this, findViewById(R.id.parentLayout), false, "reg_login_screen"
        )
    }

    /*
	 * Function to check a permission at runtime.
	 */
    private fun checkPermissionAtRuntime(
        permissionType: PermissionEnums.PERMISSION_TYPE,
        rationaleVisibility: PermissionEnums.RATIONALE_VISIBILITY,
        originId: Int
    ) {
        // Both outcomes continue the chain through proceedBasedOnSuccessOrFailure, so a denial
        // does not stop the splash flow; only the contacts outcome is also recorded in NativeUtil.
        val permissionPresenter = PermissionPresenter(
            this, permissionType, originId, 3, rationaleVisibility,
            object : PermissionContract.PermissionListener {
                override fun onSuccess() {
                    if (permissionType == PermissionEnums.PERMISSION_TYPE.CONTACTS) {
                        NativeUtil.setContactPermissionProvided(true)
                    }
                    // Based on the user's click of allow or not let splash
                    // activity continue on its own flow.
                    proceedBasedOnSuccessOrFailure(true, permissionType)
                }

                override fun onFailure() {
                    if (permissionType == PermissionEnums.PERMISSION_TYPE.CONTACTS) {
                        NativeUtil.setContactPermissionProvided(false)
                    }
                    proceedBasedOnSuccessOrFailure(false, permissionType)
                }

                override fun showRationaleDialog() {
                    // The rationale dialog is identified by the permission type's enum name and
                    // the origin id.
                    NativeUtil.launchRuntimePermissionDialog(
                        this@SplashActivityNew,
                        permissionType.name,
                        false,
                        originId
                    )
                }

                override fun showPermanentlyDeniedRationaleDialog() {
                }

                override fun showToast(isHardDeny: Boolean) {
                }
            }
        )
        permissionPresenter.checkAndRequestPermission()
    }

    private fun listenToContactsPermissionRequest(originId: Int) {
        // Each contacts emission starts a location permission request on the main thread, without
        // a rationale.
        contactsPermissionSubject?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
            Log.d("PermissionCheck", "permissionSubject_subscribe")
            checkPermissionAtRuntime(
                PermissionEnums.PERMISSION_TYPE.LOCATION,
                PermissionEnums.RATIONALE_VISIBILITY.NO_RATIONALE,
                originId
            )
        }
    }

    private fun listenToLocationPermissionRequest(originId: Int) {
        // Each location emission runs requestNotificationPermissionIfRequired on the main thread.
        locationPermissionSubject?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
            Log.d("PermissionCheck", "Notification permissionSubject_subscribe")
            requestNotificationPermissionIfRequired(originId)
        }
    }

    private fun requestNotificationPermissionIfRequired(originId: Int) {
        // Completing the contacts subject stops it from triggering any more location requests; the
        // location check then runs.
        contactsPermissionSubject?.onComplete()
        locationPermissionCheckOnSuccess()
    }

    private fun proceedBasedOnSuccessOrFailure(
        success: Boolean,
        permissionType: PermissionEnums.PERMISSION_TYPE
    ) {
        // Contacts leads to location through the subject; location leads to the notification step.
        // Notification and any other type end the chain and complete both subjects.
        when (permissionType) {
            PermissionEnums.PERMISSION_TYPE.CONTACTS -> {
                Log.d("PermissionCheck", "permissionSubject_onNext")
                contactsPermissionSubject?.onNext("")
            }
            PermissionEnums.PERMISSION_TYPE.LOCATION -> {
                Log.d("PermissionCheck", "permissionSubject_onComplete")
                locationPermissionSubject?.onNext("")
            }
            PermissionEnums.PERMISSION_TYPE.NOTIFICATION -> {
                locationPermissionCheckOnSuccess()
                contactsPermissionSubject?.onComplete()
                locationPermissionSubject?.onComplete()
            }
            else -> {
                checkLocation()
                contactsPermissionSubject?.onComplete()
                locationPermissionSubject?.onComplete()
            }
        }
    }

    private fun locationPermissionCheckOnSuccess() {
        //Location Flow for all devices
        try {
            LocationFetchUtils.setCurrentActivity(this)
            // A new fetch starts only when no earlier location is stored and GPS is on. In every
            // other case the visitor location is checked directly.
            if (!LocationFetchUtils.isPrevLocationAvailable() && LocationFetchUtils.isGPSEnabled()) {
                //location is not available, fetch new location
                LocationFetchUtils.callAtScheduledRate()
                // The presenter then waits for the system permission result posted by
                // onRequestPermissionsResult.
                splashPresenter!!.startListeningForSystemPermissionEvent()
            } else {
                //GPS is not enabled or previous location is available
                checkLocation()
            }

        } catch (e: Exception) {
            // A failure is logged and reported to Crashlytics, and no navigation call follows.
            Log.i("Exception", e.toString())
            FirebaseCrashlytics.getInstance().log(e.toString())
        }
    }

    override fun onLocationSuccessOrCancel(isVisitorLocationDialogShown: Boolean) {
        // Both success and cancel end the API phase; the flag passed in is not used here.
        isAPIsExecuted = true
        completeProgress(false, "", "registration")
    }


    /**
     * Navigation needs both flags: isProgressCompleted is set by the counter in setProgressBar,
     * and isAPIsExecuted by the login, register, error or location callbacks. Whichever arrives
     * second moves on. When the counter finishes last, it passes the utm flow and user id stored
     * by loginUser or registerUser, with "registration".
     */
    private fun completeProgress(utmFlow: Boolean, utmParamUserName: String?, screen: String) {
        if (isProgressCompleted && isAPIsExecuted) {
            // The bar is set to 100 because the counter stops at 99.
            progressPercentage?.text = "100%"
            progressBar?.setProgress(100)
            showUserActivity(configABValue, utmFlow, utmParamUserName, screen)
        }
    }

    override fun canHandleUrl(url: Uri): Boolean {
        // Only reset-password URLs are accepted as deep links while the splash is showing.
        return NativeUtil.isResetPasswordUrl(url.toString())
    }

    override fun isRunning(): Boolean {
        // Reports running until finish has been requested.
        return !isFinishing
    }


    /**
     * on upgrade now clicked.
     */
    override fun onUpgradeNowClicked(shouldShowDownloadActivity: Boolean) {
        // The download screen opens only when asked for and when OemUtils.isOemStore() is false;
        // otherwise the splash closes.
        if (shouldShowDownloadActivity && !OemUtils.isOemStore()) {
            resumeUIPostUpgradeDialog()
            startActivity(Intent(this, UpgradeDownloadActivity::class.java))
        } else {
            finish()
        }
    }

    private fun resumeUIPostUpgradeDialog() {
        // showFullScreen is inherited; it re-applies the full-screen mode after the dialog.
        showFullScreen()
    }

    override fun getScreenType(): ScreenType {
        return ScreenType.SPLASH
    }

    override fun onBackPressed() {
        // Back closes the whole task instead of going back to an earlier screen.
        finishAffinity()
    }

    private fun requestAppsflyerAttribution() {
        // The start timestamp is recorded only when OemUtils.isOemStore() is true and no
        // attribution was ever received.
        if (OemUtils.isOemStore() && !PreferenceManager.getInstance(this).isAppsflyerAttributionRecievedOnce) {
            NativeUtil.appsFlyerAttributionInitStartTS = System.currentTimeMillis()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The update helper sees every result first, before the codes handled here.
        inAppUpdate?.onActivityResult(requestCode, resultCode, data)
        // Return from the location-settings dialog: OK fetches the location again with the
        // settings flag set, and cancel ends the API phase at once. Other result codes do nothing.
        if (requestCode == ApplicationConstants.ENABLE_VISITOR_LOCATION_RESULT_CODE) {
            when (resultCode) {
                RESULT_OK -> {
                    val locationVisitorFetchUtils = LocationVisitorFetchUtils(this, this)
                    locationVisitorFetchUtils.getVisitorLocation(true)
                    trackEventForVisitorsLocation("splash/locationSettingsDialog/okButton")
                }
                RESULT_CANCELED -> {
                    trackEventForVisitorsLocation("splash/locationSettingsDialog/cancelButton")
                    isAPIsExecuted = true
                    completeProgress(false, "", "registration")
                }
            }
        } else if (requestCode == ApkInstaller.INSTALL_APP_PERSMISSION_CODE) {
            // && binds tighter than ||, so this reads as OK, or API 26 and above with the install
            // permission now granted.
            if (resultCode == RESULT_OK || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.canRequestPackageInstalls()) {
                ApkInstaller.launchInstallerIntent(this)
            }
        }
    }

    private fun trackEventForVisitorsLocation(id: String) {
        val gaSingleton =
            NewAnalytics.getInstance(this)
        // Builds a "clicked" analytics payload that carries the button id and the screen name
        // "splash".
        val newAnalyticsData = gaSingleton.getStringifyJson(
            "clicked",
            null,
            null,
            null,
            null,
            id,
            null,
            null,
            null,
            "splash"
        )
        gaSingleton.sendNewAnalytics(newAnalyticsData)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the two PermissionUtils request codes are handled; all other codes are left to the
        // base class.
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE_TRUE || requestCode == PermissionUtils.PERMISSION_REQUEST_CODE_FALSE) {
            // Success is judged from the first result only; an empty result counts as a denial.
            val success = grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
            var isHardDeny = false
            if (permissions.isNotEmpty()) {
                // A hard deny means no rationale would be shown again on API 23 and above, and is
                // always true below that. An empty permission list leaves it false.
                isHardDeny = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) !shouldShowRequestPermissionRationale(
                    permissions[0]!!
                ) else true
            }
            val systemPermissionEvent =
                SystemPermissionEvent(success, requestCode, isHardDeny)
            // Posted on RxBus for whoever listens there, such as the wait started in
            // locationPermissionCheckOnSuccess.
            RxBus.getInstance().sendEvent(systemPermissionEvent)
        }
    }

    override fun onDestroy() {
        // The flag is set before super so that a config-service start still waiting in the queue
        // is skipped.
        appInBackground = true
        try {
            inAppUpdate?.onDestroy()
            if (connectionStatusReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, which the catch absorbs.
                unregisterReceiver(connectionStatusReceiver)
                connectionStatusReceiver = null
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Custom onClick listener for Retry operations.
     */
    private inner class ConnectionRetryListener(private val userPath: RummyEnums.USERPATH, private val apiLevel: Int) : View.OnClickListener {
        /**
         * When connected, apiLevel 1 re-syncs config, 2 retries completeProgress, and any other
         * value only re-syncs online players, which runs in every connected case. When offline,
         * the snackbar is shown again with a new listener for the same path and level.
         */
        override fun onClick(v: View) {
            if (isConnected) {
                when (apiLevel) {
                    1 -> splashPresenter?.syncConfigData()
                    2 -> completeProgress(false, "", "registration")

                }
                splashPresenter?.syncOnlinePlayer()
            } else {
                // Show snack bar
                showSnackBarError(userPath, apiLevel, R.string.connection_error)
            }
        }
    }
}
