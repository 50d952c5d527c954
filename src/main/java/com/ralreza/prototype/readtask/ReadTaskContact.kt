/*
 * Defines the contract for the reading-task list screen. The presenter's getItems loads reading
 * items, and the view's onItems receives the list together with an exception slot.
 */
package com.ralreza.prototype.readtask

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadTaskContact {

    interface ReadTaskContactView : BaseView<ReadTaskContactPresenter> {

        fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?)

    }

    interface ReadTaskContactPresenter : BasePresenter<ReadTaskContactView> {

        fun getItems()

    }

}
