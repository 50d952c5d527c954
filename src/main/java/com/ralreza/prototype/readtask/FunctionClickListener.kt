/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing each clicked view to it.
 */
package com.ralreza.prototype.readtask

import android.view.View

private class FunctionClickListener(private val callback: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        callback(v)
    }
}
