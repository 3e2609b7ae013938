/*
 * Looks up the welcome screen's views in a source, stores them in a WelcomeActivity's fields and
 * routes their clicks to its methods. inject must run before the activity reads those fields, and
 * reset afterwards clears them. Each lookup uses findRequiredView, so a layout lacking any of
 * these ids fails during inject rather than leaving a null field.
 */
package com.sylera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.xuea.categoryId_1.R;

public class WelcomeActivity$$ViewInjector<T extends WelcomeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One variable is reused for every lookup, so each listener must be attached right after its
    // own lookup, before the variable is reassigned.
    View view;
    view = finder.findRequiredView(source, R.id.login_slogan, "field 'loginSlogan'");
    // castView checks the view against the field's declared type and reports a mismatch using the
    // id and the description string.
    target.loginSlogan = (ImageView) finder.castView(view, R.id.login_slogan, "field 'loginSlogan'");
    view = finder.findRequiredView(source, R.id.login_account, "field 'loginAccount' and method 'accountLogin'");
    target.loginAccount = (TextView) finder.castView(view, R.id.login_account, "field 'loginAccount'");
    // The debouncing listener drops rapid repeated clicks, so a double tap calls accountLogin
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.accountLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.login_wechat, "field 'loginWechat' and method 'wechatLogin'");
    target.loginWechat = (ImageView) finder.castView(view, R.id.login_wechat, "field 'loginWechat'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.wechatLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.login_layout, "field 'loginLayout'");
    target.loginLayout = (LinearLayout) finder.castView(view, R.id.login_layout, "field 'loginLayout'");
    view = finder.findRequiredView(source, R.id.login_userName, "field 'loginUserName'");
    target.loginUserName = (MaterialEditText) finder.castView(view, R.id.login_userName, "field 'loginUserName'");
    view = finder.findRequiredView(source, R.id.login_passWord, "field 'loginPassWord'");
    target.loginPassWord = (MaterialEditText) finder.castView(view, R.id.login_passWord, "field 'loginPassWord'");
    view = finder.findRequiredView(source, R.id.wechat_login_layout, "field 'wechatLoginLayout'");
    target.wechatLoginLayout = (LinearLayout) finder.castView(view, R.id.wechat_login_layout, "field 'wechatLoginLayout'");
    // login_find and login_register get click handlers only; no field holds them, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.login_find, "method 'find'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.find();
        }
      });
    view = finder.findRequiredView(source, R.id.login_register, "method 'register'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.register();
        }
      });
  }

  /**
   * Nulls exactly the seven fields that inject assigned. The listeners stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.loginSlogan = null;
    target.loginAccount = null;
    target.loginWechat = null;
    target.loginLayout = null;
    target.loginUserName = null;
    target.loginPassWord = null;
    target.wechatLoginLayout = null;
  }
}
