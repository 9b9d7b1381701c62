// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the footer a refresh layout
// shows below its content.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
    /** Background colour, then text colour; either may be left out. */
    void setPrimaryColors(int... colors);
    void setLoading(boolean loading);
    void setNoMoreData(boolean noMoreData);
}
