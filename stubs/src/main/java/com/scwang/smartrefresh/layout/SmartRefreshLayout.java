// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a pull-to-refresh and
// load-more container, written from this app's callers.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.listener.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its XML children out top to bottom, with the header above them and the footer below.
 * Dragging down while the content is at its top, past the header's height, refreshes; dragging
 * up at its end, past the footer's height, loads more (as does reaching the end when auto
 * load-more is on). The drag moves the content by half the finger's distance.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshInitializer sInitializer;
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private RefreshHeader header;
    private RefreshFooter footer;
    private final int touchSlop;
    private int state = IDLE;
    /** How far the content is moved: down (> 0) to show the header, up (< 0) the footer. */
    private int spinner;
    private ValueAnimator animator;
    private float downY;
    /** 1 while the finger pulls the header down, -1 while it pulls the footer up, else 0. */
    private int dragDirection;
    private boolean noMoreData;
    private int[] primaryColors;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean enableScrollContentWhenRefreshed;
    private boolean enableFooterFollowWhenLoadFinished;
    private boolean disableContentWhenRefresh;
    private boolean disableContentWhenLoading;

    /** Reaching the end of the content starts a load when auto load-more is on. */
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = () -> {
        if (enableAutoLoadMore && !noMoreData && canPullUp()) startLoadMore();
    };

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        sInitializer = initializer;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (sInitializer != null) sInitializer.initialize(context, this);
        // With no creator set, this stub falls back to the classic text header and footer, whereas
        // the library's own defaults are BezierRadarHeader and BallPulseFooter.
        header = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(context, this) : new ClassicsHeader(context);
        footer = sFooterCreator != null ? sFooterCreator.createRefreshFooter(context, this) : new ClassicsFooter(context);
        addView(header.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyPrimaryColors();
        moveSpinner(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** Shows the header refreshing and calls the refresh listener, once the current message ends. */
    public void autoRefresh() {
        post(() -> {
            if (state == IDLE && refreshListener != null) startRefresh();
        });
    }

    public void finishRefresh() {
        if (postedToViewThread(this::finishRefresh) || state != REFRESHING) return;
        state = IDLE;
        header.setRefreshing(false);
        animateSpinner(0);
        if (enableScrollContentWhenRefreshed) {
            for (View child : contentChildren()) scrollToTop(child);
        }
    }

    public void finishLoadMore() {
        if (postedToViewThread(this::finishLoadMore) || state != LOADING) return;
        state = IDLE;
        footer.setLoading(false);
        animateSpinner(0);
    }

    /** Ends a running load; the footer then says there is no more, and load-more stops until the next refresh. */
    public void finishLoadMoreWithNoMoreData() {
        if (postedToViewThread(this::finishLoadMoreWithNoMoreData)) return;
        noMoreData = true;
        footer.setNoMoreData(true);
        finishLoadMore();
    }

    /** The finish calls are taken from any thread: off the view's thread, work is posted there. */
    private boolean postedToViewThread(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) return false;
        post(work);
        return true;
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    /** Only false is supported: the content is never dragged past what refresh and load-more allow. */
    @Override
    public void setEnableOverScrollDrag(boolean enabled) {
    }

    /** Only false is supported: a fling never bounces the content past its ends. */
    @Override
    public void setEnableOverScrollBounce(boolean enabled) {
    }

    @Override
    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
    }

    /** When set, a finished refresh scrolls the content back to its top. */
    @Override
    public void setEnableScrollContentWhenRefreshed(boolean enabled) {
        enableScrollContentWhenRefreshed = enabled;
    }

    /** When set, the no-more footer can still be pulled into view at the end of the content. */
    @Override
    public void setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        enableFooterFollowWhenLoadFinished = enabled;
    }

    @Override
    public void setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
    }

    @Override
    public void setDisableContentWhenLoading(boolean disable) {
        disableContentWhenLoading = disable;
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        primaryColors = colors;
        applyPrimaryColors();
    }

    private void applyPrimaryColors() {
        if (primaryColors == null) return;
        if (header != null) header.setPrimaryColors(primaryColors);
        if (footer != null) footer.setPrimaryColors(primaryColors);
    }

    private void startRefresh() {
        state = REFRESHING;
        noMoreData = false;
        footer.setNoMoreData(false);
        header.setRefreshing(true);
        animateSpinner(header.getView().getMeasuredHeight());
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        state = LOADING;
        footer.setLoading(true);
        animateSpinner(-footer.getView().getMeasuredHeight());
        loadMoreListener.onLoadMore(this);
    }

    private boolean canPullDown() {
        return state == IDLE && enableRefresh && refreshListener != null && !contentCanScroll(-1);
    }

    private boolean canPullUp() {
        return state == IDLE && enableLoadMore && loadMoreListener != null
                && (!noMoreData || enableFooterFollowWhenLoadFinished)
                && !contentCanScroll(1) && (enableLoadMoreWhenContentNotFull || contentCanScroll(-1));
    }

    private boolean contentCanScroll(int direction) {
        for (View child : contentChildren()) {
            if (canScroll(child, direction)) return true;
        }
        return false;
    }

    /** Only containers scroll content; a leaf view such as a tall TextView does not. */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE || !(view instanceof ViewGroup)) return false;
        if (view.canScrollVertically(direction)) return true;
        // A scrolling container answers for everything inside it.
        if (!(view instanceof ScrollingView || view instanceof ScrollView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    private static void scrollToTop(View view) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(0);
        } else if (view.canScrollVertically(-1)) {
            view.scrollTo(view.getScrollX(), 0);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) scrollToTop(group.getChildAt(i));
        }
    }

    private List<View> contentChildren() {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header.getView() && child != footer.getView()) children.add(child);
        }
        return children;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if ((state == REFRESHING && disableContentWhenRefresh) || (state == LOADING && disableContentWhenLoading)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragDirection = 0;
                super.dispatchTouchEvent(event);
                // Kept even when no child wants it, so that the following moves arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && state == IDLE) {
                    float dy = event.getY() - downY;
                    if (dy > touchSlop && canPullDown()) dragDirection = 1;
                    else if (dy < -touchSlop && canPullUp()) dragDirection = -1;
                    if (dragDirection != 0) {
                        downY += dragDirection * touchSlop;
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        ViewParent parent = getParent();
                        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragDirection != 0) {
                    int distance = (int) ((event.getY() - downY) / 2);
                    moveSpinner(dragDirection > 0 ? Math.max(0, distance) : Math.min(0, distance));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    int direction = dragDirection;
                    dragDirection = 0;
                    if (direction > 0 && spinner >= header.getView().getMeasuredHeight()) startRefresh();
                    else if (direction < 0 && !noMoreData && spinner <= -footer.getView().getMeasuredHeight()) startLoadMore();
                    else animateSpinner(0);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void animateSpinner(int to) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(spinner, to).setDuration(250);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private void moveSpinner(int offset) {
        spinner = offset;
        for (View child : contentChildren()) child.setTranslationY(offset);
        View headerView = header.getView();
        if (header.getSpinnerStyle() != SpinnerStyle.FixedBehind) headerView.setTranslationY(offset);
        headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        View footerView = footer.getView();
        footerView.setTranslationY(offset);
        footerView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChild(header.getView(), widthMeasureSpec, unspecified);
        measureChild(footer.getView(), widthMeasureSpec, unspecified);
        int used = getPaddingTop() + getPaddingBottom();
        int width = 0;
        for (View child : contentChildren()) {
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, used);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            used += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(used, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Every content child is stacked here, one below another, whereas the library itself takes
        // a single content view and throws when given more than three children.
        for (View child : contentChildren()) {
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            top += lp.topMargin;
            child.layout(left + lp.leftMargin, top, left + lp.leftMargin + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
        View headerView = header.getView();
        int headerTop = header.getSpinnerStyle() == SpinnerStyle.FixedBehind
                ? getPaddingTop() : getPaddingTop() - headerView.getMeasuredHeight();
        headerView.layout(left, headerTop, left + headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        View footerView = footer.getView();
        int footerTop = b - t - getPaddingBottom();
        footerView.layout(left, footerTop, left + footerView.getMeasuredWidth(), footerTop + footerView.getMeasuredHeight());
        // A refresh started before the first layout only now knows the header's height.
        if (dragDirection == 0 && (animator == null || !animator.isRunning())) {
            moveSpinner(state == REFRESHING ? headerView.getMeasuredHeight()
                    : state == LOADING ? -footerView.getMeasuredHeight() : 0);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}
