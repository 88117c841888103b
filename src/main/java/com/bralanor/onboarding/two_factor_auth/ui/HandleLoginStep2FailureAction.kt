/*
 * Handles a failed second login step: logs the error and emits a fixed retry error through the
 * view model.
 */
package com.bralanor.onboarding.two_factor_auth.ui

import android.util.Log
import apps.rummycircle.com.mobilerummy.util.RummyEnums
import kotlin.Pair

@Suppress("unused")
internal class HandleLoginStep2FailureAction(private val viewModel: TwoFactorViewModel) {

    suspend operator fun invoke(error: String) {
        Log.e(viewModel.TAG, "handleLoginStep2Success :: doOnFailure :: Error is $error")
        // The error string itself is only logged and never emitted.
        viewModel.emitRummyError(
            Pair(
                RummyEnums.ErrorType.CHECK_LOGIN_ERROR,
                "Please try again..."
            )
        )
    }
}
