/*
 * Declares the Retrofit endpoints for checking login status, logging in, processVisitor,
 * registering a user and multipart upload. All paths except uploadData resolve against the base
 * URL of the Retrofit instance that creates the interface. uploadData takes its own full URL. The
 * Completable calls signal only success or failure and discard the response body.
 */
package bralanor.network;

import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import welrilor.src.bralanor.userentry.login.models.LoginResponse;
import welrilor.src.bralanor.userentry.login.models.LoginStatus;
import welrilor.src.bralanor.userentry.userregistration.models.UserRegistrationInputData;
import welrilor.src.bralanor.userentry.userregistration.models.UserRegistrationResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface NetworkInterface {

    /**
     * The form sends one field named "header". The Content-Type is supplied per call as a header
     * argument, and no-cache is added on every request.
     */
    @POST("signup/checkLogin")
    @FormUrlEncoded
    @Headers("Cache-Control: no-cache")
    Observable<LoginStatus> checkLoginStatus(@Header("Content-Type") String contentType, @Field("header")
            String header);

    /**
     * Same endpoint, but it returns a Retrofit Call so that a caller can run execute() on its own
     * thread instead of subscribing.
     */
    @POST("signup/checkLogin")
    @FormUrlEncoded
    @Headers("Cache-Control: no-cache")
    Call<LoginStatus> checkLoginStatusSynchronous(@Header("Content-Type") String contentType, @Field("header")
            String header);

    /**
     * The credentials and captcha go as form fields under the j_username, j_password and j_captcha
     * names.
     */
    @POST("j_spring_security_check")
    @FormUrlEncoded
    @Headers("Cache-Control: no-cache")
    Observable<LoginResponse> login(@Header("Content-Type") String contentType, @Field("j_username") String jUsername, @Field("j_password") String jPassword, @Field("j_captcha") String jCaptcha);

    /**
     * Completable ignores the reply body; a non-2xx status reaches the subscriber as an error.
     */
    @POST("signup/processVisitor")
    @Headers("Cache-Control: no-cache")
    Completable processVisitor(@Header("Content-Type") String contentType, @Body JsonObject jsonObject);

    @POST("signup/register")
    @Headers("Cache-Control: no-cache")
    Observable<UserRegistrationResponse> registerNewUser(@Header("Content-Type") String contentType, @Body UserRegistrationInputData userRegistrationInputData);

    @Multipart
    @POST
    Completable uploadData(@Url String baseUrl, @PartMap HashMap<String, RequestBody> requestBodyHashMap, @Part List<MultipartBody.Part> fileUploads);
}
