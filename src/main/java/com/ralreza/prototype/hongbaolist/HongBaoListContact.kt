/*
 * Defines the contract for the hong bao list screen: the presenter's getList, qiang and getLeast
 * each return an Int, and outcomes reach the View through matching callbacks that carry a nullable
 * result and a nullable exception.
 */
package com.ralreza.prototype.hongbaolist

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto

interface HongBaoListContact {

    interface View : BaseView<Presenter> {

        fun onGetList(append: Boolean, hongBaoList: List<HongBaoProto.HongBao>?, exception: Exception?)

        fun onQiangResult(response: HongBaoProto.QiangHongBaoResponse?, exception: Exception?)

        fun onGetLeastHongBao(hongbao: HongBaoProto.HongBao?, exception: Exception?)
    }

    interface Presenter : BasePresenter<View> {

        fun getList(groupId: Int, refresh: Boolean): Int

        fun qiang(hongbaoId: Int): Int

        fun getLeast(groupId: Int, leastId: Int): Int
    }

}
