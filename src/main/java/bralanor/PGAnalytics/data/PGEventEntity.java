package bralanor.PGAnalytics.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "event_table")
public class PGEventEntity {

    @ColumnInfo(name = "event_data")
    private String eventData;

    @ColumnInfo(name = "time_stamp")
    private Long timestamp;

    @ColumnInfo(name = "active_product")
    private String activeProduct;

    /**
     * 0 means not yet stored.
     */
    @PrimaryKey(autoGenerate = true)
    private long id = 0;

    public PGEventEntity(String eventData, Long timestamp, String activeProduct) {
        this.eventData = eventData;
        this.timestamp = timestamp;
        this.activeProduct = activeProduct;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getEventData() {
        return eventData;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getActiveProduct() {
        return activeProduct;
    }
}
