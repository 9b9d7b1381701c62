/*
 * Collects a real name and an ID number, checks them locally, then submits them off the main
 * thread together with the user_id read from LSPUtils. A blank field or a name rejected by
 * isLegalName ends the click with a toast before any request is made. The result is handled back
 * on the UI thread, where an error of 0 closes the screen and anything else shows the returned
 * content.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.renzheng
import kotlinx.android.synthetic.main.activity_verified.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class VerifiedActivity : LBaseActivity() {

    companion object {
        fun start(ctx:Context){
            ctx.startActivity<VerifiedActivity>()
        }
    }

    override fun initView() {
        iv_title_back.setOnClickListener{finish()}
        tv_title_text.text = "实名绑定认证"
        tv_title_finish.visibility = View.GONE
        btn_commit.setOnClickListener{
            val name = edit_name.text.toString().trim()
            if(name.isBlank()){LToast.show("真实姓名为空");return@setOnClickListener}
            if(!isLegalName(name)){LToast.show("请输入正确的信息");return@setOnClickListener}
            val idnum = edit_idnum.text.toString().trim()
            // The name is checked before the ID number is even read, so a bad name is reported
            // first.
            if(idnum.isBlank()){LToast.show("身份证号为空");return@setOnClickListener}
            doAsync {
                val data = renzheng(LSPUtils.get("user_id"),name,idnum)
                uiThread {
                    // A null result falls to the else branch and passes a null message to LToast.
                    if(data != null && data.error==0){
                        LToast.show("绑定成功");
                        finish()
                    }else{
                        LToast.show(data?.content)
                    }
                }
            }
        }
    }

    // Chinese characters only; a single "·" or "•" may separate two name parts
    @Suppress("SpellCheckingInspection")
    internal fun isLegalName(name: String):Boolean{
        return when{
            // Each side of the separator needs at least one Han character, so a leading, trailing
            // or doubled dot fails the first pattern.
            name.contains("·")||name.contains("•")->
                "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+\$".toRegex().matches(name)
            else ->
                "^[\\u4e00-\\u9fa5]+\$".toRegex().matches(name)
        }
    }

    override fun setLayout(): Int = R.layout.activity_verified
}
