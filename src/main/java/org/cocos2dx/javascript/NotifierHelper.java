/*
 * Sends a JSON request to a notifier zone through NativeUtil.notifierRequestHandler after adding a
 * channelId field. If the handler is not set, the request is dropped with a log line; parse and
 * send failures are caught and only printed.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import bralanor.utils.NativeUtil;

import org.json.JSONObject;

public class NotifierHelper {
    public static void sendMessage(String zone, String requestJson) {
        try {
            if (NativeUtil.notifierRequestHandler == null) {

                Log.d(NotifierHelper.class.getSimpleName(), "NativeUtil.notifierRequestHandler is not initialized");
                return;
            }

            JSONObject jsonObject = null;
            jsonObject = new JSONObject(requestJson);
            // put replaces any channelId already present in the request.
            jsonObject.put("channelId", NativeUtil.getChannelId());
            NativeUtil.notifierRequestHandler.sendMessage(zone, jsonObject.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
