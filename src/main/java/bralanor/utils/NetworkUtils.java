/*
 * Keeps one cookie jar in step across three stores (the java.net default CookieManager, a
 * multi-process SharedPreferences file holding a JSON list of Set-Cookie strings, and the WebView
 * cookie manager) and makes blocking HTTP GET and POST calls through HttpURLConnection. One
 * instance lives in a static field, built by getInstance or rebuilt by ReCreateInstance, and its
 * constructor reloads the saved strings into a fresh default CookieHandler, so later connections
 * in the process send them. The static cookiesHashMap, keyed by cookie name, is the shared view
 * that persistCookies, replicateFantasyCookies and removeSessionCookie read and write. Request
 * methods return the response body as a string or null and log failures rather than throwing. Most
 * of them also check response headers for a downtime flag that can open a downtime screen. Static
 * helpers build form and JSON bodies and report connectivity.
 */
package bralanor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.LoadWebView;
import org.json.JSONObject;

import welrilor.src.bralanor.models.LoginResponseEntityPAJ2;

/**
 * Extends ContextWrapper so it can open preferences and start activities with the context passed
 * to the constructor, which the singleton keeps for as long as it is held.
 */
public class NetworkUtils extends ContextWrapper {

    /**
     * Singleton slot, written only under the class lock by getInstance and ReCreateInstance.
     */
    private static NetworkUtils networkUtils;
    private String cookieSharedPreference = "com.rummycircle.network.cookies";
    /**
     * Static, so it outlives ReCreateInstance. Since it is keyed by name, a later cookie with the
     * same name replaces the earlier string, leaving one raw Set-Cookie line per name.
     */
    public static Map<String,String> cookiesHashMap = new HashMap<String,String>();
    /**
     * Key for the JSON array that the constructor and removeSessionCookie restore. Replicated
     * cookies are written under the Set-Cookie key instead, so they stay apart from this list.
     */
    private String sharedPreferenceCookieKey = "cookie_list";
    /**
     * Connect timeout in milliseconds: seconds stored in the config preferences under the key made
     * from NativeUtil.httpConnectionTimeOut, default 10, so an absent entry gives 10 * 1000 =
     * 10000 ms. It is read once per instance, and NativeUtil.configSharedPreference must be set
     * before the first instance is built.
     */
    final int connectionTimeout = NativeUtil.configSharedPreference.getInt(String.valueOf(NativeUtil.httpConnectionTimeOut), 10) * 1000;
    /**
     * Replaced by removeSessionCookie, and each replacement is also installed as the process
     * default handler.
     */
    private CookieManager cookieManager;
    private SharedPreferences sp;
    private static final String SET_COOKIE = "Set-Cookie";

