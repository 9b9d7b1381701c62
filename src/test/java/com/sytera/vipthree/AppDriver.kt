package com.sytera.vipthree

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import backend.StubBackend
import com.sytera.vipthree.base.LAppManager
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.base.LBroadcastUtils
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.utils.LoginUtils
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URI

private var running: StubBackend? = null

/**
 * A fresh stand-in backend (seed data reloaded) on the port the build points the app at
 * (-Dbackend.port); the one a previous test left running is stopped first, the screens earlier
 * tests left open (Robolectric never destroys them) stop listening for app-local broadcasts, and
 * FileProvider forgets the folders of earlier tests that it keeps for its authority.
 */
fun startBackend(): StubBackend {
    running?.stop()
    LAppManager.activityStack.clear()
    (LBroadcastUtils::class.java.getDeclaredField("receivers").apply { isAccessible = true }.get(LBroadcastUtils) as MutableMap<*, *>).clear()
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    return StubBackend.start(URI(BuildConfig.CONFIG_HOST).port).also { running = it }
}

/**
 * Signs in through the app's own sign-in call and stores the session as the sign-in screen does,
 * for jobs that start after sign-in.
 */
fun signIn(backend: StubBackend, phone: String = "13800000001", password: String = "123456") {
    LSPUtils.put("app_ip", backend.host)
    LoginUtils.saveLoginInfo(postLogin(phone, password)!!)
}

/**
 * Runs the main looper until cond holds, letting background requests finish in between.
 */
fun waitFor(what: String = "condition", timeoutMs: Long = 10000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/**
 * Checks that a list request's reply changes [rows], the list an adapter shows, only on the main
 * thread. [action] starts the request while the backend is held, and the main looper runs the
 * screen's own work; once something is posted to the looper after the reply, the rows must still be
 * the ones shown before, and they change when the looper runs.
 */
fun rowsChangeOnMainThread(backend: StubBackend, rows: List<*>, action: () -> Unit) {
    val before = rows.toList()
    val same = { rows.size == before.size && rows.indices.all { rows[it] === before[it] } }
    synchronized(backend) {
        action()
        shadowOf(Looper.getMainLooper()).idle()
    }
    posted()
    assertTrue("rows changed off the main thread", same())
    waitFor("the rows to change") { !same() }
}

/** Waits, without running the main looper, until something is posted to it (a reply's screen work). */
fun posted() = repeat(1000) { if (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(10) }

/**
 * Waits for the app to start an activity and brings it up, as the system would.
 */
fun follow(): Activity {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var intent: android.content.Intent? = null
    waitFor("an activity to start") { intent = app.nextStartedActivity; intent != null }
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent!!.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Scrolls a refresh container's content to its end, then drags the container on up, as a user does to load the next page. */
fun pullUp(layout: ViewGroup) {
    fun toEnd(v: View) {
        if (v is RecyclerView) v.scrollToPosition(v.adapter!!.itemCount - 1)
        if (v is NestedScrollView) v.scrollTo(0, v.getChildAt(0).height)
        if (v is ViewGroup) (0 until v.childCount).forEach { toEnd(v.getChildAt(it)) }
    }
    toEnd(layout)
    shadowOf(Looper.getMainLooper()).idle()
    val (t, x, y) = Triple(SystemClock.uptimeMillis(), layout.width / 2f, layout.height * 0.8f)
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    for (i in 1..10) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0))
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0))
}

/**
 * Checks that a page whose load-more fails is asked for again: with [backend] stopped, a pull up on
 * [layout] fails; on a fresh backend with [phone] signed in, the next pull up brings that page, as
 * [loaded] tells. Returns the fresh backend.
 */
fun failedPageLoadsAgain(backend: StubBackend, phone: String, layout: ViewGroup, loaded: () -> Boolean): StubBackend {
    val loading = { (0 until layout.childCount).any { (layout.getChildAt(it) as? TextView)?.text?.toString() == "正在加载…" } }
    backend.stop()
    pullUp(layout)
    assertTrue("a load-more", loading())
    waitFor("the failed load to end") { !loading() }
    return startBackend().also { signIn(it, phone); pullUp(layout); waitFor("the failed page", cond = loaded) }
}

/** The list a screen keeps in its field [name] (the rows its adapter shows). */
fun rowsOf(screen: Any, name: String): List<*> = screen.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(screen) as List<*>

/** The list a list view's adapter shows. */
fun rowsOf(list: RecyclerView): List<*> = LBaseAdapter::class.java.getDeclaredField("data").apply { isAccessible = true }.get(list.adapter) as List<*>

/** The texts a user sees in this view tree, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    view is EditText -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotBlank() }
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    else -> emptyList()
}

fun screen(activity: Activity): String =
    "== ${activity.javaClass.simpleName}: " + visibleTexts(activity.window.decorView).joinToString(" | ")
