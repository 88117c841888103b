/*
 * Gives onboarding code one object for reading and writing app-wide data held by
 * OnBoardingCommManager.coreAppDataHelper: user identity, login state, A/B and upgrade
 * configuration, location, URLs and analytics. Almost every method passes its arguments unchanged
 * to a same- or similarly-named member of that helper and returns its result, so storage, side
 * effects and errors all come from the helper. The class has no state of its own and reads
 * coreAppDataHelper on every call, so each call uses whatever helper the manager holds at that
 * moment. A few members differ: two return fixed strings, null arguments are replaced with an
 * empty string or 0 before forwarding, startTutorialWebview does nothing, and launchUnity also
 * unregisters the bridge's event bus.
 */
package com.bralanor.onboarding.common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import bralanor.utils.MobMandatoryRegMetadata
import apps.rummycircle.com.mobilerummy.model.ConfigABValue
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpgradeReminderData
import com.bralanor.onboarding.communication.OnBoardingCommManager
import com.bralanor.onboarding.communication.bridge.KrakenOnBoardingBridge
import org.json.JSONException
import org.json.JSONObject

/**
 * Has no fields, so any number of instances behave identically and none needs setup beyond the
 * helper being reachable through OnBoardingCommManager.
 */
class OnboardingConfigHelper {

    /**
     * The annotation declares JSONException for Java callers; nothing here catches it, so any
     * JSONException raised by the helper reaches the caller.
     */
    @Throws(JSONException::class)
    fun checkUserAndClearSprefUserSessionData(userId: String?, timeStamp: Double) {
        // A null userId is sent as an empty string, so the helper never receives null: (null, 1.5)
        // forwards ("", 1.5), while ("42", 1.5) forwards unchanged.
        OnBoardingCommManager.coreAppDataHelper.checkUserAndClearSprefUserSessionData(userId ?: "", timeStamp)
    }

    fun checkWhatsAppInstalledStatus() {
        OnBoardingCommManager.coreAppDataHelper.checkWhatsAppInstalledStatus()
    }

    fun clearSharedPreference() {
        OnBoardingCommManager.coreAppDataHelper.clearSharedPreference()
    }

    fun createNotificationChannel() {
        OnBoardingCommManager.coreAppDataHelper.createNotificationChannel()
    }

    /**
     * Returns the helper's JSONObject itself; this method builds no copy of it.
     */
    fun fetchAppsflyerData(): JSONObject {
        return OnBoardingCommManager.coreAppDataHelper.fetchAppsflyerData()
    }

    fun fireAppUpgradeEvent() {
        OnBoardingCommManager.coreAppDataHelper.fireAppUpgradeEvent()
    }

    fun fireUtmEvents(userId: String, sessionId: String, isFirstAfterInstall: Boolean) {
        OnBoardingCommManager.coreAppDataHelper.fireUtmEvents(userId, sessionId, isFirstAfterInstall)
    }

    /**
     * The method name is kept as spelled because it matches the helper member it forwards to.
     */
    fun geAPICallMetaData(currentTime: Long, source: String): String {
        return OnBoardingCommManager.coreAppDataHelper.geAPICallMetaData(currentTime, source)
    }

    fun getABConfigRequestBody(): String {
        return OnBoardingCommManager.coreAppDataHelper.abConfigRequestBody
    }

    /**
     * Unlike the request body and URL getters beside it, this result is nullable, so callers must
     * handle a missing A/B value.
     */
    fun getABConfigValue(): ConfigABValue? {
        return OnBoardingCommManager.coreAppDataHelper.abConfigValue
    }

    fun getABExperimentConfigUrl(): String {
        return OnBoardingCommManager.coreAppDataHelper.abExperimentConfigUrl
    }

    /**
     * Forwards extra as given, including null.
     */
    fun getAnalyticsMetadata(userName: String, extra: String?): String? {
        return OnBoardingCommManager.coreAppDataHelper.getAnalyticsMetadata(userName, extra)
    }

    /**
     * Convenience overload that forwards null as extra, so getAnalyticsMetadata(name) matches
     * getAnalyticsMetadata(name, null).
     */
    fun getAnalyticsMetadata(userName: String): String? {
        return OnBoardingCommManager.coreAppDataHelper.getAnalyticsMetadata(userName, null)
    }

    fun getAppContext(): Context {
        return OnBoardingCommManager.coreAppDataHelper.appContext
    }

    fun getAppVersion(): String {
        return OnBoardingCommManager.coreAppDataHelper.appVersion
    }

