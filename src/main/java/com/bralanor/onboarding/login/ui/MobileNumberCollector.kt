/*
 * Fills the mobile number field with emitted strings, working under
 * CoroutineDispatcherProviders.mainDispatcher. Strings of any length other than 10 are ignored.
 */
package com.bralanor.onboarding.login.ui

import com.bralanor.onboarding.common.utils.CoroutineDispatcherProviders
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class MobileNumberCollector(private val activity: LoginActivity): FlowCollector<String>{
    override suspend fun emit(value: String) {
        withContext(CoroutineDispatcherProviders.mainDispatcher) {
            if (!activity.isOTPScreenShown && !activity.isPasswordScreenShown && value.length == 10) {           //Autofill mobile number only on the first screen
                activity.mBinding.mobileEt.setText(value)
                // Index 10 puts the cursor at the end of the ten-character text just set.
                activity.mBinding.mobileEt.setSelection(10)
            }
        }
    }
}
