// Stand-in for the transit SDK's HTTP interceptor interface (com.snowballtech.charles).
package com.snowballtech.charles.http.intercept;

import com.snowballtech.charles.http.warp.Response;

import java.io.IOException;

public interface IInterceptor {
    Response intercept(IInterceptChain chain) throws IOException;
}
