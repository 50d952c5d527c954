package com.ralreza.prototype.network

import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ApiException

// Sends the parsed data of a code 1 answer, or else the exception, under what; NetModel hands a
// parse error to onFailure.
class HandlerCallback(private val lHandler: YHandler, private val what: Int, private val parse: (ByteArray?) -> Any) : NetCallback {

    override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
        // Any code but 1 becomes an ApiException, so views show the server's msg as the error
        // text.
        lHandler.send(what, if (code == 1) parse(data) else ApiException(code, msg))
    }

    override fun onFailure(e: Exception) {
        lHandler.send(what, e)
    }
}
