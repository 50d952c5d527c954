/*
 * Hosts the reading-task list screen. start launches it and adds the serialized route as an extra
 * only when one is given. onCreate then adds the list fragment built from baseRoute.
 */
package com.ralreza.prototype.readtask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class ReadTaskActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only on first creation, so a recreated activity keeps its restored fragment instead of
        // gaining a second one.
        if (savedInstanceState == null) {
            addFragment(ReadTaskFragment.newInstance(baseRoute))
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            val intent = Intent(context, ReadTaskActivity::class.java)
            if (route != null) intent.putExtra("arg_base_route", route.toByteArray())
            // With a null context nothing is started.
            context?.startActivity(intent)
        }
    }

}
