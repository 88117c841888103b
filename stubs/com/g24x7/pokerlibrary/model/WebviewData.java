// Stand-in for a class of the maker's separate poker library (com.g24x7.pokerlibrary) that the
// tree lacks: a web page the poker app asks the host app to open.
package com.g24x7.pokerlibrary.model;

public class WebviewData {
    private final int channelId;
    private final String journeyParam;
    private final String initiationPoint;

    public WebviewData(int channelId, String journeyParam, String initiationPoint) {
        this.channelId = channelId;
        this.journeyParam = journeyParam;
        this.initiationPoint = initiationPoint;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getJourneyParam() {
        return journeyParam;
    }

    public String getInitiationPoint() {
        return initiationPoint;
    }
}
