/*
 * Holds the data of one ticket purchase as it moves between screens. The constructor fixes the
 * ticket, tournament, payment mode, amount, origin and offline flag. The instalment position,
 * tournament name, offer end time and location state are filled in later through setters.
 */
package bralanor.presentation.royalentry.models;

import java.io.Serializable;

/**
 * One purchase request: the ticket, whether it is paid in full or by instalment, and the amount.
 * It travels between screens as a Serializable extra.
 */
public class PurchaseInfoModel implements Serializable {

    private String mTicketId;
    private String mTournamentId;
    private boolean mIsInstalment;
    private int mAmount;
    private boolean mIsFromFrontTicketView;
    private boolean mIsOffline;
    /**
     * The constructor does not set the instalment position or total, so both read 0 until
     * setInstalmentNumber and setTotalInstalments are called.
     */
    private int mInstalmentNumber;
    private int mTotalInstalments;
    /**
     * These three strings stay null until their setters run, so readers must allow for null.
     */
    private String mTournamentName;
    private String mOfferEndTime;
    private String mGeoLocState;

    /**
     * The amount is stored as given; nothing here checks it against the mode or the ticket.
     */
    public PurchaseInfoModel(String ticketId, String tournamentId, boolean isInstalment, int amount,
                             boolean isFromFrontTicketView, boolean isOffline) {
        mTicketId = ticketId;
        mTournamentId = tournamentId;
        mIsInstalment = isInstalment;
        mAmount = amount;
        mIsFromFrontTicketView = isFromFrontTicketView;
        mIsOffline = isOffline;
    }

    public String getTicketId() {
        return mTicketId;
    }

    public boolean isInstalment() {
        return mIsInstalment;
    }

    public int getAmount() {
        return mAmount;
    }

    /**
     * True when the purchase was started from the front of the ticket card.
     */
    public boolean IsFromFrontTicketView() {
        return mIsFromFrontTicketView;
    }

    public boolean isOffline() {
        return mIsOffline;
    }

    public int getInstalmentNumber() {
        return mInstalmentNumber;
    }

    public void setInstalmentNumber(int instalmentNumber) {
        mInstalmentNumber = instalmentNumber;
    }

    public int getTotalInstalments() {
        return mTotalInstalments;
    }

    public void setTotalInstalments(int totalInstalments) {
        mTotalInstalments = totalInstalments;
    }

    public String getTournamentName() {
        return mTournamentName;
    }

    public void setTournamentName(String tournamentName) {
        mTournamentName = tournamentName;
    }

    public String getOfferEndTime() {
        return mOfferEndTime;
    }

    public void setOfferEndTime(String offerEndTime) {
        mOfferEndTime = offerEndTime;
    }

    public String getGeoLocState() {
        return mGeoLocState;
    }

    public void setGeoLocState(String geoLocState) {
        mGeoLocState = geoLocState;
    }
}
