// The start command (README): the host's part of a user's first run. It starts the stand-in
// backend, then the app under Robolectric from its launcher SplashActivity, grants what the
// system's dialogs would ask, follows each activity the app starts and prints what each shows.
package com.sytera.vipthree

import android.Manifest
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sytera.vipthree.ui.SplashActivity
import com.sytera.vipthree.ui.TabActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val backend = startBackend()
        val phone = System.getProperty("phone", "13800000001")
        val password = System.getProperty("password", "123456")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println(screen(splash))
        val consent = ShadowDialog.getLatestDialog()
        println("== consent dialog: " + visibleTexts(consent.window!!.decorView).joinToString(" | "))
        consent.findViewById<android.view.View>(R.id.tvOk).performClick()
        val login = follow()
        println(screen(login))
        login.findViewById<EditText>(R.id.edit_phone).setText(phone)
        login.findViewById<EditText>(R.id.edit_psw).setText(password)
        login.findViewById<android.view.View>(R.id.btn_login).performClick()
        val main = follow() as TabActivity
        val feed = { main.supportFragmentManager.findFragmentByTag("home")?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        waitFor("the home feed's articles") { feed()?.let { list -> (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.isNotEmpty() == true } } == true }
        println(screen(main))
        backend.stop()
    }
}
