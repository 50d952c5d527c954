/*
 * Shows one group's envelopes, which are kept in hongBaos. The user can fetch the newest, load the
 * next page, or send a qiang request for a tapped row. Answers that carry envelopes go through
 * showHongBaos, which inserts into hongBaos and redraws the whole list.
 */
package com.ralreza.prototype.hongbaolist

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.R
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseFragment
import java.io.Serializable

class HongBaoListFragment : BaseFragment(), HongBaoListContact.View {

    override val presenter by lazy { HongBaoListPresenter(netModel(), YHandler()) }
    private val hongBaos = arrayListOf<HongBaoProto.HongBao>()
    /**
     * Parsed on first use from the bytes newInstance stored under "group". A missing or
     * non-byte-array argument makes the cast throw here.
     */
    private val groupId by lazy { HongBaoProto.HongBaoGroup.parseFrom(requireArguments().getSerializable("group") as ByteArray).groupId }

    override fun createView(context: Context): View {
        presenter.attach(this)
        presenter.getList(groupId, true)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Asks for an envelope with an id above the highest one held; with no envelopes it
            // sends 0.
            addView(button(R.string.newest) { presenter.getLeast(groupId, hongBaos.maxOfOrNull { it.id } ?: 0) })
            addView(button(R.string.more) { presenter.getList(groupId, false) })
            addView(listView<HongBaoProto.HongBao>(context) { presenter.qiang(it.id) })
        }
    }

    override fun onGetList(append: Boolean, hongBaoList: List<HongBaoProto.HongBao>?, exception: Exception?) {
        // Only a refresh that delivered a list clears the rows, so a failed refresh keeps what was
        // shown.
        if (!append && hongBaoList != null) {
            hongBaos.clear()
        }
        // The insert point is the current count: 0 after the clear above, or the end after a More
        // page.
        showHongBaos(hongBaos.size, hongBaoList ?: return show(exception?.message))
    }

    override fun onGetLeastHongBao(hongbao: HongBaoProto.HongBao?, exception: Exception?) {
        // The newest envelope goes in front, e.g. ids 1, 2, 3 plus 4 become 4, 1, 2, 3.
        showHongBaos(0, listOf(hongbao ?: return show(exception?.message)))
    }

    override fun onQiangResult(response: HongBaoProto.QiangHongBaoResponse?, exception: Exception?) {
        show(if (response != null) getString(R.string.grabbed, response.amount) else exception?.message)
    }

    private fun showHongBaos(at: Int, added: List<HongBaoProto.HongBao>) {
        hongBaos.addAll(at, added)
        // Each row is formatted from id, amount and left, in the order of hongBaos.
        showList(hongBaos) { getString(R.string.hong_bao_item, it.id, it.amount, it.left) }
    }

    companion object {
        fun newInstance(route: RouteProto.Route?, group: Serializable?) = HongBaoListFragment().apply {
            arguments = arguments(route).apply { putSerializable("group", group) }
        }
    }
}
