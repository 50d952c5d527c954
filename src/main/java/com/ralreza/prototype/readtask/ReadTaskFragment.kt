/*
 * Lists reading items by title, as onItems fills the list or toasts the error. A tap starts the
 * detail screen with a route whose data holds the tapped item.
 */
package com.ralreza.prototype.readtask

import android.content.Context
import android.view.View
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.readdetail.ReadDetailActivity
import com.ralreza.prototype.ui.base.BaseFragment

class ReadTaskFragment : BaseFragment(), ReadTaskContact.ReadTaskContactView {

    override val presenter by lazy { ReadTaskPresenter(netModel(), YHandler()) }

    override fun createView(context: Context): View {
        presenter.attach(this)
        presenter.getItems()
        return listView<ReadTaskProto.ReadingItem>(context) {
            // The whole item travels as the route's data bytes, not just its id.
            ReadDetailActivity.start(context, RouteProto.Route.newBuilder().setData(it.toByteString()).build())
        }
    }

    override fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?) {
        showList(items ?: return show(exception?.message)) { it.title }
    }

    companion object {
        fun newInstance(route: RouteProto.Route?) = ReadTaskFragment().apply { arguments = arguments(route) }
    }
}
