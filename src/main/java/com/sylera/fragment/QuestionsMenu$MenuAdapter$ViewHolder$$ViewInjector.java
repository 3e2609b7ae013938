/*
 * Binds the three views of a menu row's view holder by resource id through the ButterKnife finder,
 * then clears them again in reset, which undoes inject.
 */
package com.sylera.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xuea.categoryId_1.R;

public class QuestionsMenu$MenuAdapter$ViewHolder$$ViewInjector<T extends QuestionsMenu.MenuAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_menuIcon, "field 'iv_menuIcon'");
    target.iv_menuIcon = finder.castView(view, R.id.iv_menuIcon, "field 'iv_menuIcon'");
    // The tv_name field is filled from the tv_menuName view, and the message names the field so a
    // missing view can be traced.
    view = finder.findRequiredView(source, R.id.tv_menuName, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_menuName, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.layout_menu, "field 'layout_menu'");
    target.layout_menu = finder.castView(view, R.id.layout_menu, "field 'layout_menu'");
  }

  /**
   * Nulling all three fields drops the holder's references to the row views.
   */
  @Override public void reset(T target) {
    target.iv_menuIcon = null;
    target.tv_name = null;
    target.layout_menu = null;
  }
}
