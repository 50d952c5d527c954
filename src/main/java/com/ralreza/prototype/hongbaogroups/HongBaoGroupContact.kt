/*
 * Pairs the group screen's presenter and view contracts: the presenter starts requests, and each
 * view callback takes either data or an exception, with the other null.
 */
package com.ralreza.prototype.hongbaogroups

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto

interface HongBaoGroupContact {


    interface Presenter : BasePresenter<View> {

        fun getGroupList()

        fun queryRight(group: HongBaoProto.HongBaoGroup)
    }

    interface View : BaseView<Presenter> {

        fun onGroupList(groups: List<HongBaoProto.HongBaoGroup>?, exception: Exception?)

        fun onQueryRight(group: HongBaoProto.HongBaoGroup?, exception: Exception?)
    }
}
