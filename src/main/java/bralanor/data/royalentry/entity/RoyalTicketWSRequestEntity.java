package bralanor.data.royalentry.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Royal Entry request sent on the lobby socket. Fields left unset are null and Gson leaves them
 * out.
 */
public class RoyalTicketWSRequestEntity {

    @SerializedName("mid")
    private Integer mMid;

    @SerializedName("geoLocState")
    private String mGeoLocState;

    @SerializedName("isInstallment")
    private Boolean mIsInstallment;

    @SerializedName("ticketId")
    private String mTicketId;

    public void setMid(int mMid) {
        this.mMid = mMid;
    }

    public void setGeoLocState(String mGeoLocState) {
        this.mGeoLocState = mGeoLocState;
    }

    public void setIsInstallment(boolean mIsInstallment) {
        this.mIsInstallment = mIsInstallment;
    }

    public void setTicketId(String mTicketId) {
        this.mTicketId = mTicketId;
    }
}
