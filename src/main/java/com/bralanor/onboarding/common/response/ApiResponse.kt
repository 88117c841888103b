/*
 * Success carries data and Failure a message; Failure fits any result type.
 */
package com.bralanor.onboarding.common.response

sealed class ApiResponse<out T>{
    data class Success<out R>(val data: R): ApiResponse<R>()
    data class Failure(val msg: String) : ApiResponse<Nothing>()
}
