/*
 * Every value comes from the constructor and the class has only getters, so a changed balance or
 * limit needs a new instance.
 */
package bralanor.presentation.royalentry.models;

/**
 * The user's cash balance, add cash limit, KYC status and offline purchase limit.
 */
public class UserCashLimitsModel {

    private double mBalance;
    private double mAddCashLimit;
    private int mKycStatus;
    /**
     * This is stored as passed, null included, so check it before reading the remaining offline
     * limit.
     */
    private OfflineLimit mOfflineLimit;

    public UserCashLimitsModel(double balance, double addCashLimit, int kycStatus, OfflineLimit offlineLimit) {
        mBalance = balance;
        mAddCashLimit = addCashLimit;
        mKycStatus = kycStatus;
        mOfflineLimit = offlineLimit;
    }

    public double getBalance() {
        return mBalance;
    }

    public double getAddCashLimit() {
        return mAddCashLimit;
    }

    public int getKycStatus() {
        return mKycStatus;
    }

    public OfflineLimit getOfflineLimit() {
        return mOfflineLimit;
    }
}
