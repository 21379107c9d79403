/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves: a plain view
 * with no map in it. It draws each marker of its BaiduMap as a dot with its title, placed around
 * the map's centre at the map's zoom, and the info window's view above its point. A tap on a dot
 * is a marker click; moving a draggable dot drags the marker.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

/** Shows the markers of its BaiduMap as dots. */
public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 点的半径, 也是点中一个标记的距离
	private final float radius;
	private final int touchSlop;
	private Marker pressed;
	private boolean dragging;
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 8 * density;
		paint.setTextSize(12 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setBackgroundColor(0xFFEEEEEE);
	}

	/** The same BaiduMap on every call. */
	public BaiduMap getMap() {
		return map;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	// 每度多少像素: 256 像素宽的世界在缩放级 zoom 放大 2^zoom 倍 (不计墨卡托变形)
	private double scale() {
		return 256 * Math.pow(2, map.getZoom()) / 360;
	}

	private float x(LatLng point) {
		return (float) (getWidth() / 2 + (point.longitude - map.getCenter().longitude) * scale());
	}

	private float y(LatLng point) {
		return (float) (getHeight() / 2 - (point.latitude - map.getCenter().latitude) * scale());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Marker marker : map.getMarkers()) {
			float x = x(marker.position), y = y(marker.position);
			paint.setColor(Color.RED);
			canvas.drawCircle(x, y, radius, paint);
			if (marker.getTitle() != null) {
				paint.setColor(Color.BLACK);
				canvas.drawText(marker.getTitle(), x + radius * 1.5f, y + radius / 2, paint);
			}
		}
		InfoWindow window = map.getInfoWindow();
		if (window != null && window.getView() != null) {
			View v = window.getView();
			v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			canvas.save();
			canvas.translate(x(window.getPosition()) - v.getWidth() / 2,
					y(window.getPosition()) + window.yOffset - v.getHeight());
			v.draw(canvas);
			canvas.restore();
		}
	}

	/** The topmost marker whose dot is under this point, or null. */
	private Marker markerAt(float x, float y) {
		for (int i = map.getMarkers().size() - 1; i >= 0; i--) {
			Marker marker = map.getMarkers().get(i);
			if (Math.hypot(x - x(marker.position), y - y(marker.position)) <= radius * 2) {
				return marker;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			pressed = markerAt(downX, downY);
			return pressed != null;
		}
		// 没按在标记上: 这个手势不归地图
		if (pressed == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!dragging && pressed.draggable
					&& Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
				dragging = true;
				if (map.dragListener != null) {
					map.dragListener.onMarkerDragStart(pressed);
				}
			}
			if (dragging) {
				double s = scale();
				pressed.position = new LatLng(map.getCenter().latitude - (ev.getY() - getHeight() / 2) / s,
						map.getCenter().longitude + (ev.getX() - getWidth() / 2) / s);
				if (map.dragListener != null) {
					map.dragListener.onMarkerDrag(pressed);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (map.dragListener != null) {
					map.dragListener.onMarkerDragEnd(pressed);
				}
			} else if (Math.hypot(ev.getX() - downX, ev.getY() - downY) <= touchSlop) {
				map.performMarkerClick(pressed);
			}
			pressed = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging && map.dragListener != null) {
				map.dragListener.onMarkerDragEnd(pressed);
			}
			pressed = null;
			break;
		}
		return true;
	}
}
