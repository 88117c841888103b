/*
 * Reads minWithdrawalAmount from the response and passes it, with the user id, to the repository's
 * session check.
 */
package com.bralanor.onboarding.login.ui

import org.json.JSONObject

internal class MinWithdrawSuccessHandler(
    private val viewModel: LoginViewModel,
    private val userId: String
) {
    suspend operator fun invoke(response: String) {
        val jsonObject = JSONObject(response)
        // optDouble gives NaN when the key is missing or not a number.
        val amount=jsonObject.optDouble("minWithdrawalAmount")
        viewModel.mRepository.checkUserAndClearSprefUserSessionData(userId, amount)
    }
}
