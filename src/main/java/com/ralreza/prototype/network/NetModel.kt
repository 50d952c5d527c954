package com.ralreza.prototype.network

import com.ralreza.prototype.data.proto.ResponseProto
import java.net.URL
import kotlin.concurrent.thread

// Posts to the API server off the main thread; an I/O or parse error, in the callback too, goes to
// onFailure.
class NetModel(private val baseUrl: String) {

    fun request(path: String, body: ByteArray?, callback: NetCallback): Cancelable {
        val thread = thread {
            try {
                val connection = URL(baseUrl + path).openConnection()
                // doOutput makes HttpURLConnection send a body, which turns the request into a
                // POST.
                connection.doOutput = true
                // A null body is sent as zero bytes.
                connection.getOutputStream().use { it.write(body ?: ByteArray(0)) }
                val response = connection.getInputStream().use { ResponseProto.Response.parseFrom(it) }
                // data is never null here, because protobuf gives an empty ByteString when the
                // field is unset.
                callback.onSuccess(response.code, response.msg, response.data.toByteArray(), null)
            } catch (e: Exception) {
                callback.onFailure(e)
            }
        }
        return Cancelable { thread.interrupt() }
    }
}
