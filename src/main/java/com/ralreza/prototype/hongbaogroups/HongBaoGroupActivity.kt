/*
 * Hosts a HongBaoGroupFragment built from baseRoute, and start launches the activity with an
 * optional route passed as a protobuf byte array.
 */
package com.ralreza.prototype.hongbaogroups

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class HongBaoGroupActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the fragment only on first creation, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            addFragment(HongBaoGroupFragment.newInstance(baseRoute))
        }
    }

    companion object {
        fun start(context: Context, route: RouteProto.Route?) {
            val intent = Intent(context, HongBaoGroupActivity::class.java)
            route?.let {
                intent.putExtra("arg_base_route", it.toByteArray())
            }
            context.startActivity(intent)
        }
    }
}
