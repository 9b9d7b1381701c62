/*
 * Shows a confirmation layout with one button wired to TabActivity.start1, and consumes every
 * key-down event.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.KeyEvent
import android.widget.Button
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import org.jetbrains.anko.startActivity

class ChangeTuikeModelSuccessfulActivity : LBaseActivity() {

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity<ChangeTuikeModelSuccessfulActivity>()
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_changetuike_successful
    }

    override fun initialized() {
        // Nothing here calls finish, so this screen stays on the back stack unless
        // TabActivity.start1 clears it.
        findViewById<Button>(R.id.activity_changetuike_successful_bt).setOnClickListener {
            TabActivity.start1(this)
        }
    }

    // Swallows all key presses, including back
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return true
    }

}
