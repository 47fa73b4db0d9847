/*
 * Hosts a map view as a relative layout that stacks a GL rendering view under an overlay view,
 * both driven by one shared map controller, with optional zoom buttons, a compass and rotation
 * driven by the orientation sensor. Callers work through the inner LMap object. It queues move,
 * rotate and skew animations, passes settings straight to the controller, and posts overlay lists,
 * progress updates and the moved listener to a handler. Every change ends in refreshMapView, which
 * advances the controller's animation and re-posts itself every 10 ms while an animation runs or
 * items remain queued, then redraws both layers and the compass. Touch input drops queued
 * animations and feeds raw pointer coordinates to the controller.
 */
package com.zalmevex.mapview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalmevex.mapview.cobject.MapCObject;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapGLView;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapModel;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.cobject.MapText;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 调用说明：
 * 通过getLMap()获取操作对象，调用initMapView(struct)来展示地图，
 * 然后可以修改中心点及缩放级别，添加Label和Marker
 */
public class MapView extends RelativeLayout {

    /**
     * Single facade instance: initViews creates it and getLMap only recreates it if null, so
     * callers always get the same object and the same handler.
     */
    private LMap lMap;

    private MapGLView mapGLView;

    /**
     * Drawn above the GL view because it is added after it; LMap writes its progress, message and
     * measure fields directly and then invalidates it.
     */
    MapOverlayView mapOverlayView;

    /**
     * Starts as the full display width from initViews and is replaced by the view's real width in
     * screenChange; createDefaultInitStruct passes the current value to the controller.
     */
    private float width;

    private float height;

    /**
     * Converts dp sizes to pixels for the compass and zoom view, e.g. a 50 dp compass at density
     * 2.0 becomes 100 px square.
     */
    private float density;

    /**
     * Shared by the GL view, the overlay view and the compass; it holds map state and the running
     * animation that refreshMapView polls.
     */
    MapController mMapController;

    /**
     * Assigned only from the handler's MSG_SET_MAP_MOVE_LISTENER branch, so it changes in order
     * with the other posted messages.
     */
    private OnMapMovedListener mapMovedListener;

    /**
     * onTouch事件拦截使用
     */
    private boolean isPressed = false;

    /**
     * Non-null exactly while the sensor map is shown; isSensorMap reports this, and hiding sets it
     * back to null.
     */
    private SensorManager sensorManager;

    private Sensor sensor;

    // 缩放按钮
    private ZoomView zoomView;
    // 指南针
    private CompassView compassView;
    // 地图背景
    private MapBackgroundTexture mapBackgroundTexture;

    /**
     * Set false while refreshMapView keeps re-posting ticks and true once nothing is active or
     * queued; the sensor listener applies rotations only while it is true.
     */
    boolean isAnimateEnd = true; // 指示动画当前是否在运行
    /**
     * 动画队列对象
     */
    private AnimateQueue animateQueue = new AnimateQueue();

    /**
     * 动画队列
     */
    class AnimateQueue {

        /**
         * FIFO of pending animations; refreshMapView starts the next one only when the controller
         * reports no active animation, so queued items play one after another.
         */
        LinkedList<AnimateItem> items = new LinkedList<AnimateItem>();

        /**
         * Type 0 means move; the array reference is stored as passed, so the caller's array is
         * read when the item is finally started.
         */
        void addMoveAnimate(double[] lonlat) {
            AnimateItem item = new AnimateItem();
            item.type = 0;
            item.lonlat = lonlat;
            items.add(item);
        }

        void addRotateAnimate(float rotate) {
            AnimateItem item = new AnimateItem();
            item.type = 1;
            item.rotate = rotate;
            items.add(item);
        }

        void addSkewAnimate(float skew) {
            AnimateItem item = new AnimateItem();
            item.type = 2;
            item.skew = skew;
            items.add(item);
        }

        void clearAnimate() {
            items.clear();
        }

        /**
         * removeFirst throws on an empty list, so callers check hasAnimate first, as
         * refreshMapView does.
         */
        AnimateItem firstAnimate() {
            return items.removeFirst();
        }

        boolean hasAnimate() {
            return items.size() > 0;
        }

