// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a rounded line at the bottom
// of the selected title that slides and stretches to the next one as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lacks the library's MODE_WRAP_CONTENT and its x and y offsets, and numbers MODE_EXACTLY 1 where
 * the library numbers it 2 and gives 1 to wrap-content, so a caller passing the plain number gets
 * another mode.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line is as wide as the title (the default). */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is lineWidth wide, centred under the title. */
    public static final int MODE_EXACTLY = 1;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    /** Paces the line's left edge from one title to the next. */
    private Interpolator startInterpolator = new LinearInterpolator();
    /** Paces the line's right edge from one title to the next. */
    private Interpolator endInterpolator = new LinearInterpolator();
    /** One colour per title, repeated when there are fewer; blended while scrolling. */
    private List<Integer> colors = new ArrayList<>();
    private List<Rect> positions = new ArrayList<>();
    private float lineLeft;
    private float lineRight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void setTitlePositions(List<Rect> positions) {
        this.positions = positions;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty()) return;
        // Past the last title the line stays on that title, whereas the library works out an
        // imitated position beyond the end.
        Rect current = positions.get(Math.min(position, positions.size() - 1));
        Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
        float start = startInterpolator.getInterpolation(positionOffset);
        float end = endInterpolator.getInterpolation(positionOffset);
        lineLeft = left(current) + (left(next) - left(current)) * start;
        lineRight = right(current) + (right(next) - right(current)) * end;
        if (!colors.isEmpty()) {
            int from = colors.get(position % colors.size());
            int to = colors.get((position + 1) % colors.size());
            paint.setColor((Integer) new ArgbEvaluator().evaluate(positionOffset, from, to));
        }
        invalidate();
    }

    private float left(Rect title) {
        return mode == MODE_EXACTLY ? title.centerX() - lineWidth / 2 : title.left;
    }

    private float right(Rect title) {
        return mode == MODE_EXACTLY ? title.centerX() + lineWidth / 2 : title.right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions.isEmpty()) return;
        canvas.drawRoundRect(lineLeft, getHeight() - lineHeight, lineRight, getHeight(), roundRadius, roundRadius, paint);
    }
}
