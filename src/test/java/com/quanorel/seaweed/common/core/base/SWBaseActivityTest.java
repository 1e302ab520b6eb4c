/*
 * Checks SWBaseActivity's state layouts. A page starts in the content state with a toolbar, the
 * loading state hides the retry button, and the error state shows it. A click on retry calls
 * onRetry. The subclass counts retries and switches back to content itself, so the return to
 * content here comes from the override, not the base class.
 */
package com.quanorel.seaweed.common.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.quanorel.seaweed.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SWBaseActivityTest {

    public static class PageActivity extends SWBaseActivity {
        int retries;

        public PageActivity() {
            // test_page is the page name the base constructor takes.
            super("test_page");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView content = new TextView(this);
            // toolbar + 1 is simply a distinct id for the content view. The last assertion looks
            // it up to show the content survived the state switches.
            content.setId(R.id.toolbar + 1);
            setContentView(content);
        }

        @Override
        protected void onRetry() {
            retries++;
            setStateLayoutId(STATE_CONTENT);
        }
    }

    @Test
    public void statePagesSwitchAndRetryReturnsToContent() {
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        assertEquals(SWBaseActivity.STATE_CONTENT, activity.getStateLayoutType());
        assertNotNull(activity.getToolbar());

        activity.setStateLayoutId(SWBaseActivity.STATE_LOADING);
        // isShown is false whether the button itself is hidden or it sits inside a hidden state
        // layout.
        assertFalse(activity.findViewById(R.id.btn_retry).isShown());

        activity.setStateLayoutId(SWBaseActivity.STATE_ERROR);
        assertTrue(activity.findViewById(R.id.btn_retry).isShown());
        activity.findViewById(R.id.btn_retry).performClick();
        assertEquals(1, activity.retries);
        assertEquals(SWBaseActivity.STATE_CONTENT, activity.getStateLayoutType());
        assertNotNull(activity.findViewById(R.id.toolbar + 1));
    }
}
