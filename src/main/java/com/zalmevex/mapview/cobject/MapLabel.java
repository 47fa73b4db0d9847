/*
 * Draws a map callout: a rounded box with a downward arrow whose tip sits on a world point, with
 * text centered in the box and up to three bitmap buttons. The constructor measures the text and
 * gives the box size to a native label object. Each draw call asks that native object for the
 * current screen tip position, the box region, the three button regions and the pressed flags, and
 * then paints from those arrays. Button listeners are kept in LabelButton holders for drawing and
 * dispatch, and are also registered natively by index: 0 for left, 1 for center, 2 for right.
 * nativeOnClick routes a native click back to the matching listener.
 */
package com.zalmevex.mapview.cobject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class MapLabel extends MapCObject{
    
    /**
     * Handle returned by newLabel; finalize and every native call use it to address the same
     * native label.
     */
    int labelPtr;
    public Object obj;
    private float[] position = new float[2];
    public String text;
    private float arrowHeight;
    private float arrowWidth;
    private float[] screenRegion = new float[4];//左、上、右、下
    /**
     * Screen rectangles for the left, center and right buttons, in left, top, right, bottom order,
     * rewritten on each draw by getScreenPoints.
     */
    private float[] leftRegion = new float[4];
    private float[] centerRegion = new float[4];
    private float[] rightRegion = new float[4];
    /**
     * One pressed flag per button, indexed like the native click indices: 0 left, 1 center, 2
     * right.
     */
    private boolean[] isButtonPressed = new boolean[3];
    /**
     * Offset from the arrow tip to the start of the text baseline, fixed at construction.
     */
    private float[] textOffset = new float[2];


    /**
     * The constructor overwrites this with arrowWidth / 2, so the initial 5 lasts only until
     * construction finishes.
     */
    private float radio = 5;//弧半径

    private int backgroundColor = 0xffeeeeee;
    private int borderColor = 0xff666666;
    private int textColor;
    private float textSize;
    private float strokeWidth = 1;
    private Paint paint = new Paint();

    private LabelButton leftButton;
    private LabelButton rightButton;
    private LabelButton centerButton;
    public float[] world;

    /**
     * Returns null when listener is null, so draw then skips that button while the native side
     * still receives the null listener.
     */
    private LabelButton createButton(
            OnLabelButtonClickListener listener, Bitmap buttonBitmap,
            Bitmap buttonBitmapPressed)
    {
        if (listener == null)
            return null;
        LabelButton button = new LabelButton();
        button.buttonBitmap = buttonBitmap;
        button.buttonBitmapPressed = buttonBitmapPressed;
        button.listener = listener;
        return button;
    }
    public MapLabel(String text,float[] world,float textSize,int textColor,int backgroundColor){
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.text = text == null ? "" : text;
        this.paint.setTextSize(textSize);
        this.paint.setColor(textColor);
        // The arrow height equals one text line height, with 10 as the minimum; arrowWidth, box
        // size, corner radius and stroke width all derive from it. Example: a line height of 20
        // and a text width of 60 give arrowWidth 10, width 80, height 40, radio 5 and stroke 2.5.
        this.arrowHeight = this.paint.descent()-this.paint.ascent();
        this.world = world;
        if (arrowHeight < 10)
        {
            arrowHeight = 10;
        }
        arrowWidth = arrowHeight / 2;
        String labelText = text;
        if (labelText == null)
        {
            labelText = "";
        }
        // Box width is the text width padded by one arrowHeight in total, half on each side.
        float labelWidth = this.paint.measureText(labelText)+ arrowHeight;
        if (labelWidth < arrowWidth)
        {
            labelWidth = arrowWidth;
        }
        float labelHeight = 2 * arrowHeight;

        // Centers the text horizontally on the tip; the vertical part puts the middle of the
        // glyphs, (ascent + descent) / 2 from the baseline, 2 * arrowHeight above the tip.
        textOffset[0] = -paint.measureText(labelText)/2;
        textOffset[1] = -2 * arrowHeight-(paint.ascent() + paint.descent())/2;

        // Must run after the sizes are computed; the returned handle is used by every later native
        // call.
        this.labelPtr = newLabel(world, arrowHeight, labelHeight, labelWidth);
        radio = arrowWidth /2;
        strokeWidth = radio/2;
    }
    /**
     * Releases the native label when the Java object is collected.
     */
    protected void finalize() throws Throwable {
        deleteLabel(labelPtr);
        super.finalize();
    };
    /**
     * Traces the arrow from its right base down to the tip and back to the left base, then the
     * bottom-left, top-left, top-right and bottom-right corner arcs. Each arcTo adds a straight
     * line from the current point to the arc start, and those lines form the box edges; close
     * returns to the arrow. Top and bottom are moved inward by radio, and the bottom is also
     * raised by arrowHeight to leave room for the arrow. Left and right serve directly as arc
     * centers.
     */
    private Path createPath()
    {
        float left = screenRegion[0];
        float top = screenRegion[1] + radio;
        float right = screenRegion[2];
        float bottom = screenRegion[3] - arrowHeight - radio;

        Path path = new Path();
        path.moveTo(position[0] + arrowWidth / 2, position[1] - arrowHeight);
        path.lineTo(position[0], position[1]);
        path.lineTo(position[0] - arrowWidth / 2, position[1] - arrowHeight);
        path.arcTo(new RectF(left- radio, bottom- radio,
                left+radio, bottom+radio), 90, 90);
        path.arcTo(new RectF(left-radio, top-radio, left+radio, top+radio), 180, 90);
        path.arcTo(new RectF(right-radio, top-radio, right+ radio, top+ radio), 270, 90);
        path.arcTo(new RectF(right-radio, bottom-radio,
          right+radio, bottom+radio), 0, 90);
        path.close();
        return path;
    }
    public void draw(Canvas canvas)
    {
            // Refreshes every position array and the pressed flags from the native label before
            // drawing, so the path and button rects match the current view.
            this.getScreenPoints(this.labelPtr, position, screenRegion, leftRegion, centerRegion, rightRegion, this.isButtonPressed);
            Path path = createPath();
       
            // Order matters: the fill goes first, the buttons on top of it, then the border stroke
            // over both, then the text. The shared paint's style and color are reset before each
            // pass.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            canvas.drawPath(path, paint);
            
            if (leftButton != null)
            {
                RectF rect = new RectF(leftRegion[0], leftRegion[1],
                    leftRegion[2], leftRegion[3]);
                if (isButtonPressed[0])
                {
                    canvas.drawBitmap(leftButton.buttonBitmapPressed, null, rect, null);
                }else{
                    canvas.drawBitmap(leftButton.buttonBitmap, null, rect, null);
                
                }
            }
            if (centerButton != null)
            {
                RectF rect = new RectF(centerRegion[0], centerRegion[1],
                centerRegion[2], centerRegion[3]);
                if (isButtonPressed[1])
                {
                    canvas.drawBitmap(
                            centerButton.buttonBitmapPressed, null, rect, null);
                }else{
                    canvas.drawBitmap(
                            centerButton.buttonBitmap, null, rect, null);
                
                }
            }
            if (rightButton != null)
            {
                RectF rect = new RectF(rightRegion[0], rightRegion[1],
                rightRegion[2], rightRegion[3]);
                if (isButtonPressed[2])
                {
                    canvas.drawBitmap(
                            rightButton.buttonBitmapPressed, null, rect, null);
                }else{
                    canvas.drawBitmap(
                            rightButton.buttonBitmap, null, rect, null);
                
                }
            }
            //描绘弧边框
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(borderColor);
            canvas.drawPath(path, paint);
           
            // Style must go back to FILL here, otherwise the text would be drawn with the stroke
            // style left by the border pass.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
   
            canvas.drawText(text, position[0] + textOffset[0],
                    position[1]+ textOffset[1], paint);
        
    };
    public void setBackgroundColor(int backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    };
    public void setBorderColor(int borderColor)
    {
        this.borderColor = borderColor;
    };
    /**
     * Index 1 here, 0 for left and 2 for right; these match the isButtonPressed slots.
     */
    public void setOnCenterButtonClickListener(OnLabelButtonClickListener listener,
        Bitmap buttonBitmap, Bitmap buttonBitmapPressed)
    {
        centerButton = createButton(listener, buttonBitmap, buttonBitmapPressed);
        setOnClickListener(labelPtr, 1, listener);
    };
    public void setOnLeftButtonClickListener(OnLabelButtonClickListener listener, 
        Bitmap buttonBitmap, Bitmap buttonBitmapPressed)
    {
        leftButton = createButton(listener, buttonBitmap, buttonBitmapPressed);
        setOnClickListener(labelPtr, 0, listener);
    };
    public void setOnRightButtonClickListener( OnLabelButtonClickListener listener,
        Bitmap buttonBitmap, Bitmap buttonBitmapPressed)
    {
        rightButton = createButton(listener, buttonBitmap, buttonBitmapPressed);
        setOnClickListener(labelPtr, 2, listener);
    };
    private native int newLabel(float[] world, float arrowHeight, float height, float width);
    private native void deleteLabel(int ptr);
    private native void getScreenPoints(int labelPtr, float[] screenPoints, 
        float[] screenRegion, float[] leftRegion, float[] centerRegion,
        float[] rightRegion,  boolean[] isButtonPressed);
    private native void setOnClickListener(int labelPtr, int index, OnLabelButtonClickListener listener);
    /**
     * Called from native code with the controller, the label's index in mapController.mapLabels
     * and a button name. Names are compared ignoring case, and any other name does nothing.
     */
    private static void nativeOnClick(MapController mapController, int index, String buttonName)
    {
        MapLabel label = mapController.mapLabels.get(index);
        if (buttonName.equalsIgnoreCase("left")){
            label.leftButton.listener.onClick(label);
        }else if (buttonName.equalsIgnoreCase("center")){
            label.centerButton.listener.onClick(label);
        }else if (buttonName.equalsIgnoreCase("right")){
            label.rightButton.listener.onClick(label);
        }
    }
     
    public interface OnLabelButtonClickListener
    {
        void onClick(MapLabel label);
    };
    /**
     * Holds one button's normal and pressed bitmaps and its listener; draw picks the bitmap from
     * isButtonPressed.
     */
    class LabelButton
    {
        Bitmap buttonBitmap;
        Bitmap buttonBitmapPressed;
        OnLabelButtonClickListener listener;
    };
}
