/*
 * Base for screens that build their views in code, with helpers for buttons, a one-column list and
 * toasts. showList keeps the shown items beside their text lines, so a tap at a position gets back
 * the typed item. netModel builds a client on the base_url string, and the presenter is detached
 * when the view is destroyed.
 */
package com.ralreza.prototype.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.R
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel

open class BaseFragment : Fragment() {

    /**
     * Parsed again on each read; null when the arguments or the route bytes are missing.
     */
    protected val baseRoute get() = arguments?.getByteArray("arg_base_route")?.let { RouteProto.Route.parseFrom(it) }
    private lateinit var adapter: ArrayAdapter<String>
    /**
     * Holds the items in the same order as the adapter's rows, so a tap position indexes straight
     * into it.
     */
    private var items: List<*> = emptyList<Any>()

    protected open fun createView(context: Context): View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = createView(inflater.context)

    // Detached when the view is destroyed.
    protected open val presenter: BasePresenter<*>? = null

    override fun onDestroyView() {
        // Runs before super, so pending answers are cleared while the views still exist.
        presenter?.detach()
        super.onDestroyView()
    }

    // True when the fragment handled Back.
    open fun onBackPressed() = false

    protected fun netModel() = NetModel(getString(R.string.base_url))

    // Taps hand on the item shown.
    protected fun <T> listView(context: Context, onTap: (T) -> Unit) = ListView(context).apply {
        // The fragment keeps one adapter, so a second listView replaces the one that showList
        // fills.
        this@BaseFragment.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1)
        adapter = this@BaseFragment.adapter
        // A tap at position 1 after showList of [A, B] hands B to onTap.
        setOnItemClickListener { _, _, position, _ -> onTap(items[position] as T) }
    }

    /**
     * Needs listView to have run first, since the adapter is set only there.
     */
    protected fun <T> showList(items: List<T>, line: (T) -> String) {
        this.items = items
        adapter.clear()
        adapter.addAll(items.map(line))
    }

    protected fun button(text: Int, onClick: () -> Unit) = Button(requireContext()).apply {
        setText(text)
        setOnClickListener { onClick() }
    }

    protected fun show(text: String?) = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()

    companion object {
        // A null route stores null under the key, which baseRoute then reads as no route.
        fun arguments(route: RouteProto.Route?) = Bundle().apply { putByteArray("arg_base_route", route?.toByteArray()) }
    }
}
