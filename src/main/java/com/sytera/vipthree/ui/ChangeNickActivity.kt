/*
 * Lets the user edit a nickname. The current value arrives as the nick extra and fills the text
 * field. The OK button sends the trimmed text to update_nickname on a background thread. The
 * response's content is then shown as a toast on the UI thread, and the screen closes only when
 * the response reports error 0.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.update_nickname
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class ChangeNickActivity : LBaseActivity() {


    companion object {
        fun start(ctx: Context, nick: String?) {
            ctx.startActivity<ChangeNickActivity>("nick" to nick)
        }
    }

    override fun setLayout(): Int  = R.layout.activity_change_nick

    override fun initView() {
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener { this.finish() }
        findViewById<TextView>(R.id.tv_title_text).text = "修改昵称"
        findViewById<TextView>(R.id.tv_title_finish).visibility = View.GONE

        val nick = intent.getStringExtra("nick")
        findViewById<EditText>(R.id.edit_nick).setText(nick)

        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            val editNick = findViewById<EditText>(R.id.edit_nick).text.trim().toString()
            // This check runs after trimming, so input made only of spaces never reaches the
            // network call.
            if (editNick.isBlank()) {
                LToast.show("昵称为空")
                return@setOnClickListener
            }
            doAsync {
                val body = update_nickname(editNick)
                uiThread {
                    LToast.show(body?.content)
                    // A null body makes this comparison false, so the screen stays open.
                    if (body?.error == 0) {
                        finish()
                    }
                }
            }
        }

    }
}
