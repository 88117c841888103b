package bralanor.presentation.royalentry.models;

import com.google.gson.annotations.SerializedName;

/**
 * Limit on offline ticket purchases, as sent by the server with the cash balance.
 */
public class OfflineLimit {

    @SerializedName("limit")
    private double mLimit;

    @SerializedName("limitRemaining")
    private double mLimitRemaining;

    public OfflineLimit(double limit, double limitRemaining) {
        mLimit = limit;
        mLimitRemaining = limitRemaining;
    }

    public double getLimitRemaining() {
        return mLimitRemaining;
    }
}
