/*
 * Receives login-flow events as JSON objects and turns each one into a call on the owning
 * LoginActivity, its view model or LoginUtils. The STAGE_NAME field picks the action, and the
 * other fields supply its arguments. Each event is logged first and then handled on the main
 * dispatcher, so UI work runs on the main thread even when the flow emits from elsewhere. The
 * activity's isTutorialShown and IS_LOBBY_LOADING_STARTED flags are read to drop repeated tutorial
 * or lobby events. Stage names not listed here do nothing.
 */
package com.bralanor.onboarding.login.ui

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.widget.Toast
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import com.bralanor.onboarding.login.utils.LoginUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

class LoginStepsCollector constructor(private val activity: LoginActivity) : FlowCollector<JSONObject> {
    override suspend fun emit(value: JSONObject) {
        Logger.e(activity.TAG, "onCreate :: getLoginStepsFlow :: EventName is " + value.optString("STAGE_NAME"))
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            // optString returns an empty string for a missing key, and that matches no branch
            // below, so such an event is only logged.
            val stage = value.optString("STAGE_NAME") ?: return@withContext
            when (stage) {
                "SHOW_TUTORIAL" -> {
                    // The flag is set before the suspending delay, so a second SHOW_TUTORIAL that
                    // arrives during the wait is ignored instead of opening the tutorial twice.
                    if (activity.isTutorialShown) return@withContext
                    activity.isTutorialShown = true
                    activity.hideLoader()
                    // Suspends the coroutine, not the main thread, for 50 ms between hiding the
                    // loader and switching to landscape.
                    delay(50L)
                    // If changing the orientation fails, the error is printed and ignored, so the
                    // tutorial still opens full screen.
                    try {
                        activity.requestedOrientation =
                            SCREEN_ORIENTATION_LANDSCAPE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    activity.showFullScreen()
                    // The same END value goes to both the tutorial view and its analytics event.
                    activity.mViewModel.showTutorialWebview(value.optString("END"))
                    activity.mViewModel.trackTutorialViewShownAnalytics(value.optString("END"))
                }
                "MOBILE_VERIFICATION_STEP" -> {
                    val mobileNumber = value.optString("MOBILE")
                    // Missing numeric fields arrive as 0 and a missing IS_LOGIN as false, because
                    // the opt getters return defaults instead of throwing. REASON_CODE and
                    // TRANSACTION_ID are read as longs here but as an int and a string in
                    // login_step_2.
                    activity.startMobVerificationFlow(
                        mobileNumber,
                        false,
                        value.optBoolean("IS_LOGIN"),
                        value.optString("UNIQUE_IDENTIFIER"),
                        value.optLong("REASON_CODE"),
                        value.optString("CHALLENGE"),
                        value.optLong("TRANSACTION_ID")
                    )
                }
                "login_step_2" -> {
                    val reasonCodeI = value.optInt("REASON_CODE")
                    val userInputI = value.optInt("USER_INPUT")
                    val username = value.optString("USER_NAME")
                    activity.startLoginStep2Flow(
                        reasonCodeI,
                        userInputI,
                        username,
                        value.optString("CHALLENGE"),
                        value.optString("TRANSACTION_ID")
                    )
                }
                "HIDE_LOADER" -> {
                    activity.hideLoader()
                }
                "UNREGISTER_AUTO_FETCH_SMS" -> {
                    LoginUtils.unRegisterAutoFillOTPBR()
                }
                "LAUNCH_LOBBY" -> {
                    // The lobby is launched only while the activity's flag shows loading has not
                    // started; this collector reads the flag but never sets it.
                    if (!activity.IS_LOBBY_LOADING_STARTED) {
                        activity.launchLobby(
                            value.optBoolean("IS_DEMO_SHOWN"),
                            value.optBoolean("IS_ADD_CASH_TO_BE_SHOWN"),
                            value.optString("URL"),
                            value.optString("SOURCE"),
                            value.optBoolean("IS_USER_NAME_AUTO_ASSIGNED")
                        )
                    }
                }
                "SHOW_TOAST" -> {
                    Toast.makeText(activity, value.optString("MESSAGE"), Toast.LENGTH_LONG).show()
                }
                "trackDataForApiAndNotifierTimeDiff" -> {
                    activity.trackDataForApiAndNotifierTimeDiff()
                }
                "TWO_FACTOR_AUTH" -> {
                    val username = value.optString("USER_NAME")
                    val password = value.optString("PASSWORD")
                    val error = value.optString("LOGIN_ERROR")
                    activity.showTwoFactorAuthPage(
                        username,
                        password,
                        error,
                        value.optInt("SOURCE")
                    )
                }
                "AUTHENTICATE_API_FAILURE_EVENT" -> {
                    val parentCampaignID = value.optString("EVENT_ID")
                    val parentCampaignName = value.optString("EVENT_NAME")
                    val errorMessgae = value.optString("EVENT_ERROR")
                    activity.sendInValidOtpErrorAnalyticsEvent(
                        parentCampaignID,
                        parentCampaignName,
                        errorMessgae
                    )
                }
            }
        }
    }
}
