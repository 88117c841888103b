// Stand-in for the storage module of the maker's separate storage SDK module (pgstorage), which no
// registry serves: the "storage" module on PGEventBus. Event "spevent" reads and writes
// SharedPreferences: payload {"action":"get|set|delete|clear","spName":"..","key":"..",
// "value":..,"dataType":"boolean|string|int|float|long"} (pgstorage.utils StorageActionType and
// StorageDataType). The reply goes to the event's callbackInfo with the payload
// {"isSuccess":bool,"result":..,"errorCode":"..","errorMsg":".."} (StorageUtil.getResponseObject).
package com.bralanor.pgstorage.communication;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;
import com.bralanor.pgstorage.communication.events.StorageResponsePayload;
import com.bralanor.pgstorage.utils.StorageErrorCode;
import com.bralanor.pgstorage.utils.StorageErrorMsg;
import com.bralanor.pgstorage.utils.StorageEventType;
import com.bralanor.pgstorage.utils.StorageUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class StorageCommunicationManager implements PGModuleInterface {
    private final Context context;
    private final PGEventBus eventBus;

    /** Registers itself on the bus as the "storage" module. */
    public StorageCommunicationManager(Context context, PGEventBus eventBus) {
        this.context = context.getApplicationContext();
        this.eventBus = eventBus;
        eventBus.register(this);
    }

    @Override
    public String getType() {
        return StorageEventType.MODULENAME;
    }

    @Override
    public PGEvent convert(PGEvent pgEvent) {
        StorageResponsePayload answer;
        try {
            answer = StorageEventType.SPEvent.equals(pgEvent.getEventData().getName())
                    ? handle(new JSONObject(pgEvent.getPayloadInfo()))
                    : StorageUtil.INSTANCE.getResponseObject(false, null, StorageErrorCode.STORAGE_INVALIDACTION_ERROR_CODE, StorageErrorMsg.STORAGE_INVALIDACTION_ERROR);
        } catch (Exception e) {
            answer = StorageUtil.INSTANCE.getResponseObject(false, null, StorageErrorCode.STORAGE_UNKNOWN_ERROR_CODE, String.valueOf(e));
        }
        if (pgEvent.getCallbackData() != null) {
            eventBus.postEvent(new PGEvent(pgEvent.getCallbackData(), new Gson().toJson(answer), null));
        }
        return null;
    }

    @Override
    public PGEvent processSyncRequest(PGEvent pgEvent) {
        return null;
    }

    private StorageResponsePayload handle(JSONObject request) {
        String spName = request.optString("spName");
        if (spName.isEmpty()) {
            return StorageUtil.INSTANCE.getResponseObject(false, null, StorageErrorCode.STORAGE_SPNAME_ERROR_CODE, StorageErrorMsg.STORAGE_SPNAME_ERROR);
        }
        SharedPreferences preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String key = request.optString("key");
        String dataType = request.optString("dataType", "string");
        switch (request.optString("action")) {
            case "get":
                Object value = preferences.getAll().get(key);
                return StorageUtil.INSTANCE.getResponseObject(true, value == null ? request.opt("value") : value, null, null);
            case "set":
                SharedPreferences.Editor editor = preferences.edit();
                switch (dataType) {
                    case "boolean": editor.putBoolean(key, request.optBoolean("value")); break;
                    case "int": editor.putInt(key, request.optInt("value")); break;
                    case "float": editor.putFloat(key, (float) request.optDouble("value")); break;
                    case "long": editor.putLong(key, request.optLong("value")); break;
                    case "string": editor.putString(key, request.optString("value")); break;
                    default:
                        return StorageUtil.INSTANCE.getResponseObject(false, null, StorageErrorCode.STORAGE_INVALIDDATATYPE_ERROR_CODE, StorageErrorMsg.STORAGE_INVALIDDATATYPE_ERROR);
                }
                editor.apply();
                return StorageUtil.INSTANCE.getResponseObject(true, null, null, null);
            case "delete":
                preferences.edit().remove(key).apply();
                return StorageUtil.INSTANCE.getResponseObject(true, null, null, null);
            case "clear":
                preferences.edit().clear().apply();
                return StorageUtil.INSTANCE.getResponseObject(true, null, null, null);
            default:
                return StorageUtil.INSTANCE.getResponseObject(false, null, StorageErrorCode.STORAGE_INVALIDACTION_ERROR_CODE, StorageErrorMsg.STORAGE_INVALIDACTION_ERROR);
        }
    }
}
