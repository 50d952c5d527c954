/*
 * Lists envelope groups and opens the envelope list for a group the presenter approves. createView
 * attaches the view before asking for the list, so the answer has somewhere to go. A tap hands the
 * tapped group to the presenter's queryRight, and a group handed back to onQueryRight starts
 * HongBaoListActivity.
 */
package com.ralreza.prototype.hongbaogroups

import android.content.Context
import android.view.View
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.R
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.hongbaolist.HongBaoListActivity
import com.ralreza.prototype.ui.base.BaseFragment

class HongBaoGroupFragment : BaseFragment(), HongBaoGroupContact.View {

    override val presenter by lazy { HongBaoGroupPresenter(netModel(), YHandler()) }

    override fun createView(context: Context): View {
        presenter.attach(this)
        presenter.getGroupList()
        return listView(context, presenter::queryRight)
    }

    override fun onGroupList(groups: List<HongBaoProto.HongBaoGroup>?, exception: Exception?) {
        // A null list stops here with a toast of the exception's message. Otherwise each row shows
        // starts_in while countdown is above zero, and started from zero down.
        showList(groups ?: return show(exception?.message)) {
            if (it.countdown > 0) getString(R.string.starts_in, it.name, it.countdown) else getString(R.string.started, it.name)
        }
    }

    override fun onQueryRight(group: HongBaoProto.HongBaoGroup?, exception: Exception?) {
        // Passes this fragment's base route on with the group, or toasts when no group came back.
        HongBaoListActivity.start(requireContext(), baseRoute, group ?: return show(exception?.message))
    }

    companion object {
        fun newInstance(route: RouteProto.Route?) = HongBaoGroupFragment().apply { arguments = arguments(route) }
    }
}
