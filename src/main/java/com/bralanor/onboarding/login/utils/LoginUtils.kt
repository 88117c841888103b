/*
 * Holds helpers for the login screens: view margins and sizes, soft keyboard control, immersive
 * display flags, Truecaller SDK setup and result handling, and checks on a numeric user type. It
 * also builds the app-launch attribution events. For those, it reads the pending deep link and
 * sends one event to the NAE controller and one to the AppsFlyer controller. The only shared state
 * is the SMS retriever receiver and its filter. enableBRForOTPAutoFetch sets them and
 * unRegisterAutoFillOTPBR clears them, so callers should pair the two calls.
 */
package com.bralanor.onboarding.login.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.appsflyer.AppsFlyerLib
import com.bralanor.coregame.KrakenApplication
import bralanor.PGDeeplink.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.unitySharedPref
import apps.rummycircle.com.mobilerummy.util.PreferenceManager
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TruecallerSDK
import com.truecaller.android.sdk.TruecallerSdkScope

import kotlinx.coroutines.withContext

object LoginUtils {

    private const val TAG = "LoginUtils"

    /** Length of a referral (invite) code. */
    const val referralCodeLength = 8
    /**
     * Set by enableBRForOTPAutoFetch and cleared by unRegisterAutoFillOTPBR. Unregistering runs
     * only when both this and intentFilter are non-null, so null here means this object has no
     * receiver registered.
     */
    private var smsReceiver: CustomSmsRetrieverBroadcast? = null
    private var intentFilter: IntentFilter? = null

    /**
     * Converts dp to whole pixels and stores the result as the left margin. Views whose layout
     * params are not MarginLayoutParams are left unchanged. Example: 16dp at density 2.0 gives
     * 32px. requestLayout is needed because editing the params object in place does not lay the
     * view out again.
     */
    fun setLeftMargin(context: Context, view: View, dp: Float) {
        val pixels = getPixelValue(context, dp)

        if(view.layoutParams is ViewGroup.MarginLayoutParams){
            val p = view.layoutParams as ViewGroup.MarginLayoutParams
            p.leftMargin = pixels
            view.requestLayout()
        }
    }

    /**
     * applyDimension scales by the display density, and toInt truncates toward zero. Example:
     * 10.5dp at density 1.5 gives 15.75, which is returned as 15.
     */
    private fun getPixelValue(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
            .toInt()
    }

    fun setEditTextBGColor(editText: EditText, colorRes: Int, context: Context) {
        val sdk = Build.VERSION.SDK_INT
        // From API 23 the background tint list is used. Older versions mutate the background
        // drawable first, so the color filter does not reach other views that share its drawable
        // state. The filter is then applied with SRC_ATOP.
        if (sdk >= Build.VERSION_CODES.M) {
            editText.backgroundTintList = ContextCompat.getColorStateList(context, colorRes)
        } else {
            editText.background.mutate()
                .setColorFilter(context.resources.getColor(colorRes), PorterDuff.Mode.SRC_ATOP)
        }
    }

    private fun getInputMethodManager(context: Context): InputMethodManager {
        return context.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
    }