    /**
     * strSSID is a raw Set-Cookie string for the SSID cookie, or null. It is applied only when a
     * saved list exists and none of its cookies is named SSID.
     */
    public NetworkUtils(Context base, final String strSSID) {
        super(base);
        try
        {
            sp = this.getSharedPreferences(cookieSharedPreference, MODE_MULTI_PROCESS);
            // A null store makes CookieManager use its own in-memory store, so nothing in it
            // survives the process; the preference list below is what restores cookies.
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
            // As the default handler it is consulted by every HttpURLConnection in the process,
            // which sends and stores cookies through it.
            CookieHandler.setDefault(cookieManager);

            // Null when nothing was ever saved. In that case the jar starts empty and strSSID is
            // ignored.
            String strCookies = sp.getString(sharedPreferenceCookieKey, null);

            if (null != strCookies) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                final List<String> cookiesSP = gson.fromJson(strCookies, listType);
                if (cookiesSP != null) {
                    if (cookiesSP.size() > 0) {
                        boolean isSSIDFound = false;
                        for (int i = 0; i < cookiesSP.size(); i++) {
                            // Only the first cookie parsed from each string is used. A string
                            // HttpCookie.parse cannot read throws into the outer catch, which
                            // skips the remaining entries and both installs below.
                            java.net.HttpCookie cookie = java.net.HttpCookie.parse(cookiesSP.get(i)).get(0);
                            cookiesHashMap.put(cookie.getName(), cookiesSP.get(i));
                            if(cookie.getName().equals("SSID"))
                            {
                               isSSIDFound = true;
                            }
                            Log.d("cookiehashmap", "NetworkUtils: " + cookiesHashMap.keySet());
                        }
                        // Add the given SSID cookie when none was stored
                        if(strSSID !=null && !isSSIDFound)
                        {
                            // Keeps only the cookie value in NativeUtil.SSID; for example
                            // 'SSID=abc; Path=/' yields 'abc'.
                            NativeUtil.SSID = java.net.HttpCookie.parse(strSSID).get(0).getValue();
                            cookiesHashMap.put("SSID",strSSID);
                            // The list is extended only in memory; the saved preference string is
                            // not rewritten here.
                            cookiesSP.add(strSSID);
                        }
                        // CookieManager.put parses each string found under the Set-Cookie entry of
                        // this header map and stores it for the URI.
                        Map<String, List<String>> cookieHeadersMap = new HashMap<String, List<String>>() {{
                            put(SET_COOKIE, cookiesSP);
                        }};
                        try {
                            // Stored against UrlUtil.mrcUrl, so the manager's domain and path
                            // matching works from that URI.
                            cookieManager.put(URI.create(UrlUtil.mrcUrl), cookieHeadersMap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(e.getMessage());
                        }
                        // The same strings, including an added SSID, are mirrored into the WebView
                        // for UrlUtil.mrcUrl.
                        setWebViewCookies(cookiesSP);
                    }
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }

    }
    /**
     * Scans the default manager's store for the first cookie named SSID whose domain contains the
     * fixed domain string. It sets that cookie's value from NativeUtil.getSSID() and returns a
     * Set-Cookie style line, or an empty string when no such cookie exists.
     */
    public String getSSID() {
        CookieStore cookieJar = cookieManager.getCookieStore();
        List<HttpCookie> cookies = cookieJar.getCookies();

        for(HttpCookie cookie: cookies) {
            if((cookie.getName().equals("SSID")) && cookie.getDomain().contains("rummycircle.com")){
                cookie.setValue(NativeUtil.getSSID());
                // For a version-0 cookie, toString yields only name=value, so domain, path, Secure
                // and Max-Age are appended by hand. For example value abc, path / and max-age 3600
                // give 'SSID=abc; domain=<domain>; path=/; Secure; Max-Age=3600'. Secure is added
                // whatever the cookie says.
                return new StringBuilder(cookie.toString()).append("; domain=").append(cookie.getDomain()).append("; path=").append(cookie.getPath()).append("; Secure").append("; Max-Age=").append(cookie.getMaxAge()).toString();
            }
        }
        return "";
    }

    /**
     * Returns every string in the shared map, plus a copy of each one with its first domain
     * replaced by the second domain named in the replace call. The result is saved to preferences,
     * to the default manager against UrlUtil.reverieBaseUrl, and to the WebView for that URL.
     */
    public List<String> replicateFantasyCookies(){
        if (cookiesHashMap.values() != null){
            List<String> rummyCookies = new ArrayList<>(cookiesHashMap.values());
            List<String> cookiesList = new ArrayList<>();
            cookiesList.addAll(rummyCookies);
            String SSID = "";
            for (String cookie: rummyCookies) {
                if (!cookie.contains("Domain=www.")){
                    cookiesList.add(cookie.replace(".rummycircle.com", ".my11circle.com"));
                }
                // substring(5) expects the string to begin with 'SSID='; for example 'SSID=abc;
                // Path=/' splits to 'SSID=abc' and yields 'abc'.
                if (cookie.contains("SSID=")){
                    SSID = cookie.split(";")[0].substring(5);
                    // An empty value is not pushed, so NativeUtil keeps its previous SSID.
                    if (!TextUtils.isEmpty(SSID)) {
                        NativeUtil.setSSID(SSID);
                    }
                }
            }
            for (String s : cookiesList) {
                saveReplicatedCookiesInSharedPreferences(cookiesList);
            }
            // Registering the list against the second base URL lets later java.net requests to
            // that host send these cookies.
            saveCookiesInCookieManager(cookiesList, UrlUtil.reverieBaseUrl);
            saveReplicatedCookiesInWebCookieManager(cookiesList);
            return  cookiesList;
        }
        return Collections.emptyList();
    }

    /**
     * Registers the strings as Set-Cookie headers for baseUrl in the current manager, and does
     * nothing for a null list. A malformed baseUrl makes URI.create throw
     * IllegalArgumentException, which this method does not catch.
     */
    public void saveCookiesInCookieManager(final List<String> cookiesList, String baseUrl) {
        if (cookiesList != null) {
            Map<String, List<String>> cookieHeadersMap = new HashMap<String, List<String>>() {{
                put(SET_COOKIE, cookiesList);
            }};
            try {
                cookieManager.put(URI.create(baseUrl), cookieHeadersMap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes under the Set-Cookie key, not cookie_list, so the constructor and removeSessionCookie
     * do not read this entry back.
     */
    public void saveReplicatedCookiesInSharedPreferences(List<String> cookiesList) {
        sp = this.getSharedPreferences(cookieSharedPreference, MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SET_COOKIE, new Gson().toJson(cookiesList));
        Log.d("NetworkUtils", "replicateFantasyCookies: shared preferences:" + cookiesList.size());
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Sets each string on the WebView for UrlUtil.reverieBaseUrl.
     */
    public void saveReplicatedCookiesInWebCookieManager(List<String> cookiesList) {
        setWebViewCookies(cookiesList, UrlUtil.reverieBaseUrl);
    }

    /**
     * Drops every saved cookie containing "SSID=" and re-puts the rest into a new default manager
     * and the WebView. The list saved in preferences is rewritten without them, and the SSID
     * entry of the static map is dropped and expired in the WebView.
     */
    public void removeSessionCookie() {
        try {
            sp = this.getSharedPreferences(cookieSharedPreference, MODE_MULTI_PROCESS);
            // The new manager replaces the field and becomes the process default, so getSSID
            // reads a store without the SSID cookie.
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(cookieManager);
            // Removing the entry first means later persistCookies and replicateFantasyCookies
            // calls no longer see an SSID cookie in the map.
            String ssidCookie = cookiesHashMap.remove("SSID");
            if (ssidCookie != null) {
                // The same string is set again with Max-Age=0 appended so that the WebView expires
                // the stored cookie.
                android.webkit.CookieManager.getInstance().setCookie(UrlUtil.mrcUrl, ssidCookie + "; Max-Age=0");
            }

            String strCookies = sp.getString(sharedPreferenceCookieKey, null);
            if (null != strCookies) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                List<String> cookies = gson.fromJson(strCookies, listType);
                if (cookies != null) {
                    if (cookies.size() > 0) {
                        // Walks backwards so that removing an index does not shift entries still
                        // to be checked. With [a, SSID=x, b], index 2 is kept, 1 is removed and 0
                        // is kept.
                        for (int i = cookies.size() - 1; i >= 0; i--) {
                            if (cookies.get(i).contains("SSID=")) {
                                cookies.remove(i);
                            }
                        }
                        // The list is saved back even when nothing was removed.
                        sp.edit().putString(sharedPreferenceCookieKey, gson.toJson(cookies)).apply();
                        Map<String, List<String>> cookieHeadersMap = new HashMap<>();
                        cookieHeadersMap.put(SET_COOKIE, cookies);
                        try {
                            cookieManager.put(URI.create(UrlUtil.mrcUrl), cookieHeadersMap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(e.getMessage());
                        }
                        // Only the remaining cookies are set here; the WebView's other stored
                        // cookies are left as they are.
                        setWebViewCookies(cookies);
                    }
                }
            }
        }catch(Throwable e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Clears the whole cookie preference file (both the cookie_list and Set-Cookie entries) and
     * wipes the WebView store. The java.net manager and the static map keep their contents.
     */
    public void removePreferenceCookies() {
        // Mode 0 is MODE_PRIVATE; the name is the same, so this opens the same file as the
        // multi-process calls.
        sp = this.getSharedPreferences(cookieSharedPreference, 0);
        sp.edit().clear().apply();
        // API 22 and above use the asynchronous removeAllCookies plus flush. Older versions use
        // the deprecated synchronous calls inside a CookieSyncManager sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // A null callback means completion is not reported; flush then asks the WebView to
            // write its store to disk.
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
            android.webkit.CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this.getApplicationContext());
            cookieSyncManager.startSync();
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    /**
     * Builds the instance lazily with no SSID, so the context from the first call is kept and
     * later ctx arguments are ignored. The log lines record entry to and exit from the locked
     * block in crash reports.
     */
    public static NetworkUtils getInstance(Context ctx)
    {
        FirebaseCrashlytics.getInstance().log("Synchronized Block, NetworkUtils:: getInstance started");
        synchronized (NetworkUtils.class) {
            if (networkUtils == null)
            {
                networkUtils = new NetworkUtils(ctx, null);
            }
            FirebaseCrashlytics.getInstance().log("Synchronized Block, NetworkUtils:: getInstance ended");
            return networkUtils;
        }
    }

    /**
     * Always replaces the singleton and reruns the constructor, so saved cookies are reloaded into
     * a new default manager and strSSID is applied if no saved cookie is named SSID. The static
     * map keeps its entries across this.
     */
    public static void ReCreateInstance(Context ctx,final String strSSID)
    {
        FirebaseCrashlytics.getInstance().log("Synchronized Block, NetworkUtils:: ReCreateInstance started");
        synchronized (NetworkUtils.class){
            networkUtils = new NetworkUtils(ctx,strSSID);
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, NetworkUtils:: ReCreateInstance ended");
    }

    /**
     * Same flow as postData, except that a 400 reply is handled like 200: its error body is
     * returned, its headers are checked and its cookies are saved. Any other status, or an
     * exception, gives null.
     */
    public String postDataForInviteCodeVerification(final String strUrl,final String contentType,final String data, boolean savePrimarySSid) {
        HttpURLConnection conn = null;
        String response = null;
        try {
            conn = HttpPostObject(strUrl, contentType);
            // Replaces the connect timeout HttpObject set with this instance's value; the read
            // timeout stays as HttpObject set it.
            conn.setConnectTimeout(connectionTimeout);
            //Write data to stream
            if (data != null) {
                Log.i("network", "postFormEncodedData data = " + data);
                // Writing and closing the body sends the request; getResponseCode below then waits
                // for the reply.
                writeOutputStream(conn.getOutputStream(), data);
            }
            if (conn.getResponseCode() == 200) {
                response = readInputStream(conn.getInputStream());
                checkResponseHeaders(conn.getHeaderFields());
                // Cookies reach preferences, the map and the WebView only when savePrimarySSid is
                // true. Otherwise the connection's default CookieHandler is the only place the
                // Set-Cookie headers are stored.
                if (savePrimarySSid) persistCookies(conn);
                Log.i("network", "success postFormEncodedData url " + strUrl + " resonse data " + response);
                Log.v("SSID","SSID:"+(conn.getHeaderField("Set-Cookie") != null));
            }
           else if (conn.getResponseCode() == 400) {
                response = readInputStream(conn.getErrorStream());
                checkResponseHeaders(conn.getHeaderFields());
                if (savePrimarySSid) persistCookies(conn);
                Log.i("network", "success postFormEncodedData url " + strUrl + " resonse data " + response);
                Log.v("SSID","SSID:"+(conn.getHeaderField("Set-Cookie") != null));
            }
           else {
                // The error body is read only for the log and is not returned.
                Log.i("network", "failed postFormEncodedData url:" + strUrl + " error cause: " + readInputStream( conn.getErrorStream()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
        finally
        {
            // Runs on every path, including after an exception, so the connection is always
            // released.
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Posts data with the instance timeout and returns the 200 body, or null for any other status
     * or on an exception, which is logged rather than thrown. Steps run in this order: write the
     * body, read the status and body, check headers for downtime, then save cookies.
     */
    public String postData(final String strUrl,final String contentType,final String data, boolean savePrimarySSid) {
        HttpURLConnection conn = null;
        String response = null;
        try {
            conn = HttpPostObject(strUrl, contentType);
            conn.setConnectTimeout(connectionTimeout);
            //Write data to stream
            if (data != null) {
                Log.i("network", "postFormEncodedData data = " + data);
                writeOutputStream(conn.getOutputStream(), data);
            }
            if (conn.getResponseCode() == 200) {
                response = readInputStream(conn.getInputStream());
                checkResponseHeaders(conn.getHeaderFields());
                if (savePrimarySSid) persistCookies(conn);
                Log.i("network", "success postFormEncodedData url " + strUrl + " resonse data " + response);
                Log.v("SSID","SSID:"+(conn.getHeaderField("Set-Cookie") != null));

            } else {
                FirebaseCrashlytics.getInstance().log("failed postFormEncodedData url:" + strUrl + " error cause: " + readInputStream( conn.getErrorStream()));
                Log.i("network", "failed postFormEncodedData url:" + strUrl + " error cause: " + readInputStream( conn.getErrorStream()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Login post that logs only the body length. A 200 returns the body and saves cookies if
     * asked. A 401 returns its error body and saves cookies only when the body parses to
     * LoginResponseEntityPAJ2 with reason code 3. Other statuses also return their error body,
     * after a downtime check.
     */
    public String postLoginPAJ2Data(final String strUrl,final String contentType,final String data, boolean savePrimarySSid) {
        HttpURLConnection conn = null;
        String response = null;
        try {
            conn = HttpPostObject(strUrl, contentType);
            conn.setConnectTimeout(connectionTimeout);
            //Write data to stream
            if (data != null) {
                Log.i("network", "postFormEncodedData data length = " + data.length());
                writeOutputStream(conn.getOutputStream(), data);
            }
            if (conn.getResponseCode() == 200) {
                response = readInputStream(conn.getInputStream());
                checkResponseHeaders(conn.getHeaderFields());
                if (savePrimarySSid) persistCookies(conn);
                Log.i("network", "success postFormEncodedData url " + strUrl + " resonse data " + response);
                Log.v("SSID","SSID:"+(conn.getHeaderField("Set-Cookie") != null));
            }
            else if (conn.getResponseCode() == 401) {
                response = readInputStream(conn.getErrorStream());
                checkResponseHeaders(conn.getHeaderFields());
                Gson gson = new Gson();
                // If the body does not parse into this type, Gson throws and the cookie save is
                // skipped. response is already set, so the raw error body is still returned.
                LoginResponseEntityPAJ2 objLoginResponseEntityPAJ2 = gson.fromJson(response, LoginResponseEntityPAJ2.class);
                if (objLoginResponseEntityPAJ2 != null){
                    if(objLoginResponseEntityPAJ2.getData() != null) {
                        // Reason code 3 is the only 401 case whose cookies are kept.
                        if (objLoginResponseEntityPAJ2.getData().getReasonCode() == 3) {
                            if (savePrimarySSid) persistCookies(conn);
                            Log.i("network", "success postFormEncodedData url " + strUrl + " resonse data " + response);
                            Log.v("SSID", "SSID:" + (conn.getHeaderField("Set-Cookie") != null));
                        }
                    }
                }
            }
            else {
                // Here headers are checked before the error body is read, the reverse of the 200
                // branch.
                checkResponseHeaders(conn.getHeaderFields());
                response = readInputStream(conn.getErrorStream());
                Log.i("network", "failed postFormEncodedData url:" + strUrl + " error cause: " + readInputStream( conn.getErrorStream()));
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Same as the four-argument postData but with a connect timeout given in milliseconds. A
     * failed status is only logged locally, not to Crashlytics.
     */
    public String postData(final String strUrl,final String contentType,final String data, boolean savePrimarySSid, int connTimeout) {
        HttpURLConnection conn = null;
        String response = null;
        try {
            conn = HttpPostObject(strUrl, contentType);
            conn.setConnectTimeout(connTimeout);
            //Write data to stream
            if (data != null) {
                Log.i("network", "postFormEncodedData data = " + data);
                writeOutputStream(conn.getOutputStream(), data);
            }
            if (conn.getResponseCode() == 200) {
                response = readInputStream(conn.getInputStream());
                checkResponseHeaders(conn.getHeaderFields());
                if (savePrimarySSid) persistCookies(conn);
                Log.i("network", "success postFormEncodedData url " + strUrl + " resonse data " + response);
                Log.v("SSID","SSID:"+(conn.getHeaderField("Set-Cookie") != null));

            } else {
                Log.i("network", "failed postFormEncodedData url:" + strUrl + " error cause: " + readInputStream( conn.getErrorStream()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * GETs strUrl and returns the 200 body or null. Cookies are saved only after the downtime
     * check and only when savePrimarySSid is true.
     */
    public String getData(final String strUrl,boolean savePrimarySSid) {
        HttpURLConnection conn = null;
        String strResponse = null;
        try {
            conn = HttpGetObject(strUrl);
            conn.setConnectTimeout(connectionTimeout);
            // connect opens the connection explicitly before the status is read.
            conn.connect();
            int response = conn.getResponseCode();
            if (response == 200) {
                strResponse = readInputStream( conn.getInputStream());
                checkResponseHeaders(conn.getHeaderFields());
                Log.i("network", "sucess in getData url " + strUrl + " response " + strResponse + "header: " + conn.getHeaderFields());
                if (savePrimarySSid) persistCookies(conn);
            } else {
                FirebaseCrashlytics.getInstance().log("failed in getData url: " + strUrl + " error cause: " + readInputStream( conn.getErrorStream()) + "header: " + conn.getHeaderFields());
                Log.i("network", "failed in getData url " + strUrl + " error cause " + readInputStream( conn.getErrorStream()) + "header: " + conn.getHeaderFields());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return strResponse;
    }

    /**
     * Builds its own POST connection rather than using HttpObject, so it has no origin or
     * geoLocState headers. It sends the SSID as an explicit Cookie header, taken from
     * NativeUtil.SSID or else from the value saved in PreferenceManager. Timeouts are NativeUtil
     * seconds times 1000.
     */
    public String getConfigData(final String strUrl,final String contentType,String data){

        HttpURLConnection conn = null;
        try
        {
            Log.i("Cookie_SSID", "SSID set: " + (NativeUtil.SSID != null));
            conn = (HttpURLConnection) (new URL(strUrl)).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(NativeUtil.httpConnectionTimeOut * 1000);
            conn.setReadTimeout(NativeUtil.httpReadTimeOut * 1000);
            conn.setRequestProperty("Content-type", contentType);
            conn.setRequestProperty("User-Agent", NativeUtil.getInstance().getCustomUserAgent());
            conn.setRequestProperty("Cookie","SSID=" + (NativeUtil.SSID != null ? NativeUtil.SSID : PreferenceManager.getInstance(AppSettings.getApplication()).getSSID()));
            conn.setDoOutput(true);
            // getRequestProperties must be read before the connection opens, because it throws
            // IllegalStateException once connected; that is why the headers are recorded here,
            // before configNetworkCall.
            NativeUtil.getInstance().setRequestHeaders(conn.getRequestProperties().toString());
        }
        catch(Exception e)
        {
            // After a failure conn may be null or only half set up. configNetworkCall is still
            // called, and its own catch absorbs what follows, returning null.
            FirebaseCrashlytics.getInstance().log("NetworkUtils:: getConfigData:: Exception "+e.getMessage());
            e.printStackTrace();
        }
        return  configNetworkCall(conn,strUrl,data);
    }
    /**
     * Same setup as getConfigData, but the Cookie header uses NativeUtil.SSID with no preference
     * fallback, and request headers are not recorded on NativeUtil.
     */
    public String setConfigData(final String strUrl,final String contentType,String data) {
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) (new URL(strUrl)).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(NativeUtil.httpConnectionTimeOut * 1000);
            conn.setReadTimeout(NativeUtil.httpReadTimeOut * 1000);
            conn.setRequestProperty("Content-type", contentType);
            conn.setRequestProperty("User-Agent", NativeUtil.getInstance().getCustomUserAgent());
            conn.setRequestProperty("Cookie","SSID=" + NativeUtil.SSID);
            conn.setDoOutput(true);

        }
        catch(Exception e)
        {
            FirebaseCrashlytics.getInstance().log("NetworkUtils:: setConfigData:: Exception "+e.getMessage());
            e.printStackTrace();
        }
        return  configNetworkCall(conn,strUrl,data);

    }
    /**
     * Shared tail of both config calls. It writes data if present, returns the 200 body or null,
     * checks for downtime on success, and records the response headers on NativeUtil. Cookies are
     * not persisted here.
     */
    private String configNetworkCall(HttpURLConnection conn, final String strUrl, String data) {
        String strResponse = null;
        try {
            //Write data to stream
            if (data != null){
                Log.i("network", "postFormEncodedData data = " + data);
                writeOutputStream(conn.getOutputStream(), data);}
            if (conn.getResponseCode() == 200) {
                strResponse = readInputStream( conn.getInputStream())  ;
                checkResponseHeaders(conn.getHeaderFields());
                Log.i("network", "success postFormEncodedData url " + strUrl + " response data " + strResponse);
                Log.v("SSID","SSID:"+(conn.getHeaderField("Set-Cookie") != null));
            }
            else {
                Log.i("network", "failed postFormEncodedData url:" + strUrl + " error cause: " + readInputStream( conn.getErrorStream()));
                FirebaseCrashlytics.getInstance().log("NetworkUtils::configNetworkCall::API response is not 200 : Headers : " + conn.getHeaderFields());
            }
            // Runs for success and failure statuses alike; it is skipped only when an exception
            // occurs earlier.
            NativeUtil.getInstance().setReceivedHeaders(conn.getHeaderFields().toString());
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("NetworkUtils:: configNetworkCall:: Exception "+e.getMessage());
        }
        return strResponse;
    }


    /**
     * Same as the two-argument getData but with a connect timeout given in milliseconds, and with
     * local-only logging on failure.
     */
    public String getData(final String strUrl,boolean savePrimarySSid, int connTimeout) {
        HttpURLConnection conn = null;
        String strResponse = null;
        try {
            conn = HttpGetObject(strUrl);
            conn.setConnectTimeout(connTimeout);
            conn.connect();
            int response = conn.getResponseCode();
            if (response == 200) {
                strResponse = readInputStream( conn.getInputStream());
                checkResponseHeaders(conn.getHeaderFields());
                Log.i("network", "sucess in getData url " + strUrl + " response " + strResponse);
                if (savePrimarySSid) persistCookies(conn);
            } else {
                Log.i("network", "failed in getData url " + strUrl + " error cause " + readInputStream( conn.getErrorStream()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return strResponse;
    }

    /**
     * An empty contentType leaves Content-Type unset. A null one throws NullPointerException from
     * equals, which the callers' catch turns into a null result.
     */
    private HttpURLConnection HttpPostObject(final String strUrl,final String contentType) throws IOException {
        HttpURLConnection conn = HttpObject(strUrl);
        conn.setRequestMethod("POST");
        if (!(contentType.equals("")))
            conn.setRequestProperty("Content-Type", contentType);
        // setDoOutput allows callers to write a body through getOutputStream.
        conn.setDoOutput(true);
        return conn;
    }

    /**
     * GET with the shared headers from HttpObject and no body.
     */
    private HttpURLConnection HttpGetObject(final String strUrl) throws IOException {
        HttpURLConnection conn = HttpObject(strUrl);
        conn.setRequestMethod("GET");
        return conn;
    }

    /**
     * Common setup: timeouts are NativeUtil seconds times 1000 (10 gives 10000 ms), plus the
     * custom User-Agent, an origin header of UrlUtil.mrcUrl and the current geolocation state
     * header.
     */
    private HttpURLConnection HttpObject(final String strUrl) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new java.net.URL(strUrl).openConnection();
        conn.setConnectTimeout(NativeUtil.httpConnectionTimeOut * 1000);
        conn.setReadTimeout(NativeUtil.httpReadTimeOut * 1000);
        conn.setRequestProperty("User-Agent", NativeUtil.getInstance().getCustomUserAgent());
        conn.setRequestProperty("origin", UrlUtil.mrcUrl);
        conn.setRequestProperty("geoLocState", LocationFetchUtils.getGeoLocationInfo());
        conn.setDoInput(true);
        return conn;
    }

    /**
     * Merges the given Set-Cookie strings into the static map by name. It then saves the map to
     * preferences (dropping one SSID cookie when remember-me is off), replicates to the second
     * domain, loads the incoming strings into the default manager for UrlUtil.mrcUrl, and pushes
     * the whole map to the WebView.
     */
    public void persistCookies(List<String> listCookies) {
        try {
            List<String> listCookiesToSave = new ArrayList<>();
            if (listCookies != null) {
                if (listCookies.size() > 0) {
                    for (String eachCookie : listCookies) {
                        try {
                            listCookiesToSave.add(eachCookie);
                            // An SSID cookie whose string lacks the domain named in the check gets
                            // a copy rewritten to that domain. Both strings go to the manager,
                            // while the map, keyed by name, ends up holding the rewritten one.
                            if (eachCookie.contains("SSID=") && !eachCookie.contains(".rummycircle.com")) {
                                eachCookie = eachCookie.replace(".playcircle.com", ".rummycircle.com").replace(".my11circle.com", ".rummycircle.com");
                                listCookiesToSave.add(eachCookie);
                            }
                            // A string HttpCookie.parse rejects is skipped by the inner catch, but
                            // it was already added to listCookiesToSave above.
                            java.net.HttpCookie cookie = java.net.HttpCookie.parse(eachCookie).get(0);
                            Log.d("MEC cookies", "::" + cookie.getName());
                            cookiesHashMap.put(cookie.getName(), eachCookie);
                        }
                        catch (Exception ex){ ex.printStackTrace(); }
                    }

                    SharedPreferences.Editor editor = sp.edit();
                    // Two snapshots of the map: the full one goes to the WebView, the other may
                    // lose an SSID entry before it is saved.
                    List<String> cookieListToReplicate = new ArrayList<>(cookiesHashMap.values());
                    List<String> cookieList = new ArrayList<>(cookiesHashMap.values());
                    // Without remember-me the SSID is not written to preferences, so after a
                    // restart the constructor restores none unless one is passed in. Only the
                    // first match in map iteration order is removed.
                    if(!PreferenceManager.getInstance(this).getRememberMe())
                    {
                        // Drop the first SSID cookie from the persisted list
                        for (ListIterator<String> iter = cookieList.listIterator(); iter.hasNext(); ) {
                            String str = iter.next();
                            if (str.contains("SSID=")) {
                                iter.remove();
                                break;
                            }
                        }
                    }
                    Log.d("cookiesp", "cookie list: " + cookieList.size());
                    // An empty map is saved as the JSON text [].
                    String strCookiesListJson = new Gson().toJson(cookieList);
                    if (strCookiesListJson != null && !strCookiesListJson.equals("")) {
                        Log.i("networkutils:cookiesp", "cookies saved: " + cookieList.size());
                        editor.putString(sharedPreferenceCookieKey, strCookiesListJson);
                    }
                    editor.apply();
                    // Runs after the save, so the replicated list is built from the map as updated
                    // above.
                    replicateFantasyCookies();
                    // Registers the incoming strings, not the whole map, with the default manager.
                    saveCookiesInCookieManager(listCookiesToSave, UrlUtil.mrcUrl);
                    setWebViewCookies(cookieListToReplicate);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
    }

    /**
     * Same merge and save as the list overload, but it takes the strings from the response's
     * Set-Cookie headers. It does not add them to the default manager, because the connection's
     * CookieHandler already received them. It ends with its own downtime check.
     */
    public void persistCookies(HttpURLConnection conn) {
        try {
            List<String> cookiesList = conn.getHeaderFields().get("Set-Cookie");
            if (cookiesList != null) {
                if (cookiesList.size() > 0) {
                    for (String eachCookie : cookiesList) {
                        try {
                            java.net.HttpCookie cookie = java.net.HttpCookie.parse(eachCookie).get(0);
                            cookiesHashMap.put(cookie.getName(), eachCookie);
                        }
                        catch (Exception ex){ ex.printStackTrace(); }
                    }

                    SharedPreferences.Editor editor = sp.edit();
                    List<String> cookieListToReplicate = new ArrayList<>(cookiesHashMap.values());
                    List<String> cookieList = new ArrayList<>(cookiesHashMap.values());
                    if(!PreferenceManager.getInstance(this).getRememberMe())
                    {
                        // Drop the first SSID cookie from the persisted list
                        for (ListIterator<String> iter = cookieList.listIterator(); iter.hasNext(); ) {
                            String str = iter.next();
                            if (str.contains("SSID=")) {
                                iter.remove();
                                break;
                            }
                        }
                    }
                    Log.d("cookiesp", "cookie list: " + cookieList.size());
                    String strCookiesListJson = new Gson().toJson(cookieList);
                    if (strCookiesListJson != null && !strCookiesListJson.equals("")) {
                        Log.i("networkutils:cookiesp", "cookies saved: " + cookieList.size());
                        editor.putString(sharedPreferenceCookieKey, strCookiesListJson);
                    }
                    editor.apply();
                    replicateFantasyCookies();
                    setWebViewCookies(cookieListToReplicate);
                    checkResponseHeaders(conn.getHeaderFields());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
    }

    /**
     * Sets NativeUtil.isDownTime when a 'downtime' header value contains 'true', and nothing here
     * clears it again. If the game table is not open, it also starts LoadWebView in portrait with
     * down_time set. Exceptions are logged so that the caller goes on with its response.
     */
    private void checkResponseHeaders(Map<String,List<String>> headers){
        Log.d("checkResponseHeaders", "headers "+headers);
        try {
            if (headers.containsKey("downtime")) {
                List<String> downtimes = headers.get("downtime");
                for (String downtime : downtimes) {
                    // Case-sensitive substring test: 'true' and 'is-true' match, 'TRUE' does not.
                    if (downtime.contains("true")) {
                        NativeUtil.isDownTime = true;
                        if(NativeUtil.getGameTableState() == RummyEnums.GameTableState.GAME_TABLE_NOT_OPEN.ordinal()) {
                            Intent objLoadWebView = new Intent(this, LoadWebView.class);
                            objLoadWebView.putExtra("down_time", true);
                            objLoadWebView.putExtra("url", "");
                            objLoadWebView.putExtra("orientation", "portrait");
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from a non-activity context.
                            objLoadWebView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(objLoadWebView);
                        }
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Opens the downtime screen without checking the game table state, and sets no orientation
     * extra.
     */
    public void showDowntimeWebView(){
        NativeUtil.isDownTime = true;
        Intent objLoadWebView = new Intent(this, LoadWebView.class);
        objLoadWebView.putExtra("down_time", true);
        objLoadWebView.putExtra("url", "");
        objLoadWebView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(objLoadWebView);
    }

    /**
     * Uses UrlUtil.mrcUrl as the target.
     */
    public void setWebViewCookies(List<String> cookiesList) {
        setWebViewCookies(cookiesList, UrlUtil.mrcUrl);
    }

    /**
     * Turns on cookie acceptance, which applies to every WebView in the app, then sets each string
     * for baseUrl. A null list throws inside the try and the exception is logged.
     */
    public void setWebViewCookies(List<String> cookiesList, String baseUrl){
        try {
            android.webkit.CookieManager webcookieManager = android.webkit.CookieManager.getInstance();
            webcookieManager.setAcceptCookie(true);
            for (String eachCookie : cookiesList) {
                webcookieManager.setCookie(baseUrl, eachCookie);
            }
            Log.d("NetworkUtils", "webcookies " + android.webkit.CookieManager.getInstance().hasCookies());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(ex.getMessage()));
        }
    }

    /**
     * Encodes data as UTF-8, then flushes and closes the writer, which closes the stream beneath
     * it before the explicit close. Callers must not write to the stream afterwards.
     */
    public static void writeOutputStream(final OutputStream outputStream,final String data) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        writer.write(data);
        writer.flush();
        writer.close();
        outputStream.close();
    }

    /**
     * Reads line by line and joins the lines with no separator, so 'a\nb' comes back as 'ab'. The
     * reader uses the platform default charset, UTF-8 on Android. A null stream, such as an absent
     * error body, throws NullPointerException to the caller.
     */
    public static String readInputStream(final InputStream inputStream) throws IOException {
        StringBuffer response = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        while ((line = reader.readLine()) != null)
            response.append(line);
        inputStream.close();
        return response.toString();
    }

    /**
     * True when the active network is connected or still connecting, so a network that is
     * mid-connect counts. False when there is no active network or no connectivity service.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean ConnectionStatus = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if ((networkInfo != null && networkInfo.isConnectedOrConnecting())) {
                ConnectionStatus = true;
            }
        }
        return ConnectionStatus;
    }

    /**
     * URL-encodes each key and value with UTF-8 and joins them as key=value pairs separated by &,
     * in ContentValues' own order; {a: 'x y', b: 1} gives 'a=x+y&b=1'. A null value throws
     * NullPointerException from toString, which this catch does not handle.
     */
    public static String getFormEncodedData(final ContentValues data) {
        StringBuilder result = new StringBuilder();
        try {
            boolean first = true;
            for (Map.Entry<String, Object> entry : data.valueSet()) {
                if (first)
                    first = false;
                else
                    result.append("&");
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
            FirebaseCrashlytics.getInstance().log(uee.getMessage());
        }
        return result.toString();
    }

    /**
     * Same joining with no encoding, so reserved characters pass through: {a: 'x&y'} gives
     * 'a=x&y', and a null value is written as 'null'.
     */
    public static String getFormData(final ContentValues data) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, Object> entry : data.valueSet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(entry.getKey() + "=" + entry.getValue());
        }
        return result.toString();
    }
    /**
     * Encodes the whole JSON text as one form value; {"a":1} becomes %7B%22a%22%3A1%7D.
     */
    public static String getJsonEncodedData(final JSONObject data) throws UnsupportedEncodingException{
        return URLEncoder.encode(data.toString(),"UTF-8");
    }


    /**
     * Click-stream post with a timeout given in milliseconds. On 200, a downtime header makes it
     * return null without opening the downtime screen or saving cookies. Otherwise the body is
     * returned and cookies are saved if requested.
     */
    public String postDataForClickStream(final String strUrl,final String contentType,final String data, boolean savePrimarySSid, int connTimeout) {
        HttpURLConnection conn = null;
        String response = null;
        try {
            Log.i("network", "postDataForClickStream: "+strUrl+" "+data);
            conn = HttpPostObjectForClickStream(strUrl, contentType);
            conn.setConnectTimeout(connTimeout);
            //Write data to stream
            if (data != null) {
                Log.i("network", "postFormEncodedData data 1 TEST = " + data);
                writeOutputStream(conn.getOutputStream(), data);
            }
            if (conn.getResponseCode() == 200) {
                response = readInputStream(conn.getInputStream());
                if (isDowntimeResponseInHeader(conn.getHeaderFields())) {
                    response = null;
                } else {
                    if (savePrimarySSid) persistCookies(conn);
                    Log.i("network", "postFormEncodedData data 1 success = " + data);
                    Log.i("network", "success postFormEncodedData url " + strUrl + " resonse data " + response);
                    Log.v("SSID", "SSID:" + (conn.getHeaderField("Set-Cookie") != null));
                }
            } else {
                Log.i("network", "postFormEncodedData data 1 failed = " + data);
                Log.i("network","failed postFormEncodedData url:" + strUrl + " error cause: " + readInputStream( conn.getErrorStream()));
            }
        } catch (Exception ex) {
            Log.d("network", "post data exception "+ex.getLocalizedMessage());
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Same as HttpPostObject, but built on the click-stream connection factory.
     */
    private HttpURLConnection HttpPostObjectForClickStream(final String strUrl,final String contentType) throws IOException {
        HttpURLConnection conn = HttpObjectForClickStream(strUrl);
        conn.setRequestMethod("POST");
        if (!(contentType.equals("")))
            conn.setRequestProperty("Content-Type", contentType);
        conn.setDoOutput(true);
        return conn;
    }

    /**
     * Same headers as HttpObject, except that the User-Agent comes from the static
     * NativeUtil.getCustomUserAgent and not through getInstance.
     */
    private HttpURLConnection HttpObjectForClickStream(final String strUrl) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new java.net.URL(strUrl).openConnection();
        conn.setConnectTimeout(NativeUtil.httpConnectionTimeOut * 1000);
        conn.setReadTimeout(NativeUtil.httpReadTimeOut * 1000);
        conn.setRequestProperty("User-Agent", NativeUtil.getCustomUserAgent());
        conn.setRequestProperty("origin", UrlUtil.mrcUrl);
        conn.setRequestProperty("geoLocState", LocationFetchUtils.getGeoLocationInfo());
        conn.setDoInput(true);
        return conn;
    }

    /**
     * Downtime test with no side effects: true if any 'downtime' value contains 'true'. Errors
     * print a stack trace and give false.
     */
    private boolean isDowntimeResponseInHeader(Map<String,List<String>> headers){
        try {
            if (headers.containsKey("downtime")) {
                List<String> downtimes = headers.get("downtime");
                for (String downtime : downtimes) {
                    if (downtime.contains("true")) {
                        return true;
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
