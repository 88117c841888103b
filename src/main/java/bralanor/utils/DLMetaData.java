package bralanor.utils;

import com.google.gson.annotations.SerializedName;

/**
 * Deep-link analytics metadata.
 */
public class DLMetaData extends AnalyticsMetadata {

    @SerializedName("error_reason_code")
    private String errorReasonCode;

    @SerializedName("deep_link_url")
    private String deepLinkUrl;

    @SerializedName("source_of_invocation")
    private String sourceOfInvocation;

    @SerializedName("campaign_info")
    private String campaignInfo;

    @SerializedName("branch_url")
    private String branchUrl;

    @SerializedName("appsflyer_url")
    private String appsflyerUrl;

    @SerializedName("inferred_url")
    private String inferredUrl;

    @SerializedName("screen_type")
    private String screenType;

    @SerializedName("ticket_id")
    private String ticketId;

    public void setErrorReasonCode(String errorReasonCode) {
        this.errorReasonCode = errorReasonCode;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public void setSourceOfInvocation(String sourceOfInvocation) {
        this.sourceOfInvocation = sourceOfInvocation;
    }

    public void setCampaignInfo(String campaignInfo) {
        this.campaignInfo = campaignInfo;
    }

    public void setBranchUrl(String branchUrl) {
        this.branchUrl = branchUrl;
    }

    public void setAppsflyerUrl(String appsflyerUrl) {
        this.appsflyerUrl = appsflyerUrl;
    }

    public void setInferredUrl(String inferredUrl) {
        this.inferredUrl = inferredUrl;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }
}