    fun getAutoAssignUserName(): String {
        return OnBoardingCommManager.coreAppDataHelper.autoAssignUserName
    }

    fun getBrowserUrlForUpdate(): String {
        return OnBoardingCommManager.coreAppDataHelper.browserUrlForUpdate
    }

    fun getBuildFlavor(): String {
        return OnBoardingCommManager.coreAppDataHelper.buildFlavor
    }

    fun getChannelId(): String {
        return OnBoardingCommManager.coreAppDataHelper.channelId
    }

    fun getChannelIdKey(): String {
        return OnBoardingCommManager.coreAppDataHelper.channelIdKey
    }

    /**
     * Nullable, like getConfigData below; both can return null, unlike most String getters in this
     * class.
     */
    fun getCheckLoginSPData(): String? {
        return OnBoardingCommManager.coreAppDataHelper.checkLoginSPData
    }

    fun getCheckLoginUrl(): String {
        return OnBoardingCommManager.coreAppDataHelper.checkLoginUrl
    }

    fun getConfigData(): String? {
        return OnBoardingCommManager.coreAppDataHelper.configData
    }

    fun getConfirmedEighteenPlus(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.confirmedEighteenPlus
    }

    fun getConnectionStatus(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.connectionStatus
    }

    fun getDeviceId(): String {
        return OnBoardingCommManager.coreAppDataHelper.deviceId
    }

    fun getEdsNtgThreshold(): Long {
        return OnBoardingCommManager.coreAppDataHelper.edsNtgThreshold
    }

    fun getGeoLocationData(): String {
        return OnBoardingCommManager.coreAppDataHelper.geoLocationData
    }

    fun getGooglePickerAnalyticsMetaData(accountCount: Int, isConsent: Boolean, true24x7: Boolean): String? {
        return OnBoardingCommManager.coreAppDataHelper.getGooglePickerAnalyticsMetaData(accountCount, isConsent, true24x7)
    }

    /**
     * Fixed literal that does not come from the helper. Callers pair it with
     * getOnlinePlayersSPName to look up a stored value, so changing either string changes which
     * value those callers find.
     */
    fun getOnlinePlayersSPKey(): String {
        return  "onlineUsers"
    }

    /**
     * Also a fixed literal. Its text does not match the key name returned above, and the two
     * methods are changed independently.
     */
    fun getOnlinePlayersSPName(): String {
        return "sprefLoggedInOnce"
    }

    fun getHasUserEighteenConfirmed(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.hasUserEighteenConfirmed
    }

    /**
     * Reads the helper's bafRefCodeFromUTMParams, so this getter reads the value stored by
     * setBafRefCodeFromUTMParams.
     */
    fun getInviteCode(): String {
        return OnBoardingCommManager.coreAppDataHelper.bafRefCodeFromUTMParams
    }

    fun getIsLaunchedFromSplashScreen(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.isLaunchedFromSplashScreen
    }

    fun getLastInputTypeWhileLogin(): Int {
        return OnBoardingCommManager.coreAppDataHelper.lastInputTypeWhileLogin
    }

    /**
     * Nullable, whereas getUserId returns a non-null Long, so code moving between the two must
     * handle null here.
     */
    fun getLastLoggedInUserId(): Long? {
        return OnBoardingCommManager.coreAppDataHelper.lastLoggedInUserId
    }

    fun getLastReasonCodeWhileLogin(): Int {
        return OnBoardingCommManager.coreAppDataHelper.lastReasonCodeWhileLogin
    }

    fun getLatitude(): String {
        return OnBoardingCommManager.coreAppDataHelper.latitude
    }

    fun getLoadingScreenMetaData(loadTime:Long): String? {
        return OnBoardingCommManager.coreAppDataHelper.getLoadingScreenMetaData(loadTime)
    }

    fun getLoggedInMedium(): Int {
        return OnBoardingCommManager.coreAppDataHelper.loggedInMedium
    }

    fun getLongitude(): String {
        return OnBoardingCommManager.coreAppDataHelper.longitude
    }

    fun getMinWithdrawUrl(): String {
        return OnBoardingCommManager.coreAppDataHelper.minWithdrawUrl
    }

    /**
     * The source may be null and is forwarded as given.
     */
    fun getMobRegMetadataExtra(regRevampMetaData:String,source: MobMandatoryRegMetadata.Source?): String {
        return OnBoardingCommManager.coreAppDataHelper.getMobRegMetadataExtra(regRevampMetaData,source)
    }

