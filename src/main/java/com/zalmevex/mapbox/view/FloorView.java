/*
 * A floor picker: a list of floors between up and down arrow buttons, inflated from a layout. The
 * current position lives in index. Arrow clicks, list taps and setFloorIndex all notify every
 * FloorChangeListener with (new, old) before updating index. They then tell the adapter the
 * selected floor and scroll the list so that row sits height/4 from the top. onSizeChanged paints
 * a rounded, shadowed white background bitmap sized to the view.
 */
package com.zalmevex.mapbox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalmevex.mapbox.R;
import com.zalmevex.mapbox.adapter.FloorListAdapter;
import com.zalmevex.mapbox.floor.MapFloorInfoBean;
import com.zalmevex.mapbox.listener.FloorChangeListener;

import java.util.ArrayList;
import java.util.List;

public class FloorView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView floorUpward, floorDownward;
    private ListView floorList;
    /**
     * View height from onSizeChanged, used only for the scroll offset.
     */
    private int height;
    /**
     * Selected adapter position. It starts at 0 and is not reset by setListData.
     */
    private int index;
    private Bitmap backgroundBitmap;
    private Paint paint;
    private FloorListAdapter adapter;
    /**
     * Listeners are called in the order added; one added twice is called twice.
     */
    private List<FloorChangeListener> floorChangeListeners = new ArrayList<>(10);

    public FloorView(Context context) {
        super(context);
        init();
    }

    public FloorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.map_sdk_view_floor_layout, this);
        floorUpward = findViewById(R.id.floor_upward);
        floorDownward = findViewById(R.id.floor_downward);
        floorList = findViewById(R.id.floor_list);

        floorUpward.setOnClickListener(this);
        floorDownward.setOnClickListener(this);
        floorList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Up moves toward position 0 and only needs index > 0, so listeners can fire even before
        // any adapter is set.
        if (v.getId() == R.id.floor_upward) {
            if (index - 1 >= 0) {
                onChange(index - 1, index);
                index--;
                if (adapter != null) {
                    adapter.changeFloor(index);
                    // Example: with a view height of 400, the selected row is scrolled to 100 px
                    // below the list's top.
                    floorList.setSelectionFromTop(index, height / 4);
                }
            }
        } else {
            // Any click not on the up arrow counts as down. The upper bound needs an adapter: with
            // 5 floors at index 4, 4+1 < 5 fails and the click is ignored.
            if (adapter != null && index + 1 < adapter.getCount()) {
                onChange(index + 1, index);
                index++;
                if (adapter != null) {
                    adapter.changeFloor(index);
                    floorList.setSelectionFromTop(index, height / 4);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fires even when the tapped row is already current, reporting equal new and old levels.
        onChange(position, index);
        this.index = position;
        if (adapter != null) {
            adapter.changeFloor(index);
            floorList.setSelectionFromTop(index, height / 4);
        }
    }

    public void setListData(List<MapFloorInfoBean> beans) {
        if (floorList != null) {
            // A new adapter is built on each call; index keeps its old value.
            adapter = new FloorListAdapter(getContext(), beans);
            floorList.setAdapter(adapter);
        }
    }

    /**
     * No bounds check: the given index goes to listeners and the adapter as is, and listeners fire
     * even when it equals the current one.
     */
    public void setFloorIndex(int index) {
        onChange(index, this.index);
        this.index = index;
        if (adapter != null) {
            adapter.changeFloor(index);
            floorList.setSelectionFromTop(index, height / 4);
        }
    }

    private void onChange(int newLevel, int oldLevel) {
        if (floorChangeListeners == null) return;
        for (int i = 0; i < floorChangeListeners.size(); i++) {
            floorChangeListeners.get(i).onFloorChange(newLevel, oldLevel);
        }

    }

    public void addFloorChangeListener(FloorChangeListener listener) {
        // A null listener is accepted here and would throw when onChange calls it.
        floorChangeListeners.add(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.height = h;
        createBackGround(w, h);
        // setBackground(Drawable) exists from API 16 on; older devices get a plain white
        // background instead of the shadowed bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(new BitmapDrawable(backgroundBitmap));
        } else {
            setBackgroundColor(Color.WHITE);
        }
    }


    /**
     * Returns the live list, so callers can add or remove listeners directly.
     */
    public List<FloorChangeListener> getFloorChangeListeners() {
        return floorChangeListeners;
    }

    private void createBackGround(int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setShadowLayer(5, 3, 3, Color.GRAY);
        // Bitmap.createBitmap rejects a zero width or height, which a view can have before layout,
        // hence the floor of 1.
        backgroundBitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backgroundBitmap);
        // The 5 px inset leaves room for the shadow, which has a radius of 5 and a 3 px offset.
        RectF rectF = new RectF(5, 5, width - 5, height - 5);
        canvas.drawRoundRect(rectF, 5, 5, paint);
    }
}
