package bralanor.reverie.models;

/**
 * Deep-link data handed to the React layer on app launch, serialized with Gson as
 * {"source": ..., "payload": {...}}.
 */
public class AppLaunchDeepLinkData {
  private String source;
  private DeepLinkPayload payload;

  public void setSource(String source) {
    this.source = source;
  }

  public void setPayload(DeepLinkPayload payload) {
    this.payload = payload;
  }
}
