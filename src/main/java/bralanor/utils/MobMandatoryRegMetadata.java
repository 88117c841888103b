/*
 * Builds the JSON metadata string attached to registration and login analytics events. A metadata
 * object gets its fields from the source enums, the A/B configuration stored in preferences, the
 * geolocation, and device, network and session data. Gson then serialises it, and any keys from a
 * caller-supplied JSON string are merged on top. The addExtraMetadataToTrackingEvent overloads
 * then add single keys to such a string.
 */
package bralanor.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

public class MobMandatoryRegMetadata extends AnalyticsMetadata{
    @SerializedName("sourceOfReg")
     String sourceOfReg;
    @SerializedName("isFallbackPath")
    boolean isFallbackPath;
    /**
     * Holds the ordinal of the A/B enum read from the config. It stays 0 when the config is empty
     * or the value is absent, so "absent" and ordinal 0 produce the same JSON.
     */
    @SerializedName("animation_validation_ab_path")
    int authenticationValidationABPath;
    @SerializedName("paj2_ab_path")
    int passwordAddressABPath;
    @SerializedName("source_screen")
    String  sourceScreen;
    /**
     * Only the four-argument getMetadataExtra sets this. The two-argument variant leaves it false,
     * and it is still serialised because it is a primitive.
     */
    @SerializedName("is_post_cta_click")
    boolean isPostCTAClick;
    @SerializedName("state")
    String state;

    public void setSourceOfReg(String sourceOfReg) {
        this.sourceOfReg = sourceOfReg;
    }

    public void setFallbackPath(boolean fallbackPath) {
        isFallbackPath = fallbackPath;
    }

    public void setAuthenticationValidationABPath(int authenticationValidationABPath) {
        this.authenticationValidationABPath = authenticationValidationABPath;
    }

    public void setPasswordAddressABPath(int passwordAddressABPath) {
        this.passwordAddressABPath = passwordAddressABPath;
    }

    public void setSourceScreen(String sourceScreen) {
        this.sourceScreen = sourceScreen;
    }

    public void setPostCTAClick(boolean postCTAClick) {
        isPostCTAClick = postCTAClick;
    }

    public void setState(String state) {
        this.state = state;
    }
    public static enum Source{
        FB,APPLE,RC,MEC
    }
    public static enum SourceScreen{
        RC_LOGIN,RC_REG,FB_LOGIN,FB_REG
    }

    public static enum JourneyType{
        REGISTER_FOR_FREE,LOGIN_CTA,FB_SIGN_UP,FB_SIGN_IN,APPLE_SIGN_UP,APPLE_SIGN_IN,FB_COMBINE,COMBINE_CTA
    }
    /**
     * Source is recorded by name(), for example Source.RC becomes "RC". With a null source,
     * sourceOfReg stays null, and Gson omits null fields by default, so no key is written for it.
     */
    public static String getMetadataExtra(String metaData,Source source){
        JSONObject otherJson = new JSONObject();
        try{
            MobMandatoryRegMetadata metadata = new MobMandatoryRegMetadata();
            if(source!=null)
                metadata.setSourceOfReg(source.name());
            Context context = AppSettings.getApplication().getApplicationContext();
            PreferenceManager preferenceManager = PreferenceManager.getInstance(context);
            // The A/B values are read only when a config string has been stored. Each enum is
            // stored as its ordinal, so reordering the enum constants changes the numbers that are
            // reported.
            if(!TextUtils.isEmpty(preferenceManager.getConfigData())){
                ConfigABValue.AnimationValidationABPath animationValidationABPath = new Gson().fromJson(preferenceManager.getConfigData(),ConfigABValue.class).getAnimationValidationABPath();
                if (animationValidationABPath != null)
                    metadata.setAuthenticationValidationABPath(animationValidationABPath.ordinal());
                ConfigABValue.PAJBAFABPath paj2baf2ABPath = new Gson().fromJson(preferenceManager.getConfigData(),ConfigABValue.class).getPAJBAFABPath();
                if(paj2baf2ABPath!=null)
                    metadata.setPasswordAddressABPath(paj2baf2ABPath.ordinal());
            }
            metadata.setFallbackPath(PreferenceManager.getInstance(context).getFallbackAbConfig());
            String geoLocation = LocationFetchUtils.getGeoLocationInfo();
            if(!TextUtils.isEmpty(geoLocation))
                metadata.setState(geoLocation);
            metadata.setDeviceId(NativeUtil.getDeviceId(context));
            // The verify-OTP user id is written first as a fallback. It is replaced on the next
            // lines unless the stored user id converts to "0".
            metadata.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserIdForVerifyOtp()));
            String userId = String.valueOf(preferenceManager.getUserId());
            if(!userId.equals("0"))
                metadata.setUserId(userId);
            metadata.setNetworkType(NetworkTypeUtil.getNetworkType(context));
            metadata.setDeviceModel(Build.MODEL);
            metadata.setDeviceVendor(Build.MANUFACTURER);
            metadata.setChannelId(NativeUtil.getChannelId());
            metadata.setSessionId(NativeUtil.getSSID());
            metadata.setTime(NativeUtil.getCurrentTime());
            Gson gson = new Gson();
            // With no caller metadata, the Gson output is returned directly and the merge below is
            // skipped.
            if ( metaData == null ) {
                return gson.toJson( metadata );
            }else {
                // From here on, the result already holds the generated fields. If the caller's
                // string is not valid JSON, the next line throws, and the catch lets the method
                // return only the generated fields without the caller's keys.
                otherJson = new JSONObject( gson.toJson( metadata ) );
                JSONObject oldJson = new JSONObject( metaData );
                Iterator<String> iterator = oldJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // put replaces any existing key, so caller-supplied values override generated
                    // ones. For example, a caller "state" of "X" replaces the geolocation state.
                    otherJson.put( key,oldJson.get(key) );
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
        // An exception thrown before otherJson is rebuilt leaves it as the empty object, so this
        // returns "{}".
        return otherJson.toString();
    }

