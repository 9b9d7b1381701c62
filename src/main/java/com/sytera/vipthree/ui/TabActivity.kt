/*
 * Runs the app's main screen, where a bottom radio group switches among five tab fragments by
 * creating each one on first use, keeping it under a string tag and hiding whichever one was
 * showing. On start, background work sends the push registration id and fetches an announcement,
 * which then appears as a dialog on the UI thread. A stored push_id, if present, opens its detail
 * screen once. Two back presses within two seconds exit the app.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import cn.jpush.android.api.JPushInterface

import com.sytera.vipthree.App
import com.sytera.vipthree.R
import com.sytera.vipthree.getAnnouncement
import com.sytera.vipthree.update_jg_id
import com.sytera.vipthree.base.LAppManager
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.base.setImageUrlLoading
import com.sytera.vipthree.fragment.TabHomeFragment
import com.sytera.vipthree.fragment.TabMessageFragment
import com.sytera.vipthree.fragment.TabMineFragment
import com.sytera.vipthree.fragment.TabProFragment
import com.sytera.vipthree.fragment.TabShareFragment

import kotlinx.android.synthetic.main.activity_tab.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.uiThread

class TabActivity : LBaseActivity() {

    override fun isWhite() = true

    override fun setLayout(): Int = R.layout.activity_tab

    /**
     * Fragment currently on screen, which showHide hides before showing another; it is null only
     * until the first tab is selected.
     */
    private var nowFrag: Fragment? = null


    override fun initView() {
        // Records this activity's task id in a field on App, where other code can read it.
        App.TASK_ID=taskId
        radio_group.setOnCheckedChangeListener { _, i ->
            when (i) {
                radio_home.id -> {
                    showHide(1)
                }
                radio_share.id -> {
                    showHide(2)
                }
                radio_product.id -> {
                    showHide(3)
                }
                radio_msg.id -> {
                    showHide(4)
                }
                radio_mine.id -> {
                    showHide(5)
                }
            }
        }
        // Checked after the listener is attached so that the change fires showHide(1) and the home
        // fragment is created at startup.
        radio_home.isChecked = true
    }


    override fun initialized() {
        doAsync {

            // The registration id can be empty until push registration completes; only a non-empty
            // id is sent, together with the stored user_id.
            if (!TextUtils.isEmpty(JPushInterface.getRegistrationID(this@TabActivity)))
            {
                update_jg_id(LSPUtils.get("user_id"),JPushInterface.getRegistrationID(this@TabActivity))
            }
            val announcement = getAnnouncement()
            // The dialog appears only for a successful reply (error 0) with data whose id differs
            // from the id the user chose to stop seeing.
            if (announcement != null && announcement.error == 0 && announcement.data != null) {
                if (LSPUtils.get("home_notice_version") != announcement.data!!.id) {
                    uiThread {
                        // A screen left while the request ran shows no announcement.
                        if (isDestroyed) return@uiThread
                        val view = layoutInflater.inflate(R.layout.pop_home_notice_dialog, null)
                        val dialog= LDialog.customDialog2(this@TabActivity, view, false)
                        val img=view.findViewById<ImageView>(R.id.iv_notice)
                        img.setOnClickListener {
                            WebActivity.start(this@TabActivity, announcement.data.name, announcement.data.url)
                            dialog.dismiss()
                        }
                        val cb=view.findViewById<CheckBox>(R.id.cbox_never)
                        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                            if(cb.isChecked)
                            {
                                // The id is stored only when the dialog is closed with the box
                                // checked; tapping the image dismisses without storing, so the
                                // announcement comes back on the next start.
                                LSPUtils.put("home_notice_version", announcement.data.id)

                            }
                            dialog.dismiss()
                        }
                        // The dialog is shown from the image-load callback, and then sized to 325
                        // dp wide with wrapping height.
                        img.setImageUrlLoading(announcement.data.img,img.layoutParams as LinearLayout.LayoutParams){
                            dialog.show()
                            dialog.window?.setLayout(LDialog.dp2px(this@TabActivity, 325), ViewGroup.LayoutParams.WRAP_CONTENT)
                        }

                    }
                }
            }
        }
        // The detail screen opens once, because the key is cleared right after the launch.
        if (LSPUtils.contain("push_id")) {
            SmsDetailActivity.start(this, LSPUtils.get("push_id"))
            LSPUtils.clear("push_id")
        }

        println("net--" + JPushInterface.getRegistrationID(this))
    }

    /**
     * These numbers differ from showHide's types: 2 selects the product tab (type 3) and 3 selects
     * messages (type 4). Any other value does nothing. Checking a radio fires the group listener,
     * which switches the fragment.
     */
    fun switchTab(tab: Int) {
        when (tab) {
            2 -> radio_product.isChecked = true
            3 -> radio_msg.isChecked = true
        }
    }


    /**
     * Time of the last back press that showed the toast. For example, a press at 10000 ms arms it,
     * and a press at 11500 ms (1500 ≤ 2000) exits. Returning true consumes the key, so the
     * activity is not finished the default way.
     */
    private var lastClick = 0L
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastClick > 2000) {
                lastClick = System.currentTimeMillis()
                LToast.show("再次点击退出")
            } else {
                LAppManager.AppExit()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Types 1–4 call setStateBar(false) and any other type calls setStateBar(true). Reselecting
     * the visible fragment returns before any transaction begins. A tagged fragment that is
     * already added is only shown; otherwise a new instance for the type is added to framelayout
     * under its tag. commitAllowingStateLoss avoids an exception when the commit comes after state
     * was saved.
     */
    private fun showHide(type: Int) {
        if (type == 1 || type == 2 || type == 3 || type == 4) {
            setStateBar(false)
        } else {
            setStateBar(true)
        }
        val tag = getTags(type)
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        if (nowFrag != null && fragment == nowFrag) {
            return
        }
        val trans = supportFragmentManager.beginTransaction()
        if (nowFrag != null) {
            trans.hide(nowFrag!!)
        }
        if (fragment != null && fragment.isAdded) {
            nowFrag = fragment
            trans.show(fragment)
        } else {
            val mFragment = when (type) {
                1 -> TabHomeFragment()
                2 -> TabShareFragment()
                3 -> TabProFragment()
                4 -> TabMessageFragment()
                else -> TabMineFragment()
            }
            nowFrag = mFragment
            trans.add(R.id.framelayout, mFragment, tag)
                    .show(mFragment)
        }
        trans.commitAllowingStateLoss()
    }

    /**
     * Every value other than 1–4 maps to "mine", matching the else branch that creates
     * TabMineFragment.
     */
    private fun getTags(type: Int): String {
        return when (type) {
            1 -> "home"
            2 -> "share"
            3 -> "pro"
            4 -> "message"
            else -> "mine"
        }
    }


    companion object {

        /**
         * NEW_TASK with CLEAR_TASK empties the existing task, so this activity becomes its only
         * activity. NEW_TASK also lets a non-activity Context start it.
         */
        fun start1(ctx: Context) {
            ctx.intentFor<TabActivity>().run {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                ctx.startActivity(this)
            }
        }

        /**
         * Starts the activity with no flags, unlike start1.
         */
        fun start(ctx: Context) {
            ctx.intentFor<TabActivity>().run {
                ctx.startActivity(this)
            }
        }
    }
}
