package bralanor.utils;

import com.google.gson.annotations.SerializedName;

public class EDSTutorialMessageAnalyticsMetaData extends AnalyticsMetadata {

    @SerializedName("type")
    private int type;

    @SerializedName("time_diff")
    private String timeDiff;

    public void setType(int type) {
        this.type = type;
    }

    public void setTimeDiff(String timeDiff) {
        this.timeDiff = timeDiff;
    }
}