    /**
     * Does the same as the two-argument overload, and also records the source screen and the CTA
     * flag. The merge and failure behaviour is identical: caller keys win, and an error before the
     * merge yields "{}".
     */
    public static String getMetadataExtra(String metaData,Source source,SourceScreen sourceScreen,boolean isCTAClick){
        JSONObject otherJson = new JSONObject();
        try{
            MobMandatoryRegMetadata metadata = new MobMandatoryRegMetadata();
            if(source!=null)
                metadata.setSourceOfReg(source.name());
            Context context = AppSettings.getApplication().getApplicationContext();
            PreferenceManager preferenceManager = PreferenceManager.getInstance(context);
            if(!TextUtils.isEmpty(preferenceManager.getConfigData())){
                ConfigABValue.AnimationValidationABPath animationValidationABPath = new Gson().fromJson(preferenceManager.getConfigData(),ConfigABValue.class).getAnimationValidationABPath();
                if(animationValidationABPath!=null)
                    metadata.setAuthenticationValidationABPath(animationValidationABPath.ordinal());
                ConfigABValue.PAJBAFABPath paj2baf2ABPath = new Gson().fromJson(preferenceManager.getConfigData(),ConfigABValue.class).getPAJBAFABPath();
                if(paj2baf2ABPath!=null)
                    metadata.setPasswordAddressABPath(paj2baf2ABPath.ordinal());
            }
            metadata.setFallbackPath(PreferenceManager.getInstance(context).getFallbackAbConfig());
            // The enum name is lowercased, so SourceScreen.FB_LOGIN is written as "fb_login".
            if(sourceScreen!=null)
                metadata.setSourceScreen(sourceScreen.name().toLowerCase());
            metadata.setPostCTAClick(isCTAClick);
            String geoLocation = LocationFetchUtils.getGeoLocationInfo();
            if(!TextUtils.isEmpty(geoLocation))
                metadata.setState(geoLocation);
            metadata.setDeviceId(NativeUtil.getDeviceId(context));
            metadata.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserIdForVerifyOtp()));
            String userId = String.valueOf(preferenceManager.getUserId());
            if(!userId.equals("0"))
                metadata.setUserId(userId);
            metadata.setNetworkType(NetworkTypeUtil.getNetworkType(context));
            metadata.setDeviceModel(Build.MODEL);
            metadata.setDeviceVendor(Build.MANUFACTURER);
            metadata.setChannelId(NativeUtil.getChannelId());
            metadata.setSessionId(NativeUtil.getSSID());
            metadata.setTime(NativeUtil.getCurrentTime());
            Gson gson = new Gson();
            if ( metaData == null ) {
                return gson.toJson( metadata );
            }else {
                otherJson = new JSONObject( gson.toJson( metadata ) );
                JSONObject oldJson = new JSONObject( metaData );
                Iterator<String> iterator = oldJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    otherJson.put( key,oldJson.get(key) );
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
        return otherJson.toString();
    }

    /**
     * Parses the string, sets the key and re-serialises it. An existing key is overwritten, and
     * the boolean stays a JSON boolean, not the string "true". If the input is not valid JSON, it
     * is returned unchanged.
     */
    public static String addExtraMetadataToTrackingEvent(String metaData, String key, boolean value){
        try {
            JSONObject otherJson = new JSONObject( metaData );
            otherJson.put( key, value );
            return otherJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * The String overload writes the value as a JSON string, so "true" passed here differs from
     * the boolean overload's true.
     */
    public static String addExtraMetadataToTrackingEvent( String metaData, String key, String value){
        try {
            JSONObject otherJson = new JSONObject( metaData );
            otherJson.put( key, value );
            return otherJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * The int overload writes a JSON number. Like the other overloads, it returns the original
     * string unchanged when parsing fails.
     */
    public static String addExtraMetadataToTrackingEvent(String metaData, String key, int value){
        try {
            JSONObject otherJson = new JSONObject( metaData );
            otherJson.put( key, value );
            return otherJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return metaData;
    }
}
