/*
 * Immutable event carrying the balance, add cash limit, KYC status and offline limit. The two
 * amounts are parsed once, in the constructor.
 */
package bralanor.data.royalentry.events;

import bralanor.presentation.royalentry.models.OfflineLimit;

/**
 * Cash balance and add cash limit (mid 61) received; the amounts come as text and are kept as
 * numbers.
 */
public class CashBalanceSuccessEvent {
    private final double mCashBalance;
    private final double mAvailableAcl;
    private final int mKycStatus;
    private final OfflineLimit mOfflineLimit;

    public CashBalanceSuccessEvent(String cashBalance, String availableAcl, int kycStatus, OfflineLimit offlineLimit) {
        // Double.parseDouble throws on null or non-numeric text, so an event is never built with
        // an unreadable amount. For example, "150.50" becomes 150.5.
        mCashBalance = Double.parseDouble(cashBalance);
        mAvailableAcl = Double.parseDouble(availableAcl);
        mKycStatus = kycStatus;
        mOfflineLimit = offlineLimit;
    }

    public double getCashBalance() {
        return mCashBalance;
    }

    public double getAvailableAcl() {
        return mAvailableAcl;
    }

    public int getKycStatus() {
        return mKycStatus;
    }

    public OfflineLimit getOfflineLimit() {
        return mOfflineLimit;
    }
}
