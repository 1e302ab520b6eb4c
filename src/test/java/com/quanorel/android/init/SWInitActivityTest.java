/*
 * Covers how SWInitActivity reads page parameters and how InitUtils encodes JSON.
 */
package com.quanorel.android.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SWInitActivityTest {

    public static class Page extends SWInitActivity {
    }

    public enum Side { LEFT, RIGHT }

    public static class Body {
        boolean open;
        Side side;
    }

    @Test
    public void parametersComeFromTheDataUriElseFromTheExtras() {
        // The query has id 12 and the extras id 99, so a 12 proves the data URI wins; the query's
        // strings are converted to the requested int and boolean types.
        Intent withData = new Intent().setData(Uri.parse("sw://page?id=12&name=ab&open=true"))
                .putExtra("id", 99);
        Page page = Robolectric.buildActivity(Page.class, withData).create().get();
        assertEquals(12, page.getInt("id", 0));
        assertEquals("ab", page.getString("name"));
        assertTrue(page.getBoolean("open", false));
        // A key found in neither gives back the default.
        assertEquals(7L, page.getLong("missing", 7L));

        Page plain = Robolectric.buildActivity(Page.class, new Intent().putExtra("id", 99)).create().get();
        assertEquals(99, plain.getInt("id", 0));
    }

    @Test
    public void gsonWritesBooleansAsNumbersAndEnumsAsOrdinals() {
        Body body = new Body();
        body.open = true;
        body.side = Side.RIGHT;
        // Fields keep declaration order; true becomes 1 and RIGHT its ordinal 1, and reading 0
        // gives false and LEFT.
        assertEquals("{\"open\":1,\"side\":1}", InitUtils.toJson(body));
        Body back = InitUtils.fromJson("{\"open\":0,\"side\":0}", Body.class);
        assertEquals(false, back.open);
        assertEquals(Side.LEFT, back.side);
    }
}
