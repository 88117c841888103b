/*
 * Retrofit interface that POSTs the request to the graphql path of the base URL, with the session
 * cookie and a JSON content type by default.
 */
package com.bralanor.dynamicpoker.core.models

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface GetBalanceService {


    @POST("graphql")
    fun getBalance(@Body body: GetBalanceRequest?, @Header("Cookie") header : String, @Header("Content-Type") contentType : String = "application/json"): Call<GetBalanceData>

}
