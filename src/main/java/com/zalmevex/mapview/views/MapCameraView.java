/*
 * Shows a live camera preview in a full-size SurfaceView and keeps the latest preview frame so it
 * can be returned as a bitmap. The camera is opened and previewed when the surface is created and
 * released when it is destroyed. The preview callback writes the frame buffer, format and size
 * fields that getBitmap reads. changeCamera cycles the camera index and releases any open camera,
 * so a later start opens the newly chosen one.
 */
package com.zalmevex.mapview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;

public class MapCameraView extends RelativeLayout implements SurfaceHolder.Callback {

	private SurfaceView surfaceView;
	private SurfaceHolder validHolder;
	private int numOfCameras;
	private int currentCameraID=-1;
	Camera mCamera;
	/**
	 * The latest raw preview frame and its format and size, set together by the preview callback.
	 */
	byte[] previewBuffer;
	int previewDataFormat;
	int previewDataWidth;
	int previewDataHeight;

	public MapCameraView(Context context) {
		super(context);
		init();
	}

	public MapCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapCameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		surfaceView = new SurfaceView(getContext());
		surfaceView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(surfaceView);
		surfaceView.getHolder().addCallback(this);
		surfaceView.getHolder()
				.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		numOfCameras = Camera.getNumberOfCameras();
		changeCamera();
	}

	public void changeCamera() {
		// The index wraps: with two cameras it goes -1, 0, 1, 0; init's call selects camera 0.
		if (numOfCameras > 0) {
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			currentCameraID++;
			currentCameraID %= numOfCameras;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		stop();
		super.finalize();
	}

	public Bitmap getBitmap(){
		
		try {
			// Encodes the YUV frame as JPEG at quality 100 and decodes it, turning the raw frame
			// into a Bitmap.
			YuvImage img = new YuvImage(previewBuffer, previewDataFormat, previewDataWidth, previewDataHeight, null);
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        img.compressToJpeg(new Rect(0, 0, previewDataWidth, previewDataHeight), 100, baos);
	        byte[] data = baos.toByteArray();
	        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
	        baos.close();
	        // Width and height are swapped because the frame is turned 90 degrees.
	        Bitmap bm = Bitmap.createBitmap(previewDataHeight, previewDataWidth, Bitmap.Config.ARGB_8888);
	        Canvas c =  new Canvas(bm);
	        c.rotate(90);
	        // Under the 90-degree turn a point (x, y) lands at (-y, x), so this rectangle fills
	        // the swapped bitmap; a 640x480 frame becomes 480x640.
	        c.drawBitmap(b, null, new Rect(0, - previewDataHeight, previewDataWidth, 0), null);
	        b.recycle();
	        return bm;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void start() {
		try {
			if (numOfCameras == 0 || currentCameraID < 0)
				return;
			// The camera is opened and previewed only once a surface exists.
			if (validHolder != null) {
				if (mCamera == null)
					mCamera = Camera.open(currentCameraID);
				mCamera.setPreviewDisplay(validHolder);
				// 设置旋转角度
				mCamera.setDisplayOrientation(90);
				// 开始预览
				mCamera.startPreview();
			}
			mCamera.setPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// Frames from a camera other than the current one are ignored.
					if(camera==mCamera){
						previewBuffer = data;
						previewDataFormat = camera.getParameters().getPreviewFormat();
						Camera.Size size = camera.getParameters().getPreviewSize();
						previewDataWidth = size.width;
						previewDataHeight = size.height;
					}
				}
			});
			// The focus mode goes into a copy of the parameters and only takes effect at
			// setParameters below.
			Camera.Parameters parms = mCamera.getParameters();
			// 设置连续聚焦
			parms.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO); 
			// 注册聚焦回调
			mCamera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					// 输出聚焦结果
					Log.i("", "" + success);
				}
			});
			
			// 将上面一些设置添加到mCamera中
			mCamera.setParameters(parms);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		try {
			if (mCamera != null) {
				// 释放Camera资源
				mCamera.autoFocus(null);
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 当SurfaceHolder被创建时，将mCamera和holder绑定开始预览

		validHolder = holder;
		// Starting here ties the preview to the surface's lifetime.
		start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 在销毁时调用
		validHolder = null;
		stop();
	}
}
