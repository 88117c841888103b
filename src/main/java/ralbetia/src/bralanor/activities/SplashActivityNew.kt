/*
 * Drives the splash screen: a timed progress counter runs while SplashPresenter syncs config,
 * upgrade and online player data, and the user is then routed to the onboarding activity or, after
 * auto-login, to UnityActivity. Routing to onboarding waits on two flags. The counter thread sets
 * one at 99, and a login, register, location or error callback sets the other; completeProgress
 * navigates once both are true. Permission requests are chained through two PublishSubjects, so
 * contacts is asked before location, and the location step ends in a visitor location check.
 * cleanupMemory drops presenters and subjects before finishing, so later null-checked calls on
 * them do nothing.
 */
package ralbetia.src.bralanor.activities

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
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
import java.io.Serializable
import org.cocos2dx.javascript.AppSettings
import ralbetia.src.bralanor.contracts.IDialogActionCallback
import ralbetia.src.bralanor.contracts.SplashContract
import ralbetia.src.bralanor.contracts.UserContract
import ralbetia.src.bralanor.fragments.UpgradeDialogFragment
import ralbetia.src.bralanor.presenters.LoginPresenter
import ralbetia.src.bralanor.presenters.SplashPresenter

class SplashActivityNew : BaseActivity(), ConnectionStatusReceiver.ConnectivityListener, SplashContract.View, LocationVisitorFetchUtils.LocationVisitorCallBack, AppSettings.DeeplinkHandler, UserContract.View, IDialogActionCallback, Screen {

