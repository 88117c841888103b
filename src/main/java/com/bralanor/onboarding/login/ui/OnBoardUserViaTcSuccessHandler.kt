/*
 * Handles the success string from the onboarding post by parsing it with Gson into a
 * GetTrueCallerResponseEntity. When the response succeeds, its challenge goes to the view model's
 * step-two success path, with the code and login flag chosen by the response's isLogin. A false or
 * null success flag gives the same fixed error under result id 3 and the same failure analytics.
 * Any exception while parsing or handling gives them too.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log
import com.bralanor.onboarding.login.data.model.GetTrueCallerResponseEntity
import com.google.gson.Gson
import com.truecaller.android.sdk.TrueProfile

internal class OnBoardUserViaTcSuccessHandler(
    private val viewModel: LoginViewModel,
    private val trueProfile: TrueProfile
) : suspend (String) -> Unit {
    override suspend fun invoke(response: String) {
        Log.e(
            viewModel.TAG,
            "onBoardUserViaTC :: Do On Success :: Response is $response"
        )
        try {
            // This runs before parsing, so the first-login flag is set even when the response
            // turns out unusable or parsing throws.
            viewModel.mRepository.setFirstLogin(true)

            val resp: GetTrueCallerResponseEntity =
                Gson().fromJson(response, GetTrueCallerResponseEntity::class.java)

            // Comparing with true treats a null success the same as false, so a null value goes to
            // the error branch.
            if (resp.success == true) {
                val challenge = "${resp.challenge}"

                // Both branches pass an empty third argument and showMfa false. They differ only
                // in the number, 890 against 893, and in isTrueCallerLogin, which simply mirrors
                // resp.isLogin.
                if (resp.isLogin) {
                    viewModel.handleLoginStep2Success(
                        trueProfile.phoneNumber,
                        challenge,
                        "",
                        890,
                        showMfa = false,
                        onBoardViaTC = true,
                        isTrueCallerLogin = true,
                    )
                } else {
                    viewModel.handleLoginStep2Success(
                        trueProfile.phoneNumber,
                        challenge,
                        "",
                        893,
                        showMfa = false,
                        onBoardViaTC = true,
                        isTrueCallerLogin = false,
                    )
                }

            } else {
                viewModel.handleOnBoardingError(
                    it = "We are facing some issues, please try different method",
                    resultId = 3
                )
                viewModel.sendTrueCallerFailureAnalytics(
                    viewModel.isLogin,
                    "We are facing some issues, please try different method", trueProfile.phoneNumber
                )
            }
        } catch (e: Exception) {
            Log.e(
                viewModel.TAG,
                "onBoardUserViaTC :: Exception in Login Via Truecaller :: Exception is ${e.message}"
            )
            viewModel.handleOnBoardingError(
                it = "We are facing some issues, please try different method",
                resultId = 3
            )
            // Unlike the else branch, analytics here receive the exception's message, which can be
            // null, instead of the fixed user-facing text.
            viewModel.sendTrueCallerFailureAnalytics(
                viewModel.isLogin,
                e.message, trueProfile.phoneNumber
            )
        }
    }
}
