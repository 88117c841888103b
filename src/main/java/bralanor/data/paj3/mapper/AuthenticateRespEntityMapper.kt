/*
 * Turns a network AuthenticateResponse into the domain AuthenticateResponseEntity. Top-level
 * fields are copied with null propagation, so a null input gives an entity whose fields are all
 * null. The nested data slot is passed as null and then filled separately.
 */
package bralanor.data.paj3.mapper

import com.example.example.AuthenticateResponse

import bralanor.domain.paj3.AuthenticateDataEntity
import bralanor.domain.paj3.AuthenticateResponseEntity
import bralanor.domain.twofacauth.Mapper

class AuthenticateRespEntityMapper : Mapper<AuthenticateResponse, AuthenticateResponseEntity>(){

    override fun mapFrom(from: AuthenticateResponse?): AuthenticateResponseEntity {
        val loginData = AuthenticateResponseEntity(
            from?.success,
            from?.responsePage,
            from?.userId,
            from?.regProductType,
            null,
            from?.errorCode,
            from?.errorMessage,
            from?.challenge
        )

        val dataObj = from?.data
        // A data entity is always attached, even when `from` or `from.data` is null; then every
        // field in it is null.
        loginData.data = AuthenticateDataEntity(dataObj?.register, dataObj?.pathCUserRef, dataObj?.userId, dataObj?.loginId, dataObj?.challenge)

        return loginData
    }

}
