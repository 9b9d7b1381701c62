/*
 * Binds contact-list rows whose labels, visible views and call button depend on the adapter-wide
 * mode held in type.
 */
package com.sytera.vipthree.adapter

import android.Manifest
import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.model.MailListModel
import com.yanzhenjie.permission.AndPermission
import org.jetbrains.anko.makeCall

//"通讯录" 列表适配
class MailListAdp : LBaseAdapter<MailListModel> {

    /**
     * With mode 3 a row shows partner commission (yj), the update time and the direct-loan total,
     * and hides the level label. Any other mode shows the loan commission (totalprice), time and
     * level name. Only mode 1 also shows the progress text and the phone icon.
     */
    private var type: Int = 1

    /**
     * Only stores the mode, so rows already on screen keep their old labels until they are bound
     * again.
     */
    fun setType(t: Int) {
        type = t
    }

    constructor(list: MutableList<MailListModel>) : super(R.layout.adapter_mail_list, list)

    override fun bindData(holder: BaseViewHolder, model: MailListModel, pos: Int) {
        // A null zhituifangkuan is printed as "0.0元", and a null level_name as an empty label.
        holder
                .setText(R.id.te_vip_user_name,model.nickname)
                .setText(R.id.text_user_all_money,if (type==3) "合伙人佣金:" else "贷款佣金:")
                .setText(R.id.text_user_all_moneys,"${if (type==3) model.yj else model.totalprice}元")
                .setText(R.id.text_user_time,"时间："+if (type==3) model.update else model.time)
                .setText(R.id.tv_progress,if(type==3)"" else model.jindu)
                .setVisiable(R.id.tv_progress,type==1)
                .setVisiable(R.id.text_user_vip_typ,type!=3)
                .setText(R.id.text_user_vip_typ,model.level_name?:"")
                .setVisiable(R.id.text_user_total,type==3)
                .setText(R.id.text_user_total,"直推放款："+((model.zhituifangkuan?:0.0))+"元")
                .setImageCircle(R.id.image_user_icon,model.user_img,R.drawable.user_default)
                .setVisiable(R.id.image_phone,type==1)
                .setImgRes(R.id.image_phone,if (model.phone.isNullOrBlank()||model.phone.contains("*")) R.drawable.ic_phones_black else R.drawable.ic_phones)
                .setOnClick(R.id.image_phone) {
                    // A null or blank phone, or one containing "*", counts as not shared. The same
                    // test greys out the phone icon above, so the icon and the click always agree.
                    if (model.phone.isNullOrBlank()||model.phone.contains("*")) {
                        LToast.show("好友未开放手机号")
                    } else {
                        // CALL_PHONE is requested at runtime, and makeCall runs only from
                        // onGranted. A denial shows a toast telling the user to enable the
                        // permission in app settings.
                        AndPermission.with(holder.itemView.context) //⑤打电话
                                .runtime()
                                .permission(Manifest.permission.CALL_PHONE)
                                .onGranted {
                                    holder.itemView.context.makeCall(model.phone)
                                }
                                .onDenied { LToast.show("权限被禁止，无法使用该功能，请到应用设置页手动开启") }
                                .start()
                    }
                }


    }

}
