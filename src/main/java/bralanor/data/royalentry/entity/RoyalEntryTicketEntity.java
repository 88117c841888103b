/*
 * Describes one royal-entry ticket offer as delivered in JSON: Gson fills the fields from short
 * keys such as pId, ptp, jc and sk. Every value except the offline flag and the channel list is
 * kept as an unparsed String. Instances are compared by full value through equals and hashCode,
 * which cover every field but mIsOffline. They are ordered by compareTo, which reads the sort key
 * as a long. The channel list can be replaced wholesale or extended with appendChannelVisibility.
 */
package bralanor.data.royalentry.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The natural ordering looks only at the sort key, so it does not agree with equals: two tickets
 * with the same key compare as 0 yet are unequal if any other field differs.
 */
public class RoyalEntryTicketEntity implements Comparable<RoyalEntryTicketEntity> {

    @SerializedName("id")
    private String mTicketId;
    
    /**
     * A boxed Boolean, so it stays null when the JSON lacks isOffline; isOffline() returns that
     * null unchanged, and unboxing it into a boolean would throw NullPointerException.
     */
    @SerializedName("isOffline")
    private Boolean mIsOffline;

    @SerializedName("pId")
    private String mTournamentId;

    @SerializedName("pGid")
    private String mParentSettlementType;

    @SerializedName("pName")
    private String mTournamentName;

    @SerializedName("ptp")
    private String mTotalPrizePool;

    @SerializedName("pst")
    private String mStartTime;

    @SerializedName("e")
    private String mAccessFee;

    @SerializedName("jc")
    private String mJoinedCount;

    @SerializedName("t")
    private String mTotalSeats;

    @SerializedName("offerExp")
    private String mOfferExpires;

    /**
     * Starts as Collections.emptyList(), which rejects additions. The getter hands back this live
     * list rather than a copy, and equals and hashCode both include it.
     */
    @SerializedName("channelId")
    private List<String> mChannelVisibility = Collections.emptyList();

    @SerializedName("customVisibility")
    private String mCustomVisibility;

    /**
     * compareTo reads this as a decimal long, so a value that Long.valueOf cannot parse makes
     * sorting throw NumberFormatException.
     */
    @SerializedName("sk")
    private String mSortKey;

    @SerializedName("installmentValue")
    private String mInstallmentValue;

    @SerializedName("isInstallment")
    private String mIsInstallment;

    @SerializedName("tcUrl")
    private String mTcUrl;

    /**
     * The pTicketName value lands here and is exposed through getTicketName and setTicketName.
     */
    @SerializedName("pTicketName")
    private String mPrizeTicketName;

    @SerializedName("tc")
    private String mPrizeTicketCount;

    public String getTicketId() {
        return mTicketId;
    }
    public Boolean isOffline() {
        return mIsOffline;
    }
    public String getTournamentId() {
        return mTournamentId;
    }

    public String getTournamentName() {
        return mTournamentName;
    }

    public String getParentSettlementType() {
        return mParentSettlementType;
    }

    public void setParentSettlementType(String mParentSettlementType) {
        this.mParentSettlementType = mParentSettlementType;
    }
    
