/*
 * Draws the map's overlay layer on top of the map: texts, markers, lines and labels taken from the
 * shared MapController lists, then an optional scale bar and an optional progress strip. The
 * controller is shared state. The overlay reads its show lists, its scale and its map on every
 * draw and never changes them. Sizes and positions are worked out in the constructor and again in
 * onSizeChanged, so the first frame after a layout uses the sizes set for the view's real
 * dimensions.
 */
package com.zalmevex.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapText;

class MapOverlayView extends View {
	private MapController mMapController;
	private float measureX;
	private float measureY;
	private float measureTextY;
	private float density = 1;
	boolean showMeasure = false;
	Paint measuerLinePaint = new Paint();
	Paint measuerTextPaint = new Paint();
	boolean showProgress = false;
	float progress = 0f;
	String progressMessage = "df";
	int progressBackColor = 0x88888888;
	int progressColor = 0xff548800;
	Paint progressMessageText = new Paint();
	private float width;
	private float height;
	public MapOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapOverlayView(Context context, MapController mapController) {
		super(context);
		mMapController = mapController;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		// Text size follows the shorter screen side, so a 720-pixel side gives 720 / 480 * 26 = 39
		// pixels in both orientations.
		int sb = dm.widthPixels < dm.heightPixels ? dm.widthPixels
				: dm.heightPixels;
		progressMessageText.setTextSize(sb / 480.0f * 26);
		progressMessageText.setColor(0xffffffff);
		measuerLinePaint.setColor(Color.RED);
		measuerLinePaint.setStrokeWidth(dm.density);
		measuerTextPaint.setTextSize(20 * dm.density);
		measuerTextPaint.setColor(Color.BLUE);
	}

	private void drawLabels(Canvas canvas) {
		final int size = mMapController.showLabels.size();
		for (int i = 0; i < size; i++) {
			MapLabel lab = mMapController.showLabels.get(i);
			lab.draw(canvas);
		}
	}

	private void drawLines(Canvas canvas) {
		final int size = mMapController.showLines.size();
		for (int i = 0; i < size; i++) {
			MapLine mapLine = mMapController.showLines.get(i);
			mapLine.draw(canvas);
		}
	}

	private void drawMarkers(Canvas canvas) {
		final int size = mMapController.showMarkers.size();
		for (int i = 0; i < size; i++) {
			MapMarker marker = mMapController.showMarkers.get(i);
			marker.draw(canvas);
		}
	}

	private void drawMeasure(Canvas canvas) {
		if (mMapController.map == null)
			return;
		// World units covered by one screen pixel at the current zoom.
		float pxPerWord = mMapController.getWorldPerPx()
				/ mMapController.getScale();
		// Meters that a 60 dp bar would span, which is only a target before snapping.
		float worldDistance = mMapController.map
				.getMeterFromWorld(60 * density * pxPerWord);

		// snap the scale bar length down to a round number of meters
		float[] measuers = { 5000f, 2000f, 1000f, 500f, 200f, 100f, 50f, 20f,
				10f, 5f, 2f, 1f };
		int i;
		// Picks the first table entry not above the target, so 730 m becomes 500 m.
		for (i = 0; i < measuers.length; i++) {
			if (worldDistance >= measuers[i]) {
				worldDistance = measuers[i];
				break;
			}
		}
		// A target under 1 m runs past the table and is clamped to 1 m.
		if (i == measuers.length) {
			worldDistance = 1;
		}
		float showWorldLength = mMapController.map
				.getWorldFromMeter(worldDistance);
		// Converts the snapped meters back to pixels, so the bar length changes as the zoom
		// changes while the label stays a round number.
		float showPixLenth = showWorldLength / pxPerWord;

		String show;
		// Each table value of 1000 or more is a whole number of kilometers, so the int cast loses
		// nothing here.
		if (worldDistance >= 1000) {
			show = (int)(worldDistance / 1000f) + "千米";
		} else {
			show = (int)worldDistance + "米";
		}
		float txtw = measuerTextPaint.measureText(show);
		// Centers the label horizontally over the bar.
		float txtx = measureX + showPixLenth / 2 - txtw / 2;
		canvas.drawLine(measureX, measureY - 5 * density, measureX, measureY,
				measuerLinePaint);
		canvas.drawLine(measureX, measureY, measureX + showPixLenth, measureY,
				measuerLinePaint);
		canvas.drawLine(measureX + showPixLenth, measureY, measureX
				+ showPixLenth, measureY - 5 * density, measuerLinePaint);
		canvas.drawText(show, txtx, measureTextY, measuerTextPaint);
	}
	
	private void drawProgress(Canvas canvas){
		float size = progressMessageText.getTextSize();
		// The strip fills the bottom of the view, and its height equals the text size.
		float stry = height - size;
		float strx = width / 2.0f - progressMessageText.measureText(progressMessage) / 2.0f;
		
		// ascent() is negative, so subtracting it moves the baseline down and puts the text's top
		// at the strip's top.
		float mesy =  height - size - progressMessageText.ascent();
		
		Paint paint = new Paint();
		paint.setColor(progressBackColor);
		RectF backRect = new RectF(0,stry,width,height);
		canvas.drawRect(backRect, paint);
		
		paint.setColor(progressColor);
		// progress is a fraction of the full width, so 0.5 fills half the strip.
		RectF progRect = new RectF(0,stry,width * progress,height);
		canvas.drawRect(progRect, paint);
		
		canvas.drawText(progressMessage,strx, mesy, progressMessageText);
	}

	private void drawTexts(Canvas canvas) {
		final int size = mMapController.showTexts.size();
		for (int i = 0; i < size; i++) {
			MapText text = mMapController.showTexts.get(i);
			text.draw(canvas);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Each later call paints over the earlier ones, so labels end up on top of lines, markers
		// and texts. The scale bar and the progress strip cover all of them.
		drawTexts(canvas);
		drawMarkers(canvas);
		drawLines(canvas);
		drawLabels(canvas);
		if(showMeasure){
			drawMeasure(canvas);
		}
		if(showProgress)
		{
			drawProgress(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int sb = w < h ? w : h;
		progressMessageText.setTextSize(sb / 480.0f * 26);
		// Replaces the 20 dp size set in the constructor once the view's real size is known.
		measuerTextPaint.setTextSize(10 * density);
		// Anchors the scale bar 20 dp in from the left and 20 dp up from the bottom.
		measureX = 20 * density;
		measureY = h - measureX;
		measureTextY = measureY - 7 * density;
		width = w;
		height = h;
	}
}
