package com.sytera.vipthree

import android.Manifest
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.ui.SplashActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Test
    fun consentIsAskedThenStoredAndStartUpGoesOnToTheHostRequest() {
        val backend = startBackend()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(LSPUtils.contain("user_agreement"))

        dialog.findViewById<View>(R.id.tvOk).performClick()
        assertTrue(LSPUtils.contain("user_agreement"))
        waitFor("the host request") { activity.findViewById<View>(R.id.ll_loading_parent).visibility == View.VISIBLE }
        waitFor("the host reply") { LSPUtils.get("app_ip") == backend.host }
        backend.stop()
    }
}
