/*
 * Runs a custom camera screen that shows a live preview, captures one photo, lets the user retake
 * it, and writes the accepted JPEG to the file passed in the launch intent. After the camera
 * permission is granted, initViews registers for surface callbacks; surfaceCreated then opens the
 * camera and starts the preview. The shutter button triggers autofocus, then takePicture;
 * onPictureTaken decodes, rotates and (for the front camera) mirrors the frame, then switches to
 * the captured state, where the same button saves and finishes. Accelerometer jolts and touches
 * trigger a plain refocus. The isPreviewing and isFocusing flags are shared by every path that
 * starts autofocus, so at most one focus request is in flight.
 */
package com.quanorel.seaweed.core.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quanorel.android.init.logging.AppLogger;
import com.quanorel.seaweed.common.core.base.SWBaseActivity;
import com.quanorel.seaweed.common.util.PermissionUtils;
import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.device.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.internal.Util;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 描述: 自定义相机
 */
public class CameraActivitySW extends SWBaseActivity implements SurfaceHolder.Callback, Camera.AutoFocusCallback,
    Camera.PreviewCallback, Camera.ShutterCallback, Camera.PictureCallback,
    SensorEventListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {

  public CameraActivitySW() {
    super("camera");
  }

  private static final String LOG_TAG = "Camera";
  /**
   * Intent extra keys; they are protected so the subclass can build its own launch intent with the
   * same keys.
   */
  protected static final String EXTRA_FILE = "file";
  protected static final String EXTRA_MODE = "mode";

  /**
   * The state decides what the shutter button does: in preview it focuses and shoots, and once
   * captured it saves the photo and finishes.
   */
  private final static int STATE_PREVIEW = 0;
  private final static int STATE_CAPTURED = 1;

  /**
   * Sensor events arriving less than this many milliseconds after the last checked one are
   * dropped; the same constant 3 is used both as the sensor rate and as the shake threshold.
   */
  private static final long MIN_SHAKE_INTERVAL_MS = 100;
  private static final long SENSOR_DELAY = 3;

  private SurfaceView previewView;
  private SurfaceHolder surfaceHolder;
  private SensorManager sensorManager;
  private Sensor accelerometer;

  private File photoFile;
  private ImageView previewImage;
  private View maskView;
  private ImageButton closeButton;
  private ImageView takePhotoButton;
  private View retryView;
  private View toggleView;

  private boolean isIdCardMode;
  private long lastShakeCheckTime;
  private float lastAccelX;
  private float lastAccelY;
  private float lastAccelZ;

  private Camera camera = null;
  private int state = STATE_PREVIEW;
  private Bitmap capturedBitmap;

  /**
   * Stays -1 until initViews or switchCamera finds a camera with the wanted facing.
   */
  private int cameraId = -1;
  private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

  /**
   * isPreviewing is set only after startPreview succeeds, and isFocusing blocks a new autofocus
   * while one is running; both gate triggerAutoFocusAndCapture and refocusOnMotion.
   */
  boolean isPreviewing = false;
  boolean isFocusing = false;

  /**
   * The file travels as a Serializable extra and is read back in initViews; a missing file there
   * cancels the screen.
   */
  public static Intent createIntent(Context context, boolean isIdCard, File file) {
    Intent intent = new Intent(context, CameraActivitySW.class);
    intent.putExtra(EXTRA_FILE, file);
    intent.putExtra(EXTRA_MODE, isIdCard);
    return intent;
  }

  /**
   * Opens the views directly if the permission is already held; otherwise it asks, and
   * onPermissionsGranted calls back here so the check runs again before initViews.
   */
  private void requestCameraPermission() {
    if (PermissionUtils.allGranted(this, Manifest.permission.CAMERA)) {
      initViews();
    } else {
      EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 1, Manifest.permission.CAMERA)
              .setRationale(getString(R.string.permission_request_camera_rationale))
              .setPositiveButtonText(R.string.permission_dialog_positive)
              .setNegativeButtonText(R.string.permission_dialog_negative)
              .build());
    }
  }

  /**
   * Returns the index of the first camera with the given facing, or -1 when there is none,
   * including on a device with zero cameras.
   */
  public static int findCameraId(int facing) {
    int numberOfCameras = Camera.getNumberOfCameras();
    for (int i = 0; i < numberOfCameras; ++i) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(i, info);
      if (info.facing == facing) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Picks the size whose aspect ratio is within 0.1 of width/height and whose height is closest to
   * height, falling back to the closest height at any ratio; returns null only for a null or empty
   * list.
   */
  private Camera.Size chooseBestSize(List<Camera.Size> sizeList, int width, int height) {
    double ratio = (double)width / (double)height;
    if (sizeList == null) {
      return null;
    }
    Camera.Size bestSize = null;
    double minRatioDiff = Double.MAX_VALUE;
    double minHeightDiff = Double.MAX_VALUE;
    for (Camera.Size size : sizeList) {
      // Example: for 1920x1080 (ratio 1.78), 1600x1200 (1.33) is skipped, 1280x720 gives a diff of
      // 360 and 1920x1080 a diff of 0 and wins; on equal diffs the earlier list entry is kept. If
      // width and height are both 0, the ratio is NaN, no size is skipped, and the smallest height
      // wins.
      if (Math.abs((double)size.width / size.height - ratio) > 0.1) {
        continue;
      }
      if (Math.abs(size.height - height) < minHeightDiff) {
        bestSize = size;
        minHeightDiff = Math.abs(size.height - height);
      }
    }
    // 找不到合适比例的，则找尺寸最接近的
    if (bestSize == null) {
      // Reset so the second pass compares heights from scratch.
      minHeightDiff = Double.MAX_VALUE;
      for (Camera.Size size : sizeList) {
        if (Math.abs(size.height - height) < minHeightDiff) {
          bestSize = size;
          minHeightDiff = Math.abs(size.height - height);
        }
      }
    }
    return bestSize;
  }

  private int getCameraRotation() {
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    int rotation = getWindowManager().getDefaultDisplay().getRotation();
    int degrees = 0;
    switch (rotation) {
      case Surface.ROTATION_0:
        degrees = 0;
        break;
      case Surface.ROTATION_90:
        degrees = 90;
        break;
      case Surface.ROTATION_180:
        degrees = 180;
        break;
      case Surface.ROTATION_270:
        degrees = 270;
        break;
      default:
        break;
    }

    // Back camera: sensor 90, display ROTATION_0 gives (90 - 0 + 360) % 360 = 90. Front camera:
    // sensor 270, ROTATION_90 gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0, compensating
    // for the front preview's mirroring.
    int result;
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      result = (info.orientation + degrees) % 360;
      result = (360 - result) % 360;
    } else {
      result = (info.orientation - degrees + 360) % 360;
    }
    return result;
  }

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    // A missing extra counts as idc mode: the back camera and the idc layout. Otherwise the front
    // camera and the portrait layout are used.
    isIdCardMode = getIntent().getBooleanExtra(EXTRA_MODE, true);
    if (isIdCardMode) {
      facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    } else {
      facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
    hideToolbar();
    setContentView(R.layout.activity_camera);
    requestCameraPermission();
  }

  private void initViews() {
    View contentView;
    if (isIdCardMode) {
      contentView = findViewById(R.id.camera_action_idc);
      contentView.setVisibility(View.VISIBLE);
      findViewById(R.id.camera_action_portrait).setVisibility(View.GONE);
    } else {
      contentView = findViewById(R.id.camera_action_portrait);
      contentView.setVisibility(View.VISIBLE);
      findViewById(R.id.camera_action_idc).setVisibility(View.GONE);
    }
    maskView = contentView.findViewById(R.id.mask_view);
    if (isIdCardMode) {
      // KTP身份证模式
      maskView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
      maskView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    } else {
      maskView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
      // The portrait mask keeps a 375:464 shape; a 1080 px wide screen gives 1080 * 464 / 375 =
      // 1336 px.
      maskView.getLayoutParams().height = (int)(AppUtils.getDisplayMetrics().widthPixels * 464f / 375);
    }
    takePhotoButton = contentView.findViewById(R.id.take_photo);
    takePhotoButton.setOnClickListener(this);
    // A device without a camera, or without one of the wanted facing, ends the screen through
    // finishWithCameraError before any other view is wired.
    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
      cameraId = findCameraId(facing);
      if (cameraId < 0) {
        finishWithCameraError();
        return;
      }
    } else {
      finishWithCameraError();
      return;
    }

    photoFile = (File)getIntent().getSerializableExtra(EXTRA_FILE);
    if (photoFile == null) {
      showSnackbarText(getResources().getString(R.string.str_idcard_file_not_exists_tips));
      setResult(Activity.RESULT_CANCELED);
      finish();
      return;
    }
    previewImage = contentView.findViewById(R.id.preview_image);
    closeButton = contentView.findViewById(R.id.close_button);
    retryView = contentView.findViewById(R.id.retry_view);
    toggleView = contentView.findViewById(R.id.toggle_view);

    retryView.setOnClickListener(this);
    closeButton.setOnClickListener(this);
    // Only some layouts have a toggle view, so every use of it is null-checked.
    if (toggleView != null) {
      toggleView.setOnClickListener(this);
    }

    previewView = findViewById(R.id.preview);
    surfaceHolder = previewView.getHolder();
    surfaceHolder.addCallback(this);

    sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    // The camera is still null here, so startPreview does nothing yet; the preview really starts
    // once surfaceCreated opens the camera.
    setState(STATE_PREVIEW);
  }

  /**
   * Invoked by autoFocusListener once focusing finishes, whether it succeeded or not; this
   * activity serves as the shutter and JPEG callbacks, so the image arrives in onPictureTaken.
   * isFocusing is cleared even if takePicture throws.
   */
  private void takePictureAfterFocus(boolean success, Camera focusedCamera) {
    try {
      camera.takePicture(this, null, this);
    } catch (RuntimeException e) {
      AppLogger.errorCause(e, "获取照片失败！");
    } finally {
      isFocusing = false;
    }
  }

  /**
   * Cancels with the launch intent as result data, flagged with is_camera_permission=true for the
   * caller.
   */
  private void finishWithCameraError() {
    Intent intent = getIntent();
    intent.putExtra("is_camera_permission", true);
    setResult(Activity.RESULT_CANCELED, intent);
    finish();
  }

  private void openCamera() {
    int rotation = 0;
    try {
      int width = 0;
      int height = 0;
      // In portrait the view's height becomes the width, so the target is compared in landscape
      // form with the camera's listed sizes; in any other orientation both stay 0.
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        width = previewView.getMeasuredHeight();
        height = previewView.getMeasuredWidth();
      } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        width = previewView.getMeasuredWidth();
        height = previewView.getMeasuredHeight();
      }
      // Parameters are read and written only after open; any exception here is logged and ends the
      // screen with the camera error result.
      camera = Camera.open(cameraId);
      Camera.Parameters parameters = camera.getParameters();
      if (parameters == null) {
        setResult(Activity.RESULT_CANCELED);
        finish();
        return;
      }
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(cameraId, info);
      List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
      // If no size is chosen, the raw view dimensions are requested instead.
      Camera.Size previewSize = chooseBestSize(supportedPreviewSizes, width, height);
      if (previewSize != null) {
        parameters.setPreviewSize(previewSize.width, previewSize.height);
      } else {
        parameters.setPreviewSize(width, height);
      }
      List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
      Camera.Size pictureSize = chooseBestSize(supportedPictureSizes, width, height);
      if (pictureSize != null) {
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
      } else {
        parameters.setPictureSize(width, height);
      }

      List<Integer> formats = parameters.getSupportedPictureFormats();
      // JPEG and auto focus are set only when the camera lists them as supported.
      if (formats.contains(ImageFormat.JPEG)) {
        parameters.setPictureFormat(ImageFormat.JPEG);
      }

      List<String> modes = parameters.getSupportedFocusModes();
      if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
      }
      rotation = getCameraRotation();
      camera.setParameters(parameters);
    } catch (Exception e) {
      AppLogger.errorCause(e, "自定义相机打开相机失败！");
      finishWithCameraError();
    }
    if (camera != null) {
      // Idc mode keeps display orientation 0, while portrait mode applies the computed rotation.
      camera.setDisplayOrientation(isIdCardMode ? 0 : rotation);
    }
    startPreview();
  }

  private void triggerAutoFocusAndCapture() {
    // Runs only while a preview is live and no focus is pending; the picture itself is taken in
    // autoFocusListener rather than in onAutoFocus.
    if (camera != null && isPreviewing && !isFocusing) {
      try {
        camera.cancelAutoFocus();
        camera.autoFocus(autoFocusListener);
        isFocusing = true;
      } catch (Exception e) {
        AppLogger.errorCause(e, "自动对焦失败！");
        isFocusing = false;
      }
    }
  }

  /**
   * Writes the capture at JPEG quality 100 over photoFile; if there is no bitmap, the result is
   * still RESULT_OK, and any write failure gives RESULT_CANCELED.
   */
  private void saveCapturedPhoto() {
    int result = Activity.RESULT_OK;
    if (capturedBitmap != null) {
      FileOutputStream fileOutputStream = null;
      try {
        fileOutputStream = new FileOutputStream(photoFile);
        capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();
      } catch (FileNotFoundException e) {
        AppLogger.errorCause(e, "save camera picture error!");
        result = Activity.RESULT_CANCELED;
      } catch (IOException e) {
        AppLogger.errorCause(e, "save camera picture error!");
        result = Activity.RESULT_CANCELED;
      } finally {
        Util.closeQuietly(fileOutputStream);
      }
    }
    setResult(result);
    finish();
  }

  /**
   * Switches which views are visible; the captured state shows the frozen image and the retry
   * button, and the preview state brings back the mask, the live view and the toggle.
   */
  private void setState(int state) {
    this.state = state;
    if (state == STATE_CAPTURED) {
      previewImage.setVisibility(View.VISIBLE);
      maskView.setVisibility(View.GONE);
      previewView.setVisibility(View.GONE);
      takePhotoButton.setImageResource(R.drawable.ic_camera_done);
      retryView.setVisibility(View.VISIBLE);
      if (toggleView != null) {
        toggleView.setVisibility(View.INVISIBLE);
      }
    } else {
      takePhotoButton.setImageResource(R.drawable.ic_take_photo);
      previewImage.setVisibility(View.GONE);
      maskView.setVisibility(View.VISIBLE);
      previewView.setVisibility(View.VISIBLE);
      retryView.setVisibility(View.INVISIBLE);
      if (toggleView != null) {
        toggleView.setVisibility(View.VISIBLE);
      }
      // Returning to preview (for example from retry) restarts the camera preview that
      // onPictureTaken stopped.
      startPreview();
    }
  }

  /**
   * Attaches the surface and starts the preview; any failure is only logged, leaving isPreviewing
   * false. Each call also resets isFocusing.
   */
  private void startPreview() {
    try {
      if (camera != null) {
        // 可以开始 preview
        camera.setPreviewDisplay(surfaceHolder);
        camera.setPreviewCallback(this);
        camera.startPreview();
        isPreviewing = true;
      }
    } catch (Exception e) {
      AppLogger.debugTag(LOG_TAG, "Error stopping camera preview: " + e.getMessage());
    }
    isFocusing = false;
  }

  /**
   * isPreviewing is cleared first so that focus requests stop even if stopPreview throws.
   */
  private void stopPreview() {
    try {
      if (camera != null) {
        isPreviewing = false;
        camera.stopPreview();
        camera.setPreviewCallback(null);
      }
    } catch (Exception e) {
      AppLogger.debugTag(LOG_TAG, "Error stopping camera preview: " + e.getMessage());
    }
  }

  /**
   * Flips between back and front; in portrait mode with an image mask, it also swaps the hand-mask
   * drawable to match the new side.
   */
  private void switchCamera() {
    if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
      facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
      if (!isIdCardMode && maskView instanceof ImageView) {
        ((ImageView)maskView).setImageResource(R.drawable.ic_idcard_hand_mask_front);
      }
    } else if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      facing = Camera.CameraInfo.CAMERA_FACING_BACK;
      if (!isIdCardMode && maskView instanceof ImageView) {
        ((ImageView)maskView).setImageResource(R.drawable.ic_idcard_hand_mask_back);
      }
    }
    stopPreview();
    cameraId = findCameraId(facing);
    if (cameraId < 0) {
      finishWithCameraError();
      return;
    }
    // The current camera is released before the other one is opened, since openCamera assigns a
    // fresh Camera to the field.
    camera.release();
    camera = null;
    openCamera();
  }

  /**
   * AutoFocusCallback
   */
  @Override
  public void onAutoFocus(boolean success, Camera camera) {
    // Callback for refocusOnMotion only; it just ends the focus cycle and never takes a picture.
    if (success) {
      camera.cancelAutoFocus();
    }
    isFocusing = false;
  }

  /**
   * Camera.PreviewCallback, Camera.ShutterCallback, Camera.PictureCallback方法
   */
  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
  }

  /**
   * data can be null, in which case neither the state nor capturedBitmap changes.
   */
  @Override
  public void onPictureTaken(byte[] data, Camera camera) {
    final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    Bitmap rotatedBitmap = null;
    if (data != null) {
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(data, 0, data.length, opts);
      // The first pass reads only the bounds. A 4000 px wide JPEG on a 1080 px screen gives 4000 /
      // 1080 = 3; a picture narrower than the screen gives 0, which BitmapFactory treats as 1.
      opts.inSampleSize = opts.outWidth / displayMetrics.widthPixels;
      opts.inJustDecodeBounds = false;
      Bitmap oldBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

      int rotation = getCameraRotation();
      Matrix matrix = new Matrix();
      // The front image is mirrored horizontally before the rotation from getCameraRotation, so
      // the saved photo matches what the user saw.
      if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        matrix.postScale(-1, 1);
      }
      matrix.postRotate(rotation);
      rotatedBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(),
          oldBitmap.getHeight(), matrix, true);
      stopPreview();
    }
    if (rotatedBitmap != null) {
      setState(STATE_CAPTURED);
      previewImage.setImageBitmap(rotatedBitmap);
      // The previous capture (from an earlier retry) is recycled only after the new bitmap
      // replaces it in the field and in previewImage.
      Bitmap oldBitmap = capturedBitmap;
      capturedBitmap = rotatedBitmap;
      if (oldBitmap != null && !oldBitmap.isRecycled()) {
        oldBitmap.recycle();
      }
    }
  }

  @Override
  public void onShutter() {
    // 拍照时是否需要播放提示音?
  }

  /**
   * SurfaceHolder.Callback方法
   */
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // Otherwise the preview is restarted so it picks up the new surface size.
    if (surfaceHolder.getSurface() == null) {
      // 虽然SurfaceView已经创建，但surface还没有creating，更改预览可以被忽略
      AppLogger.debugTag(LOG_TAG, "mHolder.getSurface() == null");
      return;
    }
    stopPreview();
    startPreview();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    openCamera();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // The field is cleared before release so no later call reaches a released camera.
    if (camera != null) {
      stopPreview();
      Camera oldCamera = camera;
      camera = null;
      oldCamera.release();
    }
    AppLogger.debugTag(LOG_TAG, "surfaceDestroyed() is called");
  }

  /**
   * Focus callback used for shooting: every completed focus leads to takePicture.
   */
  Camera.AutoFocusCallback autoFocusListener = (success, focusedCamera) -> takePictureAfterFocus(success, focusedCamera);

  /**
   * 恢复Activity
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (null != sensorManager) {
      // Listening runs only between onResume and onPause; sensorManager is null until initViews
      // has run.
      sensorManager.registerListener(this, accelerometer, (int) SENSOR_DELAY);
    }
  }

  /**
   * 暂停Activity
   */
  @Override
  protected void onPause() {
    super.onPause();
    if (null != sensorManager) {
      sensorManager.unregisterListener(this);
    }
  }

  /**
   * SensorEventListener
   */
  @Override
  public void onSensorChanged(SensorEvent event) {
    // The first event sees a huge interval, since lastShakeCheckTime starts at 0, so it mainly
    // seeds the last readings.
    long currentTime = System.currentTimeMillis();
    long timeInterval = currentTime - lastShakeCheckTime;
    if (timeInterval < MIN_SHAKE_INTERVAL_MS) {
      return;
    }
    lastShakeCheckTime = currentTime;
    // x,y,z分别表示X、Y、Z轴的加速度，单位是m/s2
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];
    // Changes are scaled by 1000 and divided by the elapsed milliseconds. Example: x moves by 0.5
    // over 100 ms, so 500 / 100 = 5 ≥ 3 and a refocus follows; on a 100 ms interval, the trigger
    // needs a combined change of at least 0.3.
    float accelX = (x - lastAccelX) * 1000;
    float accelY = (y - lastAccelY) * 1000;
    float accelZ = (z - lastAccelZ) * 1000;
    lastAccelX = x;
    lastAccelY = y;
    lastAccelZ = z;
    double accel = Math.sqrt(accelX * accelX + accelY * accelY + accelZ * accelZ);
    double shakeSpeed = accel / timeInterval;
    if (shakeSpeed >= SENSOR_DELAY) {
      refocusOnMotion();
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Touches that reach the activity unhandled by a child view also request a refocus.
    refocusOnMotion();
    return super.onTouchEvent(event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Frees the last capture; previewImage no longer matters once the activity is destroyed.
    if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
      capturedBitmap.recycle();
      capturedBitmap = null;
    }
  }

  /**
   * 按钮被点击
   */
  @Override
  public void onClick(View v) {
    // The shutter button's meaning depends on state: in preview it starts focus-then-capture, and
    // once captured it saves and finishes.
    if (v == takePhotoButton) {
      // 拍照
      if (state == STATE_CAPTURED) {
        saveCapturedPhoto();
      } else {
        triggerAutoFocusAndCapture();
      }
    } else if (v == retryView) {
      setState(STATE_PREVIEW);
    } else if (v == toggleView) {
      switchCamera();
    } else if (v == closeButton) {
      reportBackClick();
      setResult(Activity.RESULT_CANCELED);
      finish();
    }
  }

  /**
   * Logs the close event; the subclass overrides it with its own event name.
   */
  public void reportBackClick() {
    logEventArgs("KTP_handheld_back");
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> perms) {
    // Re-enters the permission check, which now passes and builds the views.
    requestCameraPermission();
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {
    // Only a permanent denial opens the app settings dialog; returning from it finishes the screen
    // in onActivityResult.
    if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
      new AppSettingsDialog.Builder(this)
              .setRationale(R.string.permission_denied_camera_rationale)
              .setTitle(R.string.permission_dialog_title)
              .setNegativeButton(R.string.str_permission_dialog_no)
              .setPositiveButton(R.string.permission_dialog_yes)
              .build()
              .show();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwarded so that onPermissionsGranted and onPermissionsDenied fire.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Returning from app settings always closes the screen, whatever the user chose there.
    if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
      finish();
    }
  }

  /**
   * Unlike triggerAutoFocusAndCapture, this passes the activity as the callback, so onAutoFocus
   * just clears isFocusing and no picture is taken. The flag is set before the call so a repeated
   * trigger is blocked at once.
   */
  public void refocusOnMotion() {
    if (camera != null && isPreviewing && !isFocusing) {
      try {
        isFocusing = true;
        camera.cancelAutoFocus();
        camera.autoFocus(this);
      } catch (Exception e) {
        AppLogger.errorCause(e, "自动对焦失败！");
        isFocusing = false;
      }
    }
  }
}
