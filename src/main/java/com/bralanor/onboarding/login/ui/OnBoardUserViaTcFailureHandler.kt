/*
 * Handles a failed onboarding post for a TrueProfile by logging the error and showing a fixed
 * message under result id 3. It then sends failure analytics with the view model's isLogin flag,
 * the raw error string and the profile's phone number.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log
import com.truecaller.android.sdk.TrueProfile

internal class OnBoardUserViaTcFailureHandler(
    private val viewModel: LoginViewModel,
    private val trueProfile: TrueProfile
) : suspend (String) -> Unit {
    override suspend fun invoke(response: String) {
        Log.e(
            viewModel.TAG,
            "onBoardUserViaTC :: doOnFailure :: Error is $response"
        )
        viewModel.handleOnBoardingError(
            it = "We are facing some issues, please try different method",
            resultId = 3
        )
        viewModel.sendTrueCallerFailureAnalytics(
            viewModel.isLogin,
            response, trueProfile.phoneNumber
        )
    }
}
