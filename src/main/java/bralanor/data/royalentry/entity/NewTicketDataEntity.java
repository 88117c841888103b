package bralanor.data.royalentry.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Ticket list message (mid 2) as parsed by Gson: tickets keyed by ticket id, and availability.
 */
public class NewTicketDataEntity {

    @SerializedName("data")
    private Map<String, RoyalEntryTicketEntity> mData;

    @SerializedName("royalEntryAvailable")
    private boolean mIsRoyalEntryAvailable;

    public Map<String, RoyalEntryTicketEntity> getData() {
        return mData;
    }

    public boolean isRoyalEntryAvailable() {
        return mIsRoyalEntryAvailable;
    }

    @Override
    public String toString() {
        return "NewTicketDataEntity{" +
                "mData=" + mData +
                ", mIsRoyalEntryAvailable=" + mIsRoyalEntryAvailable +
                '}';
    }
}
