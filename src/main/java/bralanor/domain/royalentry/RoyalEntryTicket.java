/*
 * Plain data holder for one royal entry tournament ticket, with a getter and setter pair per field
 * and no logic or validation. Every value except the offline flag and the channel list is kept as
 * a String, including counts, fees, times and the installment flag, so any parsing is left to
 * callers. Fields that are never set stay null, and isOffline returns false until setOffline is
 * called.
 */
package bralanor.domain.royalentry;

import java.util.List;

public class RoyalEntryTicket {

    private String mTournamentId;
    private boolean mIsOffline;
    private String mTicketId;
    private String mParentSettlementType;
    private String mTotalPrizePool;
    private String mTournamentName;
    private String mStartTime;
    /**
     * The fee and the prize pool are text values; no currency or number format is applied here.
     */
    private String mAccessFee;
    /**
     * Both counts are stored as strings with no check between them, so any comparison is up to the
     * caller.
     */
    private String mJoinedCount;
    private String mTotalSeats;
    private String mOfferExpires;
    /**
     * Stored as the very list passed in, so later changes to that list show through
     * getChannelVisibility.
     */
    private List<String> mChannelVisibility;
    private String mCustomVisibility;
    private String mSortKey;
    private String mInstallmentValue;
    /**
     * Text, not a boolean: getIsInstallment returns the raw string and nothing here interprets it.
     */
    private String mIsInstallment;
    private String mTcUrl;
    private String mPrizeTicketName;
    private String mPrizeTicketCount;

    public boolean isOffline() {
        return mIsOffline;
    }

    public void setOffline(boolean offline) {
        mIsOffline = offline;
    }

    public String getTicketId() {
        return mTicketId;
    }

    public void setTicketId(String ticketId) {
        mTicketId = ticketId;
    }

    public String getTournamentId() {
        return mTournamentId;
    }

    public void setTournamentId(String tournamentId) {
        mTournamentId = tournamentId;
    }

    public String getTournamentName() {
        return mTournamentName;
    }

    public void setTournamentName(String tournamentName) {
        mTournamentName = tournamentName;
    }

    public String getParentSettlementType() {
        return mParentSettlementType;
    }

    public void setParentSettlementType(String parentSettlementType) {
        mParentSettlementType = parentSettlementType;
    }

    public String getTotalPrizePool() {
        return mTotalPrizePool;
    }

    public void setTotalPrizePool(String totalPrizePool) {
        mTotalPrizePool = totalPrizePool;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getAccessFee() {
        return mAccessFee;
    }

    public void setAccessFee(String accessFee) {
        mAccessFee = accessFee;
    }

    public String getJoinedCount() {
        return mJoinedCount;
    }

    public void setJoinedCount(String joinedCount) {
        mJoinedCount = joinedCount;
    }

    public String getTotalSeats() {
        return mTotalSeats;
    }

    public void setTotalSeats(String totalSeats) {
        mTotalSeats = totalSeats;
    }

    public String getOfferExpires() {
        return mOfferExpires;
    }

    public void setOfferExpires(String offerExpires) {
        this.mOfferExpires = offerExpires;
    }

    /**
     * Returns the stored reference, so a caller that modifies the result changes this ticket's
     * list; returns null if the list was never set.
     */
    public List<String> getChannelVisibility() {
        return mChannelVisibility;
    }

    /**
     * Keeps the given reference without copying; passing null clears the list.
     */
    public void setChannelVisibility(List<String> channelVisibility) {
        this.mChannelVisibility = channelVisibility;
    }

    public String getCustomVisibility() {
        return mCustomVisibility;
    }

    public void setCustomVisibility(String customVisibility) {
        mCustomVisibility = customVisibility;
    }

    public String getSortKey() {
        return mSortKey;
    }

    public void setSortKey(String sortKey) {
        mSortKey = sortKey;
    }

    public String getInstallmentValue() {
        return mInstallmentValue;
    }

    public void setInstallmentValue(String installmentValue) {
        mInstallmentValue = installmentValue;
    }

    public String getIsInstallment() {
        return mIsInstallment;
    }

    public void setIsInstallment(String isInstallment) {
        mIsInstallment = isInstallment;
    }

    public String getTcUrl() {
        return mTcUrl;
    }

    public void setTcUrl(String tcUrl) {
        mTcUrl = tcUrl;
    }

    public String getPrizeTicketName() {
        return mPrizeTicketName;
    }

    /**
     * The parameter reuses the field's m-prefixed name, so the this qualifier is what makes the
     * assignment reach the field.
     */
    public void setPrizeTicketName(String mPrizeTicketName) {
        this.mPrizeTicketName = mPrizeTicketName;
    }

    public String getPrizeTicketCount() {
        return mPrizeTicketCount;
    }

    /**
     * Same shadowing as setPrizeTicketName: this selects the field over the parameter.
     */
    public void setPrizeTicketCount(String mPrizeTicketCount) {
        this.mPrizeTicketCount = mPrizeTicketCount;
    }
}
