/*
 * Parses an OTP authentication response with Gson. On success, it moves on to the second login
 * step with the returned challenge. Otherwise, it reports a failure event with the server's
 * message or a generic one.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log
import com.bralanor.onboarding.login.data.model.AuthenticateResponseEntity
import com.google.gson.Gson

internal suspend fun LoginViewModel.authenticateOtpOnSuccess(isLogin: Boolean, mobileNumber: String, response: String) {
    // The response carries the login challenge, so only its arrival is logged
    Log.e(TAG, "authenticateOtp :: doOnSuccess ::Result received")
    mRepository.setFirstLogin(true)
    val authenticateOtpResponseEntity =
        Gson().fromJson(response, AuthenticateResponseEntity::class.java)
    // A null success flag counts as failure, so only an explicit true continues the login.
    if (authenticateOtpResponseEntity.success == true) {
        if (isLogin) {
            handleLoginStep2Success(
                mobileNumber, authenticateOtpResponseEntity.challenge,
                "", 890, false
            )
        } else {
            // Registration reads the challenge from the nested data object, which gives null when
            // data is absent; login reads it from the top level.
            handleLoginStep2Success(
                mobileNumber, authenticateOtpResponseEntity.data
                    ?.challenge, "", 893,
                false
            )
        }
        mRepository.setBafRefCodeFromUTMParams("")
    } else {
        // The server's message is used when present, and the generic text only when errorMessage
        // is null.
        when (authenticateOtpResponseEntity.errorMessage != null) {
            true -> {
                sendInValidOtpErrorAnalyticsEvent(
                    "action_failed",
                    if (!isLogin) "registration_failed" else "login_failed",
                    java.lang.String.valueOf(authenticateOtpResponseEntity.errorMessage), 2)
            }

            else -> {
                sendInValidOtpErrorAnalyticsEvent(
                    "action_failed",
                    if (isLogin) "login_failed" else "registration_failed",
                    "We are facing some issue, Please try again later…", 2)
            }
        }
    }
}
