/*
 * Sets process-wide defaults and services when the app starts. The init block runs while the
 * Application object is being constructed, which is before onCreate. It registers
 * SmartRefreshLayout defaults globally, so every refresh layout created later gets the same
 * behaviour, header and footer. onCreate then stores the application and the cache directory,
 * starts storage, toast, broadcast, download, push and crash-report helpers, and fills the
 * companion fields that other code reads without a context. The lateinit fields throw
 * UninitializedPropertyAccessException if they are read before onCreate has run.
 */
package com.sytera.vipthree

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import cn.jpush.android.api.JPushInterface
import com.arialyy.aria.core.Aria
import com.sytera.vipthree.base.LBroadcastUtils
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import java.io.File

class App : Application() {

    /**
     * Static fields shared by the whole process; appCtx stays null and PCK_NAME stays empty until
     * onCreate sets them.
     */
    companion object {
        var appCtx: Application? = null
        lateinit var newCacheDir: File
        lateinit var ATY_MANAGER: ActivityManager
        var PCK_NAME:String=""
        /**
         * TASK_ID is not written in this class, so it stays 0 unless other code sets it.
         */
        var TASK_ID=0
    }

    /**
     *  启动最先运行
     */
    init {
        //矢量图兼容老版本
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        //刷新默认样式设置
        SmartRefreshLayout.setDefaultRefreshInitializer { _, layout ->
            //开启了自动加载功能（非必须）
            layout.setEnableAutoLoadMore(true)
            //关闭越界拖动功能
            layout.setEnableOverScrollDrag(false)
            //关闭越界回弹功能
            layout.setEnableOverScrollBounce(false)
            //内容不满一页时不能加载更多
            layout.setEnableLoadMoreWhenContentNotFull(false)
            //刷新滚动 自动滚到正文
            layout.setEnableScrollContentWhenRefreshed(true)
            //全部加载完成后底部跟随内容
            layout.setEnableFooterFollowWhenLoadFinished(true)
            //刷新和加载时禁止操作内容
            layout.setDisableContentWhenRefresh(true)
            // Together these two calls block touches on the content while a refresh or a load-more
            // is running.
            layout.setDisableContentWhenLoading(true)
        }
        //头部样式
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            //修改全局主题（主色，强调色）
            layout.setPrimaryColorsId(android.R.color.white, R.color.style_color_primary)
            // A new header is built for each layout; FixedBehind keeps the header fixed behind the
            // content while the content is dragged.
            ClassicsHeader(context).apply {
                //不需要显示时间
                 this.setEnableLastTime(false)
                 this.setSpinnerStyle(SpinnerStyle.FixedBehind)
             }
        }
        //尾部样式
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            //修改全局主题（主色，强调色）
            layout.setPrimaryColorsId(android.R.color.white, R.color.style_color_primary)
            ClassicsFooter(context)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so that any helper started below that reads App.appCtx already sees this
        // instance.
        appCtx = this
        //初始化下载
        Aria.init(this)
        // Copies the app's private cache directory into a static field so it can be used without a
        // Context.
        newCacheDir = cacheDir
        //本地数据存储
        LSPUtils.init(applicationContext)
        //吐司
        LToast.init(applicationContext)
        LBroadcastUtils.init(applicationContext)

        // DEBUG is the compile-time constant declared at the bottom of this file, so JPush is set
        // to non-debug mode.
        JPushInterface.setDebugMode(DEBUG); // 设置调试模式
        JPushInterface.init(applicationContext); // 初始化 JPush
        //初始化 Bugly
        CrashReport.initCrashReport(applicationContext)

        // getSystemService returns Object, so the result is cast to ActivityManager before it is
        // kept in ATY_MANAGER.
        ATY_MANAGER = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        PCK_NAME = packageName
    }

}

const val DEBUG=false;
