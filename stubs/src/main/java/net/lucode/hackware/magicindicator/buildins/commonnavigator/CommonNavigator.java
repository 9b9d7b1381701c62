// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a row of page titles with an
// indicator under the selected one, written from this app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Titles from the adapter side by side in titleContainer, scrolling sideways when they do not fit;
 * in adjust mode they share the width instead. Adjust mode is read when the navigator is attached.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private boolean adjustMode;
    private CommonNavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private FrameLayout row;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private int selected;
    private int scrollPosition;
    private float scrollOffset;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (titleContainer != null) fill();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        if (titleContainer != null) fill();
    }

    /** The LinearLayout holding the title views; null until the navigator is attached. */
    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    @Override
    public void onAttachToMagicIndicator() {
        if (titleContainer == null) {
            int width = adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(adjustMode);
            row = new FrameLayout(getContext());
            titleContainer = new LinearLayout(getContext());
            titleContainer.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(titleContainer, new LayoutParams(width, LayoutParams.MATCH_PARENT));
            scrollView.addView(row, new LayoutParams(width, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        fill();
    }

    /** Puts in the adapter's titles and indicator in place of the old ones. */
    private void fill() {
        titleContainer.removeAllViews();
        if (indicator != null) row.removeView((View) indicator);
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titleContainer.addView(title, adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter == null ? null : adapter.getIndicator(getContext());
        if (indicator != null) {
            row.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (selected >= count) selected = Math.max(0, count - 1);
        for (int i = 0; i < count; i++) {
            if (i == selected) title(i).onSelected(i, count);
            else title(i).onDeselected(i, count);
        }
        onPageScrolled(selected, 0f, 0);
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null) return;
        List<Rect> positions = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View title = titleContainer.getChildAt(i);
            positions.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        }
        indicator.setTitlePositions(positions);
        indicator.onPageScrolled(scrollPosition, scrollOffset, 0);
    }

    /** The title of [position] fades out by [positionOffset], the next one in; the others are out. */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (titleContainer == null) return;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == position) title(i).onLeave(i, count, positionOffset);
            else if (i == position + 1) title(i).onEnter(i, count, positionOffset);
            else title(i).onLeave(i, count, 1f);
        }
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /** Tells the old and new titles, and scrolls the new one to the middle of the row. */
    @Override
    public void onPageSelected(int position) {
        if (titleContainer == null || position == selected || position >= titleContainer.getChildCount()) return;
        int count = titleContainer.getChildCount();
        if (selected < count) title(selected).onDeselected(selected, count);
        title(position).onSelected(position, count);
        selected = position;
        View title = titleContainer.getChildAt(position);
        scrollView.smoothScrollTo((title.getLeft() + title.getRight() - scrollView.getWidth()) / 2, 0);
    }

    /** Titles and indicator follow the scroll position alone, so the state needs nothing. */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
