// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a text footer showing
// 上拉加载更多, 正在加载… or 没有更多数据了.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {
    private boolean loading;
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (60 * getResources().getDisplayMetrics().density));
        setTextSize(14f);
        setTextColor(0xff666666);
        show();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) setTextColor(colors[1]);
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        show();
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        show();
    }

    private void show() {
        setText(noMoreData ? "没有更多数据了" : loading ? "正在加载…" : "上拉加载更多");
    }
}
