/*
 * Builds small ARGB_8888 bitmaps for map overlays and derives new bitmaps from existing ones by
 * tinting, fading, backing with a colour, padding, labelling or scaling. Each method allocates a
 * fresh bitmap, draws into it with a local Canvas and Paint, and returns it, so callers never
 * share drawing state. Input bitmaps are only read, except that drawTextOnBitmapCenter draws on a
 * mutable copy. createCompassImage hands its canvas and paint to the private drawArrows, which
 * resets the canvas matrix and draws the needles over the rings and labels already drawn.
 */
package com.zalmevex.mapview.views;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtil {
	/**
	 * Draws a round badge with an upward arrow. For size 90, the centre is 45, the outer ring
	 * stroke is 5 px at radius 41, the tip sits at y -30, the notch at y 15 and the wings at x
	 * ±18, y 30.
	 */
	public static Bitmap createArrowImage(int size){
		Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas cs = new Canvas(bm);
		cs.drawColor(Color.TRANSPARENT);
		Paint p = new Paint();
		float c = size / 2 ;
		p.setStyle(Style.FILL);
		p.setColor(0x55888888);
		cs.drawCircle(c, c, size / 2, p);
		p.setStyle(Style.STROKE);
		p.setColor(0xff666666);
		p.setStrokeWidth(size/30f+2);
		// The wide dark-grey ring is drawn first so the narrower white ring on the same radius
		// leaves a dark edge on both sides of it.
		cs.drawCircle(c, c, size / 2 - size/30f - 1, p);
		p.setColor(0xffffffff);
		p.setStrokeWidth(size/30f);
		cs.drawCircle(c, c, size / 2 - size/30f - 1, p);
		p.setStrokeWidth(1);
		Path l,r;
		float n = size / 3;
		l = new Path();
		l.moveTo(0, - n);
		l.lineTo(0, size / 6);
		l.lineTo(- size / 5, n);
		l.close();
		r = new Path();
		r.moveTo(0, - n);
		r.lineTo(0, size / 6);
		r.lineTo(size / 5, n);
		r.close();
		// The paths are built around the origin, so the canvas is moved to the centre before they
		// are drawn.
		cs.translate(c, c);
		p.setStyle(Style.FILL);
		p.setColor(0xffff0000);
		// The right half is bright red and the left half darker red, which gives the arrow a
		// shaded look; both halves then get a dark outline.
		cs.drawPath(r, p);
		p.setColor(0xffc80000);
		cs.drawPath(l, p);
		p.setColor(0xff640000);
		p.setStyle(Style.STROKE);
		cs.drawPath(r, p);
		cs.drawPath(l, p);
		return bm;
	}
	public static Bitmap createBitmapColorOnNoAlpha(Bitmap bitmap,int color){
		android.graphics.Paint paint = new android.graphics.Paint(); 
		// SRC_ATOP paints the colour only where the source pixels have alpha and keeps that alpha,
		// so transparent areas stay transparent.
		paint.setXfermode(new android.graphics.PorterDuffXfermode(Mode.SRC_ATOP));
		paint.setColor(color);
		Bitmap newBm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas cs = new Canvas(newBm);  
		Rect rect = new Rect(0,0,bitmap.getWidth(), bitmap.getHeight());
		cs.drawBitmap(bitmap, null, rect, null);
		cs.drawRect(rect,paint);
		return newBm;
	}
	public static Bitmap createBitmapHighlighted(Bitmap bitmap){
		android.graphics.Paint paint = new android.graphics.Paint(); 
		// DST_OUT with alpha 0x88 scales each pixel's alpha by about (255 - 136) / 255, roughly
		// 0.47, fading the whole image.
		paint.setXfermode(new android.graphics.PorterDuffXfermode(Mode.DST_OUT));
		paint.setColor(0x88000000);
		Bitmap newBm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas cs = new Canvas(newBm);  
		Rect rect = new Rect(0,0,bitmap.getWidth(), bitmap.getHeight());
		cs.drawBitmap(bitmap, null, rect, null);
		cs.drawRect(rect,paint);
		return newBm;
	}
	public static Bitmap createBitmapHighlighted(Bitmap bitmap,int level){
		android.graphics.Paint paint = new android.graphics.Paint(); 
		paint.setXfermode(new android.graphics.PorterDuffXfermode(Mode.DST_OUT));
		// level becomes the alpha byte: 0 leaves the image as it is, 128 roughly halves its alpha
		// and 255 clears it; bits above the low byte are shifted out.
		paint.setColor(level << 24);
		Bitmap newBm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas cs = new Canvas(newBm);  
		Rect rect = new Rect(0,0,bitmap.getWidth(), bitmap.getHeight());
		cs.drawBitmap(bitmap, null, rect, null);
		cs.drawRect(rect,paint);
		return newBm;
	}
	public static Bitmap createBitmapWithBackGroundColor(Bitmap bitmap,int color){
		android.graphics.Paint paint = new android.graphics.Paint(); 
		paint.setColor(color);
		Bitmap newBm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas cs = new Canvas(newBm);  
		Rect rect = new Rect(0,0,bitmap.getWidth(), bitmap.getHeight());
		// The colour is drawn first so the bitmap's transparent areas show it through.
		cs.drawRect(rect,paint);
		cs.drawBitmap(bitmap, null, rect, null);
		return newBm;
	}
	
	public static Bitmap createColorBitmap(int color){
		Bitmap bm = Bitmap.createBitmap(10, 10, Config.ARGB_8888);
		Canvas cs = new Canvas(bm);
		cs.drawColor(color);
		return bm;
	}
	public static Bitmap createCompassImage(int size) {
		Bitmap bm = Bitmap.createBitmap(size, size, Config.ARGB_8888);
		Rect bounds = new Rect();
		Canvas cs = new Canvas(bm);
		// The origin moves to the centre, so every circle and label below is placed by radius and
		// angle.
		cs.translate(size / 2, size / 2);
		Paint p = new Paint();
		p.setStyle(Style.FILL);
		p.setColor(0x44000000);
		cs.drawCircle(0, 0, size/2, p);
		p.setStyle(Style.STROKE);
		p.setTextSize(size * 0.15f);
		p.setStrokeWidth(size/80f);
		p.getTextBounds(new char[] {}, 0, 0, bounds);
		float x = - bounds.width()/2 ;
		float y = -bounds.top - size/2 + size * 0.075f;
		p.setColor(0x44ffffff);
		p.setStrokeWidth(size/80f);
		// rD is at least 1, so the loop always moves inward; for size 200 the rings start at
		// radius 98 and step 5 px.
		int rD = Math.max(1, size / 40);
		int n = size / 2 - 2;
		// Stops once the radius no longer exceeds -y, the distance from the centre to the label
		// baseline, so the rings stay outside the labels.
		while(n > -y){
			cs.drawCircle(0, 0, n, p);
			n-=rD;
		}
		cs.drawCircle(0, 0, n, p);
		p.setStyle(Style.FILL);
		p.setColor(0xffff0000);
		cs.drawText("", x, y, p);
		// Each 90-degree turn places the next label a quarter turn clockwise; only the first label
		// is red.
		cs.rotate(90);
		p.setColor(0xffffffff);
		cs.drawText("", x, y, p);
		cs.rotate(90);
		cs.drawText("", x, y, p);
		cs.rotate(90);
		cs.drawText("", x, y, p);
		// drawArrows resets the matrix itself, so the rotation left by the labels does not affect
		// it.
		drawArrows(cs,p,size,x,y);
		return bm;
	}
	public static Bitmap createRectTextBitmap(String textString,
			int textColor, int bgColor,
			float bitmapSize, float textSize) {
		RectF retf = new RectF(0, 0, bitmapSize, bitmapSize);
		Bitmap bm = Bitmap.createBitmap((int)bitmapSize, (int)bitmapSize,
				Config.ARGB_8888);
		Canvas cs = new Canvas(bm);
		Paint p = new Paint();
		p.setTextSize(textSize);
		p.setColor(bgColor);
		cs.drawRect(retf, p);
		p.setColor(textColor);
		float w = p.measureText(textString);
		// ascent is negative, so subtracting half of ascent plus descent moves the baseline down
		// to centre the glyphs; ascent -28 and descent 7 shift it by 10.5.
		cs.drawText(textString, bitmapSize / 2 - w / 2, bitmapSize / 2 - (p.ascent() + p.descent()) / 2, p);
		return bm;
	}
	
	public static Bitmap createTopTextBitmap(String textString,int textColor,int bgColor,float bitmapSize,float textSize){
		// The bitmap is half as tall as it is wide, and the circle is centred on its top edge, so
		// only the lower half of the disk shows.
		Bitmap bm = Bitmap.createBitmap((int)bitmapSize, (int)bitmapSize / 2, Config.ARGB_8888);
		Canvas cs = new Canvas(bm);
		Paint p = new Paint();
		p.setTextSize(textSize);
		float w = p.measureText(textString);
		p.setColor(bgColor);
		cs.drawCircle(bitmapSize / 2, 0, bitmapSize / 2, p);
		p.setColor(textColor);
		// The text is centred at a quarter of bitmapSize, the middle of the visible half.
		cs.drawText(textString, bitmapSize / 2 - w / 2, bitmapSize / 4 - (p.ascent() + p.descent()) / 2, p);
		return bm;
	}

	public static Bitmap createZoomBitmap(float bitmapSize,boolean zoomIn) {
		RectF r = new RectF(0, 0, bitmapSize, bitmapSize);
		Bitmap bm = Bitmap.createBitmap((int)bitmapSize, (int)bitmapSize,
				Config.ARGB_8888);
		Canvas cs = new Canvas(bm);
		Paint p = new Paint();
		p.setColor(0x88ffffff);
		cs.drawRect(r, p);
		p.setStyle(Style.STROKE);
		// The stroke straddles the edge, so half of it is clipped and the visible border is
		// bitmapSize / 20.
		p.setStrokeWidth(bitmapSize/10);
		p.setColor(0xdd888888);
		cs.drawRect(r, p);
		p.setStrokeWidth(bitmapSize/5);
		p.setColor(0xffdddddd);
		// The vertical bar is drawn only for zoom in, turning the horizontal bar into a plus; for
		// size 40 both bars run from 10 to 30 with an 8 px stroke.
		if(zoomIn){
			cs.drawLine(bitmapSize/2, bitmapSize/2 - bitmapSize/4, bitmapSize/2, bitmapSize/2 + bitmapSize/2 - bitmapSize/4, p);			
		}
		cs.drawLine(bitmapSize/2 - bitmapSize/4, bitmapSize/2, bitmapSize/2 + bitmapSize/2 - bitmapSize/4, bitmapSize/2, p);
		return bm;
	}
	private static void drawArrows(Canvas c,Paint p,int size,float x,float y){
		// Resetting to identity drops any rotation the caller left, and the translate puts the
		// origin at the centre again.
		c.setMatrix(new Matrix());
		c.translate(size/2f, size/2f);
		Path l,r;
		l = new Path();
		r = new Path();
		// Each needle is two half-triangles sharing the centre line, a lighter left half and a
		// darker right half; it reaches to just inside the label baseline.
		l.moveTo(0, y + size/40f);
		l.lineTo(0, 0);
		l.lineTo(-size/20f, 0);
		r.moveTo(0, y + size/40f);
		r.lineTo(0, 0);
		r.lineTo(size/20f, 0);
		p.setStyle(Style.FILL);
		p.setColor(0xffff0000);
		c.drawPath(l, p);
		p.setColor(0xff880000);
		c.drawPath(r, p);
		// After the red north needle, each quarter turn clockwise draws east, then blue south,
		// then west.
		c.rotate(90);
		p.setColor(0xffffffff);
		c.drawPath(l, p);
		p.setColor(0xff888888);
		c.drawPath(r, p);
		c.rotate(90);
		p.setColor(0xff0000ff);
		c.drawPath(l, p);
		p.setColor(0xff000088);
		c.drawPath(r, p);
		c.rotate(90);
		p.setColor(0xffffffff);
		c.drawPath(l, p);
		p.setColor(0xff888888);
		c.drawPath(r, p);
		
		//draw diagonal arrows;
		c.setMatrix(new Matrix());
		c.translate(size/2, size/2);
		c.rotate(45);
		l = new Path();
		r = new Path();
		// Diagonal needles are 0.7 of the cardinal length and narrower, starting from a 45-degree
		// turn.
		l.moveTo(0, y * .7f);
		l.lineTo(0, 0);
		l.lineTo(-size/30.7f, 0);
		r.moveTo(0, y * .7f);
		r.lineTo(0, 0);
		r.lineTo(size/30.7f, 0);
		p.setColor(0xffffffff);
		c.drawPath(l, p);
		p.setColor(0xff888888);
		c.drawPath(r, p);
		c.rotate(90);
		p.setColor(0xffffffff);
		c.drawPath(l, p);
		p.setColor(0xff888888);
		c.drawPath(r, p);
		c.rotate(90);
		p.setColor(0xffffffff);
		c.drawPath(l, p);
		p.setColor(0xff888888);
		c.drawPath(r, p);
		c.rotate(90);
		p.setColor(0xffffffff);
		c.drawPath(l, p);
		p.setColor(0xff888888);
		c.drawPath(r, p);
		
		//draw circle point
		c.setMatrix(new Matrix());
		c.translate(size/2, size/2);
		p.setColor(0xffffffff);
		// A white dot with a smaller grey dot on top covers the point where all needles meet.
		c.drawCircle(0, 0, -y*.20f, p);
		p.setColor(0xff888888);
		c.drawCircle(0, 0, (-y)*.16f, p);
		
	}
	public static Bitmap drawTextOnBitmapCenter(Bitmap bitmap, String text,
			float textSize, int textColor) {
		// The copy is mutable, so text can be drawn on it while the input bitmap stays unchanged.
		Bitmap b = bitmap.copy(Config.ARGB_8888, true);
		float w = b.getWidth(), h = b.getHeight();
		Canvas cs = new Canvas(b);
		Paint p = new Paint();
		p.setTextSize(textSize);
		p.setColor(textColor);
		cs.drawText(text, w / 2 - p.measureText(text) / 2, h / 2
				- (p.ascent() + p.descent()) / 2, p);
		return b;
	}

	public static Bitmap extraBmpWithBackGroudColor(Bitmap bmp, int padding,
			int bgColor) {
		// Padding is added on every side: a 20x10 bitmap with padding 3 gives 26x16.
		Bitmap b = Bitmap.createBitmap(bmp.getWidth() + padding * 2, bmp.getHeight()
				+ padding * 2, Config.ARGB_8888);
		Canvas cs = new Canvas(b);
		cs.drawColor(bgColor);
		cs.drawBitmap(bmp, padding, padding, null);
		return b;
	}

	public static Bitmap resizeBitmap(Bitmap bm, float w, float h) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// Float sizes are truncated to whole pixels; the filtering paint smooths the scaled
		// result.
		Bitmap newBm = Bitmap.createBitmap((int)w, (int)h, Config.ARGB_8888);
		Canvas cs = new Canvas(newBm);
		Rect rect = new Rect(0, 0, (int) w, (int) h);
		cs.drawBitmap(bm, null, rect, paint);
		return newBm;
	}
}
