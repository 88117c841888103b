// Stand-in for the maker's separate network SDK module (pgnetwork), which no registry serves: the
// "network" module on PGEventBus, which makes the HTTP calls (OkHttp) that events ask for.
//
// Event "api": its payload is JSON {"requestType":"GET|POST|..","contentType":"..","url":"..",
// "body":"..","queryParams":{..}}; a url without a scheme is taken relative to the base URL.
// Event "removecookie" forgets all cookies. The reply goes to the event's callbackInfo with the
// payload {"isSuccess":bool,"result":"<response body>","errorCode":"<HTTP code>","errorMsg":".."}
// (errorCode/errorMsg only on an HTTP error). A 401 is the server's answer (a refused login, whose body
// carries its ErrorMessage), handed on as the app's NetworkUtils.postLoginPAJ2Data does.
package com.bralanor.pgnetwork.communication;

import android.util.Log;

import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;
import com.bralanor.pgnetwork.utils.CommonConfig;
import com.bralanor.pgnetwork.utils.CookieConfig;
import com.bralanor.pgnetwork.utils.ReplicateUrlData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkCommunicationManager implements PGModuleInterface {
    private static final String TAG = "NetworkCommManager";

    private final String baseUrl;
    private final PGEventBus eventBus;
    private final List<Cookie> cookies = new ArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });
    private volatile CookieConfig cookieConfig;
    private volatile CommonConfig commonConfig;
    private volatile Map<String, String> commonHeader = new HashMap<>();
    private volatile OkHttpClient client;

    /** Registers itself on the bus as the "network" module. */
    public NetworkCommunicationManager(String baseUrl, PGEventBus eventBus,
                                       CookieConfig cookieConfig, CommonConfig commonConfig) {
        this.baseUrl = baseUrl;
        this.eventBus = eventBus;
        this.cookieConfig = cookieConfig;
        setCommonConfig(commonConfig);
        eventBus.register(this);
    }

    public void setCookieConfig(CookieConfig cookieConfig) {
        this.cookieConfig = cookieConfig;
    }

    public void setCommonHeader(HashMap<String, String> commonHeader) {
        this.commonHeader = new HashMap<>(commonHeader);
    }

    public void setCommonConfig(CommonConfig commonConfig) {
        this.commonConfig = commonConfig;
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(new Jar());
        if (commonConfig.connectTimeout > 0) builder.connectTimeout(commonConfig.connectTimeout, TimeUnit.SECONDS);
        if (commonConfig.readTimeout > 0) builder.readTimeout(commonConfig.readTimeout, TimeUnit.SECONDS);
        if (commonConfig.writeTimeout > 0) builder.writeTimeout(commonConfig.writeTimeout, TimeUnit.SECONDS);
        client = builder.build();
    }

    @Override
    public String getType() {
        return "network";
    }

    /** Does the work here, off the caller's thread, and answers through the bus; delivers nothing. */
    @Override
    public PGEvent convert(PGEvent pgEvent) {
        worker.execute(() -> reply(pgEvent, handle(pgEvent)));
        return null;
    }

    @Override
    public PGEvent processSyncRequest(PGEvent pgEvent) {
        return null;
    }

    private JSONObject handle(PGEvent event) {
        JSONObject answer = new JSONObject();
        try {
            switch (event.getEventData().getName()) {
                case "api":
                    return call(new JSONObject(event.getPayloadInfo()));
                case "removecookie":
                    synchronized (cookies) {
                        cookies.clear();
                    }
                    return answer.put("isSuccess", true).put("result", "{}");
                default:
                    return answer.put("isSuccess", false).put("result", "{}")
                            .put("errorMsg", "unknown network event " + event.getEventData().getName());
            }
        } catch (Exception e) {
            Log.e(TAG, "network event failed", e);
            try {
                return answer.put("isSuccess", false).put("result", "{}").put("errorMsg", String.valueOf(e));
            } catch (JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
    }

    private JSONObject call(JSONObject request) throws Exception {
        String url = request.optString("url");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = baseUrl + url;
        }
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        JSONObject query = request.optJSONObject("queryParams");
        if (query != null) {
            for (Iterator<String> keys = query.keys(); keys.hasNext(); ) {
                String key = keys.next();
                urlBuilder.addQueryParameter(key, query.optString(key));
            }
        }
        String method = request.optString("requestType", "GET").toUpperCase();
        RequestBody body = null;
        if (!method.equals("GET") && !method.equals("HEAD")) {
            String text = request.isNull("body") ? "" : request.optString("body");
            body = RequestBody.create(text, MediaType.parse(request.optString("contentType", "application/json")));
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).method(method, body);
        for (Map.Entry<String, String> header : commonHeader.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            String downtime = response.header("downtime");
            if (downtime != null && downtime.contains("true") && commonConfig.downtimeEventName != null) {
                eventBus.postEvent(new PGEvent(new EventInfo(commonConfig.downtimeEventName, commonConfig.downtimeEventType), "{}"));
            }
            ResponseBody responseBody = response.body();
            JSONObject answer = new JSONObject()
                    .put("isSuccess", response.isSuccessful() || response.code() == 401)
                    .put("result", responseBody == null ? "" : responseBody.string());
            if (!response.isSuccessful()) {
                answer.put("errorCode", String.valueOf(response.code())).put("errorMsg", response.message());
            }
            return answer;
        }
    }

    private void reply(PGEvent request, JSONObject answer) {
        EventInfo callback = request.getCallbackData();
        if (callback != null) {
            eventBus.postEvent(new PGEvent(callback, answer.toString()));
        }
    }

    /** Keeps cookies in memory and shares them as the CookieConfig says. */
    private final class Jar implements CookieJar {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> received) {
            synchronized (cookies) {
                for (Cookie cookie : received) {
                    cookies.removeIf(old -> old.name().equals(cookie.name())
                            && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path()));
                    cookies.add(cookie);
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> matching = new ArrayList<>();
            CookieConfig config = cookieConfig;
            if (config != null && config.getExcludeEndPoints() != null) {
                for (String endPoint : config.getExcludeEndPoints()) {
                    if (url.encodedPath().contains(endPoint)) {
                        return matching;
                    }
                }
            }
            long now = System.currentTimeMillis();
            synchronized (cookies) {
                for (Cookie cookie : cookies) {
                    if (cookie.expiresAt() > now && (cookie.matches(url) || replicatedTo(cookie, url, config))) {
                        matching.add(cookie);
                    }
                }
            }
            return matching;
        }

        private boolean replicatedTo(Cookie cookie, HttpUrl url, CookieConfig config) {
            if (config == null || config.getReplicateUrlDataList() == null) {
                return false;
            }
            for (ReplicateUrlData data : config.getReplicateUrlDataList()) {
                if (inDomain(cookie.domain(), data.fromDomain) && inDomain(url.host(), data.toDomain)) {
                    return true;
                }
            }
            return false;
        }

        private boolean inDomain(String host, String domain) {
            String bare = domain.startsWith(".") ? domain.substring(1) : domain;
            return host.equals(bare) || host.endsWith("." + bare);
        }
    }
}
