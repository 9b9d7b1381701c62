/*
 * Shows up to two tabs, each backed by a fragment, and sets their visibility from the two boolean
 * extras passed through start. Changing the checked radio button replaces the frame layout's
 * contents with a new BoleAwardFragment or TotalAwardFragment. The listener is registered before a
 * button is checked, so the initial check below is what loads the first fragment.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.fragment.BoleAwardFragment
import com.sytera.vipthree.fragment.TotalAwardFragment
import org.jetbrains.anko.startActivity

class BoleAwardActivity : LBaseActivity() {

    companion object {
        /**
         * tab1 sets the rb_bole tab and tab2 sets the rb_total tab; a missing extra reads as
         * false.
         */
        fun start(ctx: Context, tab1: Boolean, tab2: Boolean) {
            ctx.startActivity<BoleAwardActivity>("tab1" to tab1, "tab2" to tab2)
        }
    }

    override fun setLayout(): Int = R.layout.activity_bole_award

    override fun initView() {
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener { finish() }

        val tab1 = intent.getBooleanExtra("tab1", false)
        val tab2 = intent.getBooleanExtra("tab2", false)

        findViewById<RadioButton>(R.id.rb_bole).visibility = if (tab1) View.VISIBLE else View.GONE
        findViewById<RadioButton>(R.id.rb_total).visibility = if (tab2) View.VISIBLE else View.GONE

        findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { radioGroup, i ->
            if (i == com.dieyu.yirongtuike.R.id.rb_bole) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.framelayout, BoleAwardFragment.newInstance())
                        .commit()
            } else {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.framelayout, TotalAwardFragment.newInstance())
                        .commit()
            }
        }

        // The first visible tab starts out selected
        if (tab1) {
            findViewById<RadioButton>(R.id.rb_bole).isChecked = true
        }
        // The second tab is selected only when the first is hidden; with both flags false nothing
        // is checked and the frame stays empty.
        if (!tab1 && tab2) {
            findViewById<RadioButton>(R.id.rb_total).isChecked = true
        }
    }
}
