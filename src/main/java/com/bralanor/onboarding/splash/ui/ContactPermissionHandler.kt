/*
 * Handles a contact permission response by clearing its replay cache and marking the permission
 * granted only for the exact text SUCCESS. Any other text leaves the status unchanged before the
 * location check runs.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.utility.log.Logger

internal class ContactPermissionHandler(private val viewModel: SplashViewModel) {
    operator fun invoke(contactPermissionRes: String) {
        Logger.d("SplashViewModel", "contactPermissionRes = $contactPermissionRes")
        viewModel.splashRepository.resetContactPermissionResponseFlowReplayCache()
        if (contactPermissionRes == "SUCCESS")
            viewModel.setContactPermissionStatus(true)
        viewModel.checkLocationPermission()
    }
}
