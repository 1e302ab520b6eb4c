/*
 * Runs three prioritised tasks through one TaskHandler. It checks their order and that releasing
 * the handler removes the queue of its type.
 */
package com.quanorel.android.init.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quanorel.android.init.Init;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskHandlerTest {
    /**
     * Synchronised because execute may run off the test thread, as the latch wait assumes.
     */
    private final List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
    private final CountDownLatch done = new CountDownLatch(3);

    private class Job extends Task {
        final int number;

        Job(int number, int priority) {
            super(ThreadInvoker.TYPE, priority);
            this.number = number;
            // Each job queues itself as it is constructed.
            enqueue(ThreadInvoker.TYPE);
        }
    }

    private class Handler extends TaskHandler {
        Handler() {
            super(ThreadInvoker.TYPE, TIMEOUT);
        }

        @Override
        protected void execute(Task task) {
            ran.add(((Job) task).number);
            done.countDown();
        }

        @Override
        protected boolean shouldSpawn(int handlerCount, int taskCount) {
            // Never spawning keeps every task on this one handler, so the run order reflects the
            // queue alone.
            return false;
        }

        @Override
        protected TaskHandler spawnHandler() {
            return null;
        }
    }

    @Test
    public void queuedTasksRunByPriorityAndReleaseUnregistersTheQueue() throws Exception {
        // A handler released at once still leaves no queue behind.
        new Handler().release();
        assertNull(Init.getTaskQueue(ThreadInvoker.TYPE));

        Handler handler = new Handler();
        new Job(1, 2);
        new Job(2, 0);
        new Job(3, 1);
        handler.start();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // All three are queued before start, so priorities 2, 0 and 1 run as 0, 1, 2, giving jobs
        // 2, 3, 1: the lowest value first.
        assertEquals(Arrays.asList(2, 3, 1), ran);
        handler.release();
        assertNull(Init.getTaskQueue(ThreadInvoker.TYPE));
    }
}
