/*
 * Posts a ContactUsRequst as JSON to contact_messages and returns the raw Response with a
 * JsonObject body.
 */
package com.elnorio.services;

import com.elnorio.model.ContactUsRequst;
import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface ContactService {

    @POST("contact_messages")
    Observable<Response<JsonObject>> contactUs(@Body ContactUsRequst request);
}
