/*
 * Holds a login-check reply as read by Gson, with every field kept as a String under the JSON key
 * named in its annotation. The class has no accessors, so apart from reflection its values leave
 * it only through toString, which joins them into one ampersand-separated key=value string. Gson's
 * string adapter also accepts JSON numbers and booleans and keeps them as text, so a reply with
 * loggedIn true yields the string "true".
 */
package welrilor.src.bralanor.userentry;

import com.google.gson.annotations.SerializedName;

public class CheckLoginEntity {

    /**
     * Read first from the reply, but toString writes it last, after result.
     */
    @SerializedName("loggedIn")
    private String loggedIn;
    @SerializedName("userIp")
    private String userIp;
    /**
     * The JSON key is channelID with a capital D; toString writes it back as channelId.
     */
    @SerializedName("channelID")
    private String channelId;
    @SerializedName("referrer")
    private String referrer;
    @SerializedName("url")
    private String url;
    @SerializedName("redirectRequest")
    private String redirectRequest;
    @SerializedName("ssid")
    private String ssid;
    @SerializedName("geoLocCity")
    private String geoLocCity;
    @SerializedName("geoLocState")
    private String geoLocState;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    /**
     * toString writes snake-case keys such as mobile_confirmation, account_status and login_count
     * under camel-case names like mobileConfirmation.
     */
    @SerializedName("mobile_confirmation")
    private String mobileConfirmation;
    @SerializedName("gender")
    private String gender;
    /**
     * Read from LPSSID and written as lpssid by toString.
     */
    @SerializedName("LPSSID")
    private String lpssid;
    @SerializedName("account_status")
    private String accountStatus;
    @SerializedName("email_confirmation")
    private String emailConfirmation;
    @SerializedName("pathc_unique")
    private String pathcUnique;
    @SerializedName("yob")
    private String yob;
    @SerializedName("socialbaf_val")
    private String socialbafVal;
    @SerializedName("login_count")
    private String loginCount;
    @SerializedName("illegitimate_player")
    private String illegitimatPlayer;
    /**
     * address_Verification keeps the key's own spelling both as the field name and in toString.
     */
    @SerializedName("address_Verification")
    private String address_Verification;
    @SerializedName("is_test")
    private String isTest;
    @SerializedName("email")
    private String email;
    @SerializedName("lobby_revamp_ab")
    private String lobbyRevampAb;
    @SerializedName("user_pan_info")
    private String userPanInfo;
    @SerializedName("locked_player")
    private String lockedPlayer;
    @SerializedName("is_password_set")
    private String isPasswordSet;
    /**
     * Gson matches keys case-sensitively, so loginId here and loginid further down are filled from
     * two separate JSON keys, and either can be null while the other is set.
     */
    @SerializedName("loginId")
    private String loginId;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("user_preferenceState")
    private String userPreferenceState;
    @SerializedName("lang_id")
    private String langId;
    @SerializedName("social_login")
    private String socialLogin;
    /**
     * userId and user_id below are likewise separate keys, and toString writes both.
     */
    @SerializedName("userId")
    private String userId;
    @SerializedName("club_type")
    private String clubType;
    @SerializedName("id_verification")
    private String idVerification;
    @SerializedName("hasplayedpracticegame")
    private String hasPlayedPracticeGame;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("loginid")
    private String loginid;
    @SerializedName("state")
    private String state;
    @SerializedName("clubId")
    private String clubId;
    @SerializedName("fromPage")
    private String fromPage;
    @SerializedName("geoLocCountry")
    private String geoLocCountry;
    @SerializedName("AddCashGeoLocation")
    private String AddCashGeoLocation;
    @SerializedName("FBMessengerJourney")
    private String FBMessengerJourney;
    @SerializedName("RDTileValues")
    private String RDTileValues;
    @SerializedName("is_reg")
    private String isReg;
    @SerializedName("newUserPixel")
    private String newUserPixel;
    /**
     * The JSON key is withdrawableString; toString writes the key spelling, not the field's
     * capital D.
     */
    @SerializedName("withdrawableString")
    private String withDrawableString;
    @SerializedName("depositString")
    private String depositString;
    @SerializedName("nonwithdrawable")
    private String nonWithDrawable;
    /**
     * funBalance and funbal are distinct keys, each kept in its own field.
     */
    @SerializedName("funBalance")
    private String funBalance;
    @SerializedName("funbal")
    private String funBal;
    @SerializedName("cashBalance")
    private String cashBalance;
    @SerializedName("pCashBalance")
    private String pCashBalance;
    @SerializedName("blockusermessage")
    private String blockUserMessage;
    @SerializedName("ipBlocked")
    private String ipBlocked;
    @SerializedName("isCashPlayer")
    private String isCashPlayer;
    @SerializedName("paymentStatus")
    private String paymentStatus;
    @SerializedName("hasbalance")
    private String hasBalance;
    @SerializedName("showIdKYCMsg")
    private String showIdKYCMsg;
    @SerializedName("showUploadedDocuments")
    private String showUploadedDocuments;
    @SerializedName("undertakingStatus")
    private String undertakingStatus;
    @SerializedName("isAPK")
    private String isApk;
    @SerializedName("onlineUsers")
    private String onlineUsers;
    @SerializedName("requestType")
    private String requestType;
    @SerializedName("result")
    private String result;

