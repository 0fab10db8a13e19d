// Stand-in for the transit SDK's HTTP response wrapper (com.snowballtech.charles).
package com.snowballtech.charles.http.warp

data class Response(val body: ByteArray, val headers: Map<String, List<String>> = emptyMap()) {
    val data: String get() = String(body)
}
