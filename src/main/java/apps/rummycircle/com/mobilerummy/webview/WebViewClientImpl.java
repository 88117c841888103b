/*
 * WebView client that serves the tutorial page's requests from the app's bundled "tutorial" asset
 * folder. The URL path is mapped onto that folder, and a request falls back to the default WebView
 * handling when no asset exists. Both intercept overloads stop serving once the activity is gone
 * or finishing. A render-process crash is passed to WebviewClientUtility and the activity's
 * tutorial WebView is destroyed.
 */
package apps.rummycircle.com.mobilerummy.webview;

import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import apps.rummycircle.com.mobilerummy.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class WebViewClientImpl extends WebViewClient {
    private final String TAG = WebViewClientImpl.class.getSimpleName();
    /**
     * Read once from the weak reference when the client is built. When it is null or finishing,
     * requests are left to the WebView's own loading.
     */
    private BaseActivity activity;

    public WebViewClientImpl(WeakReference<BaseActivity> userActivityWeakReference) {
        activity = userActivityWeakReference.get();
    }


    /**
     * Intercept all pages loaded
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Log.d(TAG, "shouldInterceptRequest():" + " url: " + url);
        if (activity==null || activity.isFinishing()) return null;
        AssetManager assetManager = activity.getAssets();
        try {
            Uri resolvedUri = Uri.parse(url);
            String path = resolvedUri.getPath();
            InputStream inputStream = assetManager.open("tutorial" + path);
            // AssetManager.open throws IOException for a missing asset, so a missing file reaches
            // the catch block and falls back to normal loading.
            if (inputStream != null) {
                // The MIME type comes from the last path segment only, and the stream is served
                // with UTF-8 as its encoding.
                return new WebResourceResponse(getMimeType(path.substring(path.lastIndexOf("/") + 1)), "UTF-8", inputStream);
            } else {
                return super.shouldInterceptRequest(view, url);
            }

        } catch (IOException e) {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d(TAG, "onPageFinished():" + " url: " + url);

    }

    /**
     * Serves requested resources from the bundled tutorial assets, skipping .ico files
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Log.d(TAG, "shouldInterceptRequest1():" + " url: " + request.getUrl());


        if (activity==null || activity.isFinishing()) return null;
        
        AssetManager assetManager = activity.getAssets();
        try {
            Uri resolvedUri = request.getUrl();
            String path = resolvedUri.getPath();
            // Requests ending in .ico get null, so the WebView handles favicon requests itself
            // instead of looking for them in the assets.
            if (path != null && path.endsWith(".ico")) {
                return null;
            }
            InputStream inputStream = assetManager.open("tutorial" + path);
            if (inputStream != null) {
                return new WebResourceResponse(getMimeType(path.substring(path.lastIndexOf("/") + 1)), "UTF-8", inputStream);
            } else {
                return super.shouldInterceptRequest(view, request);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return super.shouldInterceptRequest(view, request);
        }
    }


    /**
     * Return the MimeType for the files
     */
    private String getMimeType(String filePath) {
        // Keeps only the text after the last dot, in lower case. For example, "Logo.PNG" becomes
        // "png" and then "image/png". A name with no dot keeps the whole name, which falls through
        // to "".
        filePath = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
        if (filePath.equals("png") || filePath.equals("jpg") || filePath.equals("jpeg")) {
            filePath = "image/" + filePath;
        } else if (filePath.equals("mp3")) {
            filePath = "audio/" + filePath;
        } else if (filePath.equals("js")) {
            filePath = "application/javascript";
        } else {
            // Any extension other than png, jpg, jpeg, mp3 and js gets an empty MIME type.
            filePath = "";
        }

        return filePath;
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Log.d("RCWebViewClient", detail.toString());
        Log.d("RCWebViewClient", "onRenderProcessGone: Stopping WebView crash");

        // Logs the crash, reports it, and removes the view from its parent. The result comes from
        // a stored preference.
        boolean iscrashed = WebviewClientUtility.HandleWebviewCrash(view);

        if (activity != null) {
            activity.destroyTutWebview();
        }

        // Returning true tells Android the app has dealt with the dead renderer. Returning false
        // lets the app process be killed.
        return iscrashed;
    }

}