    public String getTotalPrizePool() {
        return mTotalPrizePool;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getAccessFee() {
        return mAccessFee;
    }

    public String getJoinedCount() {
        return mJoinedCount;
    }

    public String getTotalSeats() {
        return mTotalSeats;
    }

    public String getOfferExpires() {
        return mOfferExpires;
    }

    /**
     * Returns the stored list itself; while it is still the default, a caller adding to it gets
     * UnsupportedOperationException.
     */
    public List<String> getChannelVisibility() {
        return mChannelVisibility;
    }

    /**
     * Returns the raw customVisibility string; no boolean conversion happens here.
     */
    public String isCustomVisibility() {
        return mCustomVisibility;
    }

    public String getSortKey() {
        return mSortKey;
    }

    public void setSortKey(String mSortKey) {
        this.mSortKey = mSortKey;
    }

    public String getTcUrl() {
        return mTcUrl;
    }

    public String getInstallmentValue() {
        return mInstallmentValue;
    }

    public String getIsInstallment() {
        return mIsInstallment;
    }

    public String getTicketName() {
        return mPrizeTicketName;
    }

    public String getPrizeTicketCount() {
        return mPrizeTicketCount;
    }

    public void setTicketId(String mTicketId) {
        this.mTicketId = mTicketId;
    }

    public void setTournamentId(String mTournamentId) {
        this.mTournamentId = mTournamentId;
    }

    public void setTournamentName(String mTournamentName) {
        this.mTournamentName = mTournamentName;
    }

    public void setTotalPrizePool(String mTotalPrizePool) {
        this.mTotalPrizePool = mTotalPrizePool;
    }

    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public void setAccessFee(String mAccessFee) {
        this.mAccessFee = mAccessFee;
    }

    public void setJoinedCount(String mJoinedCount) {
        this.mJoinedCount = mJoinedCount;
    }

    public void setTotalSeats(String mTotalSeats) {
        this.mTotalSeats = mTotalSeats;
    }

    public void setOfferExpires(String mOfferExpires) {
        this.mOfferExpires = mOfferExpires;
    }

    /**
     * Stores the caller's list as is, so later appendChannelVisibility calls add into that same
     * list when it is non-empty.
     */
    public void setChannelVisibility(List<String> mChannelVisibility) {
        this.mChannelVisibility = mChannelVisibility;
    }

    /**
     * Adds the given entries after the existing ones and keeps duplicates. The argument must be
     * non-null because addAll is called on it in both branches.
     */
    public void appendChannelVisibility(List<String> mChannelVisibility) {
        // An empty list may be the immutable default, so start a fresh one instead
        if(this.mChannelVisibility != null && !this.mChannelVisibility.isEmpty()){
            // Mutates the current list in place, so that list must accept additions. A list handed
            // to setChannelVisibility is therefore changed for its other holders too.
            this.mChannelVisibility.addAll(mChannelVisibility);
        }
        else {
            // For example, with the default empty list and an argument of [a, b], the field
            // becomes a new ArrayList holding [a, b]. A second call with [c] then yields [a, b, c]
            // in that same list.
            this.mChannelVisibility = new ArrayList<>();
            this.mChannelVisibility.addAll(mChannelVisibility);
        }
    }

    public void setCustomVisibility(String mCustomVisibility) {
        this.mCustomVisibility = mCustomVisibility;
    }

    public void setInstallmentValue(String mInstallmentValue) {
        this.mInstallmentValue = mInstallmentValue;
    }

    public void setIsInstallment(String mIsInstallment) {
        this.mIsInstallment = mIsInstallment;
    }

    public void setTcUrl(String mTcUrl) {
        this.mTcUrl = mTcUrl;
    }

    public void setTicketName(String mTicketName) {
        this.mPrizeTicketName = mTicketName;
    }

    public void setPrizeTicketCount(String mPrzieTicketCount) {
        this.mPrizeTicketCount = mPrzieTicketCount;
    }

    /**
     * Two tickets are equal only when every field except mIsOffline matches. Each pair is compared
     * null-safely, with both null counting as equal, and the channel lists must hold the same
     * strings in the same order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RoyalEntryTicketEntity that = (RoyalEntryTicketEntity) o;

        if (mTicketId != null ? !mTicketId.equals(that.mTicketId) : that.mTicketId != null)
            return false;
        if (mTournamentId != null ? !mTournamentId.equals(that.mTournamentId) : that.mTournamentId != null)
            return false;
        if (mParentSettlementType != null ? !mParentSettlementType.equals(that.mParentSettlementType) : that.mParentSettlementType != null)
            return false;
        if (mTournamentName != null ? !mTournamentName.equals(that.mTournamentName) : that.mTournamentName != null)
            return false;
        if (mTotalPrizePool != null ? !mTotalPrizePool.equals(that.mTotalPrizePool) : that.mTotalPrizePool != null)
            return false;
        if (mStartTime != null ? !mStartTime.equals(that.mStartTime) : that.mStartTime != null)
            return false;
        if (mAccessFee != null ? !mAccessFee.equals(that.mAccessFee) : that.mAccessFee != null)
            return false;
        if (mJoinedCount != null ? !mJoinedCount.equals(that.mJoinedCount) : that.mJoinedCount != null)
            return false;
        if (mTotalSeats != null ? !mTotalSeats.equals(that.mTotalSeats) : that.mTotalSeats != null)
            return false;
        if (mOfferExpires != null ? !mOfferExpires.equals(that.mOfferExpires) : that.mOfferExpires != null)
            return false;
        if (mChannelVisibility != null ? !mChannelVisibility.equals(that.mChannelVisibility) : that.mChannelVisibility != null)
            return false;
        if (mCustomVisibility != null ? !mCustomVisibility.equals(that.mCustomVisibility) : that.mCustomVisibility != null)
            return false;
        if (mSortKey != null ? !mSortKey.equals(that.mSortKey) : that.mSortKey != null)
            return false;
        if (mInstallmentValue != null ? !mInstallmentValue.equals(that.mInstallmentValue) : that.mInstallmentValue != null)
            return false;
        if (mIsInstallment != null ? !mIsInstallment.equals(that.mIsInstallment) : that.mIsInstallment != null)
            return false;
        if (mTcUrl != null ? !mTcUrl.equals(that.mTcUrl) : that.mTcUrl != null)
            return false;
        if (mPrizeTicketName != null ? !mPrizeTicketName.equals(that.mPrizeTicketName) : that.mPrizeTicketName != null)
            return false;
        return mPrizeTicketCount != null ? mPrizeTicketCount.equals(that.mPrizeTicketCount) : that.mPrizeTicketCount == null;

    }

    @Override
    public int hashCode() {
        // Combines the eighteen fields that equals uses, in the same order, so equal objects hash
        // alike. Each step multiplies by 31 and adds the next field's hash, or 0 for null,
        // wrapping on int overflow. With only mTicketId set to "a" (hash 97), the result is 97
        // times 31 to the seventeenth power, kept to 32 bits.
        int result = mTicketId != null ? mTicketId.hashCode() : 0;
        result = 31 * result + (mTournamentId != null ? mTournamentId.hashCode() : 0);
        result = 31 * result + (mParentSettlementType != null ? mParentSettlementType.hashCode() : 0);
        result = 31 * result + (mTournamentName != null ? mTournamentName.hashCode() : 0);
        result = 31 * result + (mTotalPrizePool != null ? mTotalPrizePool.hashCode() : 0);
        result = 31 * result + (mStartTime != null ? mStartTime.hashCode() : 0);
        result = 31 * result + (mAccessFee != null ? mAccessFee.hashCode() : 0);
        result = 31 * result + (mJoinedCount != null ? mJoinedCount.hashCode() : 0);
        result = 31 * result + (mTotalSeats != null ? mTotalSeats.hashCode() : 0);
        result = 31 * result + (mOfferExpires != null ? mOfferExpires.hashCode() : 0);
        result = 31 * result + (mChannelVisibility != null ? mChannelVisibility.hashCode() : 0);
        result = 31 * result + (mCustomVisibility != null ? mCustomVisibility.hashCode() : 0);
        result = 31 * result + (mSortKey != null ? mSortKey.hashCode() : 0);
        result = 31 * result + (mInstallmentValue != null ? mInstallmentValue.hashCode() : 0);
        result = 31 * result + (mIsInstallment != null ? mIsInstallment.hashCode() : 0);
        result = 31 * result + (mTcUrl != null ? mTcUrl.hashCode() : 0);
        result = 31 * result + (mPrizeTicketName != null ? mPrizeTicketName.hashCode() : 0);
        result = 31 * result + (mPrizeTicketCount != null ? mPrizeTicketCount.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the offline flag through isOffline(), so a missing value prints as null.
        return "RoyalEntryTicketEntity{" +
                "mTicketId='" + mTicketId + '\'' +
                ", mTournamentId='" + mTournamentId + '\'' +
                ", mParentSettlementType='" + mParentSettlementType + '\'' +
                ", mTournamentName='" + mTournamentName + '\'' +
                ", mTotalPrizePool='" + mTotalPrizePool + '\'' +
                ", mStartTime='" + mStartTime + '\'' +
                ", mAccessFee='" + mAccessFee + '\'' +
                ", mJoinedCount='" + mJoinedCount + '\'' +
                ", mTotalSeats='" + mTotalSeats + '\'' +
                ", mOfferExpires='" + mOfferExpires + '\'' +
                ", mChannelVisibility=" + mChannelVisibility +
                ", mCustomVisibility='" + mCustomVisibility + '\'' +
                ", mSortKey='" + mSortKey + '\'' +
                ", mInstallmentValue='" + mInstallmentValue + '\'' +
                ", mIsInstallment='" + mIsInstallment + '\'' +
                ", mTcUrl='" + mTcUrl + '\'' +
                ", mPrizeTicketName='" + mPrizeTicketName + '\'' +
                ", mPrizeTicketCount='" + mPrizeTicketCount + '\'' +
                ", mIsOffline='" + isOffline() + '\'' +
                '}';
    }

    /**
     * Orders by the numeric value of the sort key, so "9" sorts before "10" even though the
     * strings compare the other way.
     */
    @Override
    public int compareTo(RoyalEntryTicketEntity o) {
        // Stays 1 when the other entry is null; entries without a sort key order after those with one.
        int compare = 1;
        if (this.getSortKey() != null && o != null && o.getSortKey() != null)  {

            // Long.compare gives -1, 0 or 1; for example, sort keys "10" and "9" give 1, placing
            // this ticket after the other.
            compare = Long.compare(Long.valueOf(this.getSortKey()), Long.valueOf(o.getSortKey()));
        }
        else if (o != null && o.getSortKey() == null) {
            // Two entries that both lack a sort key tie at 0, while only this one having a key
            // puts it first with -1.
            compare = this.getSortKey() == null ? 0 : -1;
        }
        return compare;
    }
}
