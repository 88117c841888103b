/*
 * Data holder that Gson fills from a check_login JSON reply. Each @SerializedName gives the exact,
 * case-sensitive key that is read into the field below it. Every field is a String, so JSON
 * numbers and booleans are read in as their text, and a key missing from the reply leaves its
 * field null. There are no getters or setters; toString is the one method here that reads the
 * fields, and it flattens them into a single name=value text joined with &.
 */
package ralbetia.src.bralanor.userentry;

import com.google.gson.annotations.SerializedName;

// This is the entity class for check_login. It holds all the fields that the API returns.

public class CheckLoginEntity {

    /**
     * The JSON key is channelID with a capital D, but toString labels it channelId.
     */
    @SerializedName("channelID")
    private String channelId;
    @SerializedName("ipBlocked")
    private String ipBlocked;

    @SerializedName("address_Verification")
    private String address_Verification;

    @SerializedName("loggedIn")
    private String loggedIn;

    /**
     * Gson matches keys case-sensitively, so loginid here and loginId further down are two
     * separate keys that fill two separate fields.
     */
    @SerializedName("loginid")
    private String loginid;

    @SerializedName("userIp")
    private String userIp;

    /**
     * The field name keeps the spelling illegitimatPlayer, and toString uses that same spelling as
     * its label.
     */
    @SerializedName("illegitimate_player")
    private String illegitimatPlayer;

    @SerializedName("login_count")
    private String loginCount;

    @SerializedName("email")
    private String email;

    @SerializedName("blockusermessage")
    private String blockUserMessage;

    @SerializedName("socialbaf_val")
    private String socialbafVal;

    /**
     * Filled only from the key loginId, so a reply that carries only loginid leaves this field
     * null.
     */
    @SerializedName("loginId")
    private String loginId;

    @SerializedName("redirectRequest")
    private String redirectRequest;

    @SerializedName("result")
    private String result;

    @SerializedName("id_verification")
    private String idVerification;

    @SerializedName("referrer")
    private String referrer;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("user_pan_info")
    private String userPanInfo;

    @SerializedName("url")
    private String url;

    @SerializedName("LPSSID")
    private String lpssid;

    @SerializedName("gender")
    private String gender;

    @SerializedName("pathc_unique")
    private String pathcUnique;

    @SerializedName("is_password_set")
    private String isPasswordSet;

    @SerializedName("club_type")
    private String clubType;

    @SerializedName("state")
    private String state;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("fromPage")
    private String fromPage;

    @SerializedName("geoLocCity")
    private String geoLocCity;

    /**
     * userId and user_id below come from different keys and are stored independently of each
     * other.
     */
    @SerializedName("userId")
    private String userId;

    @SerializedName("social_login")
    private String socialLogin;

    @SerializedName("ssid")
    private String ssid;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("yob")
    private String yob;

    @SerializedName("email_confirmation")
    private String emailConfirmation;

    @SerializedName("hasplayedpracticegame")
    private String hasPlayedPracticeGame;

    @SerializedName("is_test")
    private String isTest;

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("geoLocCountry")
    private String geoLocCountry;

    @SerializedName("geoLocState")
    private String geoLocState;

    @SerializedName("isCashPlayer")
    private String isCashPlayer;

    @SerializedName("user_preferenceState")
    private String userPreferenceState;

    @SerializedName("clubId")
    private String clubId;

    @SerializedName("isAPK")
    private String isApk;

    @SerializedName("account_status")
    private String accountStatus;

    @SerializedName("is_reg")
    private String isReg;

    @SerializedName("locked_player")
    private String lockedPlayer;

    @SerializedName("mobile_confirmation")
    private String mobileConfirmation;

    @SerializedName("newUserPixel")
    private String newUserPixel;

    @SerializedName("hasbalance")
    private String hasBalance;

    @SerializedName("lang_id")
    private String langId;

    @SerializedName("onlineUsers")
    private String onlineUsers;

    /**
     * Like every balance field here, this keeps the server's text as it arrives; nothing parses it
     * or sums it.
     */
    @SerializedName("cashBalance")
    private String cashBalance;

