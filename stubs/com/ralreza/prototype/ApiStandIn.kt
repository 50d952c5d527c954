package com.ralreza.prototype

import com.google.protobuf.MessageLite
import com.ralreza.prototype.data.proto.HongBaoProto.*
import com.ralreza.prototype.data.proto.ReadTaskProto.*
import com.ralreza.prototype.data.proto.ResponseProto.Response
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI

// Stand-in for the API server, which can't be had here: it answers on the base URL's port from
// the state its caller seeds, and refuses with code 2.
class ApiStandIn(baseUrl: String) {

    val items = arrayListOf<ReadingItem>()
    val tasks = hashMapOf<Int, ReadingTask>()
    val groups = arrayListOf<HongBaoGroup>()
    val hongBaos = arrayListOf<HongBao>()
    private val done = hashSetOf<String>()
    private val server = HttpServer.create(InetSocketAddress("localhost", URI(baseUrl).port), 0)

    init {
        server.createContext("/") { exchange ->
            val bytes = try {
                answer(exchange.requestURI.path.substring(1), exchange.requestBody.readBytes())
            } catch (e: IllegalStateException) {
                Response.newBuilder().setCode(2).setMsg(e.message)
            }.build().toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun reply(data: MessageLite, code: Int = 1) = Response.newBuilder().setCode(code).setData(data.toByteString())

    private fun answer(path: String, body: ByteArray): Response.Builder = when (path) {
        "reading/getItems" -> reply(ReadingItem.ReadingItemList.newBuilder().addAllItems(items).build())
        "reading/getTask", "reading/submitTask" -> {
            val id = ReadingTaskRequest.parseFrom(body).id
            val task = tasks[id] ?: error("No task $id")
            check(path == "reading/getTask" || done.add("task $id")) { "Task $id already submitted" }
            reply(if (path == "reading/getTask") task else SubmitTaskResponse.newBuilder().setReward(task.reward).build())
        }
        "hongBao/getGroupList" -> reply(HongBaoGroup.GroupListResponse.newBuilder().addAllGroups(groups).build())
        "hongBao/qiangWenHao" -> {
            val id = QiangWenHaoRequest.parseFrom(body).groupId
            val group = groups.find { it.groupId == id } ?: error("No group $id")
            check(group.startTime <= System.currentTimeMillis() / 1000) { "${group.name} has not started" }
            // Code 0 grants the right; code 1 says it was granted before.
            reply(QiangWenHaoResponse.getDefaultInstance(), if (done.add("group $id")) 0 else 1)
        }
        "hongBao/getList" -> HongBaoRequest.parseFrom(body).let { request ->
            reply(HongBao.HongBaoList.newBuilder().addAllItems(hongBaos.filter { it.groupId == request.groupId }.drop(request.page * 3).take(3)).build())
        }
        "hongBao/getLeast" -> HongBaoRequest.parseFrom(body).let { request ->
            reply(hongBaos.filter { it.groupId == request.groupId && it.id > request.hongbaoId }.maxByOrNull { it.id }
                ?: error("No envelope newer than ${request.hongbaoId}"))
        }
        "hongBao/qiang" -> {
            val id = HongBaoRequest.parseFrom(body).hongbaoId
            val index = hongBaos.indexOfFirst { it.id == id }
            val hongBao = hongBaos.getOrNull(index) ?: error("No envelope $id")
            check(hongBao.left > 0) { "Envelope $id is empty" }
            check(done.add("envelope $id")) { "Envelope $id already grabbed" }
            // An even share of what is left; the last share takes the rest.
            val amount = hongBao.amount / hongBao.left
            hongBaos[index] = hongBao.toBuilder().setAmount(hongBao.amount - amount).setLeft(hongBao.left - 1).build()
            reply(QiangHongBaoResponse.newBuilder().setAmount(amount).build())
        }
        else -> error("No path $path")
    }
}
