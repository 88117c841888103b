package bralanor.utils;

import com.google.gson.annotations.SerializedName;

public class LoadScreenMetaData extends AnalyticsMetadata {

    @SerializedName("time_diff")
    private String timeDiff;

    public void setTimeDiff(String timeDiff) {
        this.timeDiff = timeDiff;
    }
}
