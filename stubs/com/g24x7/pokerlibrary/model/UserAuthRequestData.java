// Stand-in for a class of the maker's separate poker library (com.g24x7.pokerlibrary) that the
// tree lacks: the body of the poker authentication call (sent as JSON by Gson).
package com.g24x7.pokerlibrary.model;

public class UserAuthRequestData {
    private final int channelId;
    private final String geoLocState;
    private final boolean getVendorToken;
    private final int authType;

    public UserAuthRequestData(int channelId, String geoLocState, boolean getVendorToken, int authType) {
        this.channelId = channelId;
        this.geoLocState = geoLocState;
        this.getVendorToken = getVendorToken;
        this.authType = authType;
    }
}
