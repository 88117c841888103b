/*
 * Counts down the attribution wait in one-second ticks and acts only when it expires. If the
 * runtime flag "isNaeResponseReceived" is already set, it just cancels the view model's stored
 * timer. Otherwise it treats attribution as failed: it reports the failure, sets the flag, tears
 * down the pending attribution work, and runs the same upgrade-event-then-navigate steps used
 * after a real response.
 */
package com.bralanor.onboarding.splash.ui

import android.os.CountDownTimer
import android.util.Log

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.onboarding.login.utils.LoginUtils

class SplashViewModelStartAttributionTimer_1_1(private val model: SplashViewModel, millisInFuture: Long) : CountDownTimer(millisInFuture, 1000L) {
    override fun onTick(millisUntilFinished: Long) { }

    override fun onFinish() {
        if (RunTimeVarsUtility.getBooleanRunTimeVar("isNaeResponseReceived", false)) {
            Log.e("SplashViewModel", "startAttributionTimer :: Got Response from the Nae Library. Now this functionality is not required")
            model.mAttributionAwaitCountDownTimer?.cancel()
        } else {
            Log.e("SplashViewModel", "CountDown timer is completed and NAE response has not reached :: Considering failure case for this...")
            CrashlyticsUtility.logException(Exception("CountDown timer is completed and NAE response has not reached :: Considering failure case fo this..."))

            KrakenApplication.updateRuntimeVar("isNaeResponseReceived", true)
            // Cancelling the pending attribution job stops it from delivering a response after
            // this fallback path has already moved on.
            model.initAttributionJob?.cancel()
            model.splashRepository.resetInitAttributionResFlowReplayCache()
            LoginUtils.prepareTrackingUrlForNAEFailure()

            // The failure event fires before the upgrade event, and the dialog or navigation comes
            // last.
            model.fireAttributionFailedEvent()
            model.fireAppUpgradeEvent()
            model.showUpgradeDialogOrNavigate()
        }
    }
}
