package bralanor.data.royalentry.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Ticket status update message (mid 59) as parsed by Gson.
 */
public class UpdatePurchaseTicketResponseEntity {

    @SerializedName("data")
    private PurchaseDataEntity mPurchaseDataEntity;

    public PurchaseDataEntity getPurchaseDataEntity() {
        return mPurchaseDataEntity;
    }
}
