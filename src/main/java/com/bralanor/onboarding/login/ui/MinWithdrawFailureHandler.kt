/*
 * Only logs the minimum withdraw amount fetch error; view model state stays as it was.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log

internal class MinWithdrawFailureHandler(private val viewModel: LoginViewModel) {
    suspend operator fun invoke(errorMessage: String?) {
        Log.e(viewModel.TAG, "startFetchingMinWithdrawEvent :: Fetching minimum Withdraw Amount Api failed. Error is $errorMessage")
    }
}
