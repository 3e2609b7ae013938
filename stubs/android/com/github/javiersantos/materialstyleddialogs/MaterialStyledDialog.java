// Stand-in for the MaterialStyledDialogs library (not served by any registry): only the members this app calls,
// built on the served material-dialogs (MaterialDialog.Builder).
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 带图标头部的对话框：头部（颜色 + 图标）、标题、描述、确定/取消按钮
 */
public class MaterialStyledDialog {

    private Context context;
    private MaterialDialog dialog;

    private Drawable icon;
    private CharSequence title;
    private CharSequence description;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private MaterialDialog.SingleButtonCallback positiveCallback;
    private MaterialDialog.SingleButtonCallback negativeCallback;
    private boolean cancelable = true;

    // 颜色资源 id，0 表示不设置
    private int headerColorRes;
    private int backgroundColorRes;
    private int textColorRes;

    public MaterialStyledDialog(Context context) {
        this.context = context;
    }

    /**
     * 本替身没有动画，仅保持调用方式
     */
    public MaterialStyledDialog withDialogAnimation(boolean withAnimation) {
        return this;
    }

    public MaterialStyledDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MaterialStyledDialog setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public MaterialStyledDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public MaterialStyledDialog setDescription(CharSequence description) {
        this.description = description;
        return this;
    }

    public MaterialStyledDialog setPositive(CharSequence text, MaterialDialog.SingleButtonCallback callback) {
        this.positiveText = text;
        this.positiveCallback = callback;
        return this;
    }

    public MaterialStyledDialog setNegative(CharSequence text, MaterialDialog.SingleButtonCallback callback) {
        this.negativeText = text;
        this.negativeCallback = callback;
        return this;
    }

    /**
     * @param colorRes 头部颜色资源 id
     */
    public MaterialStyledDialog setHeaderColor(int colorRes) {
        this.headerColorRes = colorRes;
        return this;
    }

    /**
     * @param colorRes 对话框背景颜色资源 id
     */
    public MaterialStyledDialog setBackgroundColor(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    /**
     * @param colorRes 标题与描述文字颜色资源 id
     */
    public MaterialStyledDialog setTextColor(int colorRes) {
        this.textColorRes = colorRes;
        return this;
    }

    /**
     * 按当前设置生成对话框
     */
    public MaterialDialog build() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(createContentView(), false)
                .cancelable(cancelable);
        if (backgroundColorRes != 0) {
            builder.backgroundColorRes(backgroundColorRes);
        }
        if (positiveText != null) {
            builder.positiveText(positiveText);
            if (positiveCallback != null) {
                builder.onPositive(positiveCallback);
            }
        }
        if (negativeText != null) {
            builder.negativeText(negativeText);
            if (negativeCallback != null) {
                builder.onNegative(negativeCallback);
            }
        }
        dialog = builder.build();
        return dialog;
    }

    /**
     * 显示对话框（未 build 时先 build）
     */
    public MaterialDialog show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
        return dialog;
    }

    // 头部（图标）+ 标题 + 描述
    private LinearLayout createContentView() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        FrameLayout header = new FrameLayout(context);
        if (headerColorRes != 0) {
            header.setBackgroundColor(context.getResources().getColor(headerColorRes));
        }
        ImageView iconView = new ImageView(context);
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
        int iconSize = dp(56);
        header.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
        content.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(120)));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(dp(24), dp(20), dp(24), 0);
        content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView descriptionView = new TextView(context);
        descriptionView.setText(description);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        descriptionView.setPadding(dp(24), dp(12), dp(24), dp(8));
        content.addView(descriptionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (textColorRes != 0) {
            int textColor = context.getResources().getColor(textColorRes);
            titleView.setTextColor(textColor);
            descriptionView.setTextColor(textColor);
        }
        return content;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
