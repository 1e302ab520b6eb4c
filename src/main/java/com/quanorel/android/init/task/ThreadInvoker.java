/*
 * Single-method callback interface; its TYPE is 1 << 18, which equals 262144.
 */
package com.quanorel.android.init.task;

public interface ThreadInvoker {
  int TYPE = 1 << 18;

  void invoke();
}