        /**
         * The type code decides which field refreshMapView reads: 0 uses lonlat, 1 rotate, 2 skew;
         * the other fields stay at their defaults.
         */
        class AnimateItem {
            int type;
            float rotate;
            float skew;
            double[] lonlat;
        }
    }

    public MapView(Context context) {
        super(context);
        initViews(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * MapCObject.register runs before the controller and views are built; the GL view is added
     * first so the overlay view, added second, draws on top of it.
     */
    private void initViews(Context context) {
        MapCObject.register(context);
        mMapController = new MapController();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mapGLView = new MapGLView(context, mMapController);
        mapOverlayView = new MapOverlayView(context, mMapController);
        mapGLView.setLayoutParams(lp);
        mapOverlayView.setLayoutParams(lp);
        addView(mapGLView);
        addView(mapOverlayView);
        // Display metrics give a size before layout happens; onSizeChanged later replaces width
        // and height with the view's actual size.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.density;
        // lMap has no initializer, so it is null here on construction and the facade and its
        // handler are created on the constructing thread.
        if (lMap == null)
            lMap = new LMap();
    }

    /**
     * Three cases: if the controller is animating, it marks the animation unfinished and schedules
     * another tick; if idle with queued items, it starts the first one and schedules a tick; if
     * idle and empty, it marks the end and, unless a finger is down, refreshes texts and calls the
     * moved listener. Example: a queued move then a queued rotate runs the move over several
     * ticks, starts the rotate on the first idle tick, and fires onMapMoved once on the tick after
     * the rotate ends.
     */
    final void refreshMapView() {
        if (mMapController.animateActive()) {
            isAnimateEnd = false;
            // removeCallbacks before postDelayed keeps at most one pending tick; with no handler
            // (view not attached) no tick is scheduled and the animation advances only on the next
            // refresh call.
            if(getHandler() != null) {
                getHandler().removeCallbacks(animateRunnable);
                getHandler().postDelayed(animateRunnable, 10);
            }
        } else {
            if(animateQueue.hasAnimate())
            {
                AnimateQueue.AnimateItem ai = animateQueue.firstAnimate();
                if(ai.type==0) {
                    mMapController.animateToCenter(ai.lonlat);
                }
                else if(ai.type==1) {
                    mMapController.animateToRotate(ai.rotate);
                }
                else if(ai.type==2) {
                    mMapController.animateToSkew(ai.skew);
                }
                if(getHandler() != null) {
                    getHandler().removeCallbacks(animateRunnable);
                    getHandler().postDelayed(animateRunnable, 10);
                }

            } else {
                isAnimateEnd = true;
                // Touch moves call this with no animation active, so the isPressed check holds
                // back text relayout and listener calls until the finger lifts.
                if(!isPressed) { //动画结束且未按下时刷新文字
                    mMapController.refreshShowTexts();
                    if (mapMovedListener != null)
                        mapMovedListener.onMapMoved(MapView.this);
                }
            }
        }

        // Whatever branch ran above, the background texture, overlays and GL frame are refreshed
        // on every call.
        if (mapBackgroundTexture != null) {
            mapBackgroundTexture.refreshMainThread(mapGLView);
        }

        // Texts are left out here because they are refreshed only in the idle, not-pressed branch
        // above.
        mMapController.refreshShowOverlaysExceptTexts();

        mapGLView.drawFrame();
        // postInvalidate queues the redraw on the UI thread, so this path also works when called
        // from the sensor callback.
        mapOverlayView.postInvalidate();
        if (compassView != null)
            compassView.postInvalidate();
    }

    /**
     * Stores the new size, passes it to the controller so its projection matches the view, then
     * redraws.
     */
    private void screenChange(float newWidth, float newHeight) {
        this.width = newWidth;
        this.height = newHeight;
        mMapController.screenChange(newWidth, newHeight);
        refreshMapView();
    }

    private void setMapBackgroundTexture(MapBackgroundTexture texture) {
        mapBackgroundTexture = texture;
    }

    /**
     * Called only from the handler branch for MSG_SET_MAP_MOVE_LISTENER.
     */
    final void setOnMapMovedListenere(OnMapMovedListener listener) {
        this.mapMovedListener = listener;
    }

    /**
     * Fires from refreshMapView whenever a refresh finds no active or queued animation while no
     * finger is down, so a plain setMapCenter or setMapScale also triggers it.
     */
    public static interface OnMapMovedListener {
        /**
         * 地图移动结束后在UI线程回调
         * @param mapView 地图对象
         */
        void onMapMoved(MapView mapView);
    }

    /**
     * Lazily recreates the facade only if it is null; otherwise returns the instance built in
     * initViews.
     */
    public LMap getLMap() {
        if (lMap == null)
            lMap = new LMap();
        return lMap;
    }

    /**
     * Public control surface: setters act at once on the caller's thread, animateTo calls for
     * position, rotation and skew wait in the queue, and the Async methods and the moved listener
     * go through the handler below.
     */
    public class LMap {
        // ///////////////////修改缩放级别,移动,缩放与旋转风格////////////
        public void animateToLonlat(double[] center) {
            animateQueue.addMoveAnimate(center);
            refreshMapView();
        }

        /**
         * Starts directly on the controller without using the queue; refreshMapView then keeps
         * ticking while the controller reports it active. animateZoomIn and animateZoomOut work
         * the same way.
         */
        public void animateToNormal() {
            mMapController.animateToNormal();
            refreshMapView();
        }

        public void animateToRotate(float rotate) {
            animateQueue.addRotateAnimate(rotate);
            refreshMapView();
        }

        public void animateToSkew(float skew) {
            animateQueue.addSkewAnimate(skew);
            refreshMapView();
        }

        public void animateZoomIn() {
            mMapController.animateZoomIn();
            refreshMapView();
        }

        public void animateZoomOut() {
            mMapController.animateZoomOut();
            refreshMapView();
        }

        /**
         * Uses the current width, height and density; before onSizeChanged runs, these are the
         * full display size.
         */
        public MapController.MapInitStruct createDefaultInitStruct() {
            return MapController.createMapInitStruct(width, height, density, null,
                    null);
        }

        /**
         * Returns false when no background texture has been set; otherwise it returns the
         * texture's own result for the given level.
         */
        public boolean createUndermostTexture(int level) {
            if (mapBackgroundTexture == null)
                return false;
            else
                return mapBackgroundTexture.createUnderMostTexture(mapGLView, mMapController, level);
        }

        public float getDensity() {
            return density;
        }

        public MapController.MapCalculator getMapCalculator() {
            return mMapController.map;
        }

        public MapController getMapController() {
            return mMapController;
        }

        public float getMapScale() {
            return mMapController.getScale();
        }

        /**
         * Initializes the controller, sets the current scale again through setScale, then asks the
         * handler for a refresh; removing pending refresh messages first means several calls in a
         * row produce one redraw.
         */
        public void initMapView(MapController.MapInitStruct initStruct) {
            mMapController.initailize(initStruct);
            mMapController.setScale(mMapController.getScale());
            if (mapBackgroundTexture != null) {
            }
            handler.removeMessages(MSG_REFRESH_MAP);
            handler.sendEmptyMessage(MSG_REFRESH_MAP);
        }

        public boolean isSensorMap() {
            return (sensorManager != null);
        }

        /**
         * Same coalescing as in initMapView: any pending refresh message is dropped before a new
         * one is posted.
         */
        public void refreshMapAsync() {
            handler.removeMessages(MSG_REFRESH_MAP);
            handler.sendEmptyMessage(MSG_REFRESH_MAP);
        }

        /**
         * Not coalesced: each call posts its own message, and the list object travels in the
         * message and is read only when the handler runs. The other refresh methods for map
         * objects behave the same way.
         */
        public void refreshMapLabelsAsync(ArrayList<MapLabel> arrayList) {
            handler.sendMessage(handler.obtainMessage(MSG_REFRESH_MAPLABELS,
                    arrayList));
        }

        public void refreshMapLinesAsync(ArrayList<MapLine> arrayList) {
            handler.sendMessage(handler.obtainMessage(MSG_REFRESH_MAPLINES,
                    arrayList));
        }

        public void refreshMapMarkersAsync(ArrayList<MapMarker> arrayList) {
            handler.sendMessage(handler.obtainMessage(MSG_REFRESH_MAPMARKERS,
                    arrayList));
        }

        public void refreshMapModelsAsync(ArrayList<MapModel> arrayList) {
            handler.sendMessage(handler.obtainMessage(MSG_REFRESH_MAPMODEL,
                    arrayList));
        }

        public void refreshMapPolygonsAsync(ArrayList<MapPolygon> arrayList) {
            handler.sendMessage(handler.obtainMessage(MSG_REFRESH_MAPPOLYGON,
                    arrayList));
        }

        public void refreshMapTextsAsync(ArrayList<MapText> arrayList) {
            handler.sendMessage(handler.obtainMessage(MSG_REFRESH_MAPTEXTS,
                    arrayList));
        }

        public void setDiffuse(float diff) {
            mapGLView.setDiffuse(diff);
        }

        public void setLightColor(int color) {
            mapGLView.setLightColor(color);
        }

        public void setLightPosition(float x, float y, float z) {
            mMapController.setLightPosition(x, y, z);
        }

        /**
         * Stores the texture and at once builds an undermost texture with level 512; passing null
         * just clears the field.
         */
        public void setMapBackgroundTexture(MapBackgroundTexture texture) {
            MapView.this.setMapBackgroundTexture(texture);
            if (texture != null)
                texture.createUnderMostTexture(mapGLView, mMapController, 512);
        }

        public boolean setMapBackgroundTextureUnknowImage(Bitmap bitmap) {
            if (mapBackgroundTexture == null)
                return false;
            else
                return mapBackgroundTexture.createUnknowImage(mapGLView, bitmap);
        }

        public void setMapCenter(double[] center) {
            mMapController.setCenter(center);
            refreshMapView();
        }

        /**
         * Converts world float coordinates to a map lon/lat pair through the controller's
         * calculator before centering.
         */
        public void setMapCenter(float[] centerCoords) {
            double[] center = new double[2];
            mMapController.map.transformWorld2fToMap(centerCoords, center);
            mMapController.setCenter(center);
            refreshMapView();
        }

        public void setMapScale(float newScale) {
            mMapController.setScale(newScale);
            refreshMapView();
        }

        public void setMapSurfaceHolderCallback(
                SurfaceHolder.Callback surfaceHolderNotifier) {
            mapGLView.setCustomHolderCallback(surfaceHolderNotifier);
        }

        // /////////////////////////////监听器与进度条////////////////////////
        public void setOnMapClickListener(MapController.OnClickListener onClickListener) {
            mMapController.setOnClickListener(onClickListener);
        }

        public void setOnScaleListener(MapController.OnScaleListener onScaleListener,
                                       float[] scaleBound) {
            mMapController.setOnScaleListener(onScaleListener, scaleBound);
        }

        /**
         * Posted instead of assigned so the listener changes on the handler's thread, in order
         * with earlier messages.
         */
        public void setOnMapMovedListener(
                OnMapMovedListener onMapMovedListener) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_MAP_MOVE_LISTENER,
                    onMapMovedListener));
        }

