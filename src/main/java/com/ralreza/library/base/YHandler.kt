/*
 * Runs messages sent from any thread on the main looper, handing each to the callback set last.
 * release drops the callback and every queued message, so nothing queued earlier reaches a
 * detached listener.
 */
package com.ralreza.library.base

import android.os.Handler
import android.os.Looper
import android.os.Message

// Hands messages to the callback set last, on the main thread.
class YHandler {

    interface Callback {
        fun handleMessage(msg: Message)
    }

    private var callback: Callback? = null
    /**
     * Returning true marks each message handled; while no callback is set, a message is dropped.
     */
    private val handler = Handler(Looper.getMainLooper()) { callback?.handleMessage(it); true }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun send(what: Int, obj: Any?) = handler.obtainMessage(what, obj).sendToTarget()

    fun release() {
        callback = null
        handler.removeCallbacksAndMessages(null)
    }
}