    fun getMobileNumber(): String {
        return OnBoardingCommManager.coreAppDataHelper.mobileNumber
    }

    fun getMrcUrl(): String {
        return OnBoardingCommManager.coreAppDataHelper.mrcUrl
    }

    /**
     * May return null, so callers must check before reading the Bundle.
     */
    fun getNaeParams(): Bundle? {
        return OnBoardingCommManager.coreAppDataHelper.naeParams
    }

    fun getOnlinePlayerCount(): String {
        return OnBoardingCommManager.coreAppDataHelper.onlinePlayerCount
    }

    fun getParentWidth(): Int {
        return OnBoardingCommManager.coreAppDataHelper.parentWidth
    }

    /**
     * All String arguments may be null and are forwarded in the same order; height and width are
     * plain Ints with no default.
     */
    fun getRegRevampMetaData(extraEvent:String?, dobString:String?, tncStatus:String?, phoneNumber:String?, currentTime:String?, height:Int, width:Int): String {
        return OnBoardingCommManager.coreAppDataHelper.getRegRevampMetaData(extraEvent,dobString,tncStatus,phoneNumber,currentTime,height,width)
    }

    fun getRegistrationPageMetadata(initiationPoint:String, inviteCode:String, additionalData:String?): String {
        return OnBoardingCommManager.coreAppDataHelper.getRegistrationPageMetadata(initiationPoint, inviteCode,additionalData)
    }

    fun getRememberMe(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.rememberMe
    }

    fun getSplashLaunchRuntimeDataKey(): String {
        return OnBoardingCommManager.coreAppDataHelper.splashLaunchRuntimeDataKey
    }

    fun getStringRTData(key:String, value:String): String {
        return OnBoardingCommManager.coreAppDataHelper.getStringRTData(key, value)
    }

    fun getSyncPlayerUrl(): String {
        return OnBoardingCommManager.coreAppDataHelper.syncPlayerUrl
    }

    fun getTransactionId(): String {
        return OnBoardingCommManager.coreAppDataHelper.transactionId
    }

    fun getTutorialLoadMetaData(start:Long,extraData:String?, url:String?): String? {
        return OnBoardingCommManager.coreAppDataHelper.getTutorialLoadMetaData(start,extraData,url)    }

    fun getTutorialUrl(userName:String?, inviteCode:String?, extraData:String?): String {
        return OnBoardingCommManager.coreAppDataHelper.getTutorialUrl(userName,inviteCode,extraData)
    }

    fun getUpgradeDataUrl(): String {
        return OnBoardingCommManager.coreAppDataHelper.upgradeDataUrl
    }

    fun getUpgradeReminderData(): UpgradeReminderData? {
        return OnBoardingCommManager.coreAppDataHelper.upgradeReminderData
    }

    /**
     * Uses the helper's getUserNameForDisplay, which pairs with setUserNameForDisplay, not with
     * getUserName.
     */
    fun getUserDisplayName(): String {
        return OnBoardingCommManager.coreAppDataHelper.getUserNameForDisplay()
    }

    fun getUserId(): Long {
        return OnBoardingCommManager.coreAppDataHelper.userId
    }

    fun getUserName(): String {
        return OnBoardingCommManager.coreAppDataHelper.userName
    }

    fun getZKConfigUrl(): String {
        return OnBoardingCommManager.coreAppDataHelper.zKConfigUrl
    }

    /**
     * The name differs from the helper member: this method calls initializeEdsNotifier.
     */
    fun initializeEdsConnection() {
        OnBoardingCommManager.coreAppDataHelper.initializeEdsNotifier()
    }

    /**
     * The path is forwarded as given; this class does no check on whether the file exists.
     */
    fun installApk(apkPath: String) {
        OnBoardingCommManager.coreAppDataHelper.installApk(apkPath)
    }

    fun isOEMStore(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.isOEMStore
    }

    fun isOtpFilledWhileLogin(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.isOtpFilledWhileLogin
    }

    fun isTrueCallerUsable(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.isTrueCallerUsable
    }

    fun launchSplashScreen() {
        OnBoardingCommManager.coreAppDataHelper.launchSplashScreen()
    }

    fun resetLoginSharedPrefs() {
        OnBoardingCommManager.coreAppDataHelper.resetLoginSharedPrefs()
    }

    /**
     * Forwards to processABConfig, so whatever parsing and storing happens is done in the helper,
     * and this method adds none.
     */
    fun saveABConfigData(data:String) {
        OnBoardingCommManager.coreAppDataHelper.processABConfig(data)
    }

