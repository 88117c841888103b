/*
 * Holds the campaign, landing page, referrer and source strings of an incoming deep link; each
 * field is set through its own setter and read directly within the package.
 */
package bralanor.reverie.models;

public class DeepLinkPayload {
  protected String campaign_info;
  protected String landingPageURL;
  protected String referrerSource;
  protected String source;

  public void setSource(String source) {
    this.source = source;
  }

  public void setCampaign_info(String campaign_info) {
    this.campaign_info = campaign_info;
  }

  public void setLandingPageURL(String landingPageURL) {
    this.landingPageURL = landingPageURL;
  }

  public void setReferrerSource(String referrerSource) {
    this.referrerSource = referrerSource;
  }
}
