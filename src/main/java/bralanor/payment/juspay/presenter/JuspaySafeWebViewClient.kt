/*
 * Lets WebViewClientImpl be built from a JuspaySafeActivityRef by passing that reference straight
 * to the superclass.
 */
package bralanor.payment.juspay.presenter

import apps.rummycircle.com.mobilerummy.webview.WebViewClientImpl

class JuspaySafeWebViewClient(activityRef: JuspaySafeActivityRef) : WebViewClientImpl(activityRef)
