/*
 * Holds navigation settings: the tutorial path, page and micro-app URLs, a royal entry
 * configuration, a splash-launch flag and the add-cash revamp A/B parameters. The A/B parameters
 * are a minimum user id, the winning paths and mod values for old and new users, and two path
 * lists. Most values have getters and setters, but the A/B fields and path lists are also public,
 * so code can write them directly without the setters. acrGtMicroAppUrl is static, so one value is
 * shared by every instance and read and written through static methods.
 */
package apps.rummycircle.com.mobilerummy.bridges.data;

import bralanor.utils.RoyalEntryConfiguration;

import java.util.List;

public class NavigationBridgeDataModel {

    /**
     * The default tutorial path string, used until setUserTutorialPath runs.
     */
    private String userTutorialPath = "IGD";

    private String mrcUrl = "";

    /**
     * Same string as the fallback in RCUnityPref.getGameDemoURL. It ends with a ? so that query
     * parameters can be added directly after it.
     */
    private String gameDemoUrl = "interactive_demo/index.html?";

    /**
     * Same string as the fallback in RCUnityPref.getCashUrlNew.
     */
    private String addCashUrl = "/player/addcash/showAddCashPage.html";
    private String acrMicroAppUrl = "/rcspa/addcash";
    private String curatedJourneyPage = "/player/curatedJourney.html";

    /**
     * Null until setRoyalEntryConfiguration is called, so getRoyalEntryConfiguration can return
     * null.
     */
    private RoyalEntryConfiguration royalEntryConfiguration;

    /**
     * Each stays -1 until a setter or a direct write assigns a value. They are public, so the
     * setters below are not the only way to change them.
     */
    public int ADD_CASH_REVAMP_AB_MIN_USER_ID = -1;
    public int ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER = -1;
    public int ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER = -1;
    /**
     * These two are long, unlike the int fields above, which matches the long parameters and
     * return types of their setters and getters.
     */
    public long ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER = -1;
    public long ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER = -1;

    /**
     * Both start as null, and each inner list holds Long values. The setters store the caller's
     * list reference, so later changes to that list show through the getters.
     */
    public List<List<Long>> pathsForOldUsers = null;
    public List<List<Long>> pathsForNewUsers = null;

    /**
     * Static and mutable: a call to setAcrGtMicroAppUrl changes the value seen by every user of
     * NavigationBridgeDataModel.
     */
    public static String acrGtMicroAppUrl = "/rcspa/addcashgt";

    /**
     * Whether the app was opened from the splash screen.
     */
    private boolean isLaunchedFromSplashScreen = false;

    public List<List<Long>> getPathsForOldUsers() {
        return pathsForOldUsers;
    }

    public void setPathsForOldUsers(List<List<Long>> pathsForOldUsers) {
        this.pathsForOldUsers = pathsForOldUsers;
    }

    public List<List<Long>> getPathsForNewUsers() {
        return pathsForNewUsers;
    }

    public void setPathsForNewUsers(List<List<Long>> pathsForNewUsers) {
        this.pathsForNewUsers = pathsForNewUsers;
    }

    public void setMrcUrl(String mrcUrl) {
        this.mrcUrl = mrcUrl;
    }


    public String getUserTutorialPath() {
        return userTutorialPath;
    }

    public void setUserTutorialPath(String userTutorialPath) {
        this.userTutorialPath = userTutorialPath;
    }

    public void setRoyalEntryConfiguration(RoyalEntryConfiguration royalEntryConfiguration) {
        this.royalEntryConfiguration = royalEntryConfiguration;
    }

    public String getMrcUrl() {
        return mrcUrl;
    }

    public RoyalEntryConfiguration getRoyalEntryConfiguration() {
        return royalEntryConfiguration;
    }

    public String getAddCashUrl() {
        return addCashUrl;
    }

    public void setAddCashUrl(String addCashUrl) {
        this.addCashUrl = addCashUrl;
    }

    /**
     * Setter names use Ab and getter names use AB, so pair them by field. For example,
     * setAddCashRevampAbMinUserId writes the value that getAddCashRevampABMinUserId reads.
     */
    public void setAddCashRevampAbMinUserId(int addCashRevampAbMinUserId) {
        ADD_CASH_REVAMP_AB_MIN_USER_ID = addCashRevampAbMinUserId;
    }

    public void setAddCashRevampAbWinningPathOldUser(int addCashRevampAbWinningPathOldUser) {
        ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER = addCashRevampAbWinningPathOldUser;
    }

    public void setAddCashRevampAbWinningPathNewUser(int addCashRevampAbWinningPathNewUser) {
        ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER = addCashRevampAbWinningPathNewUser;
    }

    public void setAddCashRevampAbModValueOldUser(long addCashRevampAbModValueOldUser) {
        ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER = addCashRevampAbModValueOldUser;
    }

    public void setAddCashRevampAbModValueNewUser(long addCashRevampAbModValueNewUser) {
        ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER = addCashRevampAbModValueNewUser;
    }

    public int getAddCashRevampABMinUserId() {
        return ADD_CASH_REVAMP_AB_MIN_USER_ID;
    }

    public int getAddCashRevampABWinningPathOldUser() {
        return ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER;
    }

    public int getAddCashRevampABWinningPathNewUser() {
        return ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER;
    }

    public long getAddCashRevampABModeValueOldUser() {
        return ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER;
    }

    public long getAddCashRevampABModeValueNewUser() {
        return ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER;
    }

    public String getGameDemoUrl() {
        return gameDemoUrl;
    }

    public void setGameDemoUrl(String gameDemoUrl) {
        this.gameDemoUrl = gameDemoUrl;
    }

    public boolean isLaunchedFromSplashScreen() {
        return isLaunchedFromSplashScreen;
    }

    public void setLaunchedFromSplashScreen(boolean launchedFromSplashScreen) {
        isLaunchedFromSplashScreen = launchedFromSplashScreen;
    }

    public String getAcrMicroAppUrl() {
        return acrMicroAppUrl;
    }

    public void setAcrMicroAppUrl(String acrMicroAppUrl) {
        this.acrMicroAppUrl = acrMicroAppUrl;
    }

    public static String getAcrGtMicroAppUrl() {
        return acrGtMicroAppUrl;
    }

    /**
     * Writes the static field through the class name, since a static method has no instance.
     */
    public static void setAcrGtMicroAppUrl(String acrGtMicroAppUrl) {
        NavigationBridgeDataModel.acrGtMicroAppUrl = acrGtMicroAppUrl;
    }

    public String getCuratedJourneyPage() {
        return curatedJourneyPage;
    }

    public void setCuratedJourneyPage(String curatedJourneyPage) {
        this.curatedJourneyPage = curatedJourneyPage;
    }

}
