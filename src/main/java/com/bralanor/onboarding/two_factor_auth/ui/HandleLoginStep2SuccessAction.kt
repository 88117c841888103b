/*
 * Finishes the second login step from the server's login JSON. A response with loggedIn false
 * reports an error and stops. Otherwise user, session and analytics data go into the view model,
 * the EDS connection opens with the view model as its message callback, and the coroutine suspends
 * for a repository threshold. If neither view-model flag is set by then, this action claims both
 * flags, removes the callback, tracks a failed tutorial event and starts the lobby load itself.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.util.Log
import com.bralanor.coregame.common.utility.contants.AppConstants
import org.cocos2dx.javascript.EdsMessageHandler
import com.bralanor.onboarding.splash.data.model.LoginResponseEntity
import com.google.gson.Gson
import kotlinx.coroutines.delay

@Suppress("unused")
internal class HandleLoginStep2SuccessAction(
    private val viewModel: TwoFactorViewModel,
    private val userName: String,
    private val password: String,
    private val loggedInMedium: Int,
    private val isAutoLogin: Boolean
) {

    suspend operator fun invoke(result: String) {
        Log.e(
            viewModel.TAG,
            "handleLoginStep2Success :: GetLogin Fucntion is successfull :: Response is " + result
        )
        viewModel.mRepository.setUserIdInCrashlytics((userName))
        // The raw JSON is stored before parsing, so it is kept even when loggedIn turns out false.
        viewModel.loginData = result
        viewModel.mRepository.checkLoginData = viewModel.loginData
        var loginResponse = Gson().fromJson(result, LoginResponseEntity::class.java)

        // Both branches report under STEP_VERIFY_OTP and only the message differs; no user or
        // session data is saved on this path.
        if (!loginResponse.loggedIn) {
            // -1 marks an auto login
            if (loggedInMedium == -1) {
                viewModel.handleApiResponseError(
                    "auto_login_failed",
                    "STEP_VERIFY_OTP"
                )
            } else {
                viewModel.handleApiResponseError(
                    "We are facing some issue, Please try again later…",
                    "STEP_VERIFY_OTP"
                )
            }
            return
        }

        viewModel.setDataForReverie(
            loginResponse.userID, loginResponse.mobile,
            loginResponse.isCashPlayer, loginResponse.ssid
        )

        viewModel.setUserDetails(
            userName, password,
            loggedInMedium, isAutoLogin
        )
        viewModel.startFetchingMinWithdrawEvent(loginResponse.userID)
        viewModel.fireUtmEvents(
            loginResponse.userID,
            loginResponse.ssid,
            isAutoLogin
        )
        viewModel.mRepository.setSSID(loginResponse.ssid)
        viewModel.saveAutoAssignedUserName(loginResponse.pathCUnique, loginResponse.loginId)
        viewModel.mRepository.initializeEdsConnection()
        AppConstants.edsConnectionStartTime = System.currentTimeMillis()
        EdsMessageHandler.getInstance().setEdsMessageCallback(viewModel)
        var edsNtgThreshold = viewModel.mRepository.getEdsNtgThreshold()
        // delay suspends for getEdsNtgThreshold() milliseconds; if either flag became true during
        // the wait, the fallback below is skipped.
        delay(edsNtgThreshold)
        if (!viewModel.hasRecievedZoneMessage && !viewModel.startedLobbyLoad) {
            // Both flags are set before the callback is removed, which marks the lobby load as
            // already claimed.
            viewModel.hasRecievedZoneMessage = true
            viewModel.startedLobbyLoad = true

            EdsMessageHandler.getInstance().setEdsMessageCallback(null)
            var edsNtgThreshold = viewModel.mRepository.getEdsNtgThreshold()
            val edsConnectionStartTime = System.currentTimeMillis()
            var eventDuration =
                if (edsConnectionStartTime > 0) edsNtgThreshold + (System.currentTimeMillis() - edsConnectionStartTime) else edsNtgThreshold
            // The tracked event marks the tutorial step as failed, and the wait length appears in
            // its metadata text.
            viewModel.trackEvents(
                "action_failed",
                "splash/login-register/tutorialShown",
                "splash/login-register/lobby",
                viewModel.mRepository.getAnalyticsMetadata(
                    "",
                    "tutorial message not received within threshold: $eventDuration ms"
                )
            )
            viewModel.startLobbyLoading(false, false, null, null, false)
        }
    }
}
