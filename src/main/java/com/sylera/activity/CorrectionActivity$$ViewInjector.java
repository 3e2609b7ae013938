/*
 * Connects the correction screen's views to a CorrectionActivity. inject looks up the content edit
 * text, stores it in the activity's editContent field, and attaches click listeners to three views
 * that call the activity's type, back and submit methods. reset clears only the stored field; the
 * listeners stay on their views.
 */
package com.sylera.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.xuea.categoryId_1.R;

public class CorrectionActivity$$ViewInjector<T extends com.sylera.activity.CorrectionActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted description
    // names the field or method in that error.
    view = finder.findRequiredView(source, R.id.editText_correction_content, "field 'editContent'");
    target.editContent = (MaterialEditText) finder.castView(view, R.id.editText_correction_content, "field 'editContent'");
    view = finder.findRequiredView(source, R.id.correction_type_layout, "method 'type'");
    // A debouncing listener ignores a second tap that arrives before the first one is handled, so
    // a double tap cannot call the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.type();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButton_correction_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButton_correction_submit, "method 'submit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.submit();
        }
      });
  }

  @Override public void reset(T target) {
    // Only the field is nulled; the click listeners set in inject are not removed.
    target.editContent = null;
  }
}
