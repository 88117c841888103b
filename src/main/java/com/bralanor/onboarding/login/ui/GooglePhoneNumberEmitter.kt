/*
 * Hands a picked phone number to the view model's phone picker flow, then after a 300 ms pause
 * clears the picker in-progress flag.
 */
package com.bralanor.onboarding.login.ui

import android.util.Log
import kotlinx.coroutines.delay

internal class GooglePhoneNumberEmitter (private val viewModel: LoginViewModel)  {
    suspend operator fun invoke(result: String) {
        Log.e(viewModel.TAG, "showGooglePhoneNumberPicker :: doOnSuccess :: Phone number is :: $result")
        viewModel.mGooglePhonePickerFlow.emit(result)
        // The flag stays set for 300 ms after the emit, not cleared at the same moment.
        delay(300L)
        viewModel.phonePickerRequestInProgress = false
    }
}
