/*
 * Fetches and submits one reading task by id, each as a ReadingTaskRequest posted to its own path.
 * The parsed answer or the exception goes to the attached view on the main thread. MSG_TASK and
 * MSG_SUBMIT tie each request to its parser and to its view method.
 */
package com.ralreza.prototype.readdetail

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.network.HandlerCallback
import com.ralreza.prototype.network.NetModel

class ReadDetailPresenter(val netModel: NetModel, val lHandler: YHandler) : ReadDetailContact.ReadDetailContactPresenter {

    private var view: ReadDetailContact.ReadDetailContactView? = null

    override fun attach(view: ReadDetailContact.ReadDetailContactView) {
        this.view = view
        lHandler.setCallback(this)
    }

    override fun detach() {
        // Clears the handler's callback and queued answers, so later answers reach nothing.
        lHandler.release()
    }

    override fun getTask(id: Int) = request("reading/getTask", id, MSG_TASK) { ReadTaskProto.ReadingTask.parseFrom(it) }

    override fun submit(id: Int) = request("reading/submitTask", id, MSG_SUBMIT) { ReadTaskProto.SubmitTaskResponse.parseFrom(it) }

    private fun request(path: String, id: Int, what: Int, parse: (ByteArray?) -> Any) {
        netModel.request(path, ReadTaskProto.ReadingTaskRequest.newBuilder().setId(id).build().toByteArray(), HandlerCallback(lHandler, what, parse))
    }

    override fun handleMessage(msg: Message) {
        // An answer that arrives before attach is dropped.
        val view = view ?: return
        // An error leaves obj as an exception, so the typed casts give null and the view gets the
        // exception instead.
        val exception = msg.obj as? Exception
        when (msg.what) {
            MSG_TASK -> view.onItem(msg.obj as? ReadTaskProto.ReadingTask, exception)
            MSG_SUBMIT -> view.onTaskResponse(msg.obj as? ReadTaskProto.SubmitTaskResponse, exception)
        }
    }

    companion object {
        private const val MSG_TASK = 1
        private const val MSG_SUBMIT = 2
    }
}
