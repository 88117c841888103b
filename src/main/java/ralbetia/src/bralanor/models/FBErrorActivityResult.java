/*
 * Carries a login or registration outcome across an Android Parcel: whether to log in, whether
 * this is the registration flow, the OTP transaction id, the mobile number and a unique id.
 * writeToParcel and the private Parcel constructor must keep the same field order, and CREATOR
 * connects them for the framework.
 */
package ralbetia.src.bralanor.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FBErrorActivityResult implements Parcelable {
    private boolean doLogin;
    private boolean isRegistrationFlow;
    private Long otpTransactionId;
    private String mobileNumber;
    private String uniqueId;

    /**
     * Defaults mean no login and no registration flow, -1 as the "no transaction" id, and empty
     * strings.
     */
    public FBErrorActivityResult() {
        doLogin = false;
        isRegistrationFlow = false;
        otpTransactionId = -1L;
        mobileNumber = "";
        uniqueId = "";
    }

    private FBErrorActivityResult(Parcel in) {
        // Reads in exactly the order writeToParcel writes: two ints, a long, then two strings.
        // Reordering either side shifts every later field.
        doLogin = in.readInt() == 1;
        isRegistrationFlow = in.readInt() == 1;
        otpTransactionId = in.readLong();
        mobileNumber = in.readString();
        uniqueId = in.readString();
    }

    public boolean isDoLogin() {
        return doLogin;
    }

    public void setDoLogin(boolean doLogin) {
        this.doLogin = doLogin;
    }

    public boolean isRegistrationFlow() {
        return isRegistrationFlow;
    }

    public void setRegistrationFlow(boolean registrationFlow) {
        isRegistrationFlow = registrationFlow;
    }

    public Long getOtpTransactionId() {
        return otpTransactionId;
    }

    public void setOtpTransactionId(Long otpTransactionId) {
        this.otpTransactionId = otpTransactionId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0, and the constructor reads them back by comparing with 1.
        dest.writeInt(doLogin?1:0);
        dest.writeInt(isRegistrationFlow?1:0);
        dest.writeLong(otpTransactionId);
        dest.writeString(mobileNumber);
        dest.writeString(uniqueId);
    }

    /**
     * Used by Parcel readers to rebuild instances through the private constructor.
     */
    public static final Creator<FBErrorActivityResult> CREATOR = new Creator<FBErrorActivityResult>() {
        @Override
        public FBErrorActivityResult createFromParcel(Parcel in) {
            return new FBErrorActivityResult(in);
        }

        @Override
        public FBErrorActivityResult[] newArray(int size) {
            return new FBErrorActivityResult[size];
        }
    };

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
