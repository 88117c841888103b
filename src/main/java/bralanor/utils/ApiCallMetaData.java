package bralanor.utils;

import com.google.gson.annotations.SerializedName;

public class ApiCallMetaData extends AnalyticsMetadata {

    @SerializedName("time_diff")
    private String timeDiff;

    @SerializedName("source")
    private String source;

    public void setTimeDiff(String timeDiff) {
        this.timeDiff = timeDiff;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
