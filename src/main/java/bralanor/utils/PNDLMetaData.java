package bralanor.utils;

import com.google.gson.annotations.SerializedName;

/**
 * Analytics metadata for a deep link opened from a push notification.
 */
public class PNDLMetaData extends AnalyticsMetadata {

    @SerializedName("source_of_invocation")
    private String sourceOfInvocation;

    @SerializedName("campaign_info")
    private String campaignInfo;

    @SerializedName("landing_url")
    private String landingUrl;

    @SerializedName("notification_id")
    private String notificationId;

    @SerializedName("notification_category")
    private int notificationCategory;

    @SerializedName("notification_priority")
    private int notificationPriority;

    @SerializedName("notification_override")
    private int notificationOverride;

    @SerializedName("product_type")
    private String productType;

    public void setSourceOfInvocation(String sourceOfInvocation) {
        this.sourceOfInvocation = sourceOfInvocation;
    }

    public void setCampaignInfo(String campaignInfo) {
        this.campaignInfo = campaignInfo;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationCategory(int notificationCategory) {
        this.notificationCategory = notificationCategory;
    }

    public void setNotificationPriority(int notificationPriority) {
        this.notificationPriority = notificationPriority;
    }

    public void setNotificationOverride(int notificationOverride) {
        this.notificationOverride = notificationOverride;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
