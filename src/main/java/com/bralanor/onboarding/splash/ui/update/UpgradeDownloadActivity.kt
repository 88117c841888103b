/*
 * Shows the download screen and records the runtime flag isDownloadInProgress as true when
 * created. The back button is overridden to do nothing, so it cannot be used to leave the screen.
 */
package com.bralanor.onboarding.splash.ui.update

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.KrakenApplication
import com.bralanor.onboarding.R

class UpgradeDownloadActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade_download)
        KrakenApplication.updateRuntimeVar("isDownloadInProgress", true)
    }

    // Override the onBackPressed method to disable the Back button
    @Suppress("EmptyFunctionBlock")
    override fun onBackPressed() {
        // Do nothing.
    }
}
