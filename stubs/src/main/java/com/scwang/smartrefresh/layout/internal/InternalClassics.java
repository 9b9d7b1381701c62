// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the text view that the classic
// header and footer share, in one style, taking the layout's primary colours.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Here a TextView; the library's also holds icons.
 */
public abstract class InternalClassics extends TextView {

    protected InternalClassics(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (60 * getResources().getDisplayMetrics().density));
        setTextSize(14f);
        setTextColor(0xff666666);
    }

    public View getView() {
        return this;
    }

    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) setTextColor(colors[1]);
    }
}
