/*
 * Builds and shows a non-cancelable styled dialog whose header, background and text colors follow
 * the night-mode setting. The constructor picks the color resources and creates the underlying
 * dialog. The setters fill in the icon, title, description and buttons, and each returns this for
 * chaining. showDialog applies the colors, then builds and shows the dialog, so it must be called
 * last.
 */
package com.sylera.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.asha.nightowllib.observer.IOwlObserver;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.xuea.categoryId_1.R;

public class Notification implements IOwlObserver {

    private MaterialStyledDialog dialog;
    private Context context;

    private Integer headerColor;
    private Integer backgroundColor;
    private Integer textColor;

    private Class<?> positiveClass;
    private Class<?> negativeClass;

    public Notification(Context context) {
        this.context = context;
        // The mode is read once here, so a night-mode change after construction does not alter an
        // existing notification's colors.
        headerColor = CommonUtils.isNightMode() ? R.color.nightBackground : R.color.blue2;
        backgroundColor = CommonUtils.isNightMode() ? R.color.nightBackground2 : R.color.white;
        textColor = CommonUtils.isNightMode() ? R.color.nightText : R.color.black;
        dialog = new MaterialStyledDialog(context).withDialogAnimation(true).setCancelable(false);
    }

    public Notification setIcon(IIcon icon) {
        // The icon is tinted with the white color resource; the other overload takes a color
        // resource id instead.
        dialog.setIcon(new IconicsDrawable(context).icon(icon).colorRes(R.color.white));
        return this;
    }

    public Notification setIcon(IIcon icon, int color) {
        dialog.setIcon(new IconicsDrawable(context).icon(icon).colorRes(color));
        return this;
    }

    public Notification setTitle(@NonNull CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    public Notification setDescription(@NonNull CharSequence description) {
        dialog.setDescription(description);
        return this;
    }

    public Notification setPositive(String text, MaterialDialog.SingleButtonCallback callback) {
        dialog.setPositive(text, callback);
        return this;
    }

    public Notification setNegative(String text, MaterialDialog.SingleButtonCallback callback) {
        dialog.setNegative(text, callback);
        return this;
    }

    public Notification showDialog() {
        // Colors are applied only here, after the setters, just before build and show.
        dialog.setHeaderColor(headerColor);
        dialog.setBackgroundColor(backgroundColor);
        dialog.setTextColor(textColor);
        dialog.build();
        dialog.show();
        return this;
    }

    @Override
    public void onSkinChange(int mode, Activity activity) {

    }
}