    @Override
    public String toString() {
        return "userIp=" + userIp + "&channelId=" + channelId
                + "&referrer=" + referrer + "&url=" + url
                + "&redirectRequest=" + redirectRequest + "&ssid=" + ssid
                + "&geoLocCity=" + geoLocCity + "&geoLocState=" + geoLocState
                + "&latitude=" + latitude + "&longitude=" + longitude
                + "&mobileConfirmation=" + mobileConfirmation + "&gender="
                + gender + "&lpssid=" + lpssid + "&accountStatus="
                + accountStatus + "&emailConfirmation=" + emailConfirmation
                + "&pathcUnique=" + pathcUnique + "&yob=" + yob
                + "&socialbafVal=" + socialbafVal + "&loginCount=" + loginCount
                + "&illegitimatPlayer=" + illegitimatPlayer
                + "&address_Verification=" + address_Verification + "&isTest="
                + isTest + "&email=" + email + "&lobbyRevampAb="
                + lobbyRevampAb + "&userPanInfo=" + userPanInfo
                + "&lockedPlayer=" + lockedPlayer + "&isPasswordSet="
                + isPasswordSet + "&loginId=" + loginId + "&mobile=" + mobile
                + "&userPreferenceState=" + userPreferenceState + "&langId="
                + langId + "&socialLogin=" + socialLogin + "&userId=" + userId
                + "&clubType=" + clubType + "&idVerification="
                + idVerification + "&hasPlayedPracticeGame="
                + hasPlayedPracticeGame + "&user_id=" + user_id + "&loginid="
                + loginid + "&state=" + state + "&clubId=" + clubId
                + "&fromPage=" + fromPage + "&geoLocCountry=" + geoLocCountry
                + "&AddCashGeoLocation=" + AddCashGeoLocation
                + "&FBMessengerJourney=" + FBMessengerJourney
                + "&RDTileValues=" + RDTileValues + "&isReg=" + isReg
                + "&newUserPixel=" + newUserPixel + "&withdrawableString="
                + withDrawableString + "&depositString=" + depositString
                + "&nonWithDrawable=" + nonWithDrawable + "&funBalance="
                + funBalance + "&funBal=" + funBal + "&cashBalance="
                + cashBalance + "&pCashBalance=" + pCashBalance
                + "&blockUserMessage=" + blockUserMessage + "&ipBlocked="
                + ipBlocked + "&isCashPlayer=" + isCashPlayer
                + "&paymentStatus=" + paymentStatus + "&hasBalance="
                + hasBalance + "&showIdKYCMsg=" + showIdKYCMsg
                + "&showUploadedDocuments=" + showUploadedDocuments
                + "&undertakingStatus=" + undertakingStatus + "&isApk=" + isApk
                + "&onlineUsers=" + onlineUsers + "&requestType=" + requestType
                + "&result=" + result + "&loggedIn=" + loggedIn;
    }

}
