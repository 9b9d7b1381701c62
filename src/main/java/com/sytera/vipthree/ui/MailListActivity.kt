/*
 * Shows a titled screen whose radio group swaps a MailListFragment into the frame layout, giving
 * type 1, 2 or 3 by the checked button.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.fragment.MailListFragment
import kotlinx.android.synthetic.main.activity_mail_list.*
import org.jetbrains.anko.startActivity

class MailListActivity : LBaseActivity() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity<MailListActivity>()
        }
    }

    override fun setLayout(): Int = R.layout.activity_mail_list

    override fun initView() {
        iv_title_back.setOnClickListener { finish() }
        tv_title_text.text = "我的通讯录"
        tv_title_finish.visibility = View.GONE
        rg_type.setOnCheckedChangeListener { group, i ->
            when (i) {
                rb_direct.id -> {
                    switchFragment(1)
                }
                rb_subprime.id -> {
                    switchFragment(2)
                }
                rb_partner.id -> {
                    switchFragment(3)
                }
            }

        }
        // Set after the listener is attached, so the check fires it and type 1 loads first;
        // checked before that, no fragment would show.
        rb_direct.isChecked = true
    }

    private fun switchFragment(type: Int) {
        // replace removes the previous fragment, and every switch builds a fresh instance.
        supportFragmentManager.beginTransaction().replace(R.id.framelayout, MailListFragment.newInstance(type)).commit()
    }
}
