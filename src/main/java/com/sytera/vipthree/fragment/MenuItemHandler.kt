/*
 * Maps a tapped menu position to a destination by reading the item's name from fragment.mList and
 * comparing it with the labels in fragment.txtList, so the order of txtList fixes which label
 * leads where. Several branches choose between two activities depending on
 * PmTypeUtls.isHaoTuike(). The reward entry keeps the host's loading indicator up until
 * MemberDetModel.getQuanXModel calls back.
 */
package com.sytera.vipthree.fragment

import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.model.MemberDetModel
import com.sytera.vipthree.ui.IncomeActivity
import com.sytera.vipthree.ui.MailListActivity
import com.sytera.vipthree.ui.ManagerDetailsActivity
import com.sytera.vipthree.ui.MyPerformanceActivity
import com.sytera.vipthree.ui.MyTeamActivity
import com.sytera.vipthree.ui.RewardActivity
import com.sytera.vipthree.ui.TabActivity
import com.sytera.vipthree.ui.WebActivity
import com.sytera.vipthree.ui.WithdrawalsRecordActivity
import com.sytera.vipthree.ui.haotuike.MyFriendActivity
import com.sytera.vipthree.ui.haotuike.V2IncomeActivity
import com.sytera.vipthree.ui.haotuike.V2MyResults
import com.sytera.vipthree.ui.haotuike.V2PromotionModelActivity
import com.sytera.vipthree.utils.PmTypeUtls

class MenuItemHandler(private val fragment: TabMineFragment)
    : ((Int) -> Unit) {
    override fun invoke(position: Int) {
        // Returns without doing anything when the fragment has no context, for example after it is
        // detached.
        val context = fragment.context ?: return
        // Matching uses the item's name rather than its index, so reordering mList does not change
        // where an item leads. The position must still be a valid index in mList.
        val name = fragment.mList[position].name
        // when takes the first branch that matches, so if two txtList entries share a label, the
        // earlier branch wins.
        when (name) {
            fragment.txtList[0] -> {
                V2PromotionModelActivity.start(context)
            }
            fragment.txtList[1] -> {
                WebActivity.start(context, "代理升级说明", "/index.php?g=App&m=Index&a=contentshow&id=1490")
            }
            "模式介绍" -> {
                V2PromotionModelActivity.start(context, true)
            }
            fragment.txtList[2] -> {
                if (PmTypeUtls.isHaoTuike()) {
                    MyFriendActivity.start(context)
                } else {
                    MailListActivity.start(context)
                }

            }
            fragment.txtList[3] -> {
                WithdrawalsRecordActivity.start(context)
            }
            fragment.txtList[4] -> {
                if (PmTypeUtls.isHaoTuike()) {
                    V2IncomeActivity.start(context)
                } else {
                    IncomeActivity.start(context)
                }
            }
            // Switches tabs in the host instead of starting an activity; the host must be a
            // TabActivity or the cast throws.
            fragment.txtList[5] -> {
                (fragment.activity as TabActivity).switchTab(2)
            }
            fragment.txtList[6] -> {
                WebActivity.start2(context, "", "385", false)
            }
            fragment.txtList[7] -> {
                if (PmTypeUtls.isHaoTuike()) {
                    V2MyResults.start(context)
                } else {
                    MyPerformanceActivity.start(context)
                }
            }
            // The host must be an LBaseActivity. RewardActivity starts and loading is hidden only
            // inside the getQuanXModel callback, so the indicator stays visible until that
            // callback runs.
            fragment.txtList[8] -> {
                (fragment.activity as LBaseActivity).showLoading()
                MemberDetModel.getQuanXModel {
                    RewardActivity.start(context)
                    (fragment.activity as LBaseActivity)
                            .hideLoading()
                }

            }
            fragment.txtList[9] -> {
                fragment.showOfficialAccountDialog(context)
            }
            fragment.txtList[10] -> {
                WebActivity.start(context, "信用卡结算", "/index.php?g=App&m=Cards&a=future")
            }
            fragment.txtList[11] -> {
                MyTeamActivity.start(context)
            }
            "副" + fragment.txtList[12], fragment.txtList[12] -> {
                // Reached for both the plain label and the same label prefixed with 副. deputy must
                // be non-null here or !! throws.
                ManagerDetailsActivity.start(context, fragment.deputy!!)
            }
            else -> {
            }
        }
    }
}
