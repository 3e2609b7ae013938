// Stand-in for the DropDownLayout library (org.net.sunger.widget, not served by any registry): only the members this app calls.
package org.net.sunger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 下拉布局：FrameLayout，子视图为内容视图和其上的 MenuLayout（写在内容之后，叠在内容上面）；
 * 菜单的显示/收起交给其中的 MenuLayout
 */
public class DropDownLayout extends FrameLayout {

    public DropDownLayout(Context context) {
        this(context, null);
    }

    public DropDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示第 position 个菜单
     */
    public void showMenuAt(int position) {
        findMenuLayout(this).showMenuAt(position);
    }

    /**
     * 收起菜单
     */
    public void closeMenu() {
        findMenuLayout(this).closeMenu();
    }

    // 在子视图中找 MenuLayout
    private static MenuLayout findMenuLayout(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MenuLayout) {
                return (MenuLayout) child;
            }
            if (child instanceof ViewGroup) {
                MenuLayout found = findMenuLayout((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
