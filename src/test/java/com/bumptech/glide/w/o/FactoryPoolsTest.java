/*
 * Checks that a FactoryPools pool builds an item when empty, hands the released one back and marks
 * it recycled only while pooled, and that the list pool empties lists on release.
 */
package com.bumptech.glide.w.o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    static class Item implements FactoryPools.Poolable {
        final StateVerifier verifier = StateVerifier.newInstance();

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    @Test
    public void poolsCreateOnMissReuseReleasedItemsAndFlagThemWhileRecycled() {
        Pools.Pool<Item> pool = FactoryPools.threadSafe(1, Item::new);
        Item item = pool.acquire();
        item.verifier.throwIfRecycled();
        assertTrue(pool.release(item));
        try {
            item.verifier.throwIfRecycled();
            // Inside the try but not caught by it, so the test fails if throwIfRecycled did not
            // throw.
            throw new AssertionError("released item not flagged");
        } catch (IllegalStateException expected) {
        }
        assertSame(item, pool.acquire());
        item.verifier.throwIfRecycled();

        Pools.Pool<List<String>> lists = FactoryPools.threadSafeList();
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        // Acquiring after releasing a one-element list gives an empty list.
        assertEquals(0, lists.acquire().size());
    }
}
