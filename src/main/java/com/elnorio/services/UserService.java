/*
 * Retrofit interface for device registration, login, sign-up, referral, profile update, place
 * lookup and wallet recharge. Login and sign-up are form posts that return a loose JsonObject,
 * which callers read by key. EnterPhoneNumberActivity calls signUp through a client with no stored
 * token and reads otp_count and data from the reply.
 */
package com.elnorio.services;

import com.elnorio.model.CheckReferalRequst;
import com.elnorio.model.PlacesResponse;
import com.elnorio.model.UpdateProfileRequest;
import com.elnorio.model.User;
import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;
import rx.Observable;

public interface UserService {

    @FormUrlEncoded
    @POST("devices/token")
    Observable<Response<JsonObject>> getToken(@Field("device_id") String deviceId, @Field("device_type") String deviceType);

    /**
     * resend and data_auth are sent as plain strings, and loginName with country_code identifies a
     * phone login.
     */
    @FormUrlEncoded
    @POST("users/login")
    Observable<Response<JsonObject>> verifyUser(@Field("login_name") String loginName, @Field("resend") String resend,
                                                @Field("device_type") String deviceType, @Field("login_type") String loginType,
                                                @Field("data_auth") String dataAuth, @Field("country_code") String countryCode,
                                                @Field("device_id") String deviceId);

    /**
     * referral_code receives the promo extra, and mobile_number receives the number without spaces
     * or leading zeros.
     */
    @FormUrlEncoded
    @POST("users/sign_up")
    Observable<Response<JsonObject>> signUp(@Field("email") String email, @Field("password") String password,
                                            @Field("referral_code") String referralCode, @Field("mobile_number") String phone,
                                            @Field("country_code") String countryCode, @Field("device_id") String deviceId);

    /**
     * The Authorization value is passed explicitly; Retrofit leaves the header out when it is
     * null.
     */
    @FormUrlEncoded
    @POST("users/referral")
    Observable<Response<JsonObject>> userReferral(@Header("Authorization") String bearer, @Field("referral_code") String referralCode);

    @POST("users/check_referral")
    Observable<Response<JsonObject>> check_referal_exists(@Body CheckReferalRequst request);

    /**
     * The parameter order does not matter to Retrofit: the body is written as a users object, and
     * userId fills the path.
     */
    @PUT("users/{id}")
    Observable<Response<User>> UpdateUser(@Body UpdateProfileRequest request, @Path("id") String userId);

    /**
     * Takes a full or relative URL, so the request can go to a host other than the base URL.
     */
    @GET
    Observable<Response<PlacesResponse>> getLocations(@Url String url);

    /**
     * The amount is sent as a form string, with the Authorization value passed explicitly.
     */
    @FormUrlEncoded
    @POST("wallet/recharge")
    Observable<Response<JsonObject>> rechargeWallet(@Header("Authorization") String bearer, @Field("amount") String amount);
}
