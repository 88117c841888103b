/*
 * Analytics event name strings for the upgrade dialog, its buttons and the download outcome.
 */
package apps.rummycircle.com.mobilerummy.appupgrade.analytics;

public class EventIdConstants {

    public static String EVENT_NAME_UPGRADE_SHOWN = "upgrade/dialog";
    public static String EVENT_NAME_UPGRADE_BUTTON_CLICKED = "upgradeDialog/btnUpgrade";
    public static String EVENT_NAME_REMIND_ME_LATER_BUTTON_CLICKED = "upgradeDialog/btnRemindMeLater";
    /**
     * This value equals the clicked event's below, and the two download outcome fields share one
     * string, so a name alone cannot tell either pair apart.
     */
    public static String EVENT_NAME_DOWNLOAD_LATEST_APP_SHOWN = "upgradeDialog/btnDownloadLatestApp";
    public static String EVENT_NAME_DOWNLOAD_LATEST_APP_CLICKED = "upgradeDialog/btnDownloadLatestApp";
    public static String EVENT_NAME_DOWNLOAD_SUCCEEDED = "upgrade/download";
    public static String EVENT_NAME_DOWNLOAD_FAILED = "upgrade/download";
    public static String EVENT_NAME_UPGRADE_NOW_BTN_CLICKED = "clicked_on_uprgade_now";

}
