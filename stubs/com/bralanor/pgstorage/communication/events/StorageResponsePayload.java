// Stand-in for the part of the maker's separate storage SDK module (pgstorage) that the tree's
// pgstorage/utils lacks: a storage module's answer. The field names are the keys of
// pgstorage.utils.StorageResponseParams, so Gson writes it in that shape.
package com.bralanor.pgstorage.communication.events;

public class StorageResponsePayload {
    public final boolean isSuccess;
    public final Object result;
    public final String errorCode;
    public final String errorMsg;

    public StorageResponsePayload(boolean isSuccess, Object result, String errorCode, String errorMsg) {
        this.isSuccess = isSuccess;
        this.result = result;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