    @SerializedName("pCashBalance")
    private String pCashBalance;

    @SerializedName("lobby_revamp_ab")
    private String lobbyRevampAb;

    /**
     * toString labels this withdrawableString, which matches the JSON key rather than the field
     * name.
     */
    @SerializedName("withdrawableString")
    private String withDrawableString;

    @SerializedName("nonwithdrawable")
    private String nonWithDrawable;

    @SerializedName("depositString")
    private String depositString;

    @SerializedName("funBalance")
    private String funBalance;

    /**
     * funbal and funBalance above are distinct keys, each kept in its own field.
     */
    @SerializedName("funbal")
    private String funBal;

    @SerializedName("paymentStatus")
    private String paymentStatus;

    @SerializedName("showIdKYCMsg")
    private String showIdKYCMsg;

    @SerializedName("showUploadedDocuments")
    private String showUploadedDocuments;

    @SerializedName("AddCashGeoLocation")
    private String AddCashGeoLocation;

    @SerializedName("FBMessengerJourney")
    private String FBMessengerJourney;

    @SerializedName("RDTileValues")
    private String RDTileValues;

    @SerializedName("undertakingStatus")
    private String undertakingStatus;

    @SerializedName("requestType")
    private String requestType;

    @Override
    public String toString() {
        // Fields are written in this fixed order, not in declaration order. Some labels differ
        // from the JSON keys, such as channelId, mobileConfirmation and isApk. Values are inserted
        // without any encoding, and a null field prints as the text null. For example, a reply
        // with only result set to 1 ends with &result=1&loggedIn=null.
        return "userIp="+userIp+"&channelId="+channelId+"&referrer="+referrer+"&url="+url+"&redirectRequest="+redirectRequest+"&ssid="+ssid+"&geoLocCity="+geoLocCity+"&geoLocState="+geoLocState+"&latitude="+latitude+"&longitude="+longitude+"&mobileConfirmation="+mobileConfirmation+"&gender="+gender+"&lpssid="+lpssid+"&accountStatus="+accountStatus+"&emailConfirmation="+emailConfirmation+"&pathcUnique="+pathcUnique+"&yob="+yob+"&socialbafVal="+socialbafVal+"&loginCount="+loginCount+"&illegitimatPlayer="+illegitimatPlayer+"&address_Verification="+address_Verification+"&isTest="+isTest+"&email="+email+"&lobbyRevampAb="+lobbyRevampAb+"&userPanInfo="+userPanInfo+"&lockedPlayer="+lockedPlayer+"&isPasswordSet="+isPasswordSet+"&loginId="+loginId+"&mobile="+mobile+"&userPreferenceState="+userPreferenceState+"&langId="+langId+"&socialLogin="+socialLogin+"&userId="+userId+"&clubType="+clubType+"&idVerification="+idVerification+"&hasPlayedPracticeGame="+hasPlayedPracticeGame+"&user_id="+user_id+"&loginid="+loginid+"&state="+state+"&clubId="+clubId+"&fromPage="+fromPage+"&geoLocCountry="+geoLocCountry+"&AddCashGeoLocation="+AddCashGeoLocation+"&FBMessengerJourney="+FBMessengerJourney+"&RDTileValues="+RDTileValues+"&isReg="+isReg+"&newUserPixel="+newUserPixel+"&withdrawableString="+withDrawableString+"&depositString="+depositString+"&nonWithDrawable="+nonWithDrawable+"&funBalance="+funBalance+"&funBal="+funBal+"&cashBalance="+cashBalance+"&pCashBalance="+pCashBalance+"&blockUserMessage="+blockUserMessage+"&ipBlocked="+ipBlocked+"&isCashPlayer="+isCashPlayer+"&paymentStatus="+paymentStatus+"&hasBalance="+hasBalance+"&showIdKYCMsg="+showIdKYCMsg+"&showUploadedDocuments="+showUploadedDocuments+"&undertakingStatus="+undertakingStatus+"&isApk="+isApk+"&onlineUsers="+onlineUsers+"&requestType="+requestType+"&result="+result+"&loggedIn="+loggedIn;
    }
}
