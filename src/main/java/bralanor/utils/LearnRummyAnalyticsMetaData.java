package bralanor.utils;

import com.google.gson.annotations.SerializedName;

public class LearnRummyAnalyticsMetaData extends AnalyticsMetadata {

    @SerializedName("source_of_invocation")
    private String sourceOfInvocation;

    public void setSourceOfInvocation(String sourceOfInvocation) {
        this.sourceOfInvocation = sourceOfInvocation;
    }
}
