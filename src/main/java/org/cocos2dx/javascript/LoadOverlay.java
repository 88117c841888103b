package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * A LoadWebView page shown as an overlay over the lobby. The "overlaySizeData" extra gives its
 * size as OverlayWidth / OverlayHeight in percent of the screen; 0, or no readable size, keeps that
 * side full screen. Subclasses set the base, lobby and payment addresses of their environment in
 * setBaseUrl.
 */
public class LoadOverlay extends LoadWebView {
    protected String lobbyUrl;
    protected String paymentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            JSONObject size = new JSONObject(getIntent().getStringExtra("overlaySizeData"));
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = size.optInt("OverlayWidth") * metrics.widthPixels / 100;
            int height = size.optInt("OverlayHeight") * metrics.heightPixels / 100;
            getWindow().setLayout(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
