/*
 * Has the view model pack a TrueProfile's payload, signature and signature algorithm, and sends
 * them through the repository's post call. The resulting flow's success and failure strings go to
 * the matching handlers, and both handlers receive the same profile. The flow is cold, so nothing
 * runs until the trailing collect(). Results are handled inside the handlers and are not returned
 * to the caller.
 */
package com.bralanor.onboarding.login.ui

import com.bralanor.onboarding.common.response.doOnFailure
import com.bralanor.onboarding.common.response.doOnSuccess
import com.truecaller.android.sdk.TrueProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect

internal class OnBoardUserViaTcAction(
    private val trueProfile: TrueProfile,
    private val viewModel: LoginViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.mRepository.loginViaTrueCallerPostApiCall(
            viewModel.buildAPIPayloadForTrueCallerReg(
                trueProfile.payload,
                trueProfile.signature,
                trueProfile.signatureAlgorithm
            )
        ).doOnSuccess(OnBoardUserViaTcSuccessHandler(viewModel, trueProfile))
            .doOnFailure(OnBoardUserViaTcFailureHandler(viewModel, trueProfile))
            .collect()
    }
}
