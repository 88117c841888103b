/*
 * Builds the JSON string the carrom game reads at launch, and passes the game's return message
 * back into the app. getLaunchData gathers the user's identity from preferences, the stored carrom
 * config, any pending launch payload from CarromRepository and the location details into a
 * UnityConfigData, then turns it into JSON with Gson. The pending payload is used up: it is
 * cleared after each read, so a second call without a new setCarromLaunchData sends no payload.
 * goBackToLobby stores the game's message in CarromRepository and posts a BackFromCarromBoardEvent
 * on the app's RxBus.
 */
package bralanor.carrom;

import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import bralanor.carrom.events.BackFromCarromBoardEvent;
import bralanor.carrom.models.ConfigMetaData;
import bralanor.carrom.models.UnityConfigData;
import bralanor.carrom.models.UserParams;
import bralanor.utils.LocationFetchUtils;

import org.cocos2dx.javascript.AppSettings;

public class CarromUnityBridge {
    private static final String TAG = CarromUnityBridge.class.getSimpleName();

    public static String getLaunchData() {
        Log.d(TAG, "getLaunchDataEntered static");
        UnityConfigData configData = new UnityConfigData();
        UserParams userParams = new UserParams();
        userParams.setUserId(PreferenceManager.getInstance().getUserId());
        String userName = PreferenceManager.getInstance().getUserNameForDisplay();
        // When the display name is null or empty, the login user name is used instead.
        if (TextUtils.isEmpty(userName)) {
            userName = PreferenceManager.getInstance().getUserName();
        }
        userParams.setUserName(userName);
        userParams.setSSID(PreferenceManager.getInstance(AppSettings.getApplication()).getSSID());
        configData.setUserParams(userParams);

        // The cast requires the stored config to parse to a JSON object; a JSON array or primitive
        // here would throw a ClassCastException.
        JsonObject jsonObject = (JsonObject) new JsonParser().parse(PreferenceManager.getInstance(AppSettings.getApplication()).getCarromConfig());
        configData.setZkData(jsonObject);

        String carromPayload = CarromRepository.getInstance().getCarromLaunchData();
        // With no pending payload the field stays null, and Gson's default toJson leaves the
        // "carromPayload" key out entirely.
        if (!TextUtils.isEmpty(carromPayload)) {
            configData.setCarromPayload(new Gson().fromJson(carromPayload, JsonObject.class));
        }
        // The payload is cleared even when it was empty, so each stored payload reaches only one
        // launch.
        CarromRepository.getInstance().setCarromLaunchData(null);

        ConfigMetaData configMetaData = new ConfigMetaData();
        configMetaData.setGeoState(LocationFetchUtils.getGeoLocationInfo());
        configMetaData.setLatitude(String.valueOf(LocationFetchUtils.getLatitude()));
        configMetaData.setLongitude(String.valueOf(LocationFetchUtils.getLongitude()));
        configMetaData.setCity(LocationFetchUtils.getCurrentCity());
        configData.setConfigMetaData(configMetaData);

        String configJson = new Gson().toJson(configData);
        Log.d(TAG, "getLaunchData: before returning configData static: " + configJson);
        return configJson;
    }

    public static void goBackToLobby(String dataFromCarrom) {
        Log.d(TAG, "goBackTOLobby : " + dataFromCarrom);
        // The message is stored before the event is sent, so listeners that react to the event can
        // also read it from the repository.
        CarromRepository.getInstance().setMessageFromCarrom(dataFromCarrom);
        AppSettings.getApplication().getRxBus().sendEvent(new BackFromCarromBoardEvent(dataFromCarrom));
    }
}
