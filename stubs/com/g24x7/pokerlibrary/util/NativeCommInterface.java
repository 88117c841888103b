// Stand-in for a class of the maker's separate poker library (com.g24x7.pokerlibrary) that the
// tree lacks: what the host app gives PokerInstance to reach it.
package com.g24x7.pokerlibrary.util;

import android.content.Context;
import android.content.Intent;

import com.g24x7.pokerlibrary.model.WebviewData;

public interface NativeCommInterface {
    void onPokerCrashEvent(Intent intent, int channelId);

    void onPokerAppClosed();

    String getPackageName();

    Context getContext();

    String getGeoLocState();

    void onBIEventReceived(String data, int channelId);

    void onWebViewRequest(WebviewData data);

    void onAuthError(int errorCode);
}
