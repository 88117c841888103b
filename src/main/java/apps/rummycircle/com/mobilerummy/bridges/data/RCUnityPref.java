/*
 * Reads and writes three URL strings in app preferences through static methods. Each of the six
 * methods looks up the PreferenceManager instance from the application context on every call, and
 * every call depends on AppSettings.getApplication() providing the running application. Each
 * setter writes under the same key constant that its matching getter reads. Each getter passes a
 * fallback path as the second argument to getString.
 */
package apps.rummycircle.com.mobilerummy.bridges.data;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import org.cocos2dx.javascript.AppSettings;

/**
 * Stores the game demo and add cash URLs in preferences.
 */
public class RCUnityPref {
    /**
     * The key string equals the constant name. If it changed, the getter would no longer find
     * values saved under the old key.
     */
    private static final String GAME_DEMO_URL = "GAME_DEMO_URL";

    public static void setGameDemoURL(String gameDemoUrl) {
        PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).setString(GAME_DEMO_URL, gameDemoUrl);
    }

    public static String getGameDemoURL() {
        // The fallback matches the gameDemoUrl default in NavigationBridgeDataModel.
        return PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getString(GAME_DEMO_URL, "interactive_demo/index.html?");
    }

    public static void setCashUrlNew(String addCashUrl) {
        PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).setString(CASH_URL_NEW, addCashUrl);
    }

    public static String getCashUrlNew() {
        return PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getString(CASH_URL_NEW, "/player/addcash/showAddCashPage.html");
    }

    /**
     * Declared after the methods that use it. Java allows this because the field is referenced
     * only inside method bodies.
     */
    private static final String CASH_URL_NEW = "CASH_URL_NEW";

    private static final String ADD_CASH_URL_GAME_TABLE = "ADD_CASH_URL_GAME_TABLE";

    public static void setAddCashUrlGameTable(String gameTableCashUrl) {
        PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).setString(ADD_CASH_URL_GAME_TABLE, gameTableCashUrl);
    }

    public static String getAddCashUrlGameTable() {
        // This fallback differs from the one in getCashUrlNew and points at a fusionassets widget
        // page.
        return PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getString(ADD_CASH_URL_GAME_TABLE, "/fusionassets/widgets/addcash/addcashnativeindex.html");
    }
}
