// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the header a refresh layout
// shows above its content.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    View getView();
    SpinnerStyle getSpinnerStyle();
    /** Background colour, then text colour; either may be left out. */
    void setPrimaryColors(int... colors);
    void setRefreshing(boolean refreshing);
}
