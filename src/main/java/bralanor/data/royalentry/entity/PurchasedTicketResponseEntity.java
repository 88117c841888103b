/*
 * The class exposes only a getter, so Gson fills the list while parsing and callers read it
 * afterwards.
 */
package bralanor.data.royalentry.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Purchased tickets message (mid 52) as parsed by Gson.
 */
public class PurchasedTicketResponseEntity {

    /**
     * Null when the message has no data key; an empty array gives an empty list.
     */
    @SerializedName("data")
    private List<PurchaseDataEntity> mPurchaseDataEntityList;

    public List<PurchaseDataEntity> getPurchaseDataEntityList() {
        return mPurchaseDataEntityList;
    }

    @Override
    public String toString() {
        // The text includes each entry's own toString.
        return "PurchasedTicketResponseEntity{" +
                "mPurchaseDataEntityList=" + mPurchaseDataEntityList +
                '}';
    }
}
