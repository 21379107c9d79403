/*
 * Wheel of fortune view: onDraw paints alternating-colour sectors and their labels on a canvas
 * rotated by mAngle, then a fixed pointer at the top. spinTo animates mAngle with a decelerating
 * ValueAnimator and redraws on each frame, so drawing and spinning share only mAngle and mStrs.
 * Sector 0 starts at the top and sectors run clockwise. spinTo divides by the number of names, so
 * it needs a non-empty mStrs.
 */
package com.bravivio.ysh.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/** 幸运大转盘: one sector per reward name, spun until the chosen sector stops under the pointer at the top. */
public class LuckyPanView extends View {

	private static final int[] COLORS = { Color.rgb(255, 193, 7), Color.rgb(255, 236, 179) };

	private String[] mStrs = new String[0];
	/** 转盘顺时针转过的角度 */
	private float mAngle;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final Path pointer = new Path();

	public LuckyPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** The reward names, one sector each, clockwise from the pointer. */
	public void setStrs(String[] strs) {
		mStrs = strs;
		invalidate();
	}

	/** Spins a few turns and stops with sector index under the pointer, then runs onStop. */
	public void spinTo(int index, final Runnable onStop) {
		float sweep = 360f / mStrs.length;
		// 扇区 index 的中线转到正上方
		float target = 360 - (index + 0.5f) * sweep;
		// Sector i's midline lies (i+0.5)*sweep clockwise from the top, so rotating to 360 minus
		// that brings it under the pointer. Rounding the current angle down to a whole turn before
		// adding five turns keeps the end more than four turns ahead: six sectors, index 2, mAngle
		// 100 give target 210 and end 0 + 1800 + 210 = 2010.
		float end = mAngle - mAngle % 360 + 360 * 5 + target;
		ValueAnimator animator = ValueAnimator.ofFloat(mAngle, end);
		animator.setDuration(4000);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Keeping the animated value in mAngle lets the next spin start from where this
				// one stopped.
				mAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				onStop.run();
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 正方形, 边长取宽度
		int size = MeasureSpec.getSize(widthMeasureSpec);
		// The height spec is ignored; the view is always as tall as it is wide.
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.9f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// max(1, …) keeps sweep finite with no names; the loop then draws nothing and only the
		// pointer shows.
		float sweep = 360f / Math.max(1, mStrs.length);
		paint.setTextSize(radius / 8);
		canvas.save();
		canvas.rotate(mAngle, cx, cy);
		for (int i = 0; i < mStrs.length; i++) {
			// 第 0 个扇区从正上方 (-90°) 开始
			paint.setColor(COLORS[i % 2]);
			canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);
			canvas.save();
			// Within the wheel's rotated frame this turns the top of the canvas onto sector i's
			// midline, so the label drawn above the centre at 0.7 radius lands inside its own
			// sector.
			canvas.rotate((i + 0.5f) * sweep, cx, cy);
			paint.setColor(Color.rgb(216, 58, 58));
			canvas.drawText(mStrs[i], cx, cy - radius * 0.7f, paint);
			canvas.restore();
		}
		// Restored before the pointer is drawn so the pointer stays fixed while the wheel turns.
		canvas.restore();
		// 指针: 正上方朝下的三角
		paint.setColor(Color.rgb(216, 58, 58));
		pointer.reset();
		pointer.moveTo(cx - radius / 10, cy - radius - radius / 10);
		pointer.lineTo(cx + radius / 10, cy - radius - radius / 10);
		pointer.lineTo(cx, cy - radius + radius / 8);
		pointer.close();
		canvas.drawPath(pointer, paint);
	}
}
