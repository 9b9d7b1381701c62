/*
 * Lays out a share tab of four rows. Three rows open an activity: save photo, friend circle and
 * registration. The fourth opens a share board. Every click handler first checks that the fragment
 * still has a context or activity, so a click while it is detached does nothing.
 */
package com.sytera.vipthree.fragment

import android.view.View
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.ui.FriendCircleActivity
import com.sytera.vipthree.ui.RegistActivity
import com.sytera.vipthree.ui.SavePhotoActivity
import com.sytera.vipthree.utils.IpUtils
import com.sytera.vipthree.utils.ShareUtils
import kotlinx.android.synthetic.main.fragment_tab_share.*

class TabShareFragment : LBaseFragment() {

    override fun setLayout(): Int {
        return R.layout.fragment_tab_share
    }

    override fun initView() {
        tv_title_text.text = "分享"
        iv_title_back.visibility = View.GONE
        tv_title_finish.visibility = View.GONE
    }

    // The click listeners are attached here rather than in initView.
    override fun initialized() {
        rl_share_img.setOnClickListener {
            context?.let { SavePhotoActivity.start(it, null) }
        }
        rl_friends.setOnClickListener {
            context?.let { FriendCircleActivity.start(it) }
        }
        rl_share.setOnClickListener {
            activity?.let {
                // The share link is IpUtils.ip followed by the register path and the stored
                // user_id. For example, a user_id of 42 gives a link ending in l_id=42. The icon
                // URL is built from BuildConfig.IMG_HOST.
                ShareUtils.showShareBoard(it,
                        ShareUtils.ShareItem(
                                resources.getString(R.string.app_name),
                                "网贷、办卡推广享受独立后台，推广工资日结， 一个专业的金融信息服务平台！",
                                IpUtils.ip + "/index.php?g=App&m=Member&a=register&l_id=" + LSPUtils.get("user_id"),
                                "${com.sytera.vipthree.BuildConfig.IMG_HOST}/ico_yrtk.png"
                        ))
            }

        }
        rl_face_regist.setOnClickListener {
            context?.let { RegistActivity.start(it) }
        }
    }


}
