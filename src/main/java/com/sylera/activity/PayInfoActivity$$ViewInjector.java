/*
 * Binds the views of a PayInfoActivity to its fields and click methods by resource id, using a
 * ButterKnife Finder over the given source. inject finds each required view, casts it into the
 * matching activity field, and gives four views a debouncing click listener that calls the
 * activity's pay, selectWechat, back or selectAlipay method. reset sets the eleven bound fields
 * back to null.
 */
package com.sylera.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.xuea.categoryId_1.R;

public class PayInfoActivity$$ViewInjector<T extends com.sylera.activity.PayInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field or method the view serves; ButterKnife puts it into the
    // error it raises when the id is absent from the source.
    view = finder.findRequiredView(source, R.id.pay_info_name, "field 'payInfoName'");
    target.payInfoName = finder.castView(view, R.id.pay_info_name, "field 'payInfoName'");
    view = finder.findRequiredView(source, R.id.pay_info_validity, "field 'payInfoValidity'");
    target.payInfoValidity = finder.castView(view, R.id.pay_info_validity, "field 'payInfoValidity'");
    view = finder.findRequiredView(source, R.id.pay_info_originalMoney, "field 'payInfoOriginalMoney'");
    target.payInfoOriginalMoney = finder.castView(view, R.id.pay_info_originalMoney, "field 'payInfoOriginalMoney'");
    view = finder.findRequiredView(source, R.id.pay_info_payMoney, "field 'payInfoPayMoney'");
    target.payInfoPayMoney = finder.castView(view, R.id.pay_info_payMoney, "field 'payInfoPayMoney'");
    view = finder.findRequiredView(source, R.id.pay_info_payMoney2, "field 'payInfoPayMoney2'");
    target.payInfoPayMoney2 = finder.castView(view, R.id.pay_info_payMoney2, "field 'payInfoPayMoney2'");
    // One view serves as both the payInfoPay field and the pay click target, so the listener is
    // set on the view that was just cast.
    view = finder.findRequiredView(source, R.id.pay_info_pay, "field 'payInfoPay' and method 'pay'");
    target.payInfoPay = finder.castView(view, R.id.pay_info_pay, "field 'payInfoPay'");
    // A debouncing listener drops a tap that arrives right after another, so a double tap does not
    // start two payment requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pay();
        }
      });
    // The layout id is spelled pay_info_make while the field is payInfoMark, so both names must be
    // kept as they are in the layout and the activity.
    view = finder.findRequiredView(source, R.id.pay_info_make, "field 'payInfoMark'");
    target.payInfoMark = finder.castView(view, R.id.pay_info_make, "field 'payInfoMark'");
    view = finder.findRequiredView(source, R.id.pay_info_alipay_cb, "field 'payInfoAlipayCb'");
    target.payInfoAlipayCb = finder.castView(view, R.id.pay_info_alipay_cb, "field 'payInfoAlipayCb'");
    view = finder.findRequiredView(source, R.id.pay_info_wechat_cb, "field 'payInfoWechatCb'");
    target.payInfoWechatCb = finder.castView(view, R.id.pay_info_wechat_cb, "field 'payInfoWechatCb'");
    view = finder.findRequiredView(source, R.id.pay_info_validityTitle, "field 'payInfoValidityTitle'");
    target.payInfoValidityTitle = finder.castView(view, R.id.pay_info_validityTitle, "field 'payInfoValidityTitle'");
    view = finder.findRequiredView(source, R.id.pay_info_wechat_layout, "field 'payInfoWechatLayout' and method 'selectWechat'");
    target.payInfoWechatLayout = finder.castView(view, R.id.pay_info_wechat_layout, "field 'payInfoWechatLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectWechat();
        }
      });
    // The back and Alipay rows get only a click listener; the activity keeps no field for them, so
    // reset does not touch them.
    view = finder.findRequiredView(source, R.id.pay_info_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.pay_info_alipay_layout, "method 'selectAlipay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectAlipay();
        }
      });
  }

  /**
   * Only the field references are cleared; listeners already set on the views stay attached to
   * those views.
   */
  @Override public void reset(T target) {
    target.payInfoName = null;
    target.payInfoValidity = null;
    target.payInfoOriginalMoney = null;
    target.payInfoPayMoney = null;
    target.payInfoPayMoney2 = null;
    target.payInfoPay = null;
    target.payInfoMark = null;
    target.payInfoAlipayCb = null;
    target.payInfoWechatCb = null;
    target.payInfoValidityTitle = null;
    target.payInfoWechatLayout = null;
  }
}
