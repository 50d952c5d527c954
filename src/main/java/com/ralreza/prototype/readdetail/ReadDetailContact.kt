/*
 * Defines the view–presenter contract for the reading-detail screen. The presenter fetches a task
 * or submits one by id, and the view receives each result together with an exception slot.
 */
package com.ralreza.prototype.readdetail

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadDetailContact {

    interface ReadDetailContactView : BaseView<ReadDetailContactPresenter> {

        fun onItem(readingTask: ReadTaskProto.ReadingTask?, exception: Exception?)

        fun onTaskResponse(response: ReadTaskProto.SubmitTaskResponse?, exception: Exception?)

    }

    interface ReadDetailContactPresenter : BasePresenter<ReadDetailContactView> {

        fun getTask(id: Int)

        fun submit(id: Int)

    }

}
