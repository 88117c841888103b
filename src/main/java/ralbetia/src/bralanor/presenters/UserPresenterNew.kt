/*
 * Validates the mobile number, username, password, OTP and invite code typed on a sign-in or
 * registration screen, showing each failure on the attached view and returning false. It also
 * forwards OTPs pushed by OTPRepository to the view and logs a tracking event when the automatic
 * OTP fetch times out. One shared instance exists at a time: getInstance creates or retargets it,
 * and onViewDestroyed releases it. The context and view fields change with each getInstance call,
 * so all messages go to the most recently attached screen.
 */
package ralbetia.src.bralanor.presenters

import android.content.Context
import android.text.TextUtils
import android.util.Patterns

import apps.rummycircle.com.mobilerummy.R
import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository
import apps.rummycircle.com.mobilerummy.otpmanager.OTPSubscriber
import apps.rummycircle.com.mobilerummy.util.RummyEnums

import bralanor.utils.MobMandatoryRegMetadata
import bralanor.utils.NativeUtil

import org.json.JSONException
import org.json.JSONObject

import ralbetia.src.bralanor.contracts.UserContractNew

class UserPresenterNew private constructor(private var context: Context?, private var view: UserContractNew.View?)
    : UserContractNew.Presenter, OTPSubscriber {

    companion object {
        /**
         * Shared across screens; because reuse only swaps context and view, the OTP subscription
         * made in init carries over to the new screen.
         */
        private var instance: UserPresenterNew? = null

        /**
         * Only the first call, or the first after onViewDestroyed, builds the instance. Later calls
         * return it with the given context and view.
         */
        @JvmStatic
        fun getInstance(context: Context, view: UserContractNew.View): UserPresenterNew? {
            if (instance == null) {
                instance = UserPresenterNew(context, view)
            } else {
                instance!!.context = context
                instance!!.view = view
            }
            return instance
        }

        /**
         * Drops the instance when the screen of its view is destroyed, so it keeps neither that
         * screen nor its OTP subscription. An instance a newer screen has taken over stays.
         */
        @JvmStatic
        fun onViewDestroyed(view: UserContractNew.View) {
            // Identity comparison: an older screen's destruction leaves the instance alone once a
            // newer view has been set by getInstance.
            if (instance?.view === view) {
                OTPRepository.getInstance().unSubscribe(instance)
                instance = null
            }
        }
    }

    /**
     * Registers for OTP delivery, once for each instance getInstance builds.
     */
    init {
        OTPRepository.getInstance().subscribe(this)
    }

    /**
     * Requires exactly 10 characters, without checking that they are digits; null, empty and wrong
     * length all show the same message.
     */
    override fun isValidMobile(mobileNumber: String?): Boolean {
        if (mobileNumber != null) {
            if (mobileNumber.isEmpty()) {
                view?.showError(RummyEnums.ErrorType.MOBILE, context?.resources?.getString(R.string.enter_valid_mobile))
                return false
            } else if (mobileNumber.length != 10) {
                view?.showError(RummyEnums.ErrorType.MOBILE, context?.resources?.getString(R.string.enter_valid_mobile))
                return false
            }
        } else {
            view?.showError(RummyEnums.ErrorType.MOBILE, context?.resources?.getString(R.string.enter_valid_mobile))
            return false
        }
        return true
    }

    override fun isValidUserName(username: String?): Boolean {
        // Because pattern is only tried after pattern1 has matched the whole name, it rejects
        // names made solely of symbols both patterns allow, such as "____".
        val pattern = Regex("[-/@#\$%^&_+=()]+")
        val pattern1 = Regex("([A-Za-z0-9-_.]+)")
        if (username != null) {
            if (username.isEmpty()) {
                view!!.showError(RummyEnums.ErrorType.USERNAME, context!!.resources.getString(R.string.empty_login_field_paj3))
                return false
            }

            // Any name containing "@" is judged only as an email address, so the character and
            // length rules below do not apply to it.
            if (username.contains("@")) {
                if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
                    view!!.showError(RummyEnums.ErrorType.USERNAME, context!!.resources.getString(R.string.enter_valid_email))
                    return false
                }
            } else {
                // All-digit names are treated as mobile numbers: "12345" fails here, while
                // "1234567890" goes on to pass the remaining checks.
                if (TextUtils.isDigitsOnly(username) && username.length != 10) {
                    view?.showError(RummyEnums.ErrorType.USERNAME, context?.resources?.getString(R.string.enter_valid_mobile))
                    return false
                } else if (!pattern1.matches(username)) {
                    view!!.showError(RummyEnums.ErrorType.USERNAME, context!!.resources.getString(R.string.only_chars_username))
                    return false
                } else if (pattern.matches(username)) {
                    view!!.showError(RummyEnums.ErrorType.USERNAME, context!!.resources.getString(R.string.only_chars_username))
                    return false
                }

                // Checked last, so "ab" gets the invalid-username message rather than a character
                // error.
                if (username.length < 4) {
                    view!!.showError(RummyEnums.ErrorType.USERNAME, context!!.resources.getString(R.string.invalid_username))
                    return false
                }
            }
        } else {
            view!!.showError(RummyEnums.ErrorType.USERNAME, context!!.resources.getString(R.string.empty_login_field_paj3))
            return false
        }
        return true
    }

    /**
     * Checks run in order empty, space, length, and only the first failure is shown; "ab c"
     * reports the space, not the length.
     */
    override fun isValidPassword(password: String?): Boolean {
        // A null password throws here rather than showing an error, so callers must pass a string.
        if (password!!.isEmpty()) {
            view?.showError(RummyEnums.ErrorType.PASSWORD, context!!.resources.getString(R.string.empty_pass))
            return false
        }

        if (password.contains(" ")) {
            view?.showError(RummyEnums.ErrorType.PASSWORD, context!!.resources.getString(R.string.password_nospaces))
            return false
        }
        if (password.length < 6) {
            view?.showError(RummyEnums.ErrorType.PASSWORD, context!!.resources.getString(R.string.incorrect_password_length))
            return false
        }
        return true
    }

    /**
     * Accepts exactly 6 characters of any kind; like the password check, a null value throws at
     * the !! instead of showing a message.
     */
    override fun isValidOTP(otp: String?): Boolean {
        if (otp!!.isEmpty()) {
            view!!.showError(RummyEnums.ErrorType.OTP, context!!.resources.getString(R.string.empty_otp))
            return false
        }
        if (otp.length != 6) {
            view!!.showError(RummyEnums.ErrorType.OTP, context!!.resources.getString(R.string.enter_valid_otp))
            return false
        }
        return true
    }

    /**
     * The code is optional: null or empty passes, and only a non-empty value must be exactly 8
     * characters.
     */
    override fun isValidInviteCode(inviteCode: String?): Boolean {
        if (inviteCode != null && inviteCode.isNotEmpty() && inviteCode.length != 8) {
            view?.showError(RummyEnums.ErrorType.INVITE_CODE, context!!.resources.getString(R.string.invalid_invite_code))
            return false
        }
        return true
    }

    override fun initiateFacebookLogin() {
        TODO("Not yet implemented")
    }

    /**
     * Called through the OTPRepository subscription; a null OTP is ignored, so the view only ever
     * receives a non-null string.
     */
    override fun onOtpReceived(otp: String?) {
        if (otp != null)
            view?.onOTPReceived(otp)
    }

    override fun sendOTPTimeOutTrackingEvent() {
        try {
            // Metadata is {"failure_reason":"OTPAutoFetchTimeout"}; a JSONException is printed and
            // the event is not sent.
            val obj = JSONObject()
            obj.put("failure_reason", "OTPAutoFetchTimeout")
            val metadataString = obj.toString()
            sendAnalytics("action_failed", "otp_autofetched", metadataString)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps the JSON metadata with MobMandatoryRegMetadata under Source.RC, then passes it along
     * with the current context, which may be null.
     */
    private fun sendAnalytics(eventName: String, eventId: String, otherMetadata: String) {
        val extrasmape = MobMandatoryRegMetadata.getMetadataExtra(
                otherMetadata, MobMandatoryRegMetadata.Source.RC)
        NativeUtil.trackEvents(context, eventName, eventId, null, extrasmape)
    }
}
