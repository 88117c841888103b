package com.bralanor.onboarding.login.utils

/**
 * Told the OTP of an SMS the SMS Retriever caught, or that none came in time.
 */
interface SmsRetrieverCallback {
    fun onOtpReceived(otp: String)
    fun onOtpRequestTimedOut()
}
