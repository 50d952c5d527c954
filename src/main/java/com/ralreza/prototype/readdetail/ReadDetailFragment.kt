/*
 * Shows one reading item: its title, a task fetched by id, a submit button and the item's page in
 * a WebView. The presenter is attached before getTask, so the answer can reach onItem, which fills
 * the task line or toasts the error. A submit answer toasts the reward earned or the error.
 */
package com.ralreza.prototype.readdetail

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.R
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseFragment

class ReadDetailFragment : BaseFragment(), ReadDetailContact.ReadDetailContactView {

    override val presenter by lazy { ReadDetailPresenter(netModel(), YHandler()) }
    /**
     * Read from the arguments on each use; a missing id gives 0.
     */
    private val itemId get() = requireArguments().getInt("id")
    private lateinit var task: TextView
    private lateinit var webView: WebView

    override fun createView(context: Context): View {
        presenter.attach(this)
        presenter.getTask(itemId)
        // Set after getTask is sent, yet onItem still finds it: the answer is handled on the main
        // thread only after createView returns.
        task = TextView(context)
        // Keeps links in the page, so Back can go back through them.
        webView = WebView(context).apply { webViewClient = WebViewClient() }
        // With no url argument the WebView stays blank.
        requireArguments().getString("url")?.let { webView.loadUrl(it) }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = requireArguments().getString("title") })
            addView(task)
            addView(button(R.string.submit) { presenter.submit(itemId) })
            addView(webView)
        }
    }

    override fun onItem(readingTask: ReadTaskProto.ReadingTask?, exception: Exception?) {
        val readingTask = readingTask ?: return show(exception?.message)
        // A null task stops here with a toast of the exception's message.
        task.text = getString(R.string.task, readingTask.question, readingTask.reward)
    }

    override fun onTaskResponse(response: ReadTaskProto.SubmitTaskResponse?, exception: Exception?) {
        show(if (response != null) getString(R.string.earned, response.reward) else exception?.message)
    }

    /**
     * True only when the WebView had history, and then it goes back one page; false leaves Back
     * unhandled.
     */
    override fun onBackPressed() = webView.canGoBack().also { if (it) webView.goBack() }

    companion object {
        /**
         * The keys here are the ones read back by itemId, createView and the title line.
         */
        fun newInstance(route: RouteProto.Route?, url: String?, id: Int, title: String?) = ReadDetailFragment().apply {
            arguments = arguments(route).apply {
                putString("url", url)
                putInt("id", id)
                putString("title", title)
            }
        }
    }
}
