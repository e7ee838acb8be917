/*
 * Captures a single screenshot through MediaProjection and saves it as a JPEG in the public
 * Pictures folder. One shared instance holds the projection consent (the result code and Intent
 * stored by setData) and the ServiceControl used for system services, resources and the final
 * Toast. startCaptureScreen launches SetupVirtualDisplayTask. On a background thread, that task
 * builds a projection, a screen-sized ImageReader and a virtual display that feeds it. It then
 * grabs one frame, crops it to a Bitmap and tears the capture down again, and onPostExecute writes
 * the file on the main thread. setData, and a getInstance call with a ServiceControl, must both
 * come before a capture, or no image is produced.
 */
package com.galrifen.ios_control_center.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.service.ServiceControl;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.Buffer;

public class ScreenShotController {

    /**
     * Created on the first getInstance call and reused afterward, so later contexts never replace
     * the MediaProjectionManager taken from the first one.
     */
    private static ScreenShotController instance;
    public final MediaProjectionManager mMediaProjectionManager;
    private Display mDisplay;
    public ServiceControl mControlCenterService;

    public MediaProjection mediaProjection;
    public VirtualDisplay mVirtualDisplay;
    ImageReader mImageReader;
    public int mWidth;
    public int mHeight;
    /**
     * A result code of 0 (Activity.RESULT_CANCELED) or a null mResultData makes the background
     * task skip capture and return null.
     */
    public int mResultCode;
    public Intent mResultData;


    public void setControlCenterService(ServiceControl mControlCenterService) {
        this.mControlCenterService = mControlCenterService;
    }

    public static ScreenShotController getInstance(Context context) {
        if (instance == null) {
            instance =  new ScreenShotController(context);
        }
        // A ServiceControl context is recorded on every call and replaces any earlier one. The
        // task later needs it for the WindowManager, the display density and saving the file.
        if (context instanceof ServiceControl) {
            instance.setControlCenterService((ServiceControl) context);
        }
        return instance;
    }

    /**
     * Stores the consent from the screen-capture request. The same pair is reused to create a
     * projection on every later capture.
     */
    public void setData(int resultCode, Intent resultData){
        mResultCode = resultCode;
        mResultData =  resultData;
    }

    private void setUpMediaProjection() {

    }

    private ScreenShotController(Context context) {
        this.mMediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }


    public void startScreenshot() {
        Log.d("TEST","startScreenshot");
        if(mResultData == null) {
            requestPermissionScreenshot();
        }
        else {
            startCaptureScreen();
        }
    }


    public void requestPermissionScreenshot() {

    }
    /**
     * Runs SetupVirtualDisplayTask without waiting; the resulting Bitmap is handled later in
     * onPostExecute.
     */
    public void startCaptureScreen(){
            if (mResultData != null) {
                new SetupVirtualDisplayTask(this).execute();
            }

        }

