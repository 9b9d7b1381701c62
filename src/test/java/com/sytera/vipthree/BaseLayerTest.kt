package com.sytera.vipthree

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.base.LHttp
import com.sytera.vipthree.base.LJson
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.model.BaseData7
import com.sytera.vipthree.model.LoginData
import com.sytera.vipthree.utils.LoginUtils
import com.sytera.vipthree.widget.MyRadioGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseLayerTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Test
    fun aSavedLoginKeepsItsFirstTimeDropsTheWebCookieAndClearingEndsTheSession() {
        val login = LJson.fromJson<BaseData7<LoginData>>(
            """{"error":0,"content":"","token":"T1","user_data":{"id":"7","phone":"13800000009","password":"p","pattern_type":"2"}}""")
        LSPUtils.put("yr_cookie", "c")
        LoginUtils.saveLoginInfo(login)
        assertEquals("T1", LSPUtils.get("token"))
        assertEquals("7", LSPUtils.get("user_id"))
        assertEquals("2", LSPUtils.get("promotion_model"))
        assertFalse(LSPUtils.contain("yr_cookie"))
        val first = LSPUtils.get("login_time_long", 0L)
        assertTrue(first > 0)
        Thread.sleep(5)
        LoginUtils.saveLoginInfo(login)
        assertEquals(first, LSPUtils.get("login_time_long", 0L))

        LoginUtils.clearLoginInfo()
        listOf("token", "user_id", "user_phone", "password", "login_time_long").forEach { assertFalse(it, LSPUtils.contain(it)) }
    }

    @Test
    fun relativeAddressesGoToTheStoredHostAndAbsoluteOnesPassThrough() {
        LSPUtils.put("app_ip", "http://127.0.0.1:1")
        assertEquals("http://127.0.0.1:1/index.php?g=App", LHttp.buildUrl("/index.php?g=App"))
        assertEquals("https://x.example/a", LHttp.buildUrl("https://x.example/a"))
    }

    @Test
    fun listPositionsLeaveHeadersOutAndAnEmptyListShowsTheEmptyView() {
        val data = arrayListOf("a", "b")
        val adapter = object : LBaseAdapter<String>(android.R.layout.simple_list_item_1, data) {
            override fun bindData(holder: BaseViewHolder, model: String, pos: Int) {
                holder.setText(android.R.id.text1, "$pos:$model")
            }
        }
        val rv = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx); this.adapter = adapter }
        var clicked = -2
        adapter.setOnItemClickListener(rv) { clicked = it }
        adapter.addHeaderView(TextView(ctx).apply { text = "header" })
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 400, 800)
        assertEquals(3, adapter.itemCount)
        assertEquals("1:b", (rv.getChildAt(2) as TextView).text)
        rv.getChildAt(2).performClick()
        assertEquals(1, clicked)

        data.clear()
        adapter.addFooterView(View(ctx))
        adapter.addEmptyView(TextView(ctx))
        assertEquals(2, adapter.itemCount)
    }

    @Test
    fun radioButtonsNestedAtAnyDepthActAsOneGroup() {
        val group = MyRadioGroup(ctx, null)
        val a = RadioButton(ctx).apply { id = View.generateViewId() }
        val b = RadioButton(ctx).apply { id = View.generateViewId() }
        group.addView(a)
        group.addView(LinearLayout(ctx).apply { addView(b) })
        var reported = 0
        group.setOnCheckedChangeListener(object : MyRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: MyRadioGroup?, checkedId: Int) {
                reported = checkedId
            }
        })
        a.performClick()
        b.performClick()
        assertFalse(a.isChecked)
        assertEquals(b.id, reported)
        assertEquals(b.id, group.checkedRadioButtonId)
    }
}
