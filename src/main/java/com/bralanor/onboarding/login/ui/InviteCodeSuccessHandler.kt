/*
 * Reads a verify invite code response with Gson, either emitting Pair(true, "") on success or
 * passing the server's error message to invalidInviteCode.
 */
package com.bralanor.onboarding.login.ui

import com.google.gson.Gson
import com.bralanor.onboarding.login.data.model.InviteCodeErrorResponseEntity
import com.bralanor.onboarding.login.data.model.VerifiedInviteCodeData

internal class InviteCodeSuccessHandler(private val viewModel: LoginViewModel)  {
    suspend operator fun invoke(response: String) {
        val gson = Gson()
        val inviteCodeResponse =
            gson.fromJson(response,VerifiedInviteCodeData::class.java)
        val inviteCodeData = inviteCodeResponse.responseData
        // Only an exact status of "success" counts; a missing responseData or status takes the
        // error path.
        if (inviteCodeData?.status != null && inviteCodeData.status == "success") {
            viewModel.mInviteCodeResponseFlow.emit(Pair(true,""))
        } else {
            // The same raw string is parsed again, this time against the error entity's shape.
            val invalidResponse = gson.fromJson(
                response,
                InviteCodeErrorResponseEntity::class.java
            )
            // Only when success is exactly "false"; any other shape emits nothing and calls
            // nothing.
            if (invalidResponse.success != null && invalidResponse.success == "false") {
                viewModel.invalidInviteCode(invalidResponse.errorMessage)
            }
        }
    }
}