    /**
     * Returns early when no virtual display exists, so a second call does nothing. The display is
     * released and the image reader closed before the projection that owns them is stopped.
     */
    public void stopCaptureScreen() {
        if (mVirtualDisplay == null) {
            return;
        }
        mVirtualDisplay.release();
        mVirtualDisplay = null;
        if (mImageReader != null) {
            mImageReader.setOnImageAvailableListener(null, null);
            mImageReader.close();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Holds the controller weakly so the running task does not keep it alive. Every field the task
     * reads and writes belongs to that controller.
     */
    public static class SetupVirtualDisplayTask extends AsyncTask<Void, Void, Bitmap> {
        private final WeakReference<ScreenShotController> weakReference;

        SetupVirtualDisplayTask(ScreenShotController controller) {
            weakReference = new WeakReference<>(controller);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            try {
                if (weakReference.get().mResultCode != 0 && weakReference.get().mResultData != null) {
                    Log.d("TEST111","doInBackground1");
                    if (weakReference.get().mediaProjection != null) {
                        // Any projection left from an earlier capture is stopped before a new one
                        // is made from the same stored consent.
                        weakReference.get().tearDownMediaProjection();
                    }

                    weakReference.get().mediaProjection = weakReference.get().mMediaProjectionManager.getMediaProjection(weakReference.get().mResultCode, weakReference.get().mResultData);
                    Log.d("TEST111","doInBackground2");
                    if (weakReference.get().mediaProjection != null) {

                        DisplayMetrics metrics = new DisplayMetrics();
                        WindowManager windowManager = (WindowManager) weakReference.get().mControlCenterService.getSystemService(Context.WINDOW_SERVICE);
                        Display display = windowManager.getDefaultDisplay();
                        display.getMetrics(metrics);
                        weakReference.get().mWidth =  metrics.widthPixels;
                        weakReference.get().mHeight =  metrics.heightPixels;
                        // A maxImages of 2 lets one frame be held while the next arrives.
                        // RGBA_8888 gives 4 bytes per pixel, which matches the ARGB_8888 Bitmap
                        // the pixels are copied into.
                        weakReference.get().mImageReader = ImageReader.newInstance(weakReference.get().mWidth, weakReference.get().mHeight, PixelFormat.RGBA_8888, 2);


                        int density = weakReference.get().mControlCenterService.getResources().getDisplayMetrics().densityDpi;
                        int flags = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
                        // The ImageReader's surface is the display's target, so each frame it
                        // renders lands in the reader at the screen's width, height and density.
                        weakReference.get().mVirtualDisplay = weakReference.get().mediaProjection.createVirtualDisplay("Wallpaper", weakReference.get().mWidth, weakReference.get().mHeight, density, flags, weakReference.get().mImageReader.getSurface(), null, null);

                        Bitmap bitmap = null;
                        Image image = weakReference.get().mImageReader.acquireLatestImage();

                        // Retry a few times while the virtual display produces its first frame;
                        // a frame the retries take up is let go at once.
                        if (image == null) {
                            try (Image skipped = weakReference.get().mImageReader.acquireNextImage()) { }
                            try {
                                // The waits of 68 ms and then 36 ms add up to about 104 ms before
                                // the last attempt.
                                Thread.sleep(68);
                                image = weakReference.get().mImageReader.acquireLatestImage();
                                if (image == null) {
                                    try (Image skipped = weakReference.get().mImageReader.acquireNextImage()) { }
                                    Thread.sleep(36);
                                    image = weakReference.get().mImageReader.acquireLatestImage();
                                    if (image == null) {
                                        try (Image skipped = weakReference.get().mImageReader.acquireNextImage()) { }
                                    }
                                }
                            } catch (InterruptedException interruptedException) {
                                // Interruption is rethrown unchecked, so the Exception catch below
                                // logs it, releases the capture, and the task returns null.
                                throw new RuntimeException(interruptedException);
                            }
                        }

                        // If all retries still yield null, this throws; the exception is logged,
                        // the capture is released and null is returned.
                        Image.Plane[] planes = image.getPlanes();
                        Buffer buffer = planes[0].getBuffer();
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        // Rows can be wider than the image. With width 1080, pixelStride 4 and
                        // rowStride 4352, rowPadding is 4352 - 4320 = 32 bytes, so the Bitmap gets
                        // 1080 + 32 / 4 = 1088 columns and the buffer copies in row for row.
                        int rowPadding = rowStride - pixelStride * image.getWidth();
                        bitmap = Bitmap.createBitmap(image.getWidth() + rowPadding / pixelStride, image.getHeight(), Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buffer);
                        image.close();

                        // Cuts away the padding columns, leaving the 1080-pixel-wide area from the
                        // example above. mWidth and mHeight match the image because the reader was
                        // created with them.
                        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, weakReference.get().mWidth, weakReference.get().mHeight);
                        // The capture is released right after one frame, so each screenshot sets
                        // up and tears down its own projection and display.
                        weakReference.get().stopCaptureScreen();
                        return bmp;
                    }
                }
            } catch (Exception e) {
                Log.e("THANG11111", e.toString());
                weakReference.get().stopCaptureScreen();
                weakReference.get().tearDownMediaProjection();
            } catch (Throwable throwable) {
                if (weakReference.get().mImageReader != null) {
                    weakReference.get().mImageReader.close();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap data) {
            super.onPostExecute(data);
            ScreenShotController controller = weakReference.get();
            // Nothing is saved when the capture returned null, the controller has been collected,
            // or no service is set.
            if (data != null && controller != null && controller.mControlCenterService != null) {
                // Saved where the user finds it: Pictures/Control Center.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        GlobalConstant.EZ_CONTROLLER_FOLDER);
                dir.mkdirs();
                Utils.saveBitmapToFile(controller.mControlCenterService, data,
                        new File(dir, System.currentTimeMillis() + ".jpg").getPath());
                Toast.makeText(controller.mControlCenterService, R.string.str_screenshot_saved, Toast.LENGTH_SHORT).show();
            }
        }
    }

     /**
     * Release
     */
    public void tearDownMediaProjection() {
        // Stops only the projection and clears the field, so a second call does nothing. The
        // virtual display and reader are handled by stopCaptureScreen.
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Returns the stored consent Intent, which is null until setData is called.
     */
    public Intent getResultData() {
        return mResultData;
    }

}
