/*
 * Defines two string constants, SUCCESS and FAILED, each valued as its own name.
 */
package com.bralanor.pgstorage.utils

object StorageResult {
    const val SUCCESS: String = "SUCCESS"
    const val FAILED: String = "FAILED"
}