        /**
         * Message.obj needs an object, so the progress is boxed as a Float and unboxed by the
         * handler.
         */
        public void setProgressAsync(float newProgress) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_PROGRESS,
                    Float.valueOf(newProgress)));
        }

        public void setProgressMessageAsync(String newProgressMessage) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_PROGRESS_MESSAGE,
                    newProgressMessage));
        }
        /**
         * 设置和取消地图旋转
         *
         * @param able
         */
        public void setRotateAble(boolean able) {
            mMapController.setRotateAble(able);
        }

        /**
         * 设置和取消地图倾斜
         *
         * @param able
         */
        public void setSkewAble(boolean able) {
            mMapController.setSkewAble(able);
        }

        public void setSkewRegion(float rate) {
            mMapController.setSkewRegion(rate);
        }

        /**
         * Layout params are set only when the compass is first created; it is always removed and
         * then added back only when visible, so addView never sees a view that already has this
         * parent.
         */
        public View showCompass(boolean visibility, Bitmap normalBm,
                                Bitmap pressedBm) {
            if (compassView == null) {
                compassView = new CompassView(MapView.this.getContext());
                LayoutParams lp = new LayoutParams((int) (50 * density),
                        (int) (50 * density));
                lp.alignWithParent = true;
                lp.leftMargin = (int) (25 * density);
                lp.topMargin = (int) (25 * density);
                compassView.setLayoutParams(lp);
            }
            MapView.this.removeView(compassView);
            if (visibility) {
                compassView.init(mMapController, this, normalBm, pressedBm);
                MapView.this.addView(compassView);
            }
            return compassView;
        }

        /**
         * The left and top dp margins apply only if this call creates the compass; later calls of
         * either overload keep the first margins.
         */
        public View showCompass(boolean visibility, Bitmap normalBm,
                                Bitmap pressedBm, int leftDp, int topDp) {
            if (compassView == null) {
                compassView = new CompassView(MapView.this.getContext());
                LayoutParams lp = new LayoutParams((int) (50 * density),
                        (int) (50 * density));
                lp.alignWithParent = true;
                lp.leftMargin = (int) (leftDp * density);
                lp.topMargin = (int) (topDp * density);
                compassView.setLayoutParams(lp);
            }
            MapView.this.removeView(compassView);
            if (visibility) {
                compassView.init(mMapController, this, normalBm, pressedBm);
                MapView.this.addView(compassView);
            }
            return compassView;
        }

        /**
         * A colour value of 0 leaves the existing paint colour unchanged, so fully transparent
         * black cannot be set this way.
         */
        public void showMeasure(boolean visibility, int textColor, int lineColor) {
            mapOverlayView.showMeasure = visibility;
            if (textColor != 0)
                mapOverlayView.measuerTextPaint.setColor(textColor);
            if (lineColor != 0)
                mapOverlayView.measuerLinePaint.setColor(lineColor);
        }

        /**
         * The flag is autoboxed to Boolean for Message.obj, and the handler casts it back.
         */
        public void showProgressAsync(boolean flag) {
            handler.sendMessage(handler.obtainMessage(MSG_SHOW_PROGRESS, flag));
        }

        /**
         * Showing fetches the manager and orientation sensor only the first time; hiding
         * unregisters and nulls the manager, so the next show fetches them again.
         */
        public void showSensorMap(boolean show) {
            if (show) {
                if (sensorManager == null) {
                    sensorManager = (SensorManager) getContext().getSystemService(
                            Context.SENSOR_SERVICE);
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                }
                sensorManager.registerListener(sensorListener, sensor,
                        SensorManager.SENSOR_DELAY_UI);
            } else {
                if (sensorManager != null) {
                    sensorManager.unregisterListener(sensorListener, sensor);
                }
                sensorManager = null;
            }
        }

        /**
         * Creates a 40 by 100 dp view anchored bottom-right with 20 dp right and 80 dp bottom
         * margins on first use, then removes it and adds it back only when visible.
         */
        public View showZoomView(boolean visibility, Bitmap zoomInBitmap,
                                 Bitmap zoomInBitmapPressed, Bitmap zoomOutBitmap,
                                 Bitmap zoomOutBitmapPressed) {
            if (zoomView == null) {
                zoomView = new ZoomView(MapView.this.getContext());
                LayoutParams lp = new LayoutParams((int) (40 * density),
                        (int) (100 * density));
                lp.addRule(ALIGN_PARENT_BOTTOM);
                lp.addRule(ALIGN_PARENT_RIGHT);
                lp.rightMargin = (int) (20 * density);
                lp.bottomMargin = (int) (80 * density);
                zoomView.setLayoutParams(lp);
            }
            MapView.this.removeView(zoomView);
            if (visibility) {
                zoomView.init(zoomInBitmap, zoomInBitmapPressed,
                        zoomOutBitmap, zoomOutBitmapPressed, this);
                MapView.this.addView(zoomView);
            }
            return zoomView;
        }

        private static final int MSG_REFRESH_MAP = 0;
        private static final int MSG_SHOW_PROGRESS = 2;
        private static final int MSG_SET_PROGRESS = 3;
        private static final int MSG_SET_PROGRESS_MESSAGE = 4;
        private static final int MSG_REFRESH_MAPTEXTS = 5;
        private static final int MSG_REFRESH_MAPLABELS = 6;
        private static final int MSG_REFRESH_MAPLINES = 7;
        private static final int MSG_REFRESH_MAPMARKERS = 8;
        private static final int MSG_REFRESH_MAPPOLYGON = 9;
        private static final int MSG_REFRESH_MAPMODEL = 10;
        private static final int MSG_SET_MAP_MOVE_LISTENER = 11;
        /**
         * A callback handler without an explicit Looper binds to the looper of the thread that
         * builds LMap, normally the UI thread through the view constructor; every message returns
         * true and unknown codes are ignored.
         */
        Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_REFRESH_MAP)
                    refreshMapView();
                else if (msg.what == MSG_SHOW_PROGRESS) {
                    mapOverlayView.showProgress = (Boolean) msg.obj;
                    mapOverlayView.invalidate();
                } else if (msg.what == MSG_SET_PROGRESS) {
                    mapOverlayView.progress = (Float) msg.obj;
                    mapOverlayView.invalidate();
                } else if (msg.what == MSG_SET_PROGRESS_MESSAGE) {
                    mapOverlayView.progressMessage = (String) msg.obj;
                    mapOverlayView.invalidate();
                } else if (msg.what == MSG_REFRESH_MAPTEXTS) {
                    // The unchecked casts depend on each refresh method pairing its message code
                    // with the matching list type.
                    mMapController
                            .refreshMapTexts((ArrayList<MapText>) msg.obj);
                    refreshMapView();
                } else if (msg.what == MSG_REFRESH_MAPLABELS) {
                    mMapController
                            .refreshMapLabels((ArrayList<MapLabel>) msg.obj);
                    refreshMapView();
                } else if (msg.what == MSG_REFRESH_MAPLINES) {
                    mMapController.refreshMapLines((ArrayList<MapLine>) msg.obj);
                    refreshMapView();
                } else if (msg.what == MSG_REFRESH_MAPMARKERS) {
                    mMapController
                            .refreshMapMarkers((ArrayList<MapMarker>) msg.obj);
                    refreshMapView();
                } else if (msg.what == MSG_REFRESH_MAPPOLYGON) {
                    mMapController
                            .refreshMapPolygons((ArrayList<MapPolygon>) msg.obj);
                    refreshMapView();
                } else if (msg.what == MSG_REFRESH_MAPMODEL) {
                        mMapController
                                .refreshMapModels((ArrayList<MapModel>) msg.obj);
                        refreshMapView();
                } else if (msg.what == MSG_SET_MAP_MOVE_LISTENER) {
                    setOnMapMovedListenere((OnMapMovedListener) msg.obj);
                }
                return true;
            }
        });
    }

    // 尺寸变化时更新屏幕大小
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Replaces the display-based size from initViews with this view's real size and redraws.
        super.onSizeChanged(w, h, oldw, oldh);
        screenChange(w, h);
    }

    /**
     * Any touch first drops queued animations but not the one the controller is already running.
     * Moves send one point, or the first two pointers when more are down. On a pointer lift, a
     * masked index of 0 means pointer 0 left, so pointer 1 is sent as the remaining finger;
     * otherwise pointer 0 is sent. ACTION_UP sends null to end the gesture. Every event is
     * consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) { //将触摸点交给地图控制器处理
        if(mMapController != null) {
            animateQueue.clearAnimate();

            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_MOVE) {
                if (event.getPointerCount() == 1)
                    mMapController.onTouch(new float[]{event.getX(0), event.getY(0)});
                else if (event.getPointerCount() > 1)
                    mMapController.onTouch(new float[]{event.getX(0), event.getY(0), event.getX(1), event.getY(1)});
            } else if (action == MotionEvent.ACTION_DOWN) {
                isPressed = true;
                mMapController.onTouch(new float[]{event.getX(0), event.getY(0)});

            } else if (action == MotionEvent.ACTION_POINTER_UP) {

                if ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) == 0) {
                    mMapController.onTouch(new float[]{event.getX(1), event.getY(1)});
                } else {
                    mMapController.onTouch(new float[]{event.getX(0), event.getY(0)});
                }

            } else if (action == MotionEvent.ACTION_UP) {
                isPressed = false;
                mMapController.onTouch(null);

            }
            refreshMapView();
        }
        return true;
    }

    /**
     * A single shared instance lets removeCallbacks cancel the previously posted tick.
     */
    private Runnable animateRunnable = new Runnable() {

        @Override
        public void run() {
            refreshMapView();
        }
    };

    /**
     * For the orientation sensor, values[0] is the azimuth in degrees; it becomes a rotation
     * animation only when no refresh-driven animation is running.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.values != null) {
                if (isAnimateEnd) {
                    float ori = event.values[0];
                    mMapController.animateToRotate(ori);
                    refreshMapView();
                }
            }
        }

    };

}
