/*
 * Loads reading items over the network and delivers the outcome to the attached view through
 * lHandler. getItems sends a request, and its callback posts either the parsed item list or an
 * exception as MSG_ITEMS. handleMessage then forwards that to onItems. attach must run first,
 * since it stores the view and registers this presenter with the handler through setCallback.
 */
package com.ralreza.prototype.readtask

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class ReadTaskPresenter(val netModel: NetModel, val lHandler: YHandler) : ReadTaskContact.ReadTaskContactPresenter {

    private var view: ReadTaskContact.ReadTaskContactView? = null

    override fun attach(view: ReadTaskContact.ReadTaskContactView) {
        this.view = view
        lHandler.setCallback(this)
    }

    override fun detach() {
        lHandler.release()
    }

    override fun getItems() {
        netModel.request("reading/getItems", null, GetItemsCallback())
    }

    override fun handleMessage(msg: Message) {
        // Copying the mutable property into a local lets the null check smart-cast it.
        val view = view
        if (view != null) {
            when (msg.what) {
                MSG_ITEMS -> {
                    val obj = msg.obj
                    if (obj is Exception) {
                        view.onItems(null, obj)
                    } else if (obj is List<*>) {
                        // The cast is unchecked; the only list sent under MSG_ITEMS is the
                        // itemsList parsed in GetItemsCallback. Any other obj type is ignored.
                        view.onItems(obj as List<ReadTaskProto.ReadingItem>?, null)
                    }
                }
            }
        }
    }

    inner class GetItemsCallback : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Code 1 is treated as success. Any other code becomes an ApiException carrying the
            // server message and goes through onFailure, so API errors and transport errors reach
            // the view the same way.
            if (code == 1) {
                lHandler.send(MSG_ITEMS, ReadTaskProto.ReadingItem.ReadingItemList.parseFrom(data).itemsList)
            } else {
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            lHandler.send(MSG_ITEMS, e)
        }

    }

    companion object {

        private const val MSG_ITEMS = 1

    }

}
