package com.quanorel.android.init.task;

import android.util.Log;

import com.quanorel.android.init.Init;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * The fundamental unit that can be scheduled
 *
 */
public abstract class Task implements Comparable<Task> {
  private static final String TAG = "Task";

  /**
   * default task type, can not be used as valid task type
   */
  public static final int RESERVED_TYPE = 0x00;

  Init init = Init.getInstance();

  /**
   * -1 means no type; both constructors always overwrite it.
   */
  private int type = -1;
  private int priority = 0;

  /**
   * @param taskType task type
   */
  public Task(int taskType) {
    // Priority 0 by default. Smaller values are served first.
    this(taskType, 0);
  }

  /**
   * @param taskType task type
   * @param priority task priority
   */
  public Task(int taskType, int priority) {
    this.type = taskType;
    this.priority = priority;
  }

  /**
   * Add the task in corresponding task queue
   *
   * @param taskType the type of handlers
   */
  @SuppressWarnings("unchecked")
  protected void enqueue(int taskType) {
    // The queue exists only after a TaskHandler for this type has been constructed. The argument
    // picks the queue, not getType().
    PriorityBlockingQueue<Task> handlerTaskQueue = Init.getTaskQueue(taskType);
    if (handlerTaskQueue == null) {
      // The task is dropped here, not kept for later, when no handler has registered a queue for
      // the type.
      Log.w(TAG, "No task handler is registered for the kind of task, [TaskType:" + taskType + "]");
      return;
    }

    handlerTaskQueue.add(this);
  }

  /**
   * Smaller priority values sort first, so PriorityBlockingQueue.poll returns them before larger
   * ones. Equal priorities come out in no set order.
   */
  @Override
  public final int compareTo(Task another) {
    //order based on priority
    return this.priority - another.priority;
  }

  /**
   * @return taskType
   */
  public int getType() {
    return type;
  }
}
