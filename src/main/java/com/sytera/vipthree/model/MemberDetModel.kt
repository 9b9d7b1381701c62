/*
 * Loads the member detail for the stored user_id off the main thread and passes its data to a
 * callback on the UI thread.
 */
package com.sytera.vipthree.model

import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.getMemberDetail
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Desc：获取会员详情
 */
object MemberDetModel {
   fun getQuanXModel(action: (MemberDetData) -> Unit) = doAsync {
        val memberDetail = getMemberDetail(LSPUtils.get("user_id"))
        // A null response, a nonzero error or null data ends silently without ever calling action.
        if (memberDetail!=null){
            if (memberDetail.error == 0){
                if (memberDetail.data!=null){
                    uiThread {
                        action(memberDetail.data)
                    }
                }
            }
        }
    }
}
