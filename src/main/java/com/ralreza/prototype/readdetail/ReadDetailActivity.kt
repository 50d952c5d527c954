/*
 * Hosts the reading-detail screen. start unpacks a reading item from the route's data and puts its
 * URL, id and title, plus the serialized route, into the intent. onCreate reads those extras back
 * to build the detail fragment. Back presses go first to the fragment in the content container,
 * which may consume them.
 */
package com.ralreza.prototype.readdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity
import com.ralreza.prototype.ui.base.BaseFragment

class ReadDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only on first creation, because after recreation the fragment manager restores the
        // existing fragment and adding another would duplicate it.
        if (savedInstanceState == null) {
            val url = intent.getStringExtra("arg_basic_url")
            // A missing id extra falls back to 0.
            val id = intent.getIntExtra("arg_reading_item_id",0)
            val title = intent.getStringExtra("arg_reading_title")
            addFragment(ReadDetailFragment.newInstance(baseRoute, url, id, title))
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager?.findFragmentById(android.R.id.content)
        // Default back handling runs unless the current fragment is a BaseFragment whose
        // onBackPressed returns true.
        if (fragment !is BaseFragment || !fragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            // Any exception, such as route.data failing to parse, ends the call without starting
            // the activity.
            try {
                if (route != null) {
                    val item = ReadTaskProto.ReadingItem.parseFrom(route.data)
                    val intent = Intent(context, ReadDetailActivity::class.java)
                    intent.putExtra("arg_base_route", route.toByteArray())
                    intent.putExtra("arg_basic_url", item.basicUrl)
                    intent.putExtra("arg_reading_item_id", item.id)
                    intent.putExtra("arg_reading_title", item.title)
                    context?.startActivity(intent)
                }
            } catch (e: Exception){

            }
        }
    }

}
