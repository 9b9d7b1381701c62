/*
 * Collects a recipient name, phone, region and street address and submits them with the order id
 * passed at launch. Tapping the region field opens a three-level bottom-sheet picker whose lists
 * load on a background thread through area as each tab changes, and whose final choice is written
 * back into that field. Submitting checks the four inputs in order, stops at the first blank one
 * with a toast, asks for confirmation, then calls add_integral_order off the main thread and shows
 * the reply on the UI thread.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.sytera.vipthree.R
import com.sytera.vipthree.add_integral_order
import com.sytera.vipthree.area
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.widget.addspop.AddressBottomSheetDialog
import com.sytera.vipthree.widget.addspop.AddressItem
import kotlinx.android.synthetic.main.activity_shipping_address.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class ShippingAddressActivity : LBaseActivity() {
    companion object {
        /**
         * Puts the order id under the "id" extra, which the submit handler reads back to send with
         * the address.
         */
        fun start(ctx: Context, id: String) {
            ctx.startActivity<ShippingAddressActivity>("id" to id)
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_shipping_address
    }

    override fun initView() {
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener {
            finish()
        }
        tv_title_text.text = "填写收货地址"
        tv_title_finish.visibility = View.GONE
        btnOk.setOnClickListener {
            val userName = editName.text.toString().trim()
            if (userName.isBlank()) {
                LToast.show("请输入收货人姓名")
                return@setOnClickListener
            }
            val userPhone = editPhone.text.toString().trim()
            if (userPhone.isBlank()) {
                LToast.show("请输入手机号码")
                return@setOnClickListener
            }

            val proArea = tvAdds.text.toString().trim()
            if (proArea.isBlank()) {
                LToast.show("请选择所在地区")
                return@setOnClickListener
            }

            val detail = editDet.text.toString().trim()
            if (detail.isBlank()) {
                LToast.show("请输入详细地址")
                return@setOnClickListener
            }

            // Nothing is sent until the confirm button of this dialog runs the lambda, and the
            // network call then runs in doAsync so the main thread is not blocked.
            LDialog.baseHeadDialog(layoutInflater, this, "系统提示", "是否确定收货信息无误\n更换收货地址请联系星桥客服", "确认", "取消") {
                doAsync {
                    // Slashes in the region become spaces and the detail follows after one space,
                    // so "A/B/C" with "No. 5" is sent as "A B C No. 5".
                    val data = add_integral_order(intent.getStringExtra("id"), userName, userPhone, "${proArea.replace("/"," ")} $detail")
                    uiThread {
                        // The reply's message is shown whatever the outcome. Only error 0 opens
                        // the order list and closes this screen, so on failure the form stays
                        // filled.
                        LToast.show(data?.content)
                        if(data != null && data.error == 0){
                            OrderListActivity.start(this@ShippingAddressActivity)
                            finish()
                        }
                    }

                }
            }
        }
        tvAdds.setOnClickListener {
            val dialog = AddressBottomSheetDialog(this)
            dialog.setMaxLevel(3)
            dialog.setDialogTitle("请所在地区地区")
            dialog.setTabDefaultText("请选择")
            //下一级分类变化事件监听
            dialog.setTabSelectChangeListener(object : AddressBottomSheetDialog.EventListener{
                override fun onTabSelectChange(currentLevel: Int, id: String?) {
                    doAsync {
                        // A null id is sent as "0".
                        val data = area(id?: "0")
                        // On a null or failed reply nothing is posted back, so the tab keeps its
                        // previous list.
                        if(data != null && data.error == 0){
                            uiThread {
                                dialog.setCurrentAddressList(data.data as MutableList<AddressItem>, currentLevel)
                            }
                        }
                    }
                }

                override fun onResult(result: String?, selectItem: AddressItem?) {
                    it as TextView
                    // Drops the last character of the result before showing it in the tapped view,
                    // which is the region field itself.
                    it.text =result?.substring(0,result.length - 1)
                    dialog.dismiss()
                }

            })
            dialog.show()
            dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }
}
