package com.bralanor.onboarding.login.utils

object LoginConstants {
    /** The id of the tutorial web view, so later requests reach the web view initTutorialWebview made. */
    const val TUTORIAL_WEBVIEW_ID = "TUTORIAL_WEBVIEW"

    /** Tracking metadata keys and values. */
    const val TRACKING_KEYPAD_CLICK_METADATA = "keypad_click"
    const val TRACKING_FAILURE_REASON_METADATA = "failure_reason"
    const val TRACKING_FAILURE_METADATA_OTP_AUTOFETCH_TIMEOUT_VAL = "otp_autofetch_timeout"
}
