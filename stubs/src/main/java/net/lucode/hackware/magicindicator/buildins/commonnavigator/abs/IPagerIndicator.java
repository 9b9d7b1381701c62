// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the mark a CommonNavigator draws
// under the selected title. It must be a View; it is laid over the whole row of titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    /** Where each title lies, in the indicator's own coordinates. */
    void setTitlePositions(List<Rect> positions);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
