/*
 * Sends envelope requests for the list screen and turns their answers into calls on the view. The
 * answers arrive through YHandler on the main thread. Every request carries one HongBaoRequest
 * with the fields it doesn't use left at 0, and its what code picks both the parser and the view
 * method. pages counts the pages delivered so far, so the next GetMore asks for the following one.
 */
package com.ralreza.prototype.hongbaolist

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.network.HandlerCallback
import com.ralreza.prototype.network.NetModel

class HongBaoListPresenter(private val netModel: NetModel, private val lHandler: YHandler) : HongBaoListContact.Presenter {

    private var view: HongBaoListContact.View? = null
    private var started = 0
    /**
     * Set to 1 by a delivered refresh and raised by 1 for each delivered More page.
     */
    private var pages = 0

    override fun detach() {
        // Clears the handler's callback and pending answers, so any answer that comes later
        // reaches no view.
        lHandler.release()
    }

    override fun attach(view: HongBaoListContact.View) {
        this.view = view
        lHandler.setCallback(this)
    }

    /**
     * A refresh asks for page 0, and a More asks for page pages: after a refresh pages is 1, so
     * page 1 comes next.
     */
    override fun getList(groupId: Int, refresh: Boolean) = request("getList", groupId, if (refresh) 0 else pages, 0, if (refresh) GetList else GetMore)

    override fun qiang(hongbaoId: Int) = request("qiang", 0, 0, hongbaoId, Qiang)

    override fun getLeast(groupId: Int, leastId: Int) = request("getLeast", groupId, 0, leastId, GetLeast)

    // A request's handle: the count of requests started.
    private fun request(path: String, groupId: Int, page: Int, hongbaoId: Int, what: Int): Int {
        val request = HongBaoProto.HongBaoRequest.newBuilder().setGroupId(groupId).setPage(page).setHongbaoId(hongbaoId).build()
        // The parse runs on the network thread inside HandlerCallback, so the message carries
        // either the parsed object or an exception.
        netModel.request("hongBao/$path", request.toByteArray(), HandlerCallback(lHandler, what) {
            when (what) {
                Qiang -> HongBaoProto.QiangHongBaoResponse.parseFrom(it)
                GetLeast -> HongBaoProto.HongBao.parseFrom(it)
                else -> HongBaoProto.HongBao.HongBaoList.parseFrom(it).itemsList
            }
        })
        return ++started
    }

    override fun handleMessage(msg: Message) {
        // An answer that arrives before attach has set a view is dropped.
        val view = view ?: return
        // An error answer leaves obj as an exception, so the typed casts below give null and the
        // view gets the exception.
        val exception = msg.obj as? Exception
        when (msg.what) {
            GetList, GetMore -> {
                val list = msg.obj as? List<HongBaoProto.HongBao>
                // Only a delivered list moves the page count, so a failed More asks for the same
                // page again.
                if (list != null) pages = if (msg.what == GetList) 1 else pages + 1
                view.onGetList(msg.what == GetMore, list, exception)
            }
            Qiang -> view.onQiangResult(msg.obj as? HongBaoProto.QiangHongBaoResponse, exception)
            GetLeast -> view.onGetLeastHongBao(msg.obj as? HongBaoProto.HongBao, exception)
        }
    }

    companion object {
        /**
         * These what codes pick the parser in request and the branch in handleMessage, so each
         * must stay distinct.
         */
        private const val GetList = 1
        private const val GetMore = 2
        private const val Qiang = 3
        private const val GetLeast = 4
    }
}
