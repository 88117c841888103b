package bralanor.data.royalentry.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Royal Entry reply received on the lobby socket; its details are under "data".
 */
public class RoyalTicketWSResponseEntity {

    @SerializedName("data")
    private RoyalTicketWSResponseDataEntity mRoyalTicketWSResponseDataEntity;

    public RoyalTicketWSResponseDataEntity getRoyalTicketWSResponseDataEntity() {
        return mRoyalTicketWSResponseDataEntity;
    }
}
