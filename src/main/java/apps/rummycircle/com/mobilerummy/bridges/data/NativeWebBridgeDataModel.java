/*
 * Holds configuration for the native web bridge: page URLs, overlay dimensions, an application
 * list string, two A/B configuration objects, header and footer strings, and a list of MrcHandling
 * entries. Each field has a plain getter and setter that store or return the reference unchanged,
 * so the objects and the list are shared with callers rather than copied. Defaults differ by
 * field. Most strings start as "", the three uppercase strings and both A/B objects start as null,
 * and kycUrl starts with a relative path.
 */
package apps.rummycircle.com.mobilerummy.bridges.data;

import apps.rummycircle.com.mobilerummy.model.SinglePathUserAB;
import apps.rummycircle.com.mobilerummy.model.WithdrawEtaAB;

import bralanor.utils.MrcHandling;

import java.util.ArrayList;
import java.util.List;

public class NativeWebBridgeDataModel {


    /**
     * Empty until setMrcUrl fills it.
     */
    private String mrcUrl = "";
    private String secureurl = "";
    private String postLoginOverlayPage = "";
    /**
     * A relative path with a leading slash. This class never prepends a host to it.
     */
    private String kycUrl = "/player/account/idverification/nativekycverification.html";
    private String upgradeCrashInstructionUrl = "";
    /**
     * The defaults start at 85 and the maxes at 100. The setters store any int and check no bound
     * between a default and its max.
     */
    private int overlayDefaultWidth = 85;
    private int overlayDefaultHeight = 85;
    private int overlayMaxtWidth = 100;
    private int overlayMaxHeight = 100;
    private String pointsTournamentTutorialUrl = "";

    /**
     * Kept as a single string; nothing here splits it into entries.
     */
    private String applicationList = "";
    /**
     * Null until set, so a reader must handle an A/B configuration that is not there.
     */
    private WithdrawEtaAB withdrawEtaABConfig = null;
    private SinglePathUserAB newProfileClickABConfig = null;

    /**
     * These three start as null, unlike the other strings here, so callers cannot assume a
     * non-null value.
     */
    private String OVERLAY_HEADER = null;
    private String OVERLAY_FOOTER = null;
    private String BAF_HEADER = null;

    /**
     * Starts as an empty ArrayList, but setMrcHandlings replaces the reference outright. After a
     * set, the getter returns the caller's own list, or null if null was passed.
     */
    private List<MrcHandling> mrcHandlings = new ArrayList<MrcHandling>();

    public String getMrcUrl() {
        return mrcUrl;
    }

    public void setMrcUrl(String mrcUrl) {
        this.mrcUrl = mrcUrl;
    }

    public String getPostLoginOverlayPage() {
        return postLoginOverlayPage;
    }

    public void setPostLoginOverlayPage(String postLoginOverlayPage) {
        this.postLoginOverlayPage = postLoginOverlayPage;
    }


    public String getKycUrl() {
        return kycUrl;
    }

    public void setKycUrl(String kycUrl) {
        this.kycUrl = kycUrl;
    }

    public String getUpgradeCrashInstructionUrl() {
        return upgradeCrashInstructionUrl;
    }

    public void setUpgradeCrashInstructionUrl(String upgradeCrashInstructionUrl) {
        this.upgradeCrashInstructionUrl = upgradeCrashInstructionUrl;
    }

    public int getOverlayDefaultWidth() {
        return overlayDefaultWidth;
    }

    public void setOverlayDefaultWidth(int overlayDefaultWidth) {
        this.overlayDefaultWidth = overlayDefaultWidth;
    }

    public int getOverlayDefaultHeight() {
        return overlayDefaultHeight;
    }

    public void setOverlayDefaultHeight(int overlayDefaultHeight) {
        this.overlayDefaultHeight = overlayDefaultHeight;
    }

    public int getOverlayMaxtWidth() {
        return overlayMaxtWidth;
    }

    public void setOverlayMaxtWidth(int overlayMaxtWidth) {
        this.overlayMaxtWidth = overlayMaxtWidth;
    }

    public int getOverlayMaxHeight() {
        return overlayMaxHeight;
    }

    public void setOverlayMaxHeight(int overlayMaxHeight) {
        this.overlayMaxHeight = overlayMaxHeight;
    }

    public String getSecureurl() {
        return secureurl;
    }

    public void setSecureurl(String secureurl) {
        this.secureurl = secureurl;
    }

    public String getPointsTournamentTutorialUrl() {
        return pointsTournamentTutorialUrl;
    }

    public void setPointsTournamentTutorialUrl(String pointsTournamentTutorialUrl) {
        this.pointsTournamentTutorialUrl = pointsTournamentTutorialUrl;
    }

    public List<MrcHandling> getMrcHandlings() {
        return mrcHandlings;
    }

    public void setMrcHandlings(List<MrcHandling> mrcHandlings) {
        this.mrcHandlings = mrcHandlings;
    }

    public String getApplicationList() {
        return applicationList;
    }

    public void setApplicationList(String applicationList) {
        this.applicationList = applicationList;
    }

    public WithdrawEtaAB getWithdrawEtaABConfig() {
        return withdrawEtaABConfig;
    }

    public void setWithdrawEtaABConfig(WithdrawEtaAB withdrawEtaABConfig) {
        this.withdrawEtaABConfig = withdrawEtaABConfig;
    }

    public SinglePathUserAB getNewProfileClickABConfig() {
        return newProfileClickABConfig;
    }

    public void setNewProfileClickABConfig(SinglePathUserAB newProfileClickABConfig) {
        this.newProfileClickABConfig = newProfileClickABConfig;
    }

    public String getOVERLAY_HEADER() {
        return OVERLAY_HEADER;
    }

    public void setOVERLAY_HEADER(String OVERLAY_HEADER) {
        this.OVERLAY_HEADER = OVERLAY_HEADER;
    }

    public String getOVERLAY_FOOTER() {
        return OVERLAY_FOOTER;
    }

    public void setOVERLAY_FOOTER(String OVERLAY_FOOTER) {
        this.OVERLAY_FOOTER = OVERLAY_FOOTER;
    }

    public String getBAF_HEADER() {
        return BAF_HEADER;
    }

    public void setBAF_HEADER(String BAF_HEADER) {
        this.BAF_HEADER = BAF_HEADER;
    }
}
