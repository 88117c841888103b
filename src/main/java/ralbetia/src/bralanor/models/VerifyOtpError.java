/*
 * Gson target for a verify-OTP error reply, with an Error object nested under "error". The outer
 * field starts as a new Error, so getError is non-null when that key is absent.
 */
package ralbetia.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class VerifyOtpError {

    public class Error{
        @SerializedName("ErrorCode")
        int errorEcode = 0;

        @SerializedName("ErrorMessage")
        String errorMessage = "";

        /**
         * The "deviceId" and "verificationText" keys are parsed as booleans that default to false.
         */
        @SerializedName("deviceId")
        boolean isDeviceIdMissing = false;

        @SerializedName("verificationText")
        boolean isVerificationTextMissing = false;

        public int getErrorEcode() {
            return errorEcode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public boolean isDeviceIdMissing() {
            return isDeviceIdMissing;
        }

        public boolean isVerificationTextMissing() {
            return isVerificationTextMissing;
        }
    }
    @SerializedName("error")
    private Error error = new Error();

    public Error getError() {
        return error;
    }
}
