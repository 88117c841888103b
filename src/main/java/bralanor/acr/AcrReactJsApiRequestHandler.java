/*
 * The single JavaScript-callable entry point, taking a message id and a payload.
 */
package bralanor.acr;

import android.webkit.JavascriptInterface;

public interface AcrReactJsApiRequestHandler {
  @JavascriptInterface
  void NativeActionHandler(int mid, String data);
}
