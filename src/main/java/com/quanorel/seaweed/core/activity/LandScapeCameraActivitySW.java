/*
 * Reuses the custom camera with the mode extra forced to true, so it always runs the back-camera
 * idc layout, and it logs its own event when closed.
 */
package com.quanorel.seaweed.core.activity;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * 描述: 横屏拍摄
 */

public class LandScapeCameraActivitySW extends CameraActivitySW {

  public static Intent createLandscapeIntent(Context context, File file) {
    Intent intent = new Intent(context, LandScapeCameraActivitySW.class);
    intent.putExtra(EXTRA_FILE, file);
    intent.putExtra(EXTRA_MODE, true);
    return intent;
  }

  @Override
  public void reportBackClick() {
    logEventArgs("KTP_positive_back");
  }
}
