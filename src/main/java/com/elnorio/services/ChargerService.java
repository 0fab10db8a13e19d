/*
 * becomeaCharger posts a ChargerRequst and returns an IdResponse; UploadbecomeaChargerImg posts a
 * ChargerSendImage to the request id given in its path.
 */
package com.elnorio.services;

import com.elnorio.model.ChargerRequst;
import com.elnorio.model.ChargerSendImage;
import com.elnorio.model.IdResponse;
import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public interface ChargerService {

    @POST("charger_requests")
    Observable<Response<IdResponse>> becomeaCharger(@Body ChargerRequst request);

    @POST("charger_requests/{id}/images")
    Observable<Response<JsonObject>> UploadbecomeaChargerImg(@Path("id") String id, @Body ChargerSendImage image);
}