    fun saveOtpTransactionId(transactionId:Long) {
        OnBoardingCommManager.coreAppDataHelper.saveOtpTransactionId(transactionId)
    }

    fun sendAnalytics(eventData:String) {
        OnBoardingCommManager.coreAppDataHelper.sendAnalytics(eventData)
    }

    /**
     * Same helper call as trackEvents below, but metaData is non-null here, while trackEvents
     * accepts null.
     */
    fun sendAnalyticsForInviteCodeCases(eventName:String, eventId:String, eventUrl:String, metaData:String) {
        OnBoardingCommManager.coreAppDataHelper.trackEvents(eventName, eventId, eventUrl, metaData)
    }

    fun sendAppsFlyerEvent(appsflyerLoginEvent:String, eventValue:HashMap<String, Any>) {
        OnBoardingCommManager.coreAppDataHelper.sendAppsFlyerEvent(appsflyerLoginEvent, eventValue)
    }

    /**
     * Also reaches the helper's fireUtmEvents, but with nullable source and medium, unlike
     * fireUtmEvents above, which passes non-null user and session ids. The two must not be treated
     * as the same call.
     */
    fun sendUtmEvents(source:String?, medium:String?, value:Boolean) {
        OnBoardingCommManager.coreAppDataHelper.fireUtmEvents(source, medium, value)
    }

    fun setActiveFlavorToRC() {
        OnBoardingCommManager.coreAppDataHelper.setActiveFlavorToRC()
    }

    /**
     * setAppsFlyerSessionId and setSSID forward to separate helper members, so setting one does
     * not set the other through this class.
     */
    fun setAppsFlyerSessionId(ssid:String) {
        OnBoardingCommManager.coreAppDataHelper.setAppsFlyerSessionId(ssid)
    }

    fun setAppsFlyerUserId(userId:Long) {
        OnBoardingCommManager.coreAppDataHelper.setAppsFlyerUserId(userId)
    }

    fun setAutoAssignUsername(newAssignedUserName:String) {
        OnBoardingCommManager.coreAppDataHelper.setAutoAssignUsername(newAssignedUserName)
    }

    /**
     * Stores the value that getInviteCode later returns.
     */
    fun setBafRefCodeFromUTMParams(bafRef:String) {
        OnBoardingCommManager.coreAppDataHelper.setBafRefCodeFromUTMParams(bafRef)
    }

    fun setCheckLoginData(data:String) {
        OnBoardingCommManager.coreAppDataHelper.setCheckLoginData(data)
    }

    /**
     * Forwards the Activity reference itself; this class keeps no reference to it.
     */
    fun setCurrentActivity(activity: Activity) {
        OnBoardingCommManager.coreAppDataHelper.setCurrentActivity(activity)
    }

    fun setEnvironment() {
        OnBoardingCommManager.coreAppDataHelper.setEnvironment()
    }

    fun setFilledOtpWhileLogin(value:Boolean) {
        OnBoardingCommManager.coreAppDataHelper.setFilledOtpWhileLogin(value)
    }

    fun setFirstLogin(value:Boolean){
        OnBoardingCommManager.coreAppDataHelper.setFirstLogin(value)
    }

    fun setHasUserConfirmedUserEighteen(status:Boolean) {
        OnBoardingCommManager.coreAppDataHelper.setHasUserConfirmedUserEighteen(status)
    }

    /**
     * A null type becomes 0: null forwards 0, and 3 forwards 3. So the helper cannot tell an
     * explicit 0 from a missing value.
     */
    fun setLastInputTypeWhileLogin(type:Int?) {
        OnBoardingCommManager.coreAppDataHelper.setLastInputTypeWhileLogin(type ?: 0)
    }

    fun setLastLoggedInUserId(userId:Long) {
        OnBoardingCommManager.coreAppDataHelper.setLastLoggedInUserId(userId)
    }

    /**
     * Same null-to-0 rule as the input type setter: null forwards 0, and 7 forwards 7.
     */
    fun setLastReasonCodeWhileLogin(code:Int?) {
        OnBoardingCommManager.coreAppDataHelper.setLastReasonCodeWhileLogin(code ?: 0)
    }

    fun setLoggedInMedium(medium:Int) {
        OnBoardingCommManager.coreAppDataHelper.setLoggedInMedium(medium)
    }

    fun setLoggedInOnce(data:String) {
        OnBoardingCommManager.coreAppDataHelper.setLoggedInOnce(data)
    }