    @JvmStatic
    fun showKeyboard(context: Context, target: EditText) {
        val inputMethodManager = getInputMethodManager(context)
        inputMethodManager.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Assigns, rather than ORs, this flag set, so any system UI flags set earlier on parent are
     * dropped. It hides the status and navigation bars, and the sticky immersive flag lets a swipe
     * show them only briefly.
     */
    fun showFullScreen(parent: View) {
        parent.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    /**
     * Sends the app-launch events. Both branches store the network type on the NAE controller and
     * add the push token before sending. With a pending deep link, its URL goes in intentUrl and
     * its UTM values are added by sendUtmTrackingOfAppLaunchEvent. Without one, NAE gets only the
     * AppsFlyer id, and AppsFlyer gets appLaunch with null params.
     */
    fun prepareTrackingUrlForNAEFailure() {
        val uri = DeepLinkRepository.getInstance().getURI()
        val context: Context = KrakenApplication.applicationContext
        val providerFactory = AttributionProviderFactory.Companion
        val naeController = providerFactory.createInstance(context, "nae")
        val aFController = providerFactory.createInstance(context, "appsflyer")
        naeController.setPersistantParam("connection_type", JsonUtility.getNetworkType(context))
        if (uri != null) {
            val intentUri = uri.toString()
            val intentParam = Bundle()
            intentParam.putString("intentUrl", intentUri)
            addPushTokenToNAE(naeController)
            sendUtmTrackingOfAppLaunchEvent(naeController, aFController, intentParam, uri)
        } else {
            addPushTokenToNAE(naeController)
            val intentParam = Bundle()
            intentParam.putString(
                "appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(context)
            )
            naeController.sendEventWithBundle("ft_appLaunch", intentParam)
            aFController.sendEvent("appLaunch", null)
        }
    }

    /**
     * Copies each UTM query parameter found on the deep link into both the NAE bundle and the
     * AppsFlyer map, under a key prefixed with re_. Absent parameters are skipped. Example:
     * ?utm_source=x&utm_medium=y adds re_utm_source=x and re_utm_medium=y to both, and nothing for
     * the other five. The AppsFlyer id is then added to the bundle only.
     */
    private fun sendUtmTrackingOfAppLaunchEvent(
        naeController: AttributionController,
        aFController: AttributionController,
        intentParam: Bundle,
        deeplinkUri: Uri
    ) {
        Logger.d("SplashViewModel", "RN- sendUtmTrackingOfAppLaunchEvent(): deeplinkUri: $deeplinkUri")
        val utmSource = deeplinkUri.getQueryParameter("utm_source")
        val utmMedium = deeplinkUri.getQueryParameter("utm_medium")
        val utmContent = deeplinkUri.getQueryParameter("utm_content")
        val utmTerm = deeplinkUri.getQueryParameter("utm_term")
        val utmCampaign = deeplinkUri.getQueryParameter("utm_campaign")
        val utmNewParam = deeplinkUri.getQueryParameter("utm_new_param")
        val utmPlacementValue = deeplinkUri.getQueryParameter("utm_placement")
        val afParam: HashMap<String, Any?> = HashMap()
        if (utmSource != null) {
            intentParam.putString("re_utm_source", utmSource)
            afParam["re_utm_source"] = utmSource
        }
        if (utmMedium != null) {
            intentParam.putString("re_utm_medium", utmMedium)
            afParam["re_utm_medium"] = utmMedium
        }
        if (utmContent != null) {
            intentParam.putString("re_utm_content", utmContent)
            afParam["re_utm_content"] = utmContent
        }
        if (utmTerm != null) {
            intentParam.putString("re_utm_term", utmTerm)
            afParam["re_utm_term"] = utmTerm
        }
        if (utmCampaign != null) {
            intentParam.putString("re_utm_campaign", utmCampaign)
            afParam["re_utm_campaign"] = utmCampaign
        }
        if (utmNewParam != null) {
            intentParam.putString("re_utm_new_param", utmNewParam)
            afParam["re_utm_new_param"] = utmNewParam
        }
        if (utmPlacementValue != null) {
            intentParam.putString("re_utm_placement", utmPlacementValue)
            afParam["re_utm_placement"] = utmPlacementValue
        }
        val appsFlyerId = AppsFlyerLib.getInstance()
        Logger.d("SplashViewModel", "appsFlyerId:: " + appsFlyerId.getAppsFlyerUID(KrakenApplication.applicationContext))
        intentParam.putString(
            "appsflyerId", AppsFlyerLib.getInstance().getAppsFlyerUID(KrakenApplication.applicationContext)
        )
        naeController.sendEventWithBundle("ft_appLaunch", intentParam)
        aFController.sendEvent("appLaunch", afParam)
    }

    /**
     * A missing stored value becomes an empty string. Blank or whitespace-only tokens are skipped,
     * so gcmId is set on NAE only when the stored id has visible characters.
     */
    private fun addPushTokenToNAE(naeController: AttributionController) {
        val pushToken = PreferenceManager.getInstance(KrakenApplication.applicationContext)
            .unitySharedPref.getString("registration_id_2", "") ?: ""
        if (!pushToken.isBlank()) {
            naeController.setParam("gcmId", pushToken)
        }
    }

    /**
     * Hides the soft keyboard for the activity's window. When nothing has focus, a new View is
     * used in place of the focused one. That View is not attached to a window, so its windowToken
     * is null.
     */
    fun hideKeyboard(activity: Activity) {
        Log.e(TAG, "hideKeyboard :: Hide keyboard is called...")
        val inputManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        var currentFocusedView = activity.currentFocus;

        if (currentFocusedView == null) {
            currentFocusedView = View(activity);
        }
        inputManager.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
    }

    /**
     * Appends AllCaps after the existing input filters instead of replacing them, so filters
     * already set, such as a length limit, stay in effect. Example: with one existing filter, a
     * two-slot array is built and AllCaps goes at index 1.
     */
    fun convertToUpperCase(editText: EditText) {
        val filters = editText.filters
        val newFilters = arrayOfNulls<InputFilter>(filters.size + 1)
        System.arraycopy(filters, 0, newFilters, 0, filters.size)
        newFilters[filters.size] = InputFilter.AllCaps()
        editText.filters = newFilters
    }

    /**
     * Builds the Truecaller scope with fixed numeric options and the given callback, then
     * initializes the SDK with it. The other Truecaller helpers here act on the instance this
     * creates.
     */
    fun initTrueCaller(context: Context, callback: ITrueCallback) {
        val trueScope = TruecallerSdkScope.Builder(context, callback)
            .consentMode(128)
            .buttonShapeOptions(2048)
            .loginTextPrefix(0)
            .loginTextSuffix(0)
            .ctaTextPrefix(0)
            .buttonShapeOptions(1024)
            .footerType(256).consentTitleOption(
                0
            ).sdkOptions(16).build()

        TruecallerSDK.init(trueScope)
        Logger.e(TAG, "initializeTrueCallerSdk :: Truecaller Initialized")
    }

    /**
     * Clears the SDK instance set up by initTrueCaller.
     */
    fun destroyTrueCallerInstance() {
        TruecallerSDK.clear()
    }

    /**
     * Returns false instead of throwing when the SDK instance cannot be obtained or queried, for
     * example before initTrueCaller has run.
     */
    fun isTrueCallerUsable(): Boolean {
        return try {
            TruecallerSDK.getInstance().isUsable
        } catch (e: Exception) {
            Logger.e(TAG, "isTrueCallerUsable :: Exception is ${e.printStackTrace()}")
            false
        }
    }

    /**
     * Starts the profile request from the given activity. Activity results that reach the caller
     * are handed back to the SDK through handleTrueCallerActivityResult.
     */
    fun getTrueCallerProfile(activityContext: FragmentActivity) {
        TruecallerSDK.getInstance().getUserProfile(activityContext)
    }

    /**
     * Passes the request code, result code and data to the SDK instance unchanged. The SDK reports
     * through the ITrueCallback that was given to initTrueCaller.
     */
    fun handleTrueCallerActivityResult(
        activityContext: FragmentActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Logger.e(TAG, "handleTrueCallerActivityResult :: Result recieved from TrueCaller SDK")
        val trueCallerResultHandler = TruecallerSDK.getInstance()
        trueCallerResultHandler.onActivityResultObtained(
            activityContext,
            requestCode, resultCode, data
        )
    }

    /**
     * Reads the full physical width in pixels with getRealMetrics, which includes areas used by
     * system bars. Returns 0 when activity is null.
     */
    fun getDisplayWidth(activity: Activity?): Int {
        var width = 0
        if (activity != null) {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            width = displayMetrics.widthPixels
        }
        return width
    }

    /**
     * Reads the full physical height with getRealMetrics, so system bar areas are counted. Returns
     * 0 when activity is null.
     */
    fun getDisplayHeight(activity: Activity?): Int {
        var height = 0
        if (activity != null) {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
            height = displayMetrics.heightPixels
        }
        return height
    }

    /**
     * Whether the device shows on-screen navigation keys: they take part of the real display.
     */
    fun isSoftKeysPresent(activity: Activity): Boolean {
        val realMetrics = DisplayMetrics()
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getRealMetrics(realMetrics)
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        // getRealMetrics covers the whole display, while getMetrics leaves out space taken by
        // system decorations such as the navigation bar. A larger real size on either axis
        // therefore counts as soft keys; the width check catches a bar placed at the side in
        // landscape. Example: real 1080x2340 against 1080x2214 gives true.
        return realMetrics.heightPixels > metrics.heightPixels || realMetrics.widthPixels > metrics.widthPixels
    }

    /**
     * Whether the login screen is where the app was entered (the root of its task), rather than
     * opened from another screen of the app.
     */
    fun isNewLoginDialogEntry(activity: Activity): Boolean {
        return activity.isTaskRoot
    }

    /**
     * Registers for the SMS Retriever broadcast on the application context, with the SmsRetriever
     * send permission required of the sender. It then calls startSmsRetriever to begin waiting for
     * a matching SMS. CustomSmsRetrieverBroadcast is assigned without a constructor call, so the
     * same receiver instance is reused and only its callback is replaced on each call.
     */
    fun enableBRForOTPAutoFetch(callback: SmsRetrieverCallback) {
        // Removing any earlier registration first keeps the shared receiver from being registered
        // twice.
        unRegisterAutoFillOTPBR()
        Logger.e(TAG, "enableBRForOTPAutoFetch :: Started fetching the Auto fetch Sms Otp ...")
        intentFilter =
            IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        smsReceiver = CustomSmsRetrieverBroadcast
        smsReceiver?.setSmsRetrieverCallback(callback)
        KrakenApplication.applicationContext
            .registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)
        val client = SmsRetriever.getClient(KrakenApplication.applicationContext)
        client.startSmsRetriever()
    }

    /**
     * Does nothing unless both fields are set, so it can be called repeatedly or before any
     * registration. Both fields are cleared after unregistering.
     */
    fun unRegisterAutoFillOTPBR() {
        Log.e(TAG, "unRegisterAutoFillOTPBR :: unregistering the Auto Fetch OTP API...")
        if (smsReceiver != null && intentFilter != null) {
            KrakenApplication.applicationContext
                .unregisterReceiver(smsReceiver)
            intentFilter = null
            smsReceiver = null
        }
    }

    /**
     * userType must not be null, because !! throws NullPointerException on null. The Long is
     * narrowed with toInt, and the result is true for 601 or 603.
     */
    fun isOTPSentToMobile(userType: Long?): Boolean {
        return userType!!.toInt() == 601 ||
                userType.toInt() == 603

    }

    /**
     * True for 605 or 606. Like the check above, it requires a non-null userType.
     */
    fun isOTPtoEmailOnlyFlow(userType: Long?): Boolean {
        return userType!!.toInt() == 605 ||
                userType.toInt() == 606
    }

    /**
     * The union of the two checks above: true for 601, 603, 605 or 606.
     */
    fun isOTPOptionAvailableToUser(userType: Long?): Boolean {
        return userType!!.toInt() == 601 ||
                userType.toInt() == 603 ||
                userType.toInt() == 605 ||
                userType.toInt() == 606
    }

    /**
     * True for 603 or 606, which is one value from each of the two sets above.
     */
    fun isLoginWithOtherOptionAvailableOrNot(userType: Long?): Boolean {
        return userType!!.toInt() == 603|| userType.toInt() == 606
    }

    /**
     * Switches to the main dispatcher from CoroutineDispatcherProviders and runs function there.
     * The caller suspends until function returns, then resumes on its own context.
     */
    suspend fun runOnMainDispatcher(function: () -> Unit) {
        withContext(CoroutineDispatcherProviders.mainDispatcher){
            function()
        }
    }
}
