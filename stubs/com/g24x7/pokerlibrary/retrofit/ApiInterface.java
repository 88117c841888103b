// Stand-in for a class of the maker's separate poker library (com.g24x7.pokerlibrary) that the
// tree lacks: the poker authentication call, made with the Retrofit (and its base URL) that the
// host app gives PokerInstance.initialize.
package com.g24x7.pokerlibrary.retrofit;

import com.g24x7.pokerlibrary.model.UserAuthData;
import com.g24x7.pokerlibrary.model.UserAuthRequestData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiInterface {
    @POST("authenticate")
    Call<UserAuthData> authenticate(@Body UserAuthRequestData request);
}
