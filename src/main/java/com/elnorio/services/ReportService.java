/*
 * saveReports posts a raw HashMap, which Gson writes as a JSON object, and returns an IdResponse.
 * UploadReportImg posts a ChargerSendImage to the report id given in the path.
 */
package com.elnorio.services;

import com.elnorio.model.ChargerSendImage;
import com.elnorio.model.IdResponse;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public interface ReportService {

    @POST("reports")
    Observable<Response<IdResponse>> saveReports(@Body HashMap report);

    @POST("reports/{id}/images")
    Observable<Response<JsonObject>> UploadReportImg(@Path("id") String reportId, @Body ChargerSendImage image);
}
