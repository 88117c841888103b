// Stand-in for the maker's separate attribution module (com.bralanor.nae, "NAE"), which no registry serves.
// It keeps the attribution parameters (persistent ones in SharedPreferences, the rest for the session), asks the
// attribution server once per install who brought the user (a JSON POST of the parameters and the install-file
// settings to the configured url, answered with the attribution JSON, which is kept), and posts events to the
// same url. Nothing goes out while attribution is disabled; server calls run off the main thread and callbacks
// come back on it.
package com.bralanor.nae.NativeAttributionModule.Attribution;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeAppAttribution {
    private static final String TAG = "NativeAppAttribution";
    private static final String PREFS = "native_app_attribution";
    private static final String PARAM_PREFIX = "param.";
    private static final String KEY_DATA = "attribution_data";
    private static NativeAppAttribution instance;

    private final SharedPreferences prefs;
    private final Bundle sessionParams = new Bundle();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean enabled;
    private String url;
    private Bundle installFileConfig = new Bundle();
    private JSONObject naeData;
    private JSONObject appsflyerData;

    private NativeAppAttribution(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized NativeAppAttribution getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAppAttribution(context);
        }
        return instance;
    }

    public synchronized void setParam(String key, Object value) {
        sessionParams.putString(key, String.valueOf(value));
    }

    public synchronized void setPersistantParam(String key, Object value) {
        prefs.edit().putString(PARAM_PREFIX + key, String.valueOf(value)).apply();
    }

    public synchronized void removeParam(String key) {
        sessionParams.remove(key);
        prefs.edit().remove(PARAM_PREFIX + key).apply();
    }

    /** Drops the session parameters; persistent ones stay. */
    public synchronized void clearParams() {
        sessionParams.clear();
    }

    public synchronized Bundle getParams() {
        Bundle params = new Bundle();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(PARAM_PREFIX)) {
                params.putString(key.substring(PARAM_PREFIX.length()), prefs.getString(key, null));
            }
        }
        params.putAll(sessionParams);
        return params;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setUrlStr(String url, Bundle installFileConfig) {
        this.url = url;
        this.installFileConfig = installFileConfig == null ? new Bundle() : installFileConfig;
    }

    public void initialize(String url, NativeAppAttributionCallback callback, Bundle installFileConfig) {
        setUrlStr(url, installFileConfig);
        attribute(callback, false);
    }

    public void initialize(String url, NativeAppAttributionCallback callback, boolean isOemStore) {
        setUrlStr(url, null);
        attribute(callback, isOemStore);
    }

    /** The attribution this process received, or null before it has. */
    public synchronized JSONObject getNAEData() {
        return naeData;
    }

    /** The attribution kept from any earlier run, or null when this install was never attributed. */
    public synchronized JSONObject fetchData() {
        String stored = prefs.getString(KEY_DATA, null);
        try {
            return stored == null ? null : new JSONObject(stored);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The kept attribution merged with the AppsFlyer attribution data; never null. */
    public synchronized JSONObject fetchAppsflyerData() {
        JSONObject merged = fetchData();
        if (merged == null) {
            merged = new JSONObject();
        }
        if (appsflyerData != null) {
            try {
                for (Iterator<String> keys = appsflyerData.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    merged.put(key, appsflyerData.get(key));
                }
            } catch (JSONException e) {
                Log.e(TAG, "fetchAppsflyerData", e);
            }
        }
        return merged;
    }

    public synchronized void onAppsflyerAttributionDataAvailable(JSONObject data) {
        appsflyerData = data;
    }

    public void sendEvent(String event) {
        sendEvent(event, null);
    }

    public void sendEvent(String event, Bundle data) {
        final String target;
        final JSONObject body = new JSONObject();
        synchronized (this) {
            if (!enabled || url == null || url.isEmpty()) {
                return;
            }
            target = url;
            try {
                body.put("event", event);
                body.put("params", toJson(getParams()));
                body.put("data", toJson(data == null ? new Bundle() : data));
            } catch (JSONException e) {
                Log.e(TAG, "sendEvent " + event, e);
                return;
            }
        }
        executor.execute(() -> {
            try {
                post(target, body);
            } catch (IOException e) {
                Log.e(TAG, "sendEvent " + event, e);
            }
        });
    }

    private void attribute(NativeAppAttributionCallback callback, boolean isOemStore) {
        final String target;
        final JSONObject body = new JSONObject();
        synchronized (this) {
            JSONObject kept = fetchData();
            if (kept != null) {
                naeData = kept;
                mainHandler.post(callback::onAttributionCompleted);
                return;
            }
            if (!enabled || url == null || url.isEmpty()) {
                mainHandler.post(callback::onAttributionFailed);
                return;
            }
            target = url;
            try {
                body.put("event", "attribution");
                body.put("isOemStore", isOemStore);
                body.put("params", toJson(getParams()));
                body.put("installFileConfig", toJson(installFileConfig));
            } catch (JSONException e) {
                mainHandler.post(callback::onAttributionFailed);
                return;
            }
        }
        executor.execute(() -> {
            try {
                JSONObject result = new JSONObject(post(target, body));
                synchronized (NativeAppAttribution.this) {
                    naeData = result;
                    prefs.edit().putString(KEY_DATA, result.toString()).apply();
                }
                mainHandler.post(callback::onAttributionCompleted);
            } catch (IOException | JSONException e) {
                Log.e(TAG, "attribution failed", e);
                mainHandler.post(callback::onAttributionFailed);
            }
        });
    }

    private static JSONObject toJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            json.put(key, String.valueOf(bundle.get(key)));
        }
        return json;
    }

    private static String post(String target, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + target);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
