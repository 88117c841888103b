package bralanor.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import bralanor.data.api.ApiService;
import bralanor.data.api.Falcon2FAOTPService;
import bralanor.data.api.OnboardingApiService;
import bralanor.mobverification.MobVerificationNetworkInterface;
import bralanor.network.interceptors.AddCookiesInterceptor;
import bralanor.network.interceptors.HostSelectionInterceptor;
import bralanor.network.interceptors.ReceiveCookiesInterceptor;
import bralanor.payment.framework.common.network.PaymentNetworkInterface;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.UrlUtil;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton holding the Retrofit services and a cookie map keyed by cookie name. The map is served
 * to AddCookiesInterceptor, updated by ReceiveCookiesInterceptor and mirrored to
 * SharedPreferences.
 */
public class NetworkManager implements AddCookiesInterceptor.CookiesDataSource, ReceiveCookiesInterceptor.CookiesListener {

    /**
     * Read only when an instance is built, so a later change affects only instances created
     * afterwards.
     */
    public static String BASE_URL = UrlUtil.mrcUrl;
    /**
     * The Log tag of the class.
     */
    private static final String LOG_TAG = NetworkManager.class.getSimpleName();

    /**
     * The an instance of the class, singleton.
     */
    private static NetworkManager instance = null;

    /**
     * The Application context.
     */
    private Context context = null;

    /**
     * The cookies list.
     */
    private final HashMap<String, String> cookies = new HashMap<>();

    /**
     * The Retrofit implementation of the API end points defined by the {@link NetworkInterface}.
     */
    private NetworkInterface networkInterface = null;

    /**
     * The Retrofit implementation of the ApiService.
     */
    private ApiService apiService = null;

    /**
     * The {@link Falcon2FAOTPService} implementation which
     * uses Retrofit for sending the APIs.
     */
    private Falcon2FAOTPService falcon2FAOTPService = null;

    /**
     * The {@link MobVerificationNetworkInterface} implementation which
     * uses Retrofit for sending "VERIFY AND SEND OTP" related APIs.
     */
    private MobVerificationNetworkInterface mobVerificationNetworkInterface = null;

    private PaymentNetworkInterface paymentNetworkInterface = null;

    private Retrofit retrofit = null;

    private OnboardingApiService onboardingApiService = null;

    /**
     * The Preferences tag used to access Network Cookies in Preference.
     */

    private static final String PREFERENCES_TAG = "NetworkCookies";

    /**
     * The Cookies tag used in Network Cookies Preference.
     */
    private static final String COOKIES_TAG = "CookiesTag";

    /**
     * The constructor.
     *
     * @param context the context
     */
    private NetworkManager(Context context) {

        // Always the application context, because getInstance is the only caller, so the singleton
        // never holds an Activity.
        this.context = context;

        // Lenient parsing accepts JSON that strict Gson rejects, such as unquoted names.
        Gson gson = new GsonBuilder().setLenient().create();

        AddCookiesInterceptor addCookiesInterceptor = new AddCookiesInterceptor();
        addCookiesInterceptor.setDataSource(this);

        ReceiveCookiesInterceptor receiveCookiesInterceptor = new ReceiveCookiesInterceptor();
        receiveCookiesInterceptor.setCookiesListener(this);

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Only request lines and response codes are logged; headers and bodies carry cookies and passwords.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(addCookiesInterceptor)
                .addInterceptor(receiveCookiesInterceptor)
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(NativeUtil.httpConnectionTimeOut, TimeUnit.MINUTES)
                .readTimeout(NativeUtil.httpReadTimeOut, TimeUnit.MINUTES)
                .build();

        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();  // building retrofit object

        networkInterface = retrofit.create(NetworkInterface.class);

        // Fetch the implementation of the API endpoints defined by the interface.
        apiService = retrofit.create(ApiService.class);

        falcon2FAOTPService = retrofit.create(Falcon2FAOTPService.class);

        mobVerificationNetworkInterface = retrofit.create(MobVerificationNetworkInterface.class);

        onboardingApiService = retrofit.create(OnboardingApiService.class);

        OkHttpClient paymentNetworkClient = getPaymentNetworkClient(okHttpClient);

        // Keeps the base URL, call adapter and converter, and only swaps the client.
        Retrofit paymentRetrofit = retrofit.newBuilder().client(paymentNetworkClient).build();

        paymentNetworkInterface = paymentRetrofit.create(PaymentNetworkInterface.class);

        SharedPreferences networkCookiesPreference = context.getSharedPreferences(PREFERENCES_TAG,
                Context.MODE_PRIVATE);

        // Each entry is a whole cookie string, and its name is recovered by parsing. A later
        // string with the same name replaces an earlier one. A malformed string makes
        // HttpCookie.parse throw IllegalArgumentException and aborts construction.
        Set<String> cookiesTagSet = networkCookiesPreference.getStringSet(COOKIES_TAG, new HashSet<String>());

        for (String cookieString : cookiesTagSet) {
            List<HttpCookie> cookieList = HttpCookie.parse(cookieString);
            HttpCookie cookie = cookieList.get(0);

            NetworkUtils.cookiesHashMap.put(cookie.getName(), cookieString);
            cookies.put(cookie.getName(), cookieString);

        }

        // Adds cookies the static map already held, for example from an earlier instance, that
        // were not in preferences.
        cookies.putAll(NetworkUtils.cookiesHashMap);
    }

