/*
 * Opens a screen for one hong bao group. start packs the group, and the route when given, into the
 * Intent as protobuf bytes. onCreate passes the group bytes and baseRoute to a new
 * HongBaoListFragment.
 */
package com.ralreza.prototype.hongbaolist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class HongBaoListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs only on first creation. When the activity is recreated with saved state, no new
        // fragment is built here.
        if (savedInstanceState == null) {
            addFragment(HongBaoListFragment.newInstance(baseRoute, intent.getSerializableExtra("arg_hongbao_group")))
        }
    }

    companion object {

        fun start(context: Context, route: RouteProto.Route?, group: HongBaoProto.HongBaoGroup) {
            val starter = Intent(context, HongBaoListActivity::class.java)
            starter.putExtra("arg_hongbao_group", group.toByteArray())
            if (route != null) {
                starter.putExtra("arg_base_route", route.toByteArray())
            }
            context.startActivity(starter)
        }
    }

}