    private var bestRummyIV: ImageView? = null
    private var arrowIV: ImageView? = null
    private var celebIV: ImageView? = null
    private var progressPercentage: TextView? = null
    private var progressBar: ProgressBar? = null
    private var paj3OnlinePlayersCL: ConstraintLayout? = null
    private var parentLayout: ConstraintLayout? = null
    private var connectionStatusReceiver: ConnectionStatusReceiver? = null
    var splashPresenter: SplashPresenter? = null
    private var loginPresenter: LoginPresenter? = null
    /**
     * Set only on the main thread by the counter's final post; paired with isAPIsExecuted as the
     * two gates read by completeProgress.
     */
    private var isProgressCompleted = false
    /**
     * Set by loginUser, registerUser, showError, onLocationSuccessOrCancel and the location
     * settings result, whichever reports first.
     */
    private var isAPIsExecuted = false
    private var configABValue: ConfigABValue? = null
    private var utmFlow = false
    private var inAppUpdate: InAppUpdate? = null
    /**
     * Kept current by the lifecycle observer and read by startUpdateConfigDataService, so a queued
     * service start is skipped once the activity has stopped.
     */
    private var appInBackground = false
    /**
     * Set in onCreate and subtracted in showUserActivity to report how long the splash stayed
     * visible.
     */
    private var timeStarted: Long? = 0
    val TAG = SplashActivityNew::class.java.simpleName
    /**
     * -1 means auto-login has not started; trackDataForApiAndNotifierTimeDiff reports nothing
     * until autoLogin stores a real time.
     */
    private var apiCallStartTime: Long = -1
    private var utmParam: String? = ""
    /**
     * Emits when the contacts request finishes; its subscriber then asks for location.
     */
    private var contactsPermissionSubject : PublishSubject<String>? = PublishSubject.create()
    /**
     * Emits when the location request finishes; its subscriber then runs the location check.
     */
    private var locationPermissionSubject : PublishSubject<String>? = PublishSubject.create()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_portrait_splash)
        Log.d("LoadTest", "SplashActivity onCreate start")
        // The environment and channel setup runs before any presenter or analytics call, so events
        // tracked below already carry these values.
        NativeUtil.getInstance().setEnvironment(this)
        NativeUtil.isLaunchedFromSplashScreen = true
        NativeUtil.setPocoEnvironmentData(this)
        GameAnalytics.getInstance(this)
        timeStarted = System.currentTimeMillis()
        AppSettings.getApplication().setActiveProductFlavor(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)
        NativeUtil.setChannelId("3")

        NativeUtil.trackEvents(this, "view_displayed", "landingScreen/SplashForm",
                "landingScreen/splash", NativeUtil.getLoadingScreenMetaData(this, 0L))


        // Registered only once per instance; onDestroy unregisters it while the field is still
        // set.
        if (connectionStatusReceiver == null) {
            connectionStatusReceiver = ConnectionStatusReceiver(this)
            registerReceiver(connectionStatusReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        }
        splashPresenter = SplashPresenter(this, this)
        splashPresenter?.startProgressCounter()
        // Offline start stops the presenter counter and shows an indefinite snackbar whose retry
        // uses level 1, which re-runs syncConfigData when tapped.
        if (isConnected()) {
            splashPresenter?.getGCMIdFromCloud()
            splashPresenter?.syncConfigData()
            splashPresenter?.syncUpgradeData()
            splashPresenter?.syncOnlinePlayer()
        } else {
            Log.d(TAG, "onCreate(): not connected")
            splashPresenter?.stopProgress()
            showSnackBar(findViewById(R.id.parentLayout), R.string.connection_error, R.string.connection_action, Snackbar.LENGTH_INDEFINITE, ConnectionRetryListener(RummyEnums.USERPATH.COMBINE, 1))
        }
        // Must run before checkCelebEnabled, which reads configABValue, and setupViews must run
        // before it too because it sets the image views.
        setConfigABValue()
        setupViews()
        setProgressBar()
        checkCelebEnabled()
        startLifeCycleObserver()
        Log.d("LoadTest", "SplashActivity onCreate end")
    }

    private fun startLifeCycleObserver() {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    // ON_DESTROY also counts as background, so nothing queued after teardown
                    // starts the config service.
                    Lifecycle.Event.ON_START -> appInBackground = false
                    Lifecycle.Event.ON_STOP,Lifecycle.Event.ON_DESTROY -> appInBackground = true
                    else -> {}
                }
            }
        })
    }

    private fun checkCelebEnabled() {
        // A null configABValue compares unequal to false, so the animation is shown when no config
        // is available.
        if (configABValue?.showCelebAnimation() == false) {
            celebIV?.visibility = View.INVISIBLE
            arrowIV?.visibility = View.INVISIBLE
        }
        else {
            celebIV?.visibility = View.VISIBLE
            arrowIV?.visibility = View.VISIBLE
        }
    }

    private fun setConfigABValue() {
        // The config passed in the launching intent wins; the copy stored in preferences is the
        // fallback.
        configABValue = intent.getParcelableExtra("abConfigData")
                ?: PreferenceManager.getInstance().configABValue
    }

    private fun setupViews() {
        parentLayout = findViewById(R.id.parentLayout)
        celebIV = findViewById(R.id.celebIV)
        arrowIV = findViewById(R.id.arrowIV)
        bestRummyIV = findViewById(R.id.bestRummyIV)
        progressBar = findViewById<View>(R.id.progressBar) as? ProgressBar
        progressBar?.progress = 0
        progressPercentage = findViewById<View>(R.id.progressPercentage) as? TextView
        progressPercentage?.setTypeface(progressPercentage?.getTypeface(), Typeface.BOLD)
        paj3OnlinePlayersCL = findViewById(R.id.paj3_online_playersCL)
        // Hidden from the start; this activity never makes it visible again.
        paj3OnlinePlayersCL?.visibility = View.GONE
    }

    /**
     * The background thread counts 1 to 99 with a 30 ms sleep per step, so it reaches 99 after
     * about 3 seconds. Each step posts a UI update delayed by 100 ms, so the bar lags the counter
     * slightly.
     */
    private fun setProgressBar() {
        var progress = 0
        Thread(Runnable {
            while (progress < 99) {
                progress += 1
                // Copied into a val so each posted lambda shows its own step rather than the later
                // value of progress.
                val currentProgress = progress
                // Update the progress bar and display the current value
                try {
                    Thread.sleep(30)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // Sending Message to the bar on which progress has to be done
                Handler(Looper.getMainLooper()).postDelayed({
                    progressBar?.setProgress(currentProgress)
                    progressPercentage?.setText(Integer.toString(currentProgress) + "%")
                    // Only the step-99 post marks the counter done. It then passes the stored
                    // utmFlow and utmParam, which loginUser or registerUser may have set earlier.
                    if (currentProgress == 99) {
                        isProgressCompleted=true
                        completeProgress(utmFlow, utmParam, "registration")
                    }
                }, 100)
            }
        }).start()
    }


    // started when our devices is connected.
    override fun networkConnected() {
        Log.i("network", "network connected")
        // Each reconnect may record an attribution start time; see requestAppsflyerAttribution for
        // when it does.
        requestAppsflyerAttribution()

    }

    // triggered when network disconnected from our device.
    override fun networkDisconnected() {
        Log.i("network", "network disconnected")
    }

    override fun onResume() {
        super.onResume()
    }

    override fun showError(errorType: RummyEnums.ErrorType, error: String?) {
        Log.d("data_issue","login_state_SA"+PreferenceManager.getInstance(this).loggedInOnce)
        // A user who logged in before is logged out and sent down the login path with config
        // parsed from preferences; anyone else is marked ready and goes to the login screen.
        if ("true".equals(PreferenceManager.getInstance(this).loggedInOnce, ignoreCase = true)) {
            loginPresenter!!.logout()
            loginUser(
                Gson().fromJson(
                    PreferenceManager.getInstance(this).configData,
                    ConfigABValue::class.java
                ), false, null)
        } else {
            isAPIsExecuted = true
            completeProgress(false, "", "login")
        }
    }

    override fun startAnalyticsService() {
        NativeUtil.createWorker(this, Data.Builder(), "analyticsSender", AnalyticsWorker::class.java)
    }

    fun showTutorialOnceLoadedAndConfirmedFromEds() {
        Log.d(TAG, "showTutorialOnceLoadedAndConfirmedFromEds()")
        loginPresenter?.showTutorialOnceLoadedAndConfirmedFromEds()
    }


    /**
     * Switches to landscape, then after 50 ms shows the web view and drives it through JavaScript:
     * query params, start, tracking, sound on. With end set to lobby, the tracked URL ends in
     * start_screen=INTRO&end_screen=lobby&source=eds.
     */
    override fun showTutorial(end: String) {
        if (tutorialWebView != null) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Handler(Looper.getMainLooper()).postDelayed({
                tutorialWebView.visibility = View.VISIBLE
                val javascriptUrl = "javascript:tutorial.setQueryParams(\"end_screen=${end}&source=eds\");"
                tutorialWebView.loadUrl(javascriptUrl)
                tutorialWebView.loadUrl("javascript:tutorial.startTutorial();")
                val url: String = UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL + "?start_screen=INTRO&end_screen=${end}&source=eds"

                NativeUtil.trackEvents(
                    this,
                    "view_displayed",
                    "login-register/tutorialScreen",
                    url,
                    NativeUtil.getTutorialLoadMetaData(
                        this,
                        0L,
                        "splash"
                    )
                )
                tutorialWebView.loadUrl(
                    "javascript:tutorial.soundControl(true);"
                )
            }, 50L)
        } else {
            // With no web view the tutorial is skipped, and the failure is tracked before going
            // straight to the lobby.
            NativeUtil.trackEvents(this, "action_failed", "splash/login-register/tutorialLoad",
                "splash/login-register/lobby",
                NativeUtil.getTutorialLoadMetaData(this, -1L, "splash", "Webview null"))
            launchLobby(isDemoToBeShown = false, isAddCashToBeShown = false, url = null, source = null, isUserNameAutoAssigned = false)
        }
        // This runs on both branches. After launchLobby has called cleanupMemory the presenter is
        // null and the call is skipped.
        splashPresenter?.delayAndTransitionToAutoLoginFlow(null)
    }

    /**
     * Marks progress complete and hands login data, the config JSON and the serialized bridge
     * model to UnityActivity in one bundle under KEY_UNITY_BUNDLE, then releases resources and
     * finishes.
     */
    override fun launchLobby(isDemoToBeShown: Boolean, isAddCashToBeShown: Boolean, url: String?, source: String?, isUserNameAutoAssigned: Boolean) {
        progressPercentage?.text = "100%"
        progressBar?.progress = 100
        val intent = Intent(this@SplashActivityNew, UnityActivity::class.java)
        val bundle: Bundle = Bundle()
        bundle.putBoolean("loggedIn", true)
        bundle.putString("value", PreferenceManager.getInstance().getCheckLoginData())
        bundle.putBoolean("IS_DEMO_TO_BE_SHOWN", isDemoToBeShown)
        bundle.putString("add_cash_url", url)
        bundle.putBoolean("is_add_cash_to_be_shown", isAddCashToBeShown)
        bundle.putString("loginSource", source)
        bundle.putString("abConfigData", PreferenceManager.getInstance(this).configData)
        bundle.putString("UNITY_DATA_MODEL_KEY", Gson().toJson(UnityDataMapper.getInstance().unityDataModel))
        intent.putExtra("KEY_UNITY_BUNDLE", bundle)
        startActivity(intent)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        Log.i("UNITY_BRIDGE_MAIN", "UnityActivity started, UserAct")
        // Runs before finish so the presenters and their subscriptions are released; callers that
        // use splashPresenter afterwards see null.
        cleanupMemory()
        finish()
    }

    /**
     * Clears and nulls every presenter, the in-app update helper and both permission subjects; any
     * later emission or presenter call through a null-checked call becomes a no-op.
     */
    private fun cleanupMemory() {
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
        // Reports tutorial load time once. For example, a start time of 1000 and an end time of
        // 2500 give 1500 ms, and the start is then reset to -1 so repeat calls report nothing.
        tutorialWebView?.let { tutorialWebView ->
            val endTime = System.currentTimeMillis()
            if (tutorialLoadStartTime > 0) {

                NativeUtil.trackEvents(
                    this,
                    "view_displayed",
                    "login-register/timeToLoadTutorialInBackground",
                    "login-register/tutorialLoad",
                    NativeUtil.getTutorialLoadMetaData(
                        this,
                        (endTime - tutorialLoadStartTime),
                        "splash"
                    ))
                tutorialLoadStartTime = -1
            }
        }
    }


    override fun trackDataForApiAndNotifierTimeDiff() {
        // Elapsed time runs from autoLogin to this callback and is sent with the current network
        // type.
        if (apiCallStartTime > 0) {
            val time = System.currentTimeMillis() - apiCallStartTime
            NativeUtil.trackEvents(this, "view_displayed",
                "splash/timeBetweenSplashAndNotifier",
                "splash/lobby",
                NativeUtil.geAPICallMetaData(
                    this,
                    time,
                    "splash",
                    NetworkTypeUtil.getNetworkType(this)))
        }
    }

    /**
     * Starts the config service and the API timer. On non-lite builds it prepares the tutorial web
     * view with a lobby launch as its callback, then creates LoginPresenter and starts auto-login.
     */
    override fun autoLogin() {
        Log.d(TAG, "autoLogin(): ")
        startUpdateConfigDataService()
        apiCallStartTime = System.currentTimeMillis()
        if (!NativeUtil.isRCLiteFlavour()) {
            initiateWebView {
                launchLobby(isDemoToBeShown = false, isAddCashToBeShown = false, url = null, source = null, isUserNameAutoAssigned = false)
            }
        }
        loginPresenter = LoginPresenter(this, this)
        loginPresenter?.autoLoginUser()
    }

    private fun startUpdateConfigDataService() {
        // Posted to the main looper and checked when it runs, so a start queued just before the
        // activity stops is dropped. From Android O on, a background service must be started as a
        // foreground service.
        Handler(Looper.getMainLooper()).post {
            if (!appInBackground) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(Intent(applicationContext, UpdateConfigValuesService::class.java))
                } else {
                    startService(Intent(applicationContext, UpdateConfigValuesService::class.java))
                }
            }
        }
    }

    /**
     * Stores the login result so the counter's later completeProgress call uses the same flow flag
     * and user name.
     */
    override fun loginUser(configABValue: ConfigABValue?, utmFlow: Boolean, utmParamUserName: String?) {
        this.configABValue = configABValue
        this.utmFlow = utmFlow
        utmParam = utmParamUserName
        isAPIsExecuted = true
        completeProgress(utmFlow, utmParamUserName, "login")
    }

    /**
     * Reuses the utm fields for the registration flow; the email goes where the user name would.
     */
    override fun registerUser(configABValue: ConfigABValue?, regFlow: Boolean, email: String?) {
        this.configABValue = configABValue
        this.utmFlow = regFlow
        utmParam = email
        isAPIsExecuted = true
        completeProgress(regFlow, email, "register")
    }

    /**
     * Opens the onboarding activity on the login path with the incoming intent's data URI
     * attached, then clears the task on M and above. The splash time metric is computed
     * afterwards; for example, a start 3200 ms earlier reports 3200.
     */
    private fun showUserActivity(configABValue: ConfigABValue?, utmFlow: Boolean, utmParamUserName: String?, screen: String) {
        val intent = Intent(this@SplashActivityNew, OnBoardingActivitiesFactory.getInstance().getUserActivityNew())
        intent.putExtra("userPath", RummyEnums.USERPATH.LOGIN as Serializable)
        intent.putExtra("abConfigData", configABValue as Parcelable?)
        intent.putExtra("utmflow", utmFlow)
        intent.data = getIntent().getData()
        intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", true)
        intent.putExtra("user_id", utmParamUserName)
        startActivity(intent)
        cleanupMemory()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            finishAffinity()
        } else {
            finish()
        }
        val metadata: String = MobMandatoryRegMetadata.getMetadataExtra(
            NativeUtil.getRegRevampMetaData(this, "",
                (System.currentTimeMillis() - timeStarted!!).toString(),
                screen, null, null, -1, -1
            ), null)
        NativeUtil.trackEvents(this, "user_timing",
            "landingScreen/splashVisibleTime", "splash/$screen", metadata)
    }

    /**
     * These splash view callbacks take no action on this screen.
     */
    override fun setImagesForAnimation(type: RummyEnums.AnimationType, index: Int) {
    }

    override fun translateLogoAnimation() {
    }

    override fun checkLocation() {
        LocationVisitorFetchUtils(this, this).getVisitorLocation(false)
    }

    override fun isNetworkConnected(): Boolean {
        return isConnected()
    }

    override fun updateProgress(index: Int) {

    }

    /**
     * Posts to the UI thread so presenters can call it from any thread.
     */
    override fun showToast(message: Int) {
        runOnUiThread(
                Runnable {
                    Snackbar.make(findViewById(R.id.parentLayout), message, Snackbar.LENGTH_SHORT).show()
                })
    }

    /**
     * The retry listener receives apiLevel, which decides what the retry re-runs; the path passed
     * is always COMBINE.
     */
    override fun showSnackBarError(userPath: RummyEnums.USERPATH, apiLevel: Int, errorMessage: Int) {
        showSnackBar(findViewById(R.id.parentLayout),
                errorMessage,
                R.string.connection_action,
                Snackbar.LENGTH_INDEFINITE,
                ConnectionRetryListener(RummyEnums.USERPATH.COMBINE, apiLevel)
        )
    }

    /**
     * Any earlier upgrade dialog is removed first so only one is shown. The dialog cannot be
     * cancelled, so one of its buttons must be used, and the splash visuals are hidden behind it.
     */
    override fun showAppUpgradeDialog() {
        val ft = supportFragmentManager.beginTransaction()
        val oldDialog = supportFragmentManager.findFragmentByTag("UPGRADE_DIALOG")
        oldDialog?.let { ft.remove(it) }
        ft.addToBackStack(null)
        val dialog = UpgradeDialogFragment()
        dialog.isCancelable = false
        dialog.setDialogActionCallback(this)
        dialog.show(ft, "UPGRADE_DIALOG")
        hideViewsDuringUpgrade()

    }

    private fun hideViewsDuringUpgrade() {
        arrowIV?.visibility = View.GONE
        celebIV?.visibility = View.GONE
        bestRummyIV?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        progressPercentage?.visibility = View.GONE
    }

    /**
     * Restores the views hidden for the upgrade dialog and lets the presenter pick the next
     * screen.
     */
    override fun onRemindMeLaterClicked() {
        arrowIV?.visibility = View.VISIBLE
        celebIV?.visibility = View.VISIBLE
        bestRummyIV?.visibility = View.VISIBLE
        progressBar?.visibility = View.VISIBLE
        progressPercentage?.visibility = View.VISIBLE
        resumeUIPostUpgradeDialog()
        splashPresenter!!.decideUserNavigation()
    }

    /**
     * Both listeners are subscribed before the contacts request starts, so the first result can
     * move the chain on. Order: contacts, then location, then the location check.
     */
    override fun checkPermissionsAtRuntime() {
        Log.d("PermissionCheck", "permissionSubject_request")
        listenToContactsPermissionRequest(PermissionEnums.RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show())
        listenToLocationPermissionRequest(PermissionEnums.RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show())
        checkPermissionAtRuntime(PermissionEnums.PERMISSION_TYPE.CONTACTS, PermissionEnums.RATIONALE_VISIBILITY.NO_RATIONALE, PermissionEnums.RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.show())
    }

    override fun checkGooglePlayAppUpdate() {
        // Construction alone starts the update check; onActivityResult and onDestroy forward to
        // this instance.
        inAppUpdate = InAppUpdate(this,findViewById(R.id.parentLayout), false, "reg_login_screen")
    }

    private fun checkPermissionAtRuntime(permissionType: PermissionEnums.PERMISSION_TYPE,
                                         rationaleVisibility: PermissionEnums.RATIONALE_VISIBILITY,
                                         originId: Int) {
        // Each result is routed into proceedBasedOnSuccessOrFailure, which picks the next step by
        // permission type. The contacts grant state is also stored globally.
        PermissionPresenter(this, permissionType, originId, 3, rationaleVisibility,
            object : PermissionContract.PermissionListener {
                override fun onSuccess() {
                    if (permissionType == PermissionEnums.PERMISSION_TYPE.CONTACTS)
                        NativeUtil.setContactPermissionProvided(true)
                    proceedBasedOnSuccessOrFailure(true, permissionType)
                }

                override fun onFailure() {
                    if (permissionType == PermissionEnums.PERMISSION_TYPE.CONTACTS)
                        NativeUtil.setContactPermissionProvided(false)
                    proceedBasedOnSuccessOrFailure(false, permissionType)
                }

                override fun showRationaleDialog() {
                    NativeUtil.launchRuntimePermissionDialog(
                            this@SplashActivityNew, permissionType.name, false, originId
                    )
                }

                override fun showPermanentlyDeniedRationaleDialog() {
                }

                override fun showToast(isHardDeny: Boolean) {
                }
            }).checkAndRequestPermission()
    }

    private fun listenToContactsPermissionRequest(originId: Int) {
        // The origin id received here is used for the location request that follows contacts.
        contactsPermissionSubject?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
            Log.d("PermissionCheck", "permissionSubject_subscribe")
            checkPermissionAtRuntime(PermissionEnums.PERMISSION_TYPE.LOCATION, PermissionEnums.RATIONALE_VISIBILITY.NO_RATIONALE, originId)
        }
    }

    private fun listenToLocationPermissionRequest(originId: Int) {
        locationPermissionSubject?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
            Log.d("PermissionCheck", "Notification permissionSubject_subscribe")
            requestNotificationPermissionIfRequired(originId)
        }
    }

    private fun requestNotificationPermissionIfRequired(originId: Int) {
        // Completes the contacts stream so no further contacts result can re-trigger the location
        // request.
        contactsPermissionSubject?.onComplete()
        locationPermissionCheckOnSuccess()
    }

    /**
     * The chain moves on whether the permission was granted or denied; only the type picks the
     * next step. Notification and other types end both streams.
     */
    internal fun proceedBasedOnSuccessOrFailure(success: Boolean,permissionType: PermissionEnums.PERMISSION_TYPE) {
        when(permissionType)   {
            PermissionEnums.PERMISSION_TYPE.CONTACTS -> {
                Log.d("PermissionCheck", "permissionSubject_onNext")
                contactsPermissionSubject?.onNext("")
            }
            PermissionEnums.PERMISSION_TYPE.LOCATION ->  {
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
        try {
            LocationFetchUtils.setCurrentActivity(this)
            // With no cached location and GPS on, it starts periodic fetching and waits for system
            // permission events; otherwise it goes straight to the visitor location check. Errors
            // are logged to Crashlytics and not rethrown.
            if(!LocationFetchUtils.isPrevLocationAvailable() && LocationFetchUtils.isGPSEnabled()){
                LocationFetchUtils.callAtScheduledRate()
                splashPresenter!!.startListeningForSystemPermissionEvent()
            }
            else{
                checkLocation()
            }
        }
        catch (e: Exception){
            Log.i("Exception", e.toString())
            FirebaseCrashlytics.getInstance().log(e.toString())
        }
    }

    /**
     * These login view callbacks take no action on the splash screen.
     */
    override fun removeHumanVerificationDialog(userName: String?) {
    }

    override fun showHumanVerificationDialog(userName: String, password: String) {
    }

    override fun showTwoFactorAuthPage(userName: String, password: String, errorResponse: String?, sourceOfInvocation: Int) {
    }

    override fun startMobVerificationFlow(otpTransactionId: String, mobile: String, isSocial: Boolean,
                                          uniqueIdentifier: String, isLogin: Boolean) {
    }

    override fun setDataToEmailField(set: MutableSet<String>?) {
    }

    override fun setDataToUserIDField(set: MutableSet<String>?) {
    }

    override fun showLoader() {
    }

    override fun hideLoader() {
    }

    override fun showRealtimeError(errorType: RummyEnums.ErrorType, error: String?, isPostCTAClick: Boolean,
                                   isShown: Boolean) {
    }

    override fun showError(errorType: RummyEnums.ErrorType, error: Throwable?) {
    }

    override fun showError(errorType: RummyEnums.ErrorType) {
    }

    /**
     * Both success and cancel count as the data signal and lead to the registration screen.
     */
    override fun onLocationSuccessOrCancel(isVisitorLocationDialogShown: Boolean) {
        isAPIsExecuted = true
        completeProgress(false, "", "registration")
    }

    /**
     * Navigation needs two signals: the progress counter reaching 99 and a login, register or
     * location result. Whichever arrives second triggers it, so the first caller returns without
     * effect. The stored configABValue is always used; the counter passes the flow flag and user
     * name stored by loginUser or registerUser.
     */
    private fun completeProgress(utmFlow: Boolean, utmParamUserName: String?, screen: String) {
        if (isProgressCompleted && isAPIsExecuted) {
            progressPercentage?.text = "100%"
            progressBar?.progress = 100
            showUserActivity(configABValue, utmFlow, utmParamUserName, screen)
        }
    }

    /**
     * Only password reset links are claimed by this screen.
     */
    override fun canHandleUrl(url: Uri): Boolean {
        return  NativeUtil.isResetPasswordUrl(url.toString())
    }

    override fun isRunning(): Boolean {
        return !isFinishing
    }

    override fun onUpgradeNowClicked(shouldShowDownloadActivity: Boolean) {
        // The app closes when no download screen is needed or the build comes from an OEM store;
        // otherwise the in-app download screen opens.
        if (!shouldShowDownloadActivity || OemUtils.isOemStore()) {
            finish()
        }else{
            resumeUIPostUpgradeDialog()
            startActivity(Intent(this@SplashActivityNew, UpgradeDownloadActivity::class.java))
        }
    }

    private fun resumeUIPostUpgradeDialog() {
        showFullScreen()
    }

    /**
     * Reports the current trigger screen so that screen specific bundles can be sent.
     */
    override fun getScreenType(): ScreenType {
        return ScreenType.SPLASH
    }

    override fun onBackPressed() {
        // Closes the whole task rather than returning to any earlier activity.
        finishAffinity()
    }

    private fun requestAppsflyerAttribution() {
        // Records the attribution start time only on OEM store builds that have never received
        // attribution.
        if(OemUtils.isOemStore() && !PreferenceManager.getInstance(this).isAppsflyerAttributionRecievedOnce)
            NativeUtil.appsFlyerAttributionInitStartTS = System.currentTimeMillis()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded first so the update helper sees every result, including codes handled below.
        inAppUpdate?.onActivityResult(requestCode, resultCode, data)
        // 203 is the location settings dialog result. Cancel marks the data signal done and goes
        // to registration; OK retries the visitor location fetch, whose callback completes later.
        if (requestCode == 203) {
            if (resultCode == RESULT_CANCELED) {
                trackEventForVisitorsLocation("splash/locationSettingsDialog/cancelButton")
                isAPIsExecuted = true
                completeProgress(false, "", "registration")
            } else if (resultCode == RESULT_OK) {
                val locationVisitorFetchUtils = LocationVisitorFetchUtils(this, this)
                locationVisitorFetchUtils.getVisitorLocation(true)
                trackEventForVisitorsLocation("splash/locationSettingsDialog/okButton")
            }
        } else if (ApkInstaller.INSTALL_APP_PERSMISSION_CODE != null){
            // Before Android O, only RESULT_OK launches the installer; from O on, a granted
            // install permission is enough.
            if(requestCode == ApkInstaller.INSTALL_APP_PERSMISSION_CODE && (resultCode == RESULT_OK || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.canRequestPackageInstalls()))){
                ApkInstaller.launchInstallerIntent(this)
            }
        }
    }

    private fun trackEventForVisitorsLocation(elementId: String) {
        val instance = NewAnalytics.getInstance(this)
        val triggerBuilder = instance.getStringifyJson(
            "clicked",
            null,
            null,
            null,
            null,
            elementId,
            null,
            null,
            null,
            "splash"
        )
        instance.sendNewAnalytics(triggerBuilder)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For codes 200 and 201, only the first permission in the array is checked. Permanently
        // denied means no rationale should be shown, and that is always true below M. The result
        // is posted on RxBus for its subscribers.
        if (requestCode == 200 || requestCode == 201) {
            var isPermissionGranted = false
            var isPermanentlyDenied = false
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = true
            }
            if (permissions.size > 0) {
                isPermanentlyDenied = !((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        && shouldShowRequestPermissionRationale((permissions[0])!!))
            }
            RxBus.getInstance().sendEvent(SystemPermissionEvent(isPermissionGranted, requestCode,
                    isPermanentlyDenied))
        }
    }

    /*
    * To prevent leaks
    * */
    override fun onDestroy() {
        // Setting this first stops a queued config service start from running during teardown.
        appInBackground = true
        try {
            inAppUpdate?.onDestroy()
            // unregisterReceiver throws if the receiver is not registered, hence the catch.
            connectionStatusReceiver?.let {
                unregisterReceiver(it)
                connectionStatusReceiver = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Retries the step that failed offline: level 1 re-syncs config, level 2 retries navigation,
     * and both refresh the online player count. If still offline, the snackbar is shown again with
     * the same level.
     */
    private inner class ConnectionRetryListener(private val userPath: RummyEnums.USERPATH,private val apiLevel: Int) : View.OnClickListener {

        override fun onClick(v: View) {
            if (isConnected()) {
                when (apiLevel) {
                    1 -> splashPresenter?.syncConfigData()
                    2 -> completeProgress(false, "", "registration")
                }
                splashPresenter?.syncOnlinePlayer()
            } else {
                showSnackBarError(userPath,apiLevel, R.string.connection_error)
            }
        }
    }

}
