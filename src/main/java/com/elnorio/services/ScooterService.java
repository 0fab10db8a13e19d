/*
 * Retrofit interface for scooter, ride, charger, Nol and plan endpoints, each returning an
 * Observable of the full Response. getAppSettings and getSavedCards take the Authorization value
 * as a parameter, while the other calls rely on the proxy's client to add it. QrCode is the JSON
 * body for checkQrCode, and checkQrCodeNew sends the same three values as query strings on a GET.
 */
package com.elnorio.services;

import com.elnorio.model.ActiveRidesResponse;
import com.elnorio.model.ChargerSendImage;
import com.elnorio.model.CollectedScootersResponse;
import com.elnorio.model.NolCreateTransacationResponse;
import com.elnorio.model.ParkingResponse;
import com.elnorio.model.PlansResponse;
import com.elnorio.model.ReserveCountResponse;
import com.elnorio.model.RideEndResponse;
import com.elnorio.model.SavedCardsResponse;
import com.elnorio.model.Scooter;
import com.elnorio.model.ScootersResponse;
import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

public interface ScooterService {

    /**
     * Its final fields are named after the JSON keys, so new QrCode("X1", true, false) is sent as
     * qr_code "X1", is_ride true and should_collect false.
     */
    class QrCode {
        private final String qr_code;
        private final boolean is_ride;
        private final boolean should_collect;

        public QrCode(String code, boolean isRide, boolean shouldCollect) {
            this.qr_code = code;
            this.is_ride = isRide;
            this.should_collect = shouldCollect;
        }
    }

    /**
     * Retrofit leaves the header out when bearer is null. On a proxy from createRxResource with a
     * stored token, that interceptor replaces this value with its own.
     */
    @GET("app/settings")
    Observable<Response<ReserveCountResponse>> getAppSettings(@Header("Authorization") String bearer);

    @GET("cards")
    Observable<Response<SavedCardsResponse>> getSavedCards(@Header("Authorization") String bearer);

    @POST("scooters/{id}/beep")
    Observable<Response<JsonObject>> beepScooter(@Path("id") String scooterId);

    @POST("scooters/{id}/reserve")
    Observable<Response<JsonObject>> reserveScooter(@Path("id") String scooterId);

    @GET("rides/active")
    Observable<Response<ActiveRidesResponse>> activeRides();

    /**
     * The caller passes the whole URL; a relative value is resolved against the base URL, and a
     * full URL replaces it.
     */
    @GET
    Observable<Response<ScootersResponse>> getScooters(@Url String url);

    @GET("parkings")
    Observable<Response<ParkingResponse>> getParking();

    /**
     * Reuses ScootersResponse, so the area lists come back empty unless the server fills them.
     */
    @GET("scooters/reserved")
    Observable<Response<ScootersResponse>> getReservedScooters();

    @GET("charger/collected")
    Observable<Response<CollectedScootersResponse>> getColletedScooter();

    @FormUrlEncoded
    @POST("rides/start")
    Observable<Response<JsonObject>> startRide(@Field("scooter_id") String scooterId);

    @POST("scooters/check_qr")
    Observable<Response<Scooter>> checkQrCode(@Body QrCode qrCode);

    /**
     * The booleans travel as strings, for example is_ride=true and should_collect=false.
     */
    @GET("scooters/check_qr")
    Observable<Response<Scooter>> checkQrCodeNew(@Query("qr_code") String code, @Query("is_ride") String isRide,
                                                 @Query("should_collect") String shouldCollect);

    /**
     * Returns the ride's duration in seconds and its cost with the currency in RideEndResponse.
     */
    @FormUrlEncoded
    @POST("rides/end")
    Observable<Response<RideEndResponse>> endRide(@Field("scooter_id") String scooterId);

    /**
     * A drop sends a ChargerSendImage body, while collectScooter sends no body.
     */
    @POST("charger/drop/{id}")
    Observable<Response<JsonObject>> dropScooter(@Path("id") String scooterId, @Body ChargerSendImage image);

    @POST("charger/collect/{id}")
    Observable<Response<JsonObject>> collectScooter(@Path("id") String scooterId);

    @FormUrlEncoded
    @POST("nol/transactions")
    Observable<Response<NolCreateTransacationResponse>> createNolTransaction(@Field("amount") String amount, @Field("plan_id") String planId);

    /**
     * The plan id goes in the path and no body is sent.
     */
    @POST("plans/{id}/buy")
    Observable<Response<JsonObject>> buyPlan(@Path("id") String planId);

    /**
     * Coordinates are passed as strings and sent as latitude and longitude query parameters.
     */
    @GET("plans")
    Observable<Response<PlansResponse>> getRidePlanWithCoordinate(@Query("latitude") String latitude, @Query("longitude") String longitude);
}
