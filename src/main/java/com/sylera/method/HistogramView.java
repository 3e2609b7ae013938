/*
 * Draws one bar per progress value and grows all of them together. start resets a shared
 * percentage to 0, and a posted Runnable raises it by step every 10 ms until it reaches 100,
 * redrawing each time. onDraw caps each bar at its own value, so short bars stop early while
 * taller ones keep growing.
 */
package com.sylera.method;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 直方图：progress中每个值(0~100)画一根柱子，start后柱子逐步长到对应高度
 */
public class HistogramView extends View {

	// 每根柱子的百分比
	public int[] progress = new int[0];

	// 当前绘制到的百分比
	private int current;
	// 每帧增长的百分比
	private int step = 1;

	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HistogramView(Context context) {
		this(context, null);
	}

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(Color.parseColor("#3F9FE0"));
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * 开始绘制，speed为每帧增长的百分比
	 */
	public void start(int speed) {
		// A zero or negative speed falls back to 1, since a non-positive step would never reach
		// 100.
		step = speed > 0 ? speed : 1;
		current = 0;
		post(grow);
	}

	private Runnable grow = new Runnable() {
		@Override
		public void run() {
			// Clamped to 100 so a step that does not divide 100 still ends the loop: with step 30
			// the values go 30, 60, 90, 100.
			current = Math.min(100, current + step);
			invalidate();
			if (current < 100) {
				postDelayed(this, 10);
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(grow);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress == null || progress.length == 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		float textHeight = textPaint.getTextSize() * 1.5f;
		float bottom = getHeight() - getPaddingBottom();
		// Space of one and a half text heights is kept above the bars so the percentage label
		// drawn over a full bar stays inside the view.
		float maxHeight = bottom - getPaddingTop() - textHeight;
		// Each bar gets an equal slot and fills the middle half of it: with 300 px of width and 3
		// values, slots are 100 px wide and each bar is 50 px wide, starting 25 px into its slot.
		float slot = (float) width / progress.length;
		float barWidth = slot / 2;
		for (int i = 0; i < progress.length; i++) {
			int value = Math.max(0, Math.min(100, Math.min(progress[i], current)));
			float left = getPaddingLeft() + slot * i + (slot - barWidth) / 2;
			float top = bottom - maxHeight * value / 100;
			canvas.drawRect(left, top, left + barWidth, bottom, barPaint);
			canvas.drawText(value + "%", left + barWidth / 2, top - textPaint.getTextSize() / 2, textPaint);
		}
	}
}
