package com.sytera.vipthree.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every screen: shows setLayout(), then runs initView() and initialized() in that order,
 * and keeps the screen on LAppManager's stack while it lives.
 */
abstract class LBaseActivity : AppCompatActivity() {
    private var loading: LLoadingView? = null

    abstract fun setLayout(): Int

    open fun initView() {}

    open fun initialized() {}

    /**
     * True for screens with a coloured top, which get white status-bar icons.
     */
    open fun isWhite(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen is added before setContentView, so LAppManager already sees it while initView
        // and initialized run.
        LAppManager.add(this)
        setContentView(setLayout())
        setStateBar(isWhite())
        initView()
        initialized()
    }

    override fun onDestroy() {
        // Any loading dialog is dismissed and the screen leaves the stack before super finishes
        // destroying.
        hideLoading()
        LAppManager.remove(this)
        super.onDestroy()
    }

    /**
     * white: a transparent bar with white icons over the screen's own top; otherwise a white bar
     * with dark icons.
     */
    fun setStateBar(white: Boolean) {
        window.statusBarColor = if (white) Color.TRANSPARENT else Color.WHITE
        window.decorView.systemUiVisibility = if (white)
            // LAYOUT_FULLSCREEN lets content draw under the transparent bar. LAYOUT_STABLE keeps
            // the insets from shifting.
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun showLoading(msg: String = "正在加载...") {
        runOnUiThread {
            // A second showLoading replaces the first dialog instead of stacking another on top.
            loading?.dismiss()
            loading = LLoadingView(this, msg).apply { show() }
        }
    }

    /**
     * Safe to call from any thread.
     */
    fun hideLoading() {
        runOnUiThread {
            loading?.dismiss()
            loading = null
        }
    }

    fun dp2px(dp: Int): Int = LDialog.dp2px(this, dp)
}
