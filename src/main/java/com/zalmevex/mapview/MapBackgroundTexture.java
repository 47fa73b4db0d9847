/*
 * Loads map tile images and turns them into OpenGL textures for a MapGLView, using two looper
 * threads started in the constructor plus the thread that constructs the object. Subclasses supply
 * where each tile is stored locally and where to download it. refreshMainThread sends the slices
 * MapGLView needs to thread A, which loads each tile and posts it as a 256-pixel type 2 texture.
 * createUnderMostTexture sends tiles to thread B, which composites them into one size-by-size type
 * 0 texture, and createUnknowImage uploads a type 1 default image directly. Textures from both
 * threads reach mainThreadHandler, which creates them in MapGLView and redraws on success.
 */
package com.zalmevex.mapview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapGLView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * CLASSNAME： MapBackgroundTexture
 * USAGE     ： 地图纹理数据
 */

public abstract class MapBackgroundTexture {

    /**
     * Edge length that each tile from thread A and the default image are scaled to before upload.
     */
    private static final int sliceImageSize = 256;
    /*====================================== threads ================================================*/
    // 更新滑动显示区域的图片
    Handler mainThreadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj is [MapGLView, ImageInfo], as posted by both worker threads.
            ArrayList<Object> data = (ArrayList<Object>) msg.obj;
            MapGLView mapGLView = (MapGLView) data.get(0);
            ImageInfo imageInfo = (ImageInfo) data.get(1);
            int code = mapGLView.createSliceTexture(imageInfo.type, imageInfo.imageMessage.info, GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA,
                    imageInfo.width, imageInfo.hetight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, imageInfo.imageBuffer);
            if (code == 0) {
                mapGLView.drawFrame();
            }
            return false;
        }
    });

    /**
     * Each thread stores its handler only after preparing its looper, so the handler fields are
     * null for a short time after construction; refreshMainThread and createUnderMostTexture wait
     * for them.
     */
    public MapBackgroundTexture(){
        /*================= A 线程用来下载滑动的图片 ====================*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                imageThreadHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // 获取必要信息
                        ArrayList<Object> data = (ArrayList<Object>) msg.obj;
                        MapGLView mapGLView = (MapGLView) data.get(0);
                        ArrayList<ImageMessage> imageMessages = (ArrayList<ImageMessage>) data.get(1);
                        if (imageMessages == null || imageMessages.size() == 0) {
                            return false;
                        }
                        // 创建纹理块
                        for (int i = 0; i < imageMessages.size(); i++) {
                            ImageMessage imageMessage = imageMessages.get(i);
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.imageMessage = imageMessage;
                            // Tiles are handled one after another on this thread, so a slow
                            // download delays the rest of the batch.
                            Bitmap bitmap = getBitmap(imageMessage);
                            // 纹理块存在
                            if (bitmap != null){
                                imageInfo.type = 2;
                                // Flips the tile vertically and scales it to 256×256, e.g. a
                                // 512-pixel tile becomes 256; the original bitmap is recycled.
                                bitmap = bitmapUpsideDonw(bitmap, sliceImageSize);
                                imageInfo.imageBuffer = getImageTextureBuffer(bitmap);
                                imageInfo.width = bitmap.getWidth();
                                imageInfo.hetight = bitmap.getHeight();
                                ArrayList<Object> arrayList = new ArrayList<>();
                                arrayList.add(mapGLView);
                                arrayList.add(imageInfo);
                                // Each tile is posted separately, so textures appear one at a time
                                // as they load.
                                mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(0, arrayList));
                            }
                        }
                        return false;
                    }
                });
                Looper.loop();
            }
        }).start();
        /*================= B 线程拼接底图 ====================*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                createUnderMostHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // 获取必要信息
                        ArrayList<Object> data = (ArrayList<Object>) msg.obj;
                        MapGLView mapGLView = (MapGLView) data.get(0);
                        ArrayList<MapController.UndermostImageNeed> needs = (ArrayList<MapController.UndermostImageNeed>)data.get(1);
                        ArrayList<ImageMessage> imageMessages = (ArrayList<ImageMessage>) data.get(2);
                        int size = (int)data.get(3);
                        // 创建纹理块
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.type = 0;
                        // A new bitmap starts transparent, so areas whose tile fails to load stay
                        // empty.
                        Bitmap returnBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                        imageInfo.imageMessage = new ImageMessage();
                        // 开始拼接
                        Canvas canvas = new Canvas(returnBitmap);
                        for (int i = 0; i < imageMessages.size(); i ++){
                            ImageMessage imageMessage = imageMessages.get(i);
                            MapController.UndermostImageNeed need = needs.get(i);
                            Bitmap bitmap = getBitmap(imageMessage);
                            if (bitmap != null){
                                // Flipped at its own width so the tile keeps its resolution until
                                // it is scaled into the target rect.
                                bitmap = bitmapUpsideDonw(bitmap, bitmap.getWidth());
                                // The need coordinates are multiplied by size: with size 1024,
                                // fromXCoord 0.25 and toXCoord 0.5, the tile covers x from 256 to
                                // 512.
                                canvas.drawBitmap(bitmap, null
                                        , new RectF(need.fromXCoord * size, need.fromYCoord * size
                                                , need.toXCoord * size, need.toYCoord* size), null);
                            }
                        }
                        imageInfo.imageBuffer = getImageTextureBuffer(returnBitmap);
                        imageInfo.width = returnBitmap.getWidth();
                        imageInfo.hetight = returnBitmap.getHeight();
                        ArrayList<Object> arrayList = new ArrayList<>();
                        arrayList.add(mapGLView);
                        arrayList.add(imageInfo);
                        // One message carries the whole composite, posted only after every tile
                        // has been tried.
                        mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(0, arrayList));
                        return false;
                    }
                });
                Looper.loop();
            }
        }).start();
    }

    /*====================================== Methods ================================================*/
    // 保存本地路径，图片下载时判断图片是否存在，若存在则加载本地。
    public abstract String getImageFilePath(int level, int x, int y);
    // 获取下载链接
    public abstract String getImageURL(int level, int x, int y);

    /*====================================== handler ================================================*/
    Handler imageThreadHandler, createUnderMostHandler;

    /*====================================== FIELDS ================================================*/
    // 纹理块加载参数
    static class ImageMessage {
        String imagePath;
        String imageURL;
        /**
         * Null for the composite and the default textures.
         */
        MapGLView.SliceImageInfo info;
    }
    // 纹理块信息
    static class ImageInfo {
        ByteBuffer imageBuffer;
        /**
         * 0 for the composite from thread B, 1 for the default image, 2 for tiles from thread A;
         * passed as the first argument of createSliceTexture.
         */
        int type;
        int width, hetight;
        ImageMessage imageMessage;
    }

    /*====================================== methods ================================================*/
    // 更新滑动显示区域纹理
    void refreshMainThread(MapGLView mapGLView){
        // 检测线程可用性
        while (imageThreadHandler == null){
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ArrayList<MapGLView.SliceImageInfo> imagedNeed = mapGLView.refreshMapTexture();
        if (imagedNeed.size() == 0) return;
        ArrayList<ImageMessage> imageMessages = new ArrayList<>();
        for (int i = 0; i < imagedNeed.size(); i ++){
            MapGLView.SliceImageInfo info = imagedNeed.get(i);
            ImageMessage imageMessage = new ImageMessage();
            imageMessage.info = info;
            // Path and URL come from the subclass for each slice's level, x and y.
            imageMessage.imagePath = getImageFilePath(info.level, info.x, info.y);
            imageMessage.imageURL = getImageURL(info.level, info.x, info.y);
            imageMessages.add(imageMessage);
        }
        ArrayList<Object> data = new ArrayList<>();
        data.add(mapGLView);
        data.add(imageMessages);
        // All slices go in one message, which thread A handles in order.
        imageThreadHandler.sendMessage(imageThreadHandler.obtainMessage(0, data));
    }
    // 创建底图纹理
    boolean createUnderMostTexture(MapGLView mapGLView, MapController mapController, int size){
        // 检测线程
        while (createUnderMostHandler == null){
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        MapController.MapCalculator calculator = mapController.map;
        // Sends nothing when there are no tiles, no vertex data or no positive size.
        if (calculator.underMostImages.size() == 0 || calculator.underMostVertext == null || size <= 0) return false;
        ArrayList<ImageMessage> messages = new ArrayList<>();
        ArrayList<MapController.UndermostImageNeed> needs = new ArrayList<>();
        for (int i = 0; i < calculator.underMostImages.size(); i ++){
            MapController.UndermostImageNeed need = calculator.underMostImages.get(i);
            ImageMessage imageMessage = new ImageMessage();
            imageMessage.imageURL = getImageURL(need.level, need.x, need.y);
            imageMessage.imagePath = getImageFilePath(need.level, need.x, need.y);
            // Skipping both lists together keeps needs and messages aligned by index, which thread
            // B relies on to pair each tile with its rectangle.
            if (imageMessage.imageURL == null || imageMessage.imagePath == null) continue;
            needs.add(need);
            messages.add(imageMessage);
        }
        if (messages.size() == 0) return false;
        ArrayList<Object> data = new ArrayList<>();
        data.add(mapGLView);
        data.add(needs);
        data.add(messages);
        data.add(size);
        // Drops a composite request that is still waiting, so thread B builds only the latest one;
        // a composite already being built still finishes.
        createUnderMostHandler.removeMessages(0);
        createUnderMostHandler.sendMessage(createUnderMostHandler.obtainMessage(0, data));
        // true means only that the request was queued, not that the texture was created.
        return true;
    }
    // 加载默认纹理
    boolean createUnknowImage(MapGLView mapGLView, Bitmap bitmap){
        // Runs on the calling thread, unlike the tile paths, and uploads at once with type 1 and
        // no slice info.
        if (bitmap == null) return false;
        bitmap = bitmapUpsideDonw(bitmap, sliceImageSize);
        ByteBuffer imageBuffer = getImageTextureBuffer(bitmap);
        int code = mapGLView.createSliceTexture(1, null, GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA,
                bitmap.getWidth(), bitmap.getHeight(), 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, imageBuffer);
        if (code == 0) {
            mapGLView.drawFrame();
            return true;
        }
        return false;
    }
    // 上下翻转图片
    final Bitmap bitmapUpsideDonw(Bitmap bitmap, int size){
        Bitmap returnBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);
        canvas.scale(1,-1);
        canvas.drawBitmap(bitmap, null, new Rect(0, -size, size, 0), null);
        bitmap.recycle();
        return returnBitmap;
    }
    final Bitmap getBitmap(ImageMessage imageMessage){
        Bitmap bitmap = null;
        try {
            // A readable file at imagePath acts as a cache; the URL is fetched only when decoding
            // it fails.
            bitmap = BitmapFactory.decodeFile(imageMessage.imagePath);
            if (bitmap == null) {
                // The download goes straight into imagePath and is then decoded from disk.
                OutputStream imageOutputStream = new FileOutputStream(new File(imageMessage.imagePath));
                URL url = new URL(imageMessage.imageURL);
                InputStream inputStream = url.openStream();
                int len;
                byte[] buffer = new byte[1024];
                while ((len = inputStream.read(buffer)) > 0) {
                    imageOutputStream.write(buffer, 0, len);
                }
                inputStream.close();
                imageOutputStream.close();
                bitmap = BitmapFactory.decodeFile(imageMessage.imagePath);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Deletes whatever was written so far, so a failed download leaves no file at
            // imagePath.
            if (imageMessage.imagePath != null) new File(imageMessage.imagePath).delete();
        }
        return bitmap;
    }
    // 获取纹理数据
    final ByteBuffer getImageTextureBuffer(Bitmap bitmap) {
        ByteBuffer buffer = null;
        // Returns null for a null bitmap or any config other than ARGB_8888.
        if (bitmap != null && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            buffer = ByteBuffer.allocateDirect(bitmap.getWidth() * bitmap.getHeight() * 32);
            buffer.order(ByteOrder.nativeOrder());
            buffer.position(0);
            bitmap.copyPixelsToBuffer(buffer);
            // Rewound because copyPixelsToBuffer advances the position, so readers start at the
            // first pixel.
            buffer.position(0);
        }
        return buffer;
    }

    @Override
    protected void finalize() throws Throwable {
        imageThreadHandler.getLooper().quit();
        createUnderMostHandler.getLooper().quit();
        super.finalize();
    }
}
