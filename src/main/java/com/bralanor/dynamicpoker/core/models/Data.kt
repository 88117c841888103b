/*
 * Holds the getBalance result inside the response's data object.
 */
package com.bralanor.dynamicpoker.core.models

data class Data(
    val getBalance: GetBalance
)
