/*
 * Base for controllers. At construction it captures the DataManagerRegistry and ListenerManager
 * instances, then offers typed manager lookup and listener registration through them. dispatchTask
 * drops null tasks and tasks of the reserved type. enqueueTask then places a task into the queue
 * that Init holds for the task's type, and logs and drops the task when no queue is registered.
 */
package com.quanorel.android.init;

import android.util.Log;

import com.quanorel.android.init.identity.ListenerManager;
import com.quanorel.android.init.identity.TypeIdentity;
import com.quanorel.android.init.storage.DataManagerRegistry;
import com.quanorel.android.init.storage.PreferenceStore;
import com.quanorel.android.init.task.Task;

import java.util.concurrent.PriorityBlockingQueue;

/**
 *
 * @description: 基础Controller，子类需要依赖ListenerManager或者DataManagerRegistry可以考虑直接继承此类
 * @dependency: ListenerManager，DataManagerRegistry
 */
public abstract class InitController {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TAG = "InitController";

	// ===========================================================
	// Fields
	// ===========================================================

	private final DataManagerRegistry dataManagerRegistry;
	private final ListenerManager listenerManager;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	protected InitController() {
		// Both references are fetched once per controller and reused by getModule and
		// registerListener.
		this.dataManagerRegistry = DataManagerRegistry.getInstance();
		this.listenerManager = ListenerManager.getInstance();
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	protected <T extends PreferenceStore> T getModule(Class<T> requiredManagerType) {
		return dataManagerRegistry.getManager(requiredManagerType);
	}

	protected <T extends TypeIdentity> void registerListener(T listener) {
		listenerManager.register(listener);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected void enqueueTask(int type, Task task) {
		// Init.getTaskQueue calls check, so this throws if Init has not been initialized.
		PriorityBlockingQueue<Task> queue = Init.getTaskQueue(type);

		if (queue == null) {
			Log.w(TAG, "No task handler is registered for the kind of task, [TaskType:" + type + "]");

			return;
		}

		// add on a PriorityBlockingQueue does not block. The task's position follows the queue's
		// priority ordering of Task.
		queue.add(task);
	}

	protected void dispatchTask(Task task) {
		if (task == null) {
			return;
		}

		// enqueueTask only sees tasks that pass the null and reserved-type checks here.
		int type = task.getType();

		// type 0 marks an empty task
		if (type == Task.RESERVED_TYPE) {
			Log.w(TAG, "Task " + task.toString() + " is a empty task");

			return;
		}

		this.enqueueTask(type, task);
	}

}
