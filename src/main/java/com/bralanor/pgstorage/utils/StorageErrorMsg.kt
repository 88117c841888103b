/*
 * Defines compile-time constants holding error message text that can be reported when a storage
 * call fails.
 */
package com.bralanor.pgstorage.utils

object StorageErrorMsg {
    const val STORAGE_NULLCONTENT_ERROR: String = "Empty/Null Content"
    const val STORAGE_NULLCURSOR_ERROR: String = "Null Cursor for DB"
    /**
     * Unlike every other constant here, its value repeats its own name rather than a readable
     * phrase.
     */
    const val STORAGE_NULLDEFAULTVALUE_ERROR: String = "STORAGE_NULLDEFAULTVALUE_ERROR"
    const val STORAGE_FILENOTEXISTS_ERROR: String = "File Does Not Exists"
    const val STORAGE_FILENAME_ERROR: String = "Filename/Filepath Not Found"
    const val STORAGE_INVALIDDATATYPE_ERROR: String = "Invalid Datatype"
    const val STORAGE_SPNAME_ERROR: String = "SharedPreference Name Not Provided/Invalid"
    const val STORAGE_EMPTYQUERY_ERROR: String = "Empty Query"
    const val STORAGE_INVALIDACTION_ERROR: String = "Invalid Action"
}
