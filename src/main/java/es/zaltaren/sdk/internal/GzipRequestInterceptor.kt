/*
 * Compresses outgoing bodies: a request with a body and a Content-Encoding header of exactly
 * "gzip" is rebuilt with its body wrapped in GzipRequestBody and the same method. Any other
 * request passes through unchanged.
 */
package es.zaltaren.sdk.internal

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class GzipRequestInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val body = originalRequest.body
        if (body != null && "gzip" == originalRequest.header("Content-Encoding")) {
            val compressedRequest = originalRequest.newBuilder()
                .method(originalRequest.method, GzipRequestBody(body))
                .build()
            return chain.proceed(compressedRequest)
        }

        return chain.proceed(originalRequest)
    }
}
