// Stand-in for the maker's separate network SDK module (pgnetwork), which no registry serves:
// how NetworkCommunicationManager shares its cookies.
package com.bralanor.pgnetwork.utils;

import java.util.ArrayList;
import java.util.List;

public class CookieConfig {
    private String mainUrl;
    private String replicatedCookieUrl;
    private List<ReplicateUrlData> replicateUrlDataList = new ArrayList<>();
    /** Requests whose path contains one of these get no cookies. */
    private List<String> excludeEndPoints = new ArrayList<>();

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getReplicatedCookieUrl() {
        return replicatedCookieUrl;
    }

    public void setReplicatedCookieUrl(String replicatedCookieUrl) {
        this.replicatedCookieUrl = replicatedCookieUrl;
    }

    public List<ReplicateUrlData> getReplicateUrlDataList() {
        return replicateUrlDataList;
    }

    public void setReplicateUrlDataList(List<ReplicateUrlData> replicateUrlDataList) {
        this.replicateUrlDataList = replicateUrlDataList;
    }

    public List<String> getExcludeEndPoints() {
        return excludeEndPoints;
    }

    public void setExcludeEndPoints(List<String> excludeEndPoints) {
        this.excludeEndPoints = excludeEndPoints;
    }
}
