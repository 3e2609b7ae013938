// Stand-in for the DropDownLayout library (org.net.sunger.widget, not served by any registry): only the members this app calls.
package org.net.sunger.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉菜单容器：绑定若干 Fragment，showMenuAt(i) 在本视图中显示第 i 个并使菜单可见，closeMenu() 收起。
 * Fragment 的视图直接加入本视图（RelativeLayout），初始收起。
 */
public class MenuLayout extends RelativeLayout {

    private FragmentManager fragmentManager;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public MenuLayout(Context context) {
        this(context, null);
    }

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
        setVisibility(GONE);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void bindFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    /**
     * 显示第 position 个菜单（首次显示时加入），隐藏其余的
     */
    public void showMenuAt(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == position) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(getId(), fragment);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        setVisibility(VISIBLE);
    }

    /**
     * 收起菜单
     */
    public void closeMenu() {
        setVisibility(GONE);
    }

    /**
     * 菜单是否展开
     */
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }
}
