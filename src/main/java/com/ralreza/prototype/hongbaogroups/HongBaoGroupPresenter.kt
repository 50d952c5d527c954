/*
 * Fetches the group list and per-group query results through NetModel and hands them to the
 * attached view. Each request callback posts its result, or an exception, through lHandler.send
 * with a what code. handleMessage, registered as the handler callback in attach, dispatches on
 * that code to the view and clears the matching Cancelable. Those Cancelable fields also act as
 * in-flight guards, so a second call while one is pending does nothing. Results handled while no
 * view is set are dropped, and detach releases the handler and cancels pending requests.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.network.Cancelable
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class HongBaoGroupPresenter(private val netModel: NetModel, private val lHandler: YHandler) : HongBaoGroupContact.Presenter {

    private var view: HongBaoGroupContact.View? = null

    override fun detach() {
        lHandler.release()
        getGroupCancelable?.cancel()
        queryRightCancelable?.cancel()
    }

    override fun attach(view: HongBaoGroupContact.View) {
        this.view = view
        lHandler.setCallback(this)
    }

    private var getGroupCancelable: Cancelable? = null
    override fun getGroupList() {
        // Ignores the call while a list request is pending; the field is cleared only in
        // handleMessage.
        if (getGroupCancelable != null) {
            return
        }
        getGroupCancelable = netModel.request("hongBao/getGroupList", null,
                object : NetCallback {
                    override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
                        // Only code 1 counts as success here; any other code becomes an
                        // ApiException.
                        if (code == 1) {
                            try {
                                val list = arrayListOf<HongBaoProto.HongBaoGroup>()
                                val response = HongBaoProto.HongBaoGroup.GroupListResponse.parseFrom(data)
                                // Current Unix time in whole seconds, as an Int.
                                val now = (System.currentTimeMillis() / 1000L).toInt()
                                // For a startTime of 1000 and a now of 940, the countdown is 60; a
                                // group that has already started gets a negative value.
                                response.groupsList.forEach {
                                    // make the group's time relative to the current time in seconds
                                    list.add(it.toBuilder().setCountdown(it.startTime - now).build())
                                }
                                lHandler.send(GetGroupList, list)
                            } catch(e: Exception) {
                                // Parse failures are reported the same way as network failures.
                                onFailure(e)
                            }
                        } else {
                            onFailure(ApiException(code, msg))
                        }
                    }

                    override fun onFailure(e: Exception?) {
                        lHandler.send(GetGroupList, e)
                    }
                })
    }

    private var queryRightCancelable: Cancelable? = null
    override fun queryRight(group: HongBaoProto.HongBaoGroup) {
        // Uses the same in-flight guard as getGroupList, so a query for any group is dropped while
        // another is pending.
        if (queryRightCancelable != null) {
            return
        }
        val request = HongBaoProto.QiangWenHaoRequest.newBuilder().setGroupId(group.groupId).build()
        queryRightCancelable = netModel.request("hongBao/qiangWenHao", request.toByteArray(),
                object : NetCallback {
                    override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
                        // Code 0 attaches the parsed response to a copy of the group, code 1
                        // returns the group unchanged, and other codes fail with an ApiException.
                        when (code) {
                            0 -> {
                                val response = HongBaoProto.QiangWenHaoResponse.parseFrom(data)
                                lHandler.send(QueryRight, group.toBuilder().setRightResponse(response).build())
                            }
                            1 -> lHandler.send(QueryRight, group)
                            else -> onFailure(ApiException(code, msg))
                        }
                    }

                    override fun onFailure(e: Exception?) {
                        lHandler.send(QueryRight, e)
                    }
                })
    }

    override fun handleMessage(msg: Message) {
        // Messages arriving with no view attached are discarded, and the matching Cancelable is
        // not cleared in that case.
        if (view == null) {
            return
        }
        when (msg.what) {
            GetGroupList -> {
                // obj is either the Exception from onFailure or the list built in onSuccess.
                if (msg.obj is Exception) {
                    view?.onGroupList(null, msg.obj as Exception)
                } else if (msg.obj is List<*>) {
                    view?.onGroupList(msg.obj as List<HongBaoProto.HongBaoGroup>, null)
                }
                // Clearing the field lets the next getGroupList call start a request.
                getGroupCancelable = null
            }
            QueryRight -> {
                if (msg.obj is Exception) {
                    view?.onQueryRight(null, msg.obj as Exception)
                } else if (msg.obj is HongBaoProto.HongBaoGroup) {
                    view?.onQueryRight(msg.obj as HongBaoProto.HongBaoGroup, null)
                }
                queryRightCancelable = null
            }
        }
    }

    companion object {
        /**
         * These what codes tie each send call to its branch in handleMessage.
         */
        private const val GetGroupList = 1
        private const val QueryRight = 2
    }
}
