// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a text header showing
// 下拉刷新 or 正在刷新…, with the time of the last refresh below when enabled.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends InternalClassics implements RefreshHeader {
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    private boolean enableLastTime = true;
    private boolean refreshing;
    private long lastTime;

    public ClassicsHeader(Context context) {
        super(context);
        show();
    }

    public void setEnableLastTime(boolean enable) {
        enableLastTime = enable;
        show();
    }

    public void setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing && !refreshing) lastTime = System.currentTimeMillis();
        this.refreshing = refreshing;
        show();
    }

    private void show() {
        // The library's header adds release, finished and failed texts, an arrow and a progress
        // icon.
        String text = refreshing ? "正在刷新…" : "下拉刷新";
        if (enableLastTime && lastTime != 0) {
            text += "\n上次更新 " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(lastTime));
        }
        setText(text);
    }
}
