// Stand-in for the transit SDK's interceptor chain interface (com.snowballtech.charles).
package com.snowballtech.charles.http.intercept;

import com.snowballtech.charles.http.warp.Request;
import com.snowballtech.charles.http.warp.Response;

import java.io.IOException;

public interface IInterceptChain {
    Request getRequestWrap();

    Response proceed(Request request) throws IOException;
}
