// Stand-in for the transit SDK's payment module: card list, unlink code, unlink and the card reader's
// payment come from the backend stand-in (the app's api_base_url + "nol/..."), fetched on a worker thread,
// answered on the main thread.
package com.snowballtech.transit.rta.module.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.snowballtech.transit.rta.TransitCallback;
import com.snowballtech.transit.rta.TransitErrorCode;
import com.snowballtech.transit.rta.TransitException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class TransitPayment {
    private static final Gson GSON = new Gson();

    public void getPaymentCardList(TransitPaymentCardListRequest request, TransitCallback<TransitPaymentCardListResponse> callback) {
        call("GET", "nol/payment-cards?mobile=" + encode(request.mobile) + "&region_code=" + encode(request.regionCode),
                null, TransitPaymentCardListResponse.class, callback);
    }

    public void getUnlinkPaymentCardOTP(TransitUnlinkPaymentCardOTPRequest request, TransitCallback<TransitUnlinkPaymentCardOTPResponse> callback) {
        call("POST", "nol/unlink-otp", GSON.toJson(request), TransitUnlinkPaymentCardOTPResponse.class, callback);
    }

    /** Unlinks the card of the unlink token when the code sent for it matches. */
    public void unlinkPaymentCard(String unlinkToken, String otp, TransitCallback<TransitPaymentCard> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("unlink_token", unlinkToken);
        body.addProperty("otp", otp);
        call("POST", "nol/unlink", body.toString(), TransitPaymentCard.class, callback);
    }

    /** Stands in for reading the nol card held to the phone and paying the transaction with it. */
    public void pay(String transactionNumber, String cardNumber, TransitCallback<TransitPaymentCard> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("transaction_no", transactionNumber);
        body.addProperty("card_number", cardNumber);
        call("POST", "nol/pay", body.toString(), TransitPaymentCard.class, callback);
    }

    private static <T> void call(String method, String path, String body, Class<T> type, TransitCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                T result = GSON.fromJson(fetch(method, path, body), type);
                main.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                main.post(() -> callback.onFail(new TransitException(TransitErrorCode.ERROR_NET, e.getMessage())));
            }
        }).start();
    }

    private static String fetch(String method, String path, String body) throws Exception {
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        String base = app.getString(app.getResources().getIdentifier("api_base_url", "string", app.getPackageName()));
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        InputStream in = code < 300 ? connection.getInputStream() : connection.getErrorStream();
        String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (code >= 300) {
            JsonObject error = text.startsWith("{") ? GSON.fromJson(text, JsonObject.class) : null;
            throw new IOException(error != null && error.has("message") ? error.get("message").getAsString() : "HTTP " + code);
        }
        return text;
    }

    private static String encode(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }
}
