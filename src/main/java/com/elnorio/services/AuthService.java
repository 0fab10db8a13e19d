/*
 * Retrofit interface for account endpoints; each call returns an Observable of the full Response
 * so callers can check status codes and read headers. Social login, OTP verification and
 * OTP-confirmed account deletion are form posts. Profile, device token, balance clearing, account
 * deletion and logout carry either no body or a JSON body.
 */
package com.elnorio.services;

import com.elnorio.model.DeleteApiResponse;
import com.elnorio.model.UpdateTokenRequest;
import com.elnorio.model.User;
import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import rx.Observable;

public interface AuthService {

    @FormUrlEncoded
    @POST("users/social_login")
    Observable<Response<User>> loginWithGoogle(@Field("email") String email, @Field("provider") String provider,
                                              @Field("uid") String googleId, @Field("first_name") String firstName,
                                              @Field("last_name") String lastName, @Field("terms_accepted") String termsAccepted,
                                              @Field("device_id") String deviceId);

    /**
     * VerificationActivity stores the Authorization header of a 200 reply as the session token.
     */
    @FormUrlEncoded
    @POST("users/verify_otp")
    Observable<Response<User>> verifyOtp(@Field("login_name") String loginName, @Field("otp") String otp,
                                        @Field("device_id") String deviceId);

    /**
     * Needs a proxy from createRxResource, because no header is declared on this call.
     */
    @GET("users/profile")
    Observable<Response<User>> getProfile();

    /**
     * Gson writes the body as a users object holding device_id and device_type.
     */
    @PUT("users/device_token")
    Observable<Response<JsonObject>> updateToken(@Body UpdateTokenRequest request);

    @POST("users/clear_balance")
    Observable<Response<JsonObject>> clearBalance();

    @DELETE("users/account")
    Observable<Response<DeleteApiResponse>> deleteAccount();

    @FormUrlEncoded
    @POST("users/account/delete_otp")
    Observable<Response<JsonObject>> deleteEmailAccount(@Field("otp") String otp);

    @DELETE("users/logout")
    Observable<Response<JsonObject>> logout();
}
