// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the settings that the
// app's default initializer and creators make on every refresh layout.
package com.scwang.smartrefresh.layout.api;

/**
 * Void here; library setters return the layout.
 */
public interface RefreshLayout {
    void setEnableAutoLoadMore(boolean enabled);
    void setEnableOverScrollDrag(boolean enabled);
    void setEnableOverScrollBounce(boolean enabled);
    void setEnableLoadMoreWhenContentNotFull(boolean enabled);
    void setEnableScrollContentWhenRefreshed(boolean enabled);
    void setEnableFooterFollowWhenLoadFinished(boolean enabled);
    void setDisableContentWhenRefresh(boolean disable);
    void setDisableContentWhenLoading(boolean disable);
    /** Colour resources: the first is the header and footer background, the second their text. */
    void setPrimaryColorsId(int... colorIds);
}
