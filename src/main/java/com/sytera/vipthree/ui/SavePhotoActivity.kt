/*
 * Shows a shareable poster made of a background image, a QR code and a nickname, and saves it to
 * the gallery. The poster is built twice: a preview at half the configured size, and a copy at the
 * full configured size that the save button writes out. The "id" extra decides which image set is
 * fetched. Each fetch runs off the main thread and, on success, passes the model to adjustPosition
 * on the UI thread. adjustPosition sizes both copies, draws the QR code into each and fills the
 * thumbnail list.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.SavePhotoAdp
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LImageUtils
import com.sytera.vipthree.base.LQRCode
import com.sytera.vipthree.base.saveToDCIM
import com.sytera.vipthree.base.setBgImg
import com.sytera.vipthree.base.setImgUrl
import com.sytera.vipthree.get_loan_image
import com.sytera.vipthree.get_register_images
import com.sytera.vipthree.get_total_loan_images
import com.sytera.vipthree.model.PhotoModel

import kotlinx.android.synthetic.main.activity_save_photo.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class SavePhotoActivity : LBaseActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_save_photo
    }

    override fun initView() {
        iv_title_back.setOnClickListener {
            finish()
        }
        tv_title_text.text= resources.getString(R.string.app_name)

        tv_title_finish.text="保存"
        tv_title_finish.setOnClickListener{
            // Only the full-size copy is saved, not the half-size preview, so the saved image
            // keeps the configured poster dimensions.
            rl_savecontent.saveToDCIM()
        }
        // post runs after layout, so measuredHeight is real here. When the scroll content is
        // taller than 504dp, rl_content is centred vertically in its FrameLayout.
        sv_content.post {
            if (sv_content.measuredHeight>dp2px(504)) {
                var params:FrameLayout.LayoutParams= rl_content.layoutParams as FrameLayout.LayoutParams
                params.gravity=Gravity.CENTER_VERTICAL
                rl_content.layoutParams=params
            }

        }
    }

    override fun initialized() {

            // Three cases. A null id (start called with null) loads register images. An empty id
            // loads the total-loan images. Any other value loads the loan image for that id and
            // hides the thumbnail list. The first two cases also give both nickname views a
            // translucent background and a small text size.
            when(intent.getStringExtra("id")) {
                null -> {
                    recyclerview_list.visibility = View.VISIBLE
                    tv_user.setBackgroundResource(R.drawable.shape_64ffffff_bg)

                    tv_save_user.setBackgroundResource(R.drawable.shape_64ffffff_bg)
                    tv_user.textSize = 11f
                    // tv_user is sized in sp through the textSize property. The saved copy is set
                    // in raw pixels to match its pixel-based layout.
                    tv_save_user.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22f)
                    // 获取图转接口数据
                    getRegistData()
                }
                "" -> {
                    recyclerview_list.visibility = View.VISIBLE
                    tv_user.setBackgroundResource(R.drawable.shape_64ffffff_bg)

                    tv_save_user.setBackgroundResource(R.drawable.shape_64ffffff_bg)
                    tv_user.textSize = 11f
                    tv_save_user.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22f)
                    // 获取图转接口数据
                    getData()
                }
                else -> {
                    recyclerview_list.visibility = View.GONE
                    // 根据id获取贷款后首页转发信息
                    val mId = intent.getStringExtra("id")
                    getLoanData(mId)
                }
            }
    }
    private fun getLoanData(mId: String) {
        // The network call runs on a background thread, and only uiThread touches views. The
        // result is applied only when the response is non-null, has error == 0 and carries data.
        // The data must hold at least one image.
        doAsync {
            val data= get_loan_image(mId)
            uiThread {
                if (data != null && data?.error == 0) {
                    uiThread {
                        if (data.data != null){
                            iv_bg.setImgUrl(data.data.images.get(0))
                            adjustPosition(data.data)
                        }

                    }
                }
            }
        }
    }
    private fun getRegistData() {
        doAsync {
            val data= get_register_images()
            uiThread {
                if (data != null && data?.error == 0) {
                    uiThread {
                        if (data.data != null){
                            iv_bg.setImgUrl(data.data.images.get(0))
                            adjustPosition(data.data)
                        }

                    }
                }
            }
        }
    }


    private fun getData() {
        doAsync {
            val data= get_total_loan_images()
            uiThread {
                if (data != null && data?.error == 0) {
                    uiThread {
                        if (data.data != null){
                            iv_bg.setImgUrl(data.data.images.get(0))
                            adjustPosition(data.data)
                        }

                    }
                }
            }
        }
    }


    /**
     * The adapter wraps the same mList instance, so items added to mList appear after
     * notifyDataSetChanged.
     */
    private val mAdapter by lazy {
        SavePhotoAdp(mList)
    }

    private val mList by lazy {
        ArrayList<String>()
    }

    /**
     * 调整位置
     */
    fun adjustPosition(bean: PhotoModel) {
        val size = bean.config.qr_size
        val x = bean.config.qr_x
        val y = bean.config.qr_y
        val nick_x = bean.config.name_x
        val nick_y = bean.config.name_y
        val drawW = bean.config.width
        val drawH = bean.config.height

        // Config values are poster pixels, and the preview uses half of each as dp. For example, a
        // width of 750 and a height of 1334 give a 375dp by 667dp preview. A qr_x of 100 becomes a
        // 50dp left margin.
        var paddingW = drawW / 2 // 屏幕实际显示的海报大小
        var paddingH = drawH / 2
        // 调整尺寸
        var sv_content_params = sv_content.layoutParams as LinearLayout.LayoutParams
        sv_content_params.width = dp2px(paddingW)
        sv_content.layoutParams = sv_content_params
        var rl_content_params = rl_content.layoutParams as FrameLayout.LayoutParams
        rl_content_params.width = dp2px(paddingW)
        rl_content_params.height = dp2px(paddingH)
        rl_content.layoutParams = rl_content_params

        var iv_bg_params = iv_bg.layoutParams as RelativeLayout.LayoutParams
        iv_bg_params.width = dp2px(paddingW)
        iv_bg_params.height = dp2px(paddingH)
        iv_bg.layoutParams = iv_bg_params
        // 二维码位置
        var iv_code_params = iv_qrcode.layoutParams as RelativeLayout.LayoutParams
        iv_code_params.setMargins(dp2px(x/2), dp2px(y/2), 0, 0)
        iv_code_params.width = dp2px(size/2)
        iv_code_params.height = dp2px(size/2)
        iv_qrcode.layoutParams = iv_code_params
        // 用户昵称位置
        var iv_user_params = tv_user.layoutParams as RelativeLayout.LayoutParams
        iv_user_params.setMargins(dp2px(nick_x/2), dp2px(nick_y/2), 0, 0)
        tv_user.layoutParams = iv_user_params
        // 保存图片的位置设置不一样 总宽度一致
        var saveparams: ViewGroup.MarginLayoutParams = rl_savecontent.layoutParams as LinearLayout.LayoutParams
        saveparams.width=drawW
        saveparams.height=drawH
        rl_savecontent.layoutParams=saveparams

        saveparams=iv_save_bg.layoutParams as RelativeLayout.LayoutParams
        saveparams.width=drawW
        saveparams.height=drawH
        iv_save_bg.layoutParams=saveparams

        saveparams= iv_save_qrcode.layoutParams as RelativeLayout.LayoutParams
        saveparams.setMargins(x, y, 0, 0)
        saveparams.width=size
        saveparams.height=size
        iv_save_qrcode.layoutParams=saveparams

        saveparams= tv_save_user.layoutParams as RelativeLayout.LayoutParams
        saveparams.setMargins(nick_x, nick_y, 0, 0)
        tv_save_user.layoutParams=saveparams
        // The QR code encodes bean.url at half the screen width in pixels, for example 540 on a
        // 1080px-wide screen. The one bitmap is shown in both copies and scaled to each view's
        // size.
        var h=resources.displayMetrics.widthPixels/2
        val bitmap = LQRCode.generateQRCode(bean.url,h)
        LImageUtils.display(iv_qrcode, bitmap)
        LImageUtils.display(iv_save_qrcode, bitmap)
        tv_user.text = bean.nickname
        tv_save_user.text = bean.nickname
        // Only the null and empty-id cases centre the nickname text. The per-loan poster keeps the
        // layout's own gravity.
        if (TextUtils.isEmpty(intent.getStringExtra("id"))) {
            tv_user.gravity=Gravity.CENTER
            tv_save_user.gravity=Gravity.CENTER
        }
        iv_bg.setBgImg(bean.images.get(0))
        iv_save_bg.setBgImg(bean.images.get(0))
        // The thumbnail strip is filled only when there is more than one image. Tapping a
        // thumbnail swaps the background of both copies and moves the checked marker via checkPos.
        if (bean.images.size > 1) {
            recyclerview_list.adapter = mAdapter
            mList.addAll(bean.images)
            mAdapter.notifyDataSetChanged()
            mAdapter.setOnItemClickListener(recyclerview_list) { position ->
                iv_bg.setBgImg(bean.images.get(position))
                iv_save_bg.setBgImg(bean.images.get(position))
                mAdapter.checkPos = position
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    companion object {

        /**
         * id may be null, and a null extra makes initialized take the register-image path rather
         * than the empty-string path.
         */
        fun start(ctx: Context,id:String?) {
            ctx.startActivity<SavePhotoActivity>("id" to id)
        }

    }


}
