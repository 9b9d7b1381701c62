// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a text title whose colour
// moves between the normal and the selected colour as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    /** The colour follows the scroll (onEnter and onLeave) alone. */
    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onEnter(int index, int totalCount, float fraction) {
        setTextColor((Integer) evaluator.evaluate(fraction, normalColor, selectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float fraction) {
        setTextColor((Integer) evaluator.evaluate(fraction, selectedColor, normalColor));
    }
}
