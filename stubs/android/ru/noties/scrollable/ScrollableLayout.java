// Stand-in for the Scrollable library (ru.noties.scrollable, not served by any registry): only the members this app calls.
package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 头部 + 可滚动内容的布局：本替身为纵向 LinearLayout，子视图自上而下排列（头部在上，列表在下）
 */
public class ScrollableLayout extends LinearLayout {

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
