/*
 * Assembles the ConfigDataModel that retrieveConfigurationData returns. It pulls location from
 * LocationFetchUtils, device and session values from NativeUtil, user and purchase state from the
 * PreferenceManager singleton, and the display size from the WindowManager. Optional sections are
 * attached only when their stored key is non-empty: a royal entry block when a ticket id exists,
 * and a reward block when an add-cash item id exists. Once the model is filled, four login
 * preference entries are removed.
 */
package bralanor.acr;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.gson.Gson;

import bralanor.RNModules.acr.models.AddCashUserParams;
import bralanor.RNModules.acr.models.AddCashZkData;
import bralanor.RNModules.acr.models.ConfigDataModel;
import bralanor.RNModules.acr.models.LocationDataModel;
import bralanor.RNModules.acr.models.RewardStoreModel;
import bralanor.RNModules.acr.models.RoyalEntryDataModel;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.cocos2dx.javascript.AppSettings;

public class Configuration{

    private static final String TAG = Configuration.class.getSimpleName();
    

    /**
     * Builds a fresh model on every call and keeps no state in this class; it needs
     * AppSettings.getApplication() to return a live application, since the context is used for
     * preferences and the window service.
     */
    static ConfigDataModel retrieveConfigurationData(){
        LocationDataModel geo = new LocationDataModel();
        geo.setCity(LocationFetchUtils.getCurrentCity());
        geo.setLatitude(String.valueOf(LocationFetchUtils.getLatitude()));
        geo.setLongitude(String.valueOf(LocationFetchUtils.getLongitude()));
        geo.setState(LocationFetchUtils.getGeoLocationInfo());

        ConfigDataModel configDataModel = new ConfigDataModel();
        configDataModel.setGeo(geo);
        configDataModel.setDiagonalscreensize(String.valueOf(NativeUtil.getDeviceSize()));
        configDataModel.setSsid(NativeUtil.SSID);
        configDataModel.setUseragent(NativeUtil.getCustomUserAgent());
        configDataModel.setUserParams(new AddCashUserParams(PreferenceManager.getInstance(AppSettings.getApplication()).getUserId()
                , PreferenceManager.getInstance().getMobileNumber()));
        configDataModel.setSource(PreferenceManager.getInstance(AppSettings.getApplication()).getSource());


        // The capability list is fixed in code and names three payment gateways; it does not
        // depend on device or user state.
        ArrayList<String> gatewayList = new ArrayList<String>(Arrays.asList("Razorpay", "Gocashfree", "Juspay"));
        configDataModel.setGatewayCapabilities(gatewayList);

        Gson gson = new Gson();
        // The add-cash config is a JSON string parsed straight into AddCashZkData; Gson yields
        // null for null input, and a JsonSyntaxException from malformed text propagates out of
        // this method.
        AddCashZkData zkConfig= gson.fromJson(NativeUtil.addCashConfigData, AddCashZkData.class);
        configDataModel.setZkData(zkConfig);

        String ticketId = PreferenceManager.getInstance(AppSettings.getApplication()).getTicketId();
        // TextUtils.isEmpty treats both null and a zero-length id as absent, so the royal entry
        // block is added only when a ticket id is stored.
        if(!TextUtils.isEmpty(ticketId)) {
            RoyalEntryDataModel royalEntry = new RoyalEntryDataModel();
            royalEntry.setInstallment(PreferenceManager.getInstance(AppSettings.getApplication()).getIsInstallment());
            royalEntry.setTicketAmount(PreferenceManager.getInstance(AppSettings.getApplication()).getTicketAmount());
            royalEntry.setPayableAmount(PreferenceManager.getInstance(AppSettings.getApplication()).getPayableAmount());
            royalEntry.setOffline(PreferenceManager.getInstance(AppSettings.getApplication()).getIsOffline());
            royalEntry.setTicketId(ticketId);

            configDataModel.setRoyalEntry(royalEntry);
        }

        String itemId = PreferenceManager.getInstance(AppSettings.getApplication()).getAddCashItemId();
        String promoCode = PreferenceManager.getInstance(AppSettings.getApplication()).getAddCashPromoCode();

        // The reward block depends on the item id alone; the promo code is copied as read, even
        // when it is null or empty.
        if(!TextUtils.isEmpty(itemId)) {
            RewardStoreModel RewardStoreModel = new RewardStoreModel();
            RewardStoreModel.setItemId(itemId);
            RewardStoreModel.setPromoCode(promoCode);

            configDataModel.setReward(RewardStoreModel);
        }

        // getAddCashZoneMessage returns null, so the zone map is always set to null here.
        configDataModel.setEdsZoneMap(getAddCashZoneMessage());
        configDataModel.setTestPath(NativeUtil.getAddCashABPath());
        configDataModel.setPaj2AbPath(NativeUtil.getPaj2AbPath());

        // The default display's size is read in pixels and stored as height from y and width from
        // x.
        WindowManager wm = (WindowManager) AppSettings.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        configDataModel.setDeviceHeight(size.y);
        configDataModel.setDeviceWidth(size.x);

        //Old preference values to be removed here
        PreferenceManager.getInstance(AppSettings.getApplication()).removeParamFromLoginPref("ticketId");
        // Like the ticketId removal just above, these removals run after every preference read in
        // this method, so they cannot change the model already built.
        PreferenceManager.getInstance(AppSettings.getApplication()).removeParamFromLoginPref("ticketAmount");
        PreferenceManager.getInstance(AppSettings.getApplication()).removeParamFromLoginPref("item_id");
        PreferenceManager.getInstance(AppSettings.getApplication()).removeParamFromLoginPref("promo_code");
        return configDataModel;
    }



    /**
     * Zone specific messages are not used; logs a warning and returns null.
     * @return always null
     */
    public static HashMap<String, String> getAddCashZoneMessage() {
        Log.w(TAG,"AddCash Zone Messages are ignored");
        return null;
    }
}
