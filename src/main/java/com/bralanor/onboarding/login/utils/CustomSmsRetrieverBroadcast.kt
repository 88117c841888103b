package com.bralanor.onboarding.login.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Receives the SMS Retriever's broadcast and hands the OTP (the first six digits in a row in the
 * message) to the callback set last.
 */
object CustomSmsRetrieverBroadcast : BroadcastReceiver() {
    private var callback: SmsRetrieverCallback? = null

    fun setSmsRetrieverCallback(callback: SmsRetrieverCallback) {
        this.callback = callback
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val extras = intent.extras ?: return
        @Suppress("DEPRECATION")
        val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
        when (status.statusCode) {
            CommonStatusCodes.SUCCESS -> {
                val message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
                Regex("\\d{6}").find(message)?.let { callback?.onOtpReceived(it.value) }
            }
            CommonStatusCodes.TIMEOUT -> callback?.onOtpRequestTimedOut()
        }
    }
}
