// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a text footer showing
// 上拉加载更多, 正在加载… or 没有更多数据了.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics implements RefreshFooter {
    private boolean loading;
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        super(context);
        show();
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
        // The library's footer adds release and finished texts and a progress icon.
        setText(noMoreData ? "没有更多数据了" : loading ? "正在加载…" : "上拉加载更多");
    }
}
