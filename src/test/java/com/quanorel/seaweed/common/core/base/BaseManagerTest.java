/*
 * Checks BaseManager's two paths: runTask runs work off the main thread, and postResult and
 * postEvent deliver an event to registered BaseEventHandlers on the main looper. Screen's onDone
 * is private and never called by the test, so it can only be reached through registration. Other
 * has no matching method on Screen, so posting it must add nothing. Deliveries are queued on the
 * main looper and only arrive once the looper is idled.
 */
package com.quanorel.seaweed.common.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.quanorel.android.init.identity.BaseEventHandler;
import com.quanorel.android.init.identity.TypeIdentity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseManagerTest {

    static class Done extends TypeIdentity {
        /**
         * Records the thread that ran the task, so the test can show it was not the main thread.
         */
        Thread worker;
    }

    static class Other extends TypeIdentity {
    }

    static class Worker extends BaseManager {
        void work(CountDownLatch ran) {
            // The latch counts down after postResult. When the wait below returns, the result has
            // been posted but not necessarily delivered; delivery waits for the main looper.
            runTask(() -> {
                Done done = new Done();
                done.worker = Thread.currentThread();
                postResult(done);
                ran.countDown();
            });
        }
    }

    private static class Screen extends BaseEventHandler {
        final List<Object> got = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        private void onDone(Done event) {
            got.add(event);
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void workRunsInBackgroundAndItsResultReachesEachRegisteredHandlerOnTheMainThread() throws Exception {
        Screen screen = new Screen();
        Screen gone = new Screen();
        screen.register();
        gone.register();
        // Registering and then unregistering checks that unregister really removes the handler:
        // gone must end with no events.
        gone.unregister();

        CountDownLatch ran = new CountDownLatch(1);
        new Worker().work(ran);
        assertEquals(true, ran.await(15, TimeUnit.SECONDS));
        // Screen has no method for Other, so the count of one below shows this event went nowhere.
        new Worker().postEvent(new Other());
        // Runs the queued deliveries; without this, neither handler would have seen anything yet.
        ShadowLooper.idleMainLooper();

        assertEquals(1, screen.got.size());
        assertEquals(0, gone.got.size());
        assertSame(Looper.getMainLooper().getThread(), screen.threads.get(0));
        assertNotSame(Looper.getMainLooper().getThread(), ((Done) screen.got.get(0)).worker);
        // Unregistered so the handler does not linger into later tests.
        screen.unregister();
    }
}
