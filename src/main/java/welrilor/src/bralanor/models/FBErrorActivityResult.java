/*
 * Holds a login flag, a registration flag, an OTP transaction id, a mobile number and a unique id,
 * and moves them between Android components as a Parcelable. The private Parcel constructor,
 * reached through CREATOR, has to read the fields in the same order that writeToParcel writes
 * them.
 */
package welrilor.src.bralanor.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FBErrorActivityResult implements Parcelable{
    /**
     * Both flags default to false. A Parcel has no boolean slot here, so each flag is written as
     * an int: 1 for true and 0 for false.
     */
    private boolean doLogin = false;
    private boolean isRegistrationFlow = false;
    /**
     * Starts at -1, so a result that was never given a transaction id can be told apart from one
     * that was.
     */
    private Long otpTransactionId = -1l;
    private String mobileNumber = "";
    private String uniqueId = "";

    public FBErrorActivityResult() {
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

    /**
     * Each read must match the matching write in writeToParcel. If two reads were swapped, the
     * mobile number would land in uniqueId, for example. Any int other than 1 becomes false.
     */
    private FBErrorActivityResult(Parcel in) {
        doLogin = in.readInt() == 1;
        isRegistrationFlow = in.readInt() == 1;
        otpTransactionId = in.readLong();
        mobileNumber = in.readString();
        uniqueId = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(doLogin ? 1:0);
        dest.writeInt(isRegistrationFlow ? 1:0);
        dest.writeLong(otpTransactionId);
        dest.writeString(mobileNumber);
        dest.writeString(uniqueId);
    }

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
