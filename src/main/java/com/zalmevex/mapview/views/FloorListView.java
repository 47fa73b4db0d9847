/*
 * Draws a horizontally scrollable strip of floor names, each itemWidth wide, with a translucent
 * pair of triangles marking the slot at the view's horizontal center. scrollx holds the x of item
 * 0's left edge; draw lays every item out from it, touch handling drags it, and floorChange snaps
 * it so the chosen item sits centered. The listener hears of a selection only when the index
 * differs from currentFloorID, which refreshFloors resets to -1 so a new list always reports its
 * first pick.
 */
package com.zalmevex.mapview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zalmevex.mapview.util.datautil.MapDataUtil;

import java.util.ArrayList;

public class FloorListView extends View {
	/**
	 * Replaced wholesale by refreshFloors, not copied; draw and touch handling read its size on
	 * every call.
	 */
	ArrayList<MapDataUtil.DataInfo> infos = new ArrayList<MapDataUtil.DataInfo>();
	/**
	 * X of item 0's left edge in view coordinates; it goes negative once the strip is scrolled
	 * left.
	 */
	private float scrollx = 0;
	private float startx;
	private float startScrollx;
	private float width;
	private float height;
	private float itemWidth;
	private int currentFloorID;
	private OnFloorChangeListener listener;

	public FloorListView(Context context) {
		super(context);
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(dm);
		// 40 density-independent pixels, e.g. 80 px at density 2.
		itemWidth = 40 * dm.density;
	}

	private void drawItem(Canvas canvas, int position) {
		Paint p = new Paint();
		float itemstartx = scrollx + position * itemWidth;
		p.setTextSize(height / 3);
		p.setColor(0xff555555);
		canvas.drawText(
				infos.get(position).name,
				itemstartx + itemWidth / 2 - p.measureText(infos.get(position).name) / 2,
				height / 2 - (p.descent() + p.ascent()) / 2, p);
	}

	private void floorChange(int floorID) {
		// Centers the item: with width 400 and itemWidth 80, floor 2 gives 200 - 40 - 160 = 0, so
		// item 2 spans 160..240 around the center 200.
		scrollx = width / 2 - itemWidth / 2 - itemWidth * floorID;
		invalidate();
		if (floorID != currentFloorID) {
			currentFloorID = floorID;
			if (listener != null) {
				listener.onFloorChange(currentFloorID);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawColor(0xEEEEEEEE);
		for (int i = 0; i < infos.size(); i++) {
			drawItem(canvas, i);
		}

		Paint p = new Paint();

		// The marker is 0.6 of an item wide and centered; each triangle is half that width tall,
		// pointing inward from the top and bottom edges.
		RectF rect = new RectF(width / 2 - itemWidth * 3 / 10, 0, width / 2 + itemWidth * 3 / 10,
				height);
		Path pTop = new Path();
		pTop.moveTo(rect.left, rect.top);
		pTop.lineTo((rect.left + rect.right) / 2, (rect.right - rect.left) / 2 + rect.top);
		pTop.lineTo(rect.right, rect.top);
		pTop.close();
		Path pBottom = new Path();
		pBottom.moveTo(rect.left, rect.bottom);
		pBottom.lineTo((rect.left + rect.right) / 2, rect.bottom - (rect.right - rect.left) / 2);
		pBottom.lineTo(rect.right, rect.bottom);
		pBottom.close();

		p.setColor(0x220000FF);
		canvas.drawPath(pTop, p);
		canvas.drawPath(pBottom, p);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		// Resetting centers item 0, which already suits index 0 or -1; a higher index is
		// re-centered for the new width without notifying, since the ID is unchanged.
		scrollx = width / 2 - itemWidth / 2;
		if (currentFloorID > 0) {
			floorChange(currentFloorID);
		}
	}

	private long startTime;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startx = event.getX();
			startScrollx = scrollx;
			// The start time tells a tap from a drag at ACTION_UP.
			startTime = System.currentTimeMillis();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int floorID = 0;
			if (System.currentTimeMillis() - startTime < 100) {// 快速点击，选中点击位置的楼层
				// A tap under 100 ms picks the item under the touch-down point: with startx 250,
				// scrollx 0 and itemWidth 80, 250 / 80 = 3.125 truncates to item 3.
				floorID = (int) ((startx - startScrollx) / itemWidth);
			} else {// 选中停在中间位置的楼层
				floorID = (int) ((width / 2 - scrollx) / itemWidth);
			}
			// Out-of-range indices are clamped to the first or last item; an empty list selects
			// nothing.
			if (infos.size() > 0) {
				if (floorID >= infos.size()) {
					floorChange(infos.size() - 1);
				} else if (floorID < 0) {
					floorChange(0);
				} else {
					floorChange(floorID);
				}
			}
		} else {
			// Any other action, such as ACTION_MOVE, drags the strip; the clamps keep item 0's
			// left edge no further right than the center and the last item's right edge no further
			// left than it.
			scrollx = startScrollx + (event.getX() - startx);
			if (scrollx > width / 2) {
				scrollx = width / 2;
			}
			if (scrollx < width / 2 - infos.size() * itemWidth) {
				scrollx = width / 2 - infos.size() * itemWidth;
			}
		}
		invalidate();
		return true;
	}

	public void refreshFloors(ArrayList<MapDataUtil.DataInfo> infos, int showFloorID) {
		this.infos = infos;
		// -1 differs from every valid index, so floorChange below always notifies even when the
		// same index is shown again.
		currentFloorID = -1;
		if (infos.size() > 0) {
			// An index at or past the end falls back to floor 0; an empty list leaves scrollx and
			// currentFloorID as they were.
			if (infos.size() > showFloorID) {
				floorChange(showFloorID);
			} else {
				floorChange(0);
			}
		}
	}

	public void setOnFloorChangeListener(OnFloorChangeListener listener) {
		this.listener = listener;
	}

	public interface OnFloorChangeListener {
		void onFloorChange(int floorID);
	}

	boolean showDataKeys(String key) {
		boolean res = false;
		if (key != null) {
			for (int i = 0; i < infos.size(); i++) {
				// Case-insensitive match on dataKeys; the first match is centered and reported,
				// while a null key or no match returns false and changes nothing.
				if (infos.get(i).dataKeys.equalsIgnoreCase(key)) {
					floorChange(i);
					res = true;
					break;
				}
			}
		}
		return res;
	}
}
