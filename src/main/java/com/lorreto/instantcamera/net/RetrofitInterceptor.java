/*
 * Runs one of three request interceptors held in RetrofitManager, chosen by the type given at
 * construction, so one class serves several slots in an OkHttp chain.
 */
package com.lorreto.instantcamera.net;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import java.io.IOException;

public final class RetrofitInterceptor implements Interceptor {
    public final int type;

    public RetrofitInterceptor(int type) {
        this.type = type;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        // The cast throws ClassCastException if the chain is not OkHttp's own
        // RealInterceptorChain.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        switch (this.type) {
            case 0:
                return RetrofitManager.addRequestHeaders(realChain);
            case 1:
                return RetrofitManager.addLanguageParameter(realChain);
            default:
                // Any type other than 0 or 1 reaches the general interceptor.
                return RetrofitManager.intercept(realChain);
        }
    }
}
