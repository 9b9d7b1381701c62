package com.sytera.vipthree.base

import android.app.Activity
import android.app.ActivityManager
import com.sytera.vipthree.App
import java.util.Stack

/**
 * 界面栈：LBaseActivity adds itself on create and removes itself on destroy, so the top is the
 * activity the user sees.
 */
object LAppManager {
    val activityStack = Stack<Activity>()

    val size: Int get() = activityStack.size

    /**
     * lastElement throws NoSuchElementException when no activity is on the stack.
     */
    @get:JvmName("nowActivityProperty")
    val nowActivity: Activity get() = activityStack.lastElement()

    fun getNowActivity(): Activity = nowActivity

    fun add(activity: Activity) {
        activityStack.add(activity)
    }

    fun remove(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * 退出应用：finishes every activity on the stack.
     */
    fun AppExit() {
        // A copy is iterated, so a remove from the stack while finishing cannot disturb the loop.
        // clear then empties the stack without waiting for each onDestroy.
        activityStack.toList().forEach { it.finish() }
        activityStack.clear()
    }

    /**
     * True when this app's process is the one in the foreground.
     */
    fun isRunningForeground(): Boolean = App.ATY_MANAGER.runningAppProcesses?.any {
        // A null process list counts as not in the foreground.
        it.processName == App.PCK_NAME && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    } ?: false
}
