/*
 * Defines compile-time string constants naming value types, from boolean to a string set.
 */
package com.bralanor.pgstorage.utils

object StorageDataType {
    const val DT_BOOL: String = "boolean"
    const val DT_STRING: String = "string"
    const val DT_INT: String = "int"
    const val DT_FLOAT: String = "float"
    const val DT_LONG: String = "long"
    const val DT_STRINGSET: String = "stringset"
}
