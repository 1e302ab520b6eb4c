package com.quanorel.android.init.task;

/**
 * invoker via net thread
 */
public interface NetThreadInvoker {
  /**
   * Queue key used by WorkHandler. 1 << 19 is 524288, one bit above ThreadInvoker.TYPE.
   */
  int TYPE = 1 << 19;

  /**
   * WorkHandler calls this on its own background-priority thread, once for each task it takes from
   * the queue.
   */
  void invoke();
}
