/*
 * Defines four compile-time string constants: isSuccess, result, errorCode and errorMsg.
 */
package com.bralanor.pgstorage.utils

object StorageResponseParams {
    const val ISSUCCESS: String = "isSuccess"
    const val RESULT: String = "result"
    const val ERRORCODE: String = "errorCode"
    const val ERRORMSG: String = "errorMsg"
}
