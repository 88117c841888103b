/*
 * Request body for user registration, turned into JSON by Gson under its @SerializedName keys. The
 * constructor copies the username and the password each into two keys. It also fills the origin
 * page, state, gender, offers flag and a client-parameter string with fixed values. The two
 * JsonObject fields have no annotation, so they serialize under their field names. Only the
 * username and the email have getters.
 */
package ralbetia.src.bralanor.userentry.userregistration.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import bralanor.utils.UrlUtil;

public class UserRegistrationInputData {

    // username and password fields.
    @SerializedName("username")
    private String userName;

    @SerializedName("j_username")
    private String userName2;
    @SerializedName("password")
    private String password;
    @SerializedName("j_password")
    private String password2;

    @SerializedName("emailId")
    private String emailID;

    @SerializedName("fromPage")
    private String originatingPage;

    @SerializedName("state")
    private String state;

    @SerializedName("gender")
    private String gender;
    @SerializedName("specialOffers")
    private String offers;
    @SerializedName("param")
    private String extraParams;

    private JsonObject nae,branchData;

    public String getUsername() {
        return userName;
    }

    public String getEmailID() {
        return emailID;
    }

    public UserRegistrationInputData(String userName, String password, String emailID, JsonObject naeData, JsonObject branchData) {
        this.userName = userName;
        // The same value is sent as both "username" and "j_username"; the password below follows
        // the same pattern.
        this.userName2 = userName;

        this.password = password;
        this.password2 = password;

        this.emailID = emailID;

        // These five values are the same for every registration and take no input.
        this.originatingPage = UrlUtil.mrcUrl;
        this.state = "Maharashtra";
        this.gender = "M";
        this.offers = "true";
        this.extraParams = "browserType=Google Chrome&flashVersion=default&connType=Wifi";
        this.nae = naeData;
        this.branchData = branchData;
    }
}
