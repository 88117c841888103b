/*
 * Handles the SMS Retriever broadcast; other actions and intents without a status are ignored. On
 * a success status, the first run of 4 to 8 digits in the message goes to OTPRepository.saveOtp. A
 * timeout status calls onOTPTimeOut, and any other status does nothing.
 */
package bralanor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever result and passes the OTP in the message, or the time-out, to
 * OTPRepository.
 */
public class RetrieveSmsOtpBroadcastReceiver extends BroadcastReceiver {

    /**
     * The first run of 4 to 8 digits in the message.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    /**
     * One shared receiver, created on the first getInstance call; the synchronized getter keeps
     * two threads from creating two.
     */
    private static RetrieveSmsOtpBroadcastReceiver instance;

    public static synchronized RetrieveSmsOtpBroadcastReceiver getInstance() {
        if (instance == null) {
            instance = new RetrieveSmsOtpBroadcastReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        Status status = extras != null ? (Status) extras.get(SmsRetriever.EXTRA_STATUS) : null;
        if (status == null) {
            return;
        }
        if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
            // A missing message is scanned as empty text, so it finds nothing instead of throwing.
            // For example, "Code 482913 valid" yields 482913, while a 9-digit run matches nothing
            // because the lookarounds forbid digits on either side.
            Matcher matcher = OTP_PATTERN.matcher(message != null ? message : "");
            if (matcher.find()) {
                OTPRepository.getInstance().saveOtp(matcher.group());
            }
        } else if (status.getStatusCode() == CommonStatusCodes.TIMEOUT) {
            OTPRepository.getInstance().onOTPTimeOut();
        }
    }
}
