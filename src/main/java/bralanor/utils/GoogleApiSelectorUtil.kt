/*
 * Opens the Google Play services hint picker for either a phone number or an email address on the
 * given activity. Each method builds a HintRequest for one identifier type, asks the Credentials
 * client for a PendingIntent and launches it with startIntentSenderForResult. The choice comes
 * back to the activity's onActivityResult under one of the companion's request codes. A launch
 * failure is caught and ignored, so the activity then gets no result.
 */
package bralanor.utils

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.IntentSender
import android.os.Bundle

import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest

class GoogleApiSelectorUtil {
    fun showPhoneNumberSelector(activityContext: Activity) {
        val hintRequest: HintRequest = HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()
        val intent: PendingIntent = Credentials.getClient(activityContext).getHintPickerIntent(hintRequest)
        try {
            // The null fill-in intent and zero flag masks launch the sender unchanged, and the
            // empty Bundle adds no launch options.
            activityContext.startIntentSenderForResult(intent.intentSender,
                CREDENTIAL_PHONE_PICKER_REQUEST, null, 0, 0, 0, Bundle())
        } catch (e: IntentSender.SendIntentException) {
        } catch (e: ActivityNotFoundException) {
        }
    }

    fun showEmailSelector(activityContext: Activity) {
        val hintRequest: HintRequest = HintRequest.Builder().setEmailAddressIdentifierSupported(true).build()
        val intent: PendingIntent = Credentials.getClient(activityContext).getHintPickerIntent(hintRequest)
        try {
            activityContext.startIntentSenderForResult(intent.intentSender,
                CREDENTIAL_EMAIL_PICKER_REQUEST, null, 0, 0, 0, Bundle())
        } catch (e: IntentSender.SendIntentException) {
        } catch (e: ActivityNotFoundException) {
        }
    }

    companion object {
        /**
         * The activity compares the request code it receives against these two values to tell a
         * phone result from an email result.
         */
        const val CREDENTIAL_PHONE_PICKER_REQUEST: Int = 202
        const val CREDENTIAL_EMAIL_PICKER_REQUEST: Int = 206
    }
}
