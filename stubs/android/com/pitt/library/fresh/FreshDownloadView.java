// Stand-in for the FreshDownloadView library (com.pitt.library.fresh, not served by any registry): only the members this app calls.
package com.pitt.library.fresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度视图：圆环表示进度，中间显示百分比；下载失败时显示红色圆环与“失败”
 */
public class FreshDownloadView extends View {

    private int progress;
    private boolean error;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public FreshDownloadView(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes are ignored here, unlike the library, where circle and text styling can
     * come from XML; sizes and colors are fixed and scaled by density.
     */
    public FreshDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4 * density);
        circlePaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.rgb(0x3F, 0x9B, 0xE8));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    /**
     * 更新进度
     *
     * @param progress 0–100
     */
    public void upDateProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        this.error = false;
        invalidate();
    }

    /**
     * 显示下载失败
     */
    public void showDownloadError() {
        this.error = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = circlePaint.getStrokeWidth();
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (error) {
            progressPaint.setColor(Color.RED);
            canvas.drawOval(oval, progressPaint);
            textPaint.setColor(Color.RED);
            canvas.drawText("失败", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        } else {
            progressPaint.setColor(Color.rgb(0x3F, 0x9B, 0xE8));
            canvas.drawOval(oval, circlePaint);
            canvas.drawArc(oval, -90, progress * 3.6f, false, progressPaint);
            textPaint.setColor(Color.DKGRAY);
            canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
