package com.quanorel.android.init.task;

import android.util.Log;

/**
 * Task Handler that runs {@link NetThreadInvoker} tasks in a non-UI thread,
 * the queue is priority based. It may spawn more handlers, so that multiple work can get done
 * in parallel.
 *
 */
public class WorkHandler extends TaskHandler {
  private static final String TAG = "WorkHandler";

  /**
   * Construct handler for {@link NetThreadInvoker} tasks
   *
   * @see TaskHandler#TIMEOUT
   */
  public WorkHandler() {
    // A non-leader WorkHandler lasts for up to TIMEOUT (60000 ms) of rounds in which the backlog
    // did not grow.
    super(NetThreadInvoker.TYPE, TIMEOUT);
  }

  @Override
  protected void execute(Task task) {
    if(task == null) return;

    // Tasks must extend Task and also implement NetThreadInvoker. Any other task is logged and
    // dropped.
    if (task instanceof NetThreadInvoker) {
      NetThreadInvoker invoker = (NetThreadInvoker) task;
      invoker.invoke();
    } else {
      Log.e(TAG, "Received task do not implements NetThreadInvoker, dispatcher schedule wrong task , please check your [task:" + task.getClass().getName() + " return value");
    }
  }

  /**
   * Cap on the handlers in the list, the spawning handler included.
   */
  private static final int MAX_HANDLER_COUNT = 10;

  @Override
  protected boolean shouldSpawn(int handlerCount, int taskCount) {
    boolean shouldSpawn = false;

    if (handlerCount >= MAX_HANDLER_COUNT) {
      shouldSpawn = false;
    } else {
      // Integer average: 8 tasks on 2 handlers gives 4 and spawns; 7 gives 3 and does not. run()
      // passes a list that holds the caller, so handlerCount is at least 1.
      long avg = taskCount / handlerCount;
      shouldSpawn = (avg > 3);
    }
    return shouldSpawn;
  }

  @Override
  protected TaskHandler spawnHandler() {
    return new WorkHandler();
  }
}
