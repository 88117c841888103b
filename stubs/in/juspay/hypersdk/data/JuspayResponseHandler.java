// Stand-in for Juspay HyperSDK's response handler (in.juspay:hypersdk), which Maven Central does not serve. The
// stand-in SDK asks nothing back from the merchant, so the handler it passes with each event has no members.
package in.juspay.hypersdk.data;

public interface JuspayResponseHandler {
}
