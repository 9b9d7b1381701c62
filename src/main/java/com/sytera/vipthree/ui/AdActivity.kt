/*
 * Shows a full-screen ad image from the LauncherData passed under the "data" extra, with a
 * three-second skip countdown. The screen leaves when the timer finishes, when the skip area is
 * tapped, or when the image is tapped and its type is not "0". The first two run intentToNext,
 * while the image tap opens the ad URL in WebActivity instead. Each tap cancels and clears the
 * timer so its onFinish cannot fire a second exit.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.os.CountDownTimer
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.setImgFitxy
import com.sytera.vipthree.ext.tokenIsNullOrStratLogin
import com.sytera.vipthree.model.LauncherData
import kotlinx.android.synthetic.main.activity_ad.*
import org.jetbrains.anko.startActivity

//广告页面
class AdActivity : LBaseActivity() {
    lateinit var data: LauncherData
    private var countDownTimer: CountDownTimer? = null

    override fun setLayout(): Int {
        return R.layout.activity_ad
    }

    override fun isWhite(): Boolean {
        return true
    }

    override fun initView() {
        data = intent.getParcelableExtra("data")
        iv_adimg.setImgFitxy(data.img)
        iv_adimg.setOnClickListener {
            // Type "0" gives the image no action, and the countdown keeps running.
            if ("0" != data.type) {
                if (countDownTimer != null) {
                    countDownTimer?.cancel()
                    countDownTimer = null
                }
                WebActivity.start(this, "广告", data.url, true)
                finish()
            }
        }
        fl_jump.setOnClickListener {
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
                countDownTimer = null
            }
            intentToNext()
            finish()
        }
    }

    override fun initialized() {
        countDownTimer = object : CountDownTimer(3 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so adding 1 shows whole seconds left: 2999 ms
                // gives 2 + 1 = 3.
                tv_jump.text = "跳过${millisUntilFinished / 1000 + 1}"
            }

            override fun onFinish() {
                countDownTimer = null
                intentToNext()
                finish()
            }

        }.start()
    }

    // Leaving before the countdown ends (back, or the screen destroyed) opens nothing later.
    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Set once and never reset, so tokenIsNullOrStratLogin runs at most once for this screen even
     * if both a skip tap and the timer's finish reach intentToNext.
     */
    private var holdUp = false
    private fun intentToNext() {
        //判断token是否为空
        if (!holdUp) {
            holdUp = true
            tokenIsNullOrStratLogin()
        }
    }

    companion object {
        fun start(ctx: Context, data: LauncherData) {
            ctx.startActivity<AdActivity>("data" to data)
        }
    }
}
