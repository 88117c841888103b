package bralanor.utils;

import com.google.gson.annotations.SerializedName;

public class LoadTutorialAnalyticsMetaData extends AnalyticsMetadata {

    @SerializedName("source_screen")
    private String sourceScreen;

    @SerializedName("time_diff")
    private String timeDiff;

    public void setSourceScreen(String sourceScreen) {
        this.sourceScreen = sourceScreen;
    }

    public void setTimeDiff(String timeDiff) {
        this.timeDiff = timeDiff;
    }
}