    fun setLoggedInStatus(status:Boolean) {
        OnBoardingCommManager.coreAppDataHelper.setLoggedInStatus(status)
    }

    fun setLoginChallenge(loginChallenge:String) {
        OnBoardingCommManager.coreAppDataHelper.setLoginChallenge(loginChallenge)
    }

    /**
     * setLoginId, setUserName, setUsername and setUserNameForDisplay each call a different helper
     * member with the same kind of argument, so one does not stand in for another.
     */
    fun setLoginId(userName:String) {
        OnBoardingCommManager.coreAppDataHelper.setLoginId(userName)
    }

    fun setLoginStatus(status:Boolean) {
        OnBoardingCommManager.coreAppDataHelper.setLoginStatus(status)
    }

    fun setMobileNumber(mobile:String) {
        OnBoardingCommManager.coreAppDataHelper.setMobileNumber(mobile)
    }

    fun setParentWidth(width:Int) {
        OnBoardingCommManager.coreAppDataHelper.setParentWidth(width)
    }

    /**
     * The password is forwarded at once and no copy is kept in this class.
     */
    fun setPassword(password:String) {
        OnBoardingCommManager.coreAppDataHelper.setPassword(password)
    }

    fun setRememberMe(rememberMe:Boolean) {
        OnBoardingCommManager.coreAppDataHelper.setRememberMe(rememberMe)
    }

    fun setSSID(ssid:String) {
        OnBoardingCommManager.coreAppDataHelper.setSSID(ssid)
    }

    /**
     * Forwards to the helper's setRuntimeVar with key and value unchanged.
     */
    fun setStringRuntimeVar(key:String, value:String) {
        OnBoardingCommManager.coreAppDataHelper.setRuntimeVar(key, value)
    }

    fun setUpgradeReminderData(upgradeData:String) {
        OnBoardingCommManager.coreAppDataHelper.setUpgradeReminderData(upgradeData)
    }

    fun startTutorialWebview(ur:String) {
        // No-op
    }

    fun setUserAgent() {
        OnBoardingCommManager.coreAppDataHelper.setUserAgent()
    }

    fun setUserId(userId:Long) {
        OnBoardingCommManager.coreAppDataHelper.setUserId(userId)
    }

    /**
     * Takes the user id as a String, unlike setUserId and setAppsFlyerUserId, which take a Long,
     * so callers must convert it before calling.
     */
    fun setUserIdInCrashlytics(uId:String) {
        OnBoardingCommManager.coreAppDataHelper.setUserIdInCrashlytics(uId)
    }

    fun setUserName(userName:String) {
        OnBoardingCommManager.coreAppDataHelper.setUserName(userName)
    }

    fun setUserNameForDisplay(userName:String) {
        OnBoardingCommManager.coreAppDataHelper.setUserNameForDisplay(userName)
    }

    fun setUsername(userName:String) {
        OnBoardingCommManager.coreAppDataHelper.setUsername(userName)
    }

    /**
     * Both upgrade checks return the helper's Boolean as is; this class makes no decision of its
     * own.
     */
    fun shouldBlockForUpgradeOnSplash(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.shouldBlockForUpgradeOnSplash()
    }

    fun shouldUpgradeBeforeLogin(): Boolean {
        return OnBoardingCommManager.coreAppDataHelper.shouldUpgradeBeforeLogin()
    }

    /**
     * metaData may be null here and is forwarded as given.
     */
    fun trackEvents(eventName:String, eventId:String, eventUrl:String, metaData:String?) {
        OnBoardingCommManager.coreAppDataHelper.trackEvents(eventName, eventId, eventUrl, metaData)
    }

    fun trackTutorialFailedEvent() {
        OnBoardingCommManager.coreAppDataHelper.trackTutorialFailedEvent()
    }

    /**
     * The end value is passed through as a String with no parsing here.
     */
    fun trackTutorialShownEvent(end:String) {
        OnBoardingCommManager.coreAppDataHelper.trackTutorialShownEvent(end)
    }

    fun updateZKData(data:String) {
        OnBoardingCommManager.coreAppDataHelper.updateZKData(data)
    }

    /**
     * The only method here that does two steps and uses KrakenOnBoardingBridge. It unregisters the
     * bridge's event bus before passing the bundle to loadLobbyForRc, so the unregistering is
     * finished before the lobby load starts.
     */
    fun launchUnity(bundle:Bundle) {
        KrakenOnBoardingBridge.unregisterEventBus()
        OnBoardingCommManager.coreAppDataHelper.loadLobbyForRc(bundle)
    }
}
