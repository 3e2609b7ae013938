/*
 * Draws a round check box with a grey ring, plus a blue disc scaled by the fill fraction and a
 * white tick faded by it. setChecked stores the state and either sets the fraction to 0 or 1 at
 * once or animates it there over 200 ms, redrawing on each frame. toggle always animates.
 */
package com.sylera.method;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 圆形勾选框：选中时填充并画勾，可带动画切换
 */
public class SmoothCheckBox extends View implements Checkable {

	private boolean checked;
	// 选中填充的比例 0~1
	private float fraction;
	/**
	 * Kept so that the next setChecked call can cancel an animation that is still running.
	 */
	private ValueAnimator animator;

	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path tickPath = new Path();

	public SmoothCheckBox(Context context) {
		this(context, null);
	}

	public SmoothCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stroke widths are in dp: the ring is 1 dp and the tick 2 dp, for example 2 px and 4 px
		// at density 2.
		float density = context.getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(density);
		ringPaint.setColor(Color.parseColor("#DFDFDF"));
		fillPaint.setColor(Color.parseColor("#3F9FE0"));
		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setStrokeWidth(2 * density);
		tickPaint.setStrokeCap(Paint.Cap.ROUND);
		tickPaint.setColor(Color.WHITE);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// The Checkable setter never animates.
		setChecked(checked, false);
	}

	/**
	 * 设置选中状态
	 *
	 * @param animate 是否带动画
	 */
	public void setChecked(boolean checked, boolean animate) {
		this.checked = checked;
		if (animator != null) {
			// Without the cancel, the old animation's listener would keep writing fraction and
			// overwrite the new target.
			animator.cancel();
		}
		float target = checked ? 1f : 0f;
		if (animate) {
			// Starts from the current fraction, so unchecking at half fill animates from 0.5 down
			// to 0 rather than from 1.
			animator = ValueAnimator.ofFloat(fraction, target);
			animator.setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					fraction = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
		} else {
			fraction = target;
			invalidate();
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Subtracting the stroke width keeps the ring inside the view. For a 40×30 px view at
		// density 2, the radius is 15 − 2 = 13.
		float radius = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
		canvas.drawCircle(cx, cy, radius, ringPaint);
		if (fraction > 0) {
			canvas.drawCircle(cx, cy, radius * fraction, fillPaint);
			tickPath.reset();
			// The tick's three points are fractions of the radius, so the tick scales with the
			// view size.
			tickPath.moveTo(cx - radius * 0.45f, cy);
			tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
			tickPath.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
			// The tick fades in with the fill. At fraction 0.5 the alpha is (int) 127.5 = 127.
			tickPaint.setAlpha((int) (255 * fraction));
			canvas.drawPath(tickPath, tickPaint);
		}
	}
}
