/*
 * Wraps StorageResponsePayload construction in one helper.
 */
package com.bralanor.pgstorage.utils

import com.bralanor.pgstorage.communication.events.StorageResponsePayload

object StorageUtil {
    /**
     * Passes all four arguments through unchanged; the error fields default to null, so success
     * calls can leave them out.
     */
    fun getResponseObject(
        isSuccess: Boolean,
        result: Any?,
        errorCode: String? = null,
        errorMsg: String? = null
    ): StorageResponsePayload  =
        StorageResponsePayload(isSuccess, result, errorCode, errorMsg)
}
