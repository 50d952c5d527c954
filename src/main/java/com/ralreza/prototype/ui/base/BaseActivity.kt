/*
 * Base for screens that host a fragment in the content view and read the caller's route from the
 * intent.
 */
package com.ralreza.prototype.ui.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ralreza.prototype.data.proto.RouteProto

open class BaseActivity : FragmentActivity() {

    /**
     * Parsed once on first use; null when the intent lacks the extra.
     */
    protected val baseRoute by lazy { intent.getByteArrayExtra("arg_base_route")?.let { RouteProto.Route.parseFrom(it) } }

    protected fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }
}
