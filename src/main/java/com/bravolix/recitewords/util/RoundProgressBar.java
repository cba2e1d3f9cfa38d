/*
 * Draws a light grey ring with a coloured arc on top. The arc starts at the top and runs clockwise
 * over progress/max of the circle. setMax and setProgress only store the value and invalidate the
 * view, so the next onDraw uses it.
 */
package com.bravolix.recitewords.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色圆环上画出progress/max的进度弧
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress = 0;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For a 240x240 view, the ring is 20 wide with radius 100. The stroke is centred on the
		// radius, so it reaches 110 and stays inside the 120 half-size.
		float ringWidth = Math.min(getWidth(), getHeight()) / 12f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, paint);
		// 进度不超过整圈
		float ratio = max > 0 ? Math.min(1f, (float) progress / max) : 0f;
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// A start angle of -90 is the top of the circle.
		canvas.drawArc(oval, -90, 360 * ratio, false, paint);
	}
}
