// Stand-in for the transit SDK's network end of the interceptor chain: the request is answered
// in-process by the server stand-in in Apis.
package com.snowballtech.charles.http.intercept;

import com.snowballtech.charles.http.warp.Request;
import com.snowballtech.charles.http.warp.Response;
import com.snowballtech.transit.rta.api.Apis;

import java.io.IOException;

public final class LocalChain implements IInterceptChain {
    private final Request request;

    public LocalChain(Request request) {
        this.request = request;
    }

    @Override
    public Request getRequestWrap() {
        return request;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        return Apis.getService().serve(request);
    }
}
