/*
 * Retrofit definition that POSTs a GetBalanceRequest to graphql, resolved against the base URL,
 * with the session cookie as a header and JSON content type by default.
 */
package bralanor.pokerWebView

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface GetBalanceService {
    @POST("graphql")
    fun getBalance(
        @Body getbal:GetBalanceRequest,
        @Header("Cookie") cookie: String,
        @Header("Content-Type") content: String = "application/json",
    ) : Call<GetBalanceData>

}
