/*
 * Holds two URL strings for the app-upgrade bridge, a base address and an upgrade crash
 * instruction address. Each has a plain getter and setter that store or return the value
 * unchanged, with no checks.
 */
package apps.rummycircle.com.mobilerummy.bridges.data;

public class AppUpgradeBridgeDataModel {

    /**
     * Read by getMrcUrl and written by setMRCUrl. It holds the fixed base address until a setter
     * call replaces it.
     */
    private String mrcUtil = "https://m.game.example/";

    /**
     * Starts as an empty string, not null, until set.
     */
    private String upgradeCrashInstructionUrl = "";

    public String getUpgradeCrashInstructionUrl() {
        return upgradeCrashInstructionUrl;
    }

    public void setUpgradeCrashInstructionUrl(String upgradeCrashInstructionUrl) {
        this.upgradeCrashInstructionUrl = upgradeCrashInstructionUrl;
    }

    public void setMRCUrl(String mrcUrl) {
        this.mrcUtil = mrcUrl;
    }

    public String getMrcUrl() {
        return mrcUtil;
    }

}
