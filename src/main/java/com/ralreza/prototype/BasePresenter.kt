/*
 * Presenter contract: attach a view, detach it, and handle YHandler callbacks.
 */
package com.ralreza.prototype

import com.ralreza.library.base.YHandler

interface BasePresenter<T> : YHandler.Callback {

    fun attach(view: T)
    fun detach()
}
