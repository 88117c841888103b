/*
 * Holds one royal-entry ticket offer as raw strings and turns them into display values on read:
 * numeric fees rounded up, seat counts, and expiry or start dates formatted for display. Dates are
 * epoch-millisecond strings; each date getter picks an offline long-date pattern or an online
 * time-first pattern, then todayTomorrowDateCheck replaces the result with "<time> Today" or
 * "<time> Tomorrow" when the date falls on one of those days. Installment counts and due amounts
 * come from the rounded access fee and installment value. Equality uses only the ticket id.
 */
package bralanor.presentation.royalentry.models;

import android.text.TextUtils;

import bralanor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RoyalEntryTicketModel {

    private String mTicketId;
    private String mTournamentId;
    private String mTournamentName;
    private String mParentSettlementType;
    private String mTotalPrizePool;
    private String mPrizeTicketCount;
    private String mPrizeTicketName;
    private String mStartTime;
    private String mAccessFee;
    private String mJoinedCount;
    private String mTotalSeats;
    private String mOfferExpires;
    private String mIsInstallmentAvailable;
    private String mInstallmentValue;
    private String mTermsConditionsLink;
    /**
     * The three formatters are created only by the full constructor, so the id-only constructor
     * leaves them null.
     */
    private SimpleDateFormat mDateFormatter;
    private SimpleDateFormat mTodayTomorrowDateFormatter;
    private SimpleDateFormat mPaymentDueDateFormatter;
    private boolean mIsOffline;

    /**
     * Tickets are consider same on the basis of same ticketId
     * @param ticketId
     */
    public RoyalEntryTicketModel(String ticketId){
        mTicketId = ticketId;
    }

    public RoyalEntryTicketModel(String ticketId,String tournamentId,String tournamentName,String parentSettlementType,String totalPrizePool,String prizeTicketCount,
                                 String prizeTicketName,String startTime,String accessFee,String joinedCount,String totalSeats,
                                 String offerExpires,String isInstallmentAvailable,String installmentValue,String termsConditionsLink,Boolean isOffline){
        mTicketId = ticketId;
        mTournamentId = tournamentId;
        mTournamentName = tournamentName;
        mParentSettlementType = parentSettlementType;
        mTotalPrizePool = totalPrizePool;
        mPrizeTicketCount = prizeTicketCount;
        mPrizeTicketName = prizeTicketName;
        mStartTime = startTime;
        mAccessFee = accessFee;
        mJoinedCount = joinedCount;
        mTotalSeats = totalSeats;
        mOfferExpires = offerExpires;
        mIsInstallmentAvailable = isInstallmentAvailable;
        mInstallmentValue = installmentValue;
        mTermsConditionsLink = termsConditionsLink;
        // Unboxing the Boolean parameter throws NullPointerException if null is passed.
        mIsOffline = isOffline;
        mDateFormatter = new SimpleDateFormat("hh:mm aa MMMM-dd", Locale.ENGLISH);
        mPaymentDueDateFormatter = new SimpleDateFormat("hh:mm aa MMM-dd", Locale.ENGLISH);
        mTodayTomorrowDateFormatter = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
    }

    public boolean isOffline() {
        return (mIsOffline) ? mIsOffline : false;
    }
    public void setIsOffline(boolean isOffline) {
        mIsOffline = isOffline;
    }

    public String getTicketId() {
        return ((mTicketId != null) ? mTicketId : "");
    }

    public String getTournamentId() {
        return ((mTournamentId != null) ? mTournamentId : "");
    }


    public String getTournamentName() {
        return ((mTournamentName != null) ? mTournamentName : "");
    }

    public String getParentSettlementType() {
        return ((mParentSettlementType != null) ? mParentSettlementType : "");
    }

    public String getTotalPrizePool(){
        // A missing or empty prize pool reads as "0" rather than an empty string.
        return ((mTotalPrizePool != null) && !TextUtils.isEmpty(mTotalPrizePool)) ? mTotalPrizePool : "0";
    }
    public String getStartTime(){
        if((mStartTime != null) && !TextUtils.isEmpty(mStartTime)){
            Calendar mDate = Calendar.getInstance();
            // A non-empty value must be epoch milliseconds; any other text throws
            // NumberFormatException.
            mDate.setTimeInMillis(Long.valueOf(mStartTime));
            if(isOffline()) {
                // The day-number suffix is wrapped in quotes so SimpleDateFormat prints it
                // literally instead of reading its letters as pattern symbols.
                SimpleDateFormat offlineDateFormatter = new SimpleDateFormat("d'" + Utils.getNumSuffix(mDate.get(Calendar.DAY_OF_MONTH)) + "' MMMM, yyyy", Locale.ENGLISH);
                return todayTomorrowDateCheck(mDate, offlineDateFormatter.format(mDate.getTime()));
            }
            else
                return todayTomorrowDateCheck(mDate,mDateFormatter.format(mDate.getTime()));
        }
        return "";
    }

    public int getAccessFee(){
        // Rounds up: "499.5" gives 500.
        return ((mAccessFee != null) && !TextUtils.isEmpty(mAccessFee)) ? (int) Math.ceil(Double.valueOf(Double.parseDouble(mAccessFee))) : 0;
    }

    public int getAvailableSeats(){
        // Only mTotalSeats is checked, so a null or empty mJoinedCount with seats set throws
        // NumberFormatException. Example: 50 seats and 12 joined give 38.
        return ((mTotalSeats != null) && !TextUtils.isEmpty(mTotalSeats)) ? (Integer.valueOf(mTotalSeats) - Integer.valueOf(mJoinedCount)) : 0;
    }

    public String getOfferExpires(){
        if((mOfferExpires != null) && !TextUtils.isEmpty(mOfferExpires)) {
            Calendar mDate = Calendar.getInstance();
            mDate.setTimeInMillis(Long.valueOf(mOfferExpires));
            if(isOffline()) {
                SimpleDateFormat offlineDateFormatter = new SimpleDateFormat("d'" + Utils.getNumSuffix(mDate.get(Calendar.DAY_OF_MONTH)) + "' MMMM, yyyy", Locale.ENGLISH);
                return todayTomorrowDateCheck(mDate, offlineDateFormatter.format(mDate.getTime()));
            }
            else
                return todayTomorrowDateCheck(mDate,mDateFormatter.format(mDate.getTime()));
        }
        return "";
    }

    /**
     * Offer expiry time in the payment due format
     */
    public String getOfferExpiresForFrontView(){
        // Same source value as getOfferExpires; this version returns early and uses the
        // short-month online pattern.
        if((mOfferExpires == null) || TextUtils.isEmpty(mOfferExpires)) return "";
        Calendar mDate = Calendar.getInstance();
        // As in getOfferExpires, a non-empty mOfferExpires must hold epoch
        // milliseconds.
        mDate.setTimeInMillis(Long.valueOf(mOfferExpires));
        if(isOffline()) {
            // Unlike the other offline patterns, this one has no comma before the year.
            SimpleDateFormat offlineDateFormatter = new SimpleDateFormat("d'" + Utils.getNumSuffix(mDate.get(Calendar.DAY_OF_MONTH)) + "' MMMM yyyy", Locale.ENGLISH);
            return todayTomorrowDateCheck(mDate, offlineDateFormatter.format(mDate.getTime()));
        }
        else
            return todayTomorrowDateCheck(mDate,mPaymentDueDateFormatter.format(mDate.getTime()));
    }

    /**
     * Payment due time in the short month format
     */
    public String getPaymentDueTime(){
        if((mOfferExpires != null) && !TextUtils.isEmpty(mOfferExpires)) {
            Calendar mDate = Calendar.getInstance();
            mDate.setTimeInMillis(Long.valueOf(mOfferExpires));
            if(isOffline()) {
                // Offline pattern with an abbreviated month, such as MMM instead of MMMM.
                SimpleDateFormat offlineDateFormatter = new SimpleDateFormat("d'" + Utils.getNumSuffix(mDate.get(Calendar.DAY_OF_MONTH)) + "' MMM, yyyy", Locale.ENGLISH);
                return todayTomorrowDateCheck(mDate, offlineDateFormatter.format(mDate.getTime()));
            }
            else
                return todayTomorrowDateCheck(mDate,mPaymentDueDateFormatter.format(mDate.getTime()));
        }
        return "";
    }

    /**
     * Checks the given date against today and then tomorrow in the device's default time zone,
     * matching both year and day of year; any other date returns outputTime unchanged.
     * mTodayTomorrowDateFormatter must be set, so this depends on the full constructor.
     */
    public String todayTomorrowDateCheck(Calendar fullDate, String outputTime){
        Calendar mCurrentTime = Calendar.getInstance();
        Calendar mTomorrowTime = Calendar.getInstance();
        // Calendar.add rolls over month and year, so a check on 31 December still finds 1 January
        // of the next year as tomorrow.
        mTomorrowTime.add(Calendar.DAY_OF_MONTH, 1);
        if (mCurrentTime.get(Calendar.YEAR) == fullDate.get(Calendar.YEAR) && mCurrentTime.get(Calendar.DAY_OF_YEAR) == fullDate.get(Calendar.DAY_OF_YEAR))
        {
            // Prints only the time, for example "07:30 PM Today", and drops the date pattern
            // chosen by the caller.
            return mTodayTomorrowDateFormatter.format(fullDate.getTime()) + " Today";
        }
        else if (mTomorrowTime.get(Calendar.YEAR) == fullDate.get(Calendar.YEAR) && mTomorrowTime.get(Calendar.DAY_OF_YEAR) == fullDate.get(Calendar.DAY_OF_YEAR))
        {
            return mTodayTomorrowDateFormatter.format(fullDate.getTime()) + " Tomorrow";
        }
        return outputTime;
    }

    public boolean isInstallmentAvailable(){
        // Only the text "true", in any letter case, counts as available; any other value,
        // including "1", gives false.
        return (mIsInstallmentAvailable != null && !TextUtils.isEmpty(mIsInstallmentAvailable) && mIsInstallmentAvailable.equalsIgnoreCase("true")) ? true : false;
    }

    public int getInstallmentValue(){
        return ((mInstallmentValue != null) && !TextUtils.isEmpty(mInstallmentValue))?(int) Math.ceil(Double.valueOf(Double.parseDouble(mInstallmentValue))):0;
    }

    public String getTermsConditionsLink(){
        return (mTermsConditionsLink != null) ? mTermsConditionsLink : "";
    }

    public boolean isTicketPrizeAvailable(){
        // A count of "0" is treated the same as a missing count.
        return ((mPrizeTicketCount != null) && !TextUtils.isEmpty(mPrizeTicketCount) && !mPrizeTicketCount.equals("0")) ? true : false;
    }
    public String getPrizeTicketCount(){
        // Gives an empty string when there is no prize, so getTicketPrize then returns just a
        // space and the name.
        return ((mPrizeTicketCount != null) && !TextUtils.isEmpty(mPrizeTicketCount) && !mPrizeTicketCount.equals("0")) ? mPrizeTicketCount : "";
    }
    public String getPrizeTicketName(){
        return (mPrizeTicketName != null) ? mPrizeTicketName : "";
    }

    public String getTicketPrize(){
        return getPrizeTicketCount() + " " + getPrizeTicketName();
    }

    /**
     * Returns 0 when installments are not offered or when the fee or the installment value rounds
     * to zero.
     */
    public int getTotalInstalments(){
        int totalInstallment = 0;
        if(isInstallmentAvailable()) {
            int totalFee = getAccessFee();
            int installmentValue = getInstallmentValue();

            // A zero installment value would divide by zero
            if (totalFee != 0 && installmentValue != 0) {
                // Ceiling division: a fee of 1000 with installments of 300 gives 3, and the
                // remainder of 100 adds a fourth installment.
                totalInstallment = (totalFee / installmentValue);

                if ((totalFee % installmentValue) > 0) {
                    ++totalInstallment;
                }

            }

            return totalInstallment;
        }
        return totalInstallment;
    }
    public int getDueAmount(int installmentsDone){
            int totalFee = getAccessFee();
            int installmentValue = getInstallmentValue();
        // Example: fee 1000, installment 300 and 2 installments done leave 400 due.
        return (totalFee - (installmentsDone * installmentValue));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        RoyalEntryTicketModel that = (RoyalEntryTicketModel) obj;
        // Uses the raw id field to match hashCode, so lists and sets treat models with the same
        // ticket id as one item.
        return mTicketId.equals(that.mTicketId);
    }

    @Override
    public int hashCode() {
        return mTicketId.hashCode();
    }
}