    /**
     * The instance to get the Singleton instance of the Network Manager class.
     *
     * @return the Singleton instance of the Network Manager class
     */

    public static final synchronized NetworkManager getInstance(Context context, boolean shouldCreateNewInstance) {
        FirebaseCrashlytics.getInstance().log("Synchronized Block, NetworkManager:: getInstance started");
        // Create the instance if missing, or recreate it on an application context mismatch when asked to.
        if (instance == null || (instance.context != context.getApplicationContext() && shouldCreateNewInstance)) {

            // A new instance rebuilds every client. Cookies carry over only through
            // NetworkUtils.cookiesHashMap and the last sync to preferences.
            instance = new NetworkManager(context.getApplicationContext());

        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, NetworkManager:: getInstance ended");

        return instance;
    }

    /**
     * The method called to perform clean up before the destruction of the instance.
     */
    public void destroy() {

        // commit blocks until the cookies are written.
        syncCookiesToPersistantStorage(true);
    }

    @Override
    protected void finalize() throws Throwable {

        // Runs on the finalizer thread at an unpredictable time, if at all.
        syncCookiesToPersistantStorage(true);

        super.finalize();
    }

    /**
     * The method to sync the cookies value to the Shared Preferences.
     */
    private void syncCookiesToPersistantStorage(boolean forceSyncSynchronously) {

        SharedPreferences cookiesPersister = context.getSharedPreferences(PREFERENCES_TAG, Context
                .MODE_PRIVATE);

        SharedPreferences.Editor editor = cookiesPersister.edit();

        // Only values are stored, and names are rebuilt on load. An empty map stores an empty set,
        // replacing what was on disk.
        synchronized (cookies) {
            editor.putStringSet(COOKIES_TAG, new HashSet<>(cookies.values()));
        }

        if (forceSyncSynchronously) {
            editor.commit();
        } else {
            editor.apply();
        }

    }

    /**
     * Clears preferences and this map but not NetworkUtils.cookiesHashMap, from which getCookies
     * refills this map when it is empty.
     */
    public void cleanup() {

        SharedPreferences cookiesPersister = context.getSharedPreferences(PREFERENCES_TAG, Context
                .MODE_PRIVATE);

        SharedPreferences.Editor editor = cookiesPersister.edit();

        editor.clear();

        editor.apply();

        synchronized (cookies) {
            cookies.clear();
        }
    }

    @Override
    public HashMap<String, String> getCookies() {

        // Returns a copy of the map, so callers can iterate it while responses store new cookies.
        synchronized (cookies) {
            if (cookies.size() == 0) {
                cookies.putAll(NetworkUtils.cookiesHashMap);
            }

            return new HashMap<>(cookies);
        }
    }

    @Override
    public void onNewCookiesAvailable(HashSet<String> newCookiesSet) {

        String ssid = "";

        SharedPreferences mPrefs = context.getSharedPreferences("sprefLoggedInOnce", Context.MODE_MULTI_PROCESS);

        for (String cookie : newCookiesSet) {
            // Matches any cookie string containing SSID=, so "SSID=ab12; Path=/" stores "ab12".
            // With several matches the last one iterated wins, and HashSet order is unspecified.
            if (cookie.contains("SSID=")) {
                ssid = cookie.split(";")[0];
                ssid = ssid.replace("SSID=", "");

                SharedPreferences.Editor mEditor = mPrefs.edit();
                mEditor.putString("SSID_CHECK", ssid);
                mEditor.apply();
            }
        }

        ArrayList<String> cookiesArray = new ArrayList<>();
        for (String cookieString : newCookiesSet) {
            // The pixel tracker cookie is kept out of the WebView and the maps, so it is never
            // persisted.
            if (!cookieString.contains("ga24x7_pixeltracker")) {  // adding this check as this cookie while loading the gaWebview is causing issues.
                cookiesArray.add(cookieString);

                List<HttpCookie> cookieList = HttpCookie.parse(cookieString);
                HttpCookie cookie = cookieList.get(0);

                synchronized (cookies) {
                    NetworkUtils.cookiesHashMap.put(cookie.getName(), cookieString);
                    cookies.put(cookie.getName(), cookieString);
                }
            }
        }

        // Only this batch goes to the WebView, not the full cookie map.
        NetworkUtils.getInstance(context).setWebViewCookies(cookiesArray);
    }

    public NetworkInterface getNetworkInterface() {
        return networkInterface;
    }

    public ApiService getApiInterface() {
        return apiService;
    }

    public Falcon2FAOTPService getFalcon2FAOTPAPIInterface() {
        return this.falcon2FAOTPService;
    }

    public MobVerificationNetworkInterface getMobVerificationNetworkInterface() {
        return this.mobVerificationNetworkInterface;
    }

    public PaymentNetworkInterface getPaymentNetworkInterface() {
        return paymentNetworkInterface;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }


    /**
     * The builder shares the main client's connection pool and copies its interceptors, so host
     * selection runs after the cookie and logging interceptors.
     */
    private OkHttpClient getPaymentNetworkClient(OkHttpClient networkClient) {

        HostSelectionInterceptor hostSelectionInterceptor = new HostSelectionInterceptor();

        return networkClient.newBuilder()
                .addInterceptor(hostSelectionInterceptor)
                .build();
    }
}
