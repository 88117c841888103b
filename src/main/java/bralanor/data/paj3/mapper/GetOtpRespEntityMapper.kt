/*
 * Turns a network GetOtpResponse into the domain GetOtpResponseEntity. It copies the status and
 * error fields, leaves data null in the constructor, and then fills it from the response's nested
 * data.
 */
package bralanor.data.paj3.mapper

import com.example.example.GetOtpResponse

import bralanor.domain.paj3.GetOtpDataEntity
import bralanor.domain.paj3.GetOtpResponseEntity
import bralanor.domain.twofacauth.Mapper

class GetOtpRespEntityMapper : Mapper<GetOtpResponse, GetOtpResponseEntity>() {

    override fun mapFrom(from: GetOtpResponse?): GetOtpResponseEntity {
        val loginData = GetOtpResponseEntity(
            from?.success,
            null,
            from?.errorCode,
            from?.errorMessage
        )

        val dataObj = from?.data
        // Always attaches a non-null data entity. Each of its nine fields is null when the
        // response or its data is absent.
        loginData.data = GetOtpDataEntity(dataObj?.mobile, dataObj?.uniqueIdentifier, dataObj?.reasonCode,
            dataObj?.authStatus, dataObj?.userInput, dataObj?.transactionId, dataObj?.challenge, dataObj?.isLogin, dataObj?.otpTransactionId)
        return loginData
    }
}
