/*
 * Gson target for login response data: a reason code, an auth status, a user input value, a
 * transaction id and a challenge string. Numeric fields read 0 and the challenge reads null when
 * their keys are absent. The setters let callers change any value after parsing.
 */
package ralbetia.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponseDataPAJ2 {

    @SerializedName("reasonCode")
    private int reasonCode;

    @SerializedName("authStatus")
    private int authStatus;

    @SerializedName("userInput")
    private int userInput;

    /**
     * Held as a long, so transaction ids beyond the int range parse without loss.
     */
    @SerializedName("transactionId")
    private long transactionId;

    @SerializedName("challenge")
    private String challenge;

    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public int getUserInput() {
        return userInput;
    }

    public void setUserInput(int userInput) {
        this.userInput = userInput;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }
}
