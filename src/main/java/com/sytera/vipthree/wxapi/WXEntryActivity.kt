package com.sytera.vipthree.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.sytera.vipthree.base.LBroadcastUtils
import com.sytera.vipthree.utils.WX_APP_ID
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat's callback: an approved sign-in hands its code to the app as the local broadcast
 * "login_wx" (extra "value"), which the sign-in and settings screens wait for.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, WX_APP_ID, false).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LBroadcastUtils.send(Intent("login_wx").putExtra("value", resp.code))
        }
    }
}
