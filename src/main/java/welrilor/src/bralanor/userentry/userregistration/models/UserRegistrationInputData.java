/*
 * Holds the request body for a user registration, with field names mapped to JSON keys by Gson's
 * @SerializedName. The constructor fills both the plain and the j_-prefixed keys from one username
 * and one password, and sets the remaining form values to constants. Only username, password,
 * email and the two JSON objects vary per call.
 */
package welrilor.src.bralanor.userentry.userregistration.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import bralanor.utils.UrlUtil;

public class UserRegistrationInputData {

    @SerializedName ("username")
    private String userName;

    @SerializedName ("j_username")
    private String userName2;

    @SerializedName ("password")
    private String password;

    @SerializedName ("j_password")
    private String password2;

    @SerializedName ("emailId")
    private String emailID;

    @SerializedName ("fromPage")
    private String originatingPage;

    @SerializedName ("state")
    private String state;


    @SerializedName ("gender")
    private String gender;

    @SerializedName ("specialOffers")
    private String offers;

    @SerializedName ("param")
    private String extraParams;

    private JsonObject nae;

    private JsonObject branchData;

    /**
     * Each argument is stored as given, with no null check, so a null username leaves both
     * username keys null. The state, gender, offers and param values are the same for every
     * instance.
     */
    public UserRegistrationInputData(String userName, String password, String emailId, JsonObject naeData, JsonObject branchData) {
        this.userName = userName;
        this.userName2 = userName;
        this.password = password;
        this.password2 = password;
        this.emailID = emailId;
        this.originatingPage = UrlUtil.mrcUrl;
        this.state = "Maharashtra";
        this.gender = "M";
        this.offers = "true";
        // Three key=value pairs joined by & into one query-style string, sent under the single key
        // param.
        this.extraParams = "browserType=Google Chrome&flashVersion=default&connType=Wifi";
        this.nae = naeData;
        this.branchData = branchData;

    }

    public String getUsername() {
        return userName;
    }
    public String getEmailID() { return emailID ;}

}
