/*
 * Turns a failed invite code check into an invalidInviteCode call on the view model.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log
import org.json.JSONObject

internal class InviteCodeFailureHandler(private val viewModel: LoginViewModel) {
    suspend operator fun invoke(response: String?) {
        Log.e(viewModel.TAG, "verifyInviteCode :: doOnFailure :: Verify Invite Code Api is failing :: Error is $response")

        try {
            // A null response gets the generic retry message.
            if (response == null) {
                viewModel.invalidInviteCode("Please try again...")
            } else {
                val invalidResponse = JSONObject(response)
                // optString yields an empty message when the key is absent.
                val errorMsg = invalidResponse.optString("errorMessage")
                viewModel.invalidInviteCode(errorMsg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            viewModel.invalidInviteCode("Please try again...")
        }
    }
}
