package com.quanorel.android.init.task;

import android.util.SparseArray;

import com.quanorel.android.init.Init;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Represents an handler for process task. Every kind of task will be processed on
 * corresponding handlers.
 */
public abstract class TaskHandler extends Thread {
  private static final String TAG = "TaskHandler";

  /**
   * Default handler timeout, in milliseconds.
   */
  protected static final long TIMEOUT = 60000;

  /**
   * Idle wait when the queue is empty. A non-leader loses about this much health per idle round,
   * so with TIMEOUT 60000 it stops after roughly ten empty rounds.
   */
  private static final long SLEEP_MS = 6000;

  /**
   * Running handlers per task type, shared by all subclasses. The first one added for a type
   * becomes that type's leader.
   */
  private static final SparseArray<List<TaskHandler>> HANDLERS = new SparseArray<>();
  /**
   * task type managed by current handler
   */
  private int taskType = -1;

  /**
   * Counts down in milliseconds for non-leaders. The run loop ends once it is 0 or less.
   */
  private volatile long healthPoint = Long.MAX_VALUE;
  /**
   * Set in run(); null until the thread starts.
   */
  private TaskHandler leader = null;

  private PriorityBlockingQueue<Task> taskQueue;

  /**
   * Construct TaskHandler with task type and health point in milliseconds. A handler that is not
   * the leader loses the time spent per round while its load does not grow, and stops when its
   * health point runs out.
   *
   * @param taskType   type of the tasks this handler takes
   * @param healthPoint health point of this handler in milliseconds
   */
  @SuppressWarnings("unchecked")
  public TaskHandler(int taskType, long healthPoint) {
    super("Handler_" + taskType);

    this.taskType = taskType;
    // Type 0 is rejected before any queue is looked up or registered for it.
    if (taskType == Task.RESERVED_TYPE) {
      throw new IllegalArgumentException("Task type is illegal, " + Task.RESERVED_TYPE + " is reserved type");
    }
    // Handlers of one type share one queue. The first constructor registers it, and later ones,
    // such as spawned handlers, reuse it.
    taskQueue = Init.getTaskQueue(this.taskType);
    if (taskQueue == null) {
      taskQueue = new PriorityBlockingQueue<>();
      Init.register(this.taskType, taskQueue);
    }
    this.healthPoint = healthPoint;
  }

  public void release() {
    // The list holds handlers of this type only once their run() has begun.
    synchronized (HANDLERS) {
      List<TaskHandler> handlers = HANDLERS.get(taskType);
      for (TaskHandler handler : handlers == null ? new ArrayList<TaskHandler>() : handlers) {
        // Each handler stops after its current round, which may be a task or a full SLEEP_MS wait.
        handler.terminate();
      }
    }

    Init.unregister(taskType);
  }

  public void terminate() {
    // Any value of 0 or less ends the run loop at its next check.
    healthPoint = -1;
  }

  /**
   * Do real job
   *
   * @param task the task to execute
   */
  protected abstract void execute(Task task);

  /**
   * If the handler return true, the dispatcher will spawn a new handler instance
   *
   * @param handlerCount number of handlers of this task type
   * @param taskCount number of queued tasks
   * @return whether another handler should be started
   */
  protected abstract boolean shouldSpawn(int handlerCount, int taskCount);

  /**
   * called when dispatcher thinks it's needed.
   *
   * @return new handler instance mainly for parallel computing.
   */
  protected abstract TaskHandler spawnHandler();

  @Override
  public void run() {
    // All handler threads run at background priority.
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

    List<TaskHandler> handlers = null;
    // Lookup, creation and adding happen under one lock, so two handlers starting together cannot
    // each create a separate list for the same type.
    synchronized (HANDLERS) {
      handlers = HANDLERS.get(taskType);
      if (handlers == null) {
        handlers = new ArrayList<>();
        HANDLERS.put(taskType, handlers);
      }
      // The leader is the first handler that ran for this type. It never loses health, so it keeps
      // polling until terminate().
      handlers.add(this);
      //the first once is the leader
      leader = handlers.get(0);
    }

    while (healthPoint > 0) {
      Task task = null;

      int handlerCount = 0;
      int taskCount = 0;
      long startTime = 0;
      long costTime = 0;

      // Locks on the runtime class, so reading the counts, the spawn decision and the poll are not
      // interleaved between handlers of the same subclass.
      synchronized (this.getClass()) {
        handlerCount = handlers.size();
        taskCount = taskQueue.size();

        //when jobs too much, spawn another handler.
        if (shouldSpawn(handlerCount, taskCount)) {
          // The new handler joins the list only when its own run() starts, so the next round may
          // still see the old handlerCount.
          TaskHandler handler = TaskHandler.this.spawnHandler();
          handler.start();
        }

        //get next task
        task = taskQueue.poll();
      }

      //if we starve
      startTime = System.currentTimeMillis();
      // poll() does not block. An empty queue costs a full SLEEP_MS wait, and tasks queued
      // meanwhile wait for the sleep to end or for another handler.
      if (task == null) {
        try {
          sleep(SLEEP_MS);
        } catch (InterruptedException e) {
          // Interruption only cuts the sleep short; the loop goes on.
          e.printStackTrace();
        }
      } else {
        //whip the horse and go
        execute(task);
      }

      // The leader skips the health accounting below.
      if (this == leader) {
        continue;
      }

      // Includes the sleep, so an idle round costs about 6000 ms.
      costTime = System.currentTimeMillis() - startTime;

      int nTaskCount = taskQueue.size();
      int nHandlerCount = handlers.size();

      // Integer division happens before widening: 7 tasks over 2 handlers gives 3.0. handlerCount
      // is at least 1 because this handler is in the list.
      float oldAvg = taskCount / handlerCount;
      float newAvg = nTaskCount / nHandlerCount;

      getClass().getSimpleName();
      String stats = "[handlerCount:" + handlerCount + "] [taskCount:" + taskCount + "]  [mHealthPoint:" + healthPoint + "] [oldTaskJobNumber:" + oldAvg + "] [newTaskJobNumber:" + newAvg + "] [costTime:" + costTime + "]";
      // Health drops only while the per-handler backlog did not grow. For example, 8 tasks on 2
      // handlers (4) before and 6 on 2 (3) after costs this round's time.
      if (oldAvg >= newAvg) {
        healthPoint -= costTime;
      }
    }

    // A non-leader reaches this after its health runs out. The leader reaches it only after
    // terminate().
    synchronized (HANDLERS) {
      handlers.remove(this);
    }
  }
}
