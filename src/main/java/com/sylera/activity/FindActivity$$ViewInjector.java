/*
 * Binds the views of a FindActivity layout to the activity's fields and wires three click targets
 * to its verificationCode, modification and back methods. inject must run before the activity
 * touches those fields, and reset clears them again afterwards. Both methods work only on the
 * target passed in and keep no state of their own.
 */
package com.sylera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.xuea.categoryId_1.R;

public class FindActivity$$ViewInjector<T extends FindActivity> implements ButterKnife.Injector<T> {
  /**
   * Each view is found under source by its resource id and then cast to the field's type. A
   * missing id makes findRequiredView fail, and the quoted description names the field or method
   * in that error.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_forget_title, "field 'textViewForgetTitle'");
    target.textViewForgetTitle = finder.castView(view, R.id.textView_forget_title, "field 'textViewForgetTitle'");
    view = finder.findRequiredView(source, R.id.et_userName, "field 'etUserName'");
    target.etUserName = finder.castView(view, R.id.et_userName, "field 'etUserName'");
    view = finder.findRequiredView(source, R.id.et_verificationCode, "field 'etVerificationCode'");
    target.etVerificationCode = finder.castView(view, R.id.et_verificationCode, "field 'etVerificationCode'");
    view = finder.findRequiredView(source, R.id.ch_time, "field 'chTime'");
    target.chTime = finder.castView(view, R.id.ch_time, "field 'chTime'");
    view = finder.findRequiredView(source, R.id.find_passWord_news, "field 'etPassWordNews'");
    target.etPassWordNews = finder.castView(view, R.id.find_passWord_news, "field 'etPassWordNews'");
    view = finder.findRequiredView(source, R.id.find_passWord_Repeat, "field 'etPassWordRepeat'");
    target.etPassWordRepeat = finder.castView(view, R.id.find_passWord_Repeat, "field 'etPassWordRepeat'");
    // This one view both fills a field and takes a click handler. The debouncing listener drops
    // repeat taps that arrive before the previous click has been handled.
    view = finder.findRequiredView(source, R.id.verificationCode, "field 'verificationCode' and method 'verificationCode'");
    target.verificationCode = finder.castView(view, R.id.verificationCode, "field 'verificationCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.verificationCode();
        }
      });
    // Views bound only for clicks are never stored in a field, so reset has nothing of theirs to
    // clear.
    view = finder.findRequiredView(source, R.id.find_modification, "method 'modification'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.modification();
        }
      });
    view = finder.findRequiredView(source, R.id.find_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.back();
        }
      });
  }

  /**
   * Nulls only the seven stored fields. The click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.textViewForgetTitle = null;
    target.etUserName = null;
    target.etVerificationCode = null;
    target.chTime = null;
    target.etPassWordNews = null;
    target.etPassWordRepeat = null;
    target.verificationCode = null;
  }
}
