/*
 * Defines compile-time string constants naming storage actions, each an all-lowercase word, so
 * code that matches actions can share one spelling.
 */
package com.bralanor.pgstorage.utils

object StorageActionType {
    const val ACTION_WRITE: String = "write"
    const val ACTION_READ: String = "read"
    const val ACTION_PICK: String = "pick"
    const val ACTION_CREATE: String = "create"
    const val ACTION_INSERT: String = "insert"
    const val ACTION_UPDATE: String = "update"
    const val ACTION_GET: String = "get"
    const val ACTION_CLEAR: String = "clear"
    const val ACTION_SET: String = "set"
    const val ACTION_DELETE: String = "delete"
    /**
     * Its string differs from ACTION_DELETE, so an exact match never mixes them.
     */
    const val ACTION_DELETE_DB: String = "deletedb"
    const val ACTION_DELETE_TABLE: String = "deletetable"
}
