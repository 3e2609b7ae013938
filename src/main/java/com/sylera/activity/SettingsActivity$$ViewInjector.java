/*
 * Binds the settings screen's views to fields of a SettingsActivity subclass and attaches click
 * handlers that forward to its methods. inject must run before the activity reads dayNightToggle,
 * saveToggle or settingsCity. reset later clears those fields again.
 */
package com.sylera.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.leaking.slideswitch.SlideSwitch;
import com.xuea.categoryId_1.R;

public class SettingsActivity$$ViewInjector<T extends SettingsActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup goes through finder against source. The string passed along names the field or
   * method that needs the view, so a missing id produces an error that points at that member.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local view variable is reused for every lookup, because each view is only needed until
    // it is cast or given a listener.
    view = finder.findRequiredView(source, R.id.settings_dayNightToggle, "field 'dayNightToggle'");
    target.dayNightToggle = finder.castView(view, R.id.settings_dayNightToggle, "field 'dayNightToggle'");
    view = finder.findRequiredView(source, R.id.settings_save, "field 'saveToggle'");
    target.saveToggle = finder.castView(view, R.id.settings_save, "field 'saveToggle'");
    // settings_city is both a field and a click target, so this single lookup serves both the cast
    // below and the listener.
    view = finder.findRequiredView(source, R.id.settings_city, "field 'settingsCity' and method 'city'");
    target.settingsCity = finder.castView(view, R.id.settings_city, "field 'settingsCity'");
    // DebouncingOnClickListener ignores a click that comes right after another one, so a quick
    // double tap calls city once rather than twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.city();
        }
      });
    // Views bound only to a method are not stored on target. The listener is the only link from
    // the view back to the activity.
    view = finder.findRequiredView(source, R.id.settings_info, "method 'info'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.info();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_password, "method 'password'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.password();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_cache, "method 'cache'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.cache();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_grade, "method 'grade'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.grade();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_feedback, "method 'feedback'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.feedback();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_update, "method 'update'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.update();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_about, "method 'about'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.about();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_exit, "method 'exit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.exit();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
  }

  /**
   * Only the three field bindings are nulled here. The click listeners set in inject stay attached
   * to their views.
   */
  @Override public void reset(T target) {
    target.dayNightToggle = null;
    target.saveToggle = null;
    target.settingsCity = null;
  }
}
