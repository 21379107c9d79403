/*
 * Draws a static disc of six equal coloured wedges centred in the view, then strokes a white rim
 * over their outer edges.
 */
package com.bravivio.ysh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** 幸运转盘: a disc split into coloured sectors, sized from the screen width. */
public class Circleview extends View {

	private static final int[] COLORS = { Color.rgb(216, 58, 58), Color.rgb(255, 165, 0),
			Color.rgb(255, 215, 0), Color.rgb(76, 175, 80), Color.rgb(33, 150, 243), Color.rgb(156, 39, 176) };

	private final int screenWidth;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public Circleview(Context context, int screenWidth) {
		super(context);
		this.screenWidth = screenWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 半径取屏幕宽度的 3/8, 不超过视图高度
		float radius = Math.min(screenWidth * 3 / 8f, getHeight() / 2f);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Six colours give 60° wedges; drawArc measures from three o'clock going clockwise, so
		// wedge i spans i*60° to (i+1)*60°.
		float sweep = 360f / COLORS.length;
		// Set again on every draw because the rim stroke of the previous draw left the shared
		// paint in stroke mode.
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < COLORS.length; i++) {
			paint.setColor(COLORS[i]);
			canvas.drawArc(oval, i * sweep, sweep, true, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4f);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, radius, paint);
	}
}
