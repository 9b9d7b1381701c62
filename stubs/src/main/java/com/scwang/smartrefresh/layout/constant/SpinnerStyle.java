// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): how a header moves.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library has more styles.
 */
public enum SpinnerStyle {
    /** The header sits above the content and moves down with it. */
    Translate,
    /** The header stays put behind the content, which slides down to uncover it. */
    FixedBehind
}
