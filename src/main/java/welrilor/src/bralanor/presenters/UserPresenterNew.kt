/*
 * Validates sign-up and login fields, sending each failure to the view as an error type plus a
 * localized message. It also forwards OTPs from OTPRepository to the view. The presenter
 * subscribes itself to the repository when it is built. It is kept as one shared instance whose
 * context and view are rebound by getInstance. onViewDestroyed unsubscribes and drops it, but only
 * for the view that currently holds it. When OTP auto-fetch times out, it sends an analytics event
 * through NativeUtil.
 */
package welrilor.src.bralanor.presenters

import android.content.Context
import android.text.TextUtils

import apps.rummycircle.com.mobilerummy.R
import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository
import apps.rummycircle.com.mobilerummy.otpmanager.OTPSubscriber
import apps.rummycircle.com.mobilerummy.util.RummyEnums

import bralanor.utils.MobMandatoryRegMetadata
import bralanor.utils.NativeUtil

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

import welrilor.src.bralanor.contracts.UserContractNew

import kotlin.text.Regex

class UserPresenterNew private constructor(private var context: Context?, private var view: UserContractNew.View?) :
    UserContractNew.Presenter, OTPSubscriber {

    init {
        // Subscribed once per instance. The only unsubscribe is in onViewDestroyed, so the
        // repository keeps the instance until that runs.
        OTPRepository.getInstance().subscribe(this)
    }

    override fun isValidMobile(mobileNumber: String?): Boolean {
        if (mobileNumber == null || mobileNumber.isEmpty()) {
            view?.showError(
                RummyEnums.ErrorType.MOBILE,
                context?.resources?.getString(R.string.enter_valid_mobile)
            )
            return false
        } else if (mobileNumber.length != 10) {
            // Only the length is checked here, so 9 or 11 characters fail with the same message as
            // empty input.
            view?.showError(
                RummyEnums.ErrorType.MOBILE,
                context?.resources?.getString(R.string.enter_valid_mobile)
            )
            return false
        }
        return true
    }

    override fun isValidUserName(username: String?): Boolean {
        if (username == null || username.isEmpty()) {
            view!!.showError(RummyEnums.ErrorType.USERNAME,context!!.resources.getString(R.string.empty_login_field_paj3));
            return false
        } else if (username.contains("@")) {
            //email
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
                // A username containing @ is treated as an email. A valid one ends the chain and
                // returns true without the character and length checks below.
                view!!.showError(RummyEnums.ErrorType.USERNAME,context!!.resources.getString(R.string.enter_valid_email));
                return false
            }
        } else if (TextUtils.isDigitsOnly(username) && username.length != 10) {
            // All-digit names are treated as mobile numbers. For example, 12345 fails here with
            // the mobile message, while 10 digits go on to the checks below and pass them.
            view?.showError(
                RummyEnums.ErrorType.USERNAME,
                context?.resources?.getString(R.string.enter_valid_mobile)
            )
            return false
        } else if (!username.matches(Regex("([A-Za-z0-9-_\\.]+)"))) {
            // matches requires the whole string to fit the set, so user.name-1 passes and user
            // name fails on its space.
            view!!.showError(RummyEnums.ErrorType.USERNAME,context!!.resources.getString(R.string.only_chars_username));
            return false
        } else if (username.matches(Regex("[-/@#\$%^&_+=()]+"))) {
            // Rejects names made only of symbols from this set, such as ____ or -_-. A dot is
            // outside the set, so -.- gets past this check.
            view!!.showError(RummyEnums.ErrorType.USERNAME,context!!.resources.getString(R.string.only_chars_username));
            return false
        }else if (username.length < 4) {
            // Only names that passed every check above reach this point. For example, ab1 fails
            // here with invalid_username.
            view!!.showError(RummyEnums.ErrorType.USERNAME,context!!.resources.getString(R.string.invalid_username));
            return false
        }
        return true
    }

    override fun isValidPassword(password: String?): Boolean {
        // Checks run in order and the first failure wins, so ab c reports the no-spaces message
        // rather than the length rule.
        if (password!!.isEmpty()) {
            view?.showError(RummyEnums.ErrorType.PASSWORD,context!!.resources.getString(R.string.empty_pass));
            return false
        } else if (password.contains(" ")) {
            view?.showError(RummyEnums.ErrorType.PASSWORD,context!!.resources.getString(R.string.password_nospaces));
            return false
        } else if (password.length < 6) {
            view?.showError(RummyEnums.ErrorType.PASSWORD,context!!.resources.getString(R.string.incorrect_password_length));
            return false
        }
        return true
    }

    override fun isValidOTP(otp: String?): Boolean {
        if (otp!!.isEmpty()) {
            view!!.showError(RummyEnums.ErrorType.OTP,context!!.resources.getString(R.string.empty_otp));
            return false
        } else if (otp.length != 6) {
            // Only the length is checked, and it must be exactly 6 characters. This method does
            // not require digits.
            view!!.showError(RummyEnums.ErrorType.OTP,context!!.resources.getString(R.string.enter_valid_otp));
            return false
        }
        return true
    }

    override fun isValidInviteCode(inviteCode: String?): Boolean {
        // The invite code is optional. Null or empty passes, and any other value must be exactly 8
        // characters long.
        if (inviteCode != null && inviteCode.isNotEmpty() && inviteCode.length != 8) {
            view?.showError(RummyEnums.ErrorType.INVITE_CODE,context!!.resources.getString(R.string.invalid_invite_code));
            return false
        }
        return true
    }

    override fun initiateFacebookLogin() {
        TODO("Not yet implemented")
    }

    override fun onOtpReceived(otp: String?) {
        // A null OTP is dropped, so the view only receives actual codes.
        if (otp != null) {
            view?.onOTPReceived(otp)
        }
    }

    override fun sendOTPTimeOutTrackingEvent() {
        try {
            // The extra metadata is the JSON text {"failure_reason":"OTPAutoFetchTimeout"}, passed
            // on as a string.
            val obj = JSONObject()
            obj.put("failure_reason", "OTPAutoFetchTimeout")
            val otherMetadata = obj.toString()
            sendAnalytics("action_failed", "otp_autofetched", otherMetadata)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun sendAnalytics(eventName: String, eventId: String, otherMetadata: String) {
        // otherMetadata goes to getMetadataExtra together with Source.RC. The result is sent to
        // NativeUtil.trackEvents with the event name and id, and null as the fourth argument.
        val metadata = MobMandatoryRegMetadata.getMetadataExtra(
            otherMetadata,
            MobMandatoryRegMetadata.Source.RC
        )
        NativeUtil.trackEvents(context, eventName, eventId, null, metadata)
    }

    companion object {
        private var instance: UserPresenterNew? = null;
        @JvmStatic
        fun getInstance(context: Context, view: UserContractNew.View): UserPresenterNew? {
            // Later calls bind the new context and view, so a new screen gets its own errors.
            if (instance == null) {
                instance = UserPresenterNew(context, view);
            } else {
                instance!!.context = context
                instance!!.view = view
            }
            return instance;
        }

        /**
         * Drops the instance when the screen of its view is destroyed, so it keeps neither that
         * screen nor its OTP subscription. An instance a newer screen has taken over stays.
         */
        @JvmStatic
        fun onViewDestroyed(view: UserContractNew.View) {
            // The === operator compares identity, so only the view object bound last releases the
            // instance. An older screen's view leaves the instance in place.
            if (instance?.view === view) {
                // Unsubscribing here removes the repository's reference that was added in init.
                OTPRepository.getInstance().unSubscribe(instance)
                instance = null
            }
        }
    }

}
